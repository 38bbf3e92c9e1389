/*
 * Shows the game's introduction screen. Its start button replaces it with SaleStorm, while back
 * resets the shared game counters and returns to ProGamesMain, handing back the music setting
 * copied at creation.
 */
package com.talroria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

public class SaleStormIntro extends MainIntroductionLayout {

	public boolean isMusicChecked = ProGamesMain.isMusicChecked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.introsalestorm);
		super.onCreate(savedInstanceState);
		
		gameStartButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing first means back from the game does not return to this intro.
				SaleStormIntro.this.finish();
				Intent in = new Intent(SaleStormIntro.this, SaleStorm.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);
			}
		});
		
	}
	@Override
	public void onBackPressed() {
		backToMain();
	}
	
	/**
	 * The same reset as SaleStorm.backToMain, without timer cancelling, since this screen starts
	 * none.
	 */
	protected void backToMain() {
		
		FanForce.meters = 0;
		FanForceAnimation.counter = 0;
		PowerPusher.counter = 0;
		SaleStorm.points = 0;
		VoltageWarrior.hits = 0;
		ProGames.progamesOn = false;
		
		ProGamesMain.isMusicChecked = isMusicChecked;
		
		finish();
		Intent intent = new Intent(this, ProGamesMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}
}
