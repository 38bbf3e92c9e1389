/*
 * Intro screen for PowerPusher, built on MainIntroductionLayout. Its layout is set before
 * super.onCreate so the base class finds its views. The start button replaces this screen with
 * PowerPusher, and back resets every game's shared score and returns to ProGamesMain.
 */
package com.talroria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

public class PowerPusherIntro extends MainIntroductionLayout {
	/**
	 * Copied from ProGamesMain.isMusicChecked when the instance is created, and written back to it
	 * in backToMain.
	 */
	public boolean isMusicChecked = ProGamesMain.isMusicChecked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.intropowerpusher);
		super.onCreate(savedInstanceState);
		
		gameStartButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Finishing first takes the intro off the back stack before the game opens.
				finish();
				Intent in = new Intent(PowerPusherIntro.this, PowerPusher.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		backToMain();
	}

	
	protected void backToMain(){
		// global statics to zero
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
