/*
 * Base for the game intro screens: onCreate locks portrait, loads the condensed font from assets
 * and applies it to two text views and the start button, all found by id. Because the lookups run
 * here, a subclass sets its layout before calling super.onCreate, as PowerPusherIntro does.
 */
package com.talroria;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class MainIntroductionLayout extends Activity { 
	
	private TextView intro;
	private TextView introduction;
	/**
	 * Public so subclasses can attach the start action; it is null until onCreate has run.
	 */
	public Button gameStartButton;
	private Typeface tf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		tf = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTPro-LtCn.otf"); 
	    intro = (TextView) findViewById(R.id.TextView01); 
	    introduction = (TextView) findViewById(R.id.TextView02); 
	    gameStartButton = (Button) findViewById(R.id.gameStart);
	    
	    intro.setTypeface(tf); 
	    introduction.setTypeface(tf);
	    gameStartButton.setTypeface(tf);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Reapplies the shared MainActivity.configuration each time the screen comes back to the
        // front.
        getResources().updateConfiguration(MainActivity.configuration, null);
        
    }
}
