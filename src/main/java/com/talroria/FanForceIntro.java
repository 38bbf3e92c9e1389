package com.talroria;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/*THIS CLASS CONTROL THE INTRODUCTION TEXT FOR THE PROFANFORCE GAME */

public class FanForceIntro extends MainIntroductionLayout {

	/**
	 * Taken when the intro is created and written back on leaving. The main screen then gets the
	 * setting as it was when the intro opened.
	 */
	public boolean isMusicChecked = ProGamesMain.isMusicChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.introfanforce);
		super.onCreate(savedInstanceState);

		gameStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(FanForceIntro.this, FanForce.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);

			}

		});
	}

	@Override
	public void onBackPressed() {

		backToMain();

	}

	protected void backToMain() {
		// Unlike the result screen, this also clears FanForce.meters, so the next round starts
		// from zero.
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

	@Override
	protected void onResume() {
		super.onResume();

		// when youre pausing / going to the main menu you have to update your
		// language configuration with your current selected language
		getResources().updateConfiguration(MainActivity.configuration, null);
	}

}
