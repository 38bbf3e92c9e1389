/*
 * Shows an info text and a start button that closes this screen, raises the static progamesOn flag
 * and opens PowerPusherIntro.
 */
package com.talroria;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ProGames extends Activity {
	/**
	 * Static, so the value lasts for the life of the process; this class only ever sets it to
	 * true.
	 */
	public static boolean progamesOn = false;
	private Button startProGames;
	private TextView infoText;
	private Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progames);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		tf = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTPro-LtCn.otf");
		startProGames = (Button) findViewById(R.id.upload);
		infoText = (TextView) findViewById(R.id.infotext);
		
		startProGames.setTypeface(tf);
		infoText.setTypeface(tf);
		
		
		startProGames.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// finish() takes this screen off the back stack, so backing out of
				// PowerPusherIntro does not return here.
				finish();
				progamesOn = true;
				Intent in = new Intent(ProGames.this,PowerPusherIntro.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left); 
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the locale held in MainActivity.configuration again whenever the screen resumes.
		getResources().updateConfiguration(MainActivity.configuration, null);
		

	}

}
