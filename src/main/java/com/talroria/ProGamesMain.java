/*
 * Menu screen for the games: one button opens ProGames and four others open intro activities, all
 * with the same left slide animation. An image button toggles the static isMusicChecked flag and
 * swaps its drawable between on and off. onCreate picks the drawable from that flag, so the switch
 * shows the last choice made within the process even after the screen is rebuilt. onResume applies
 * the locale stored in MainActivity.configuration again.
 */
package com.talroria;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ProGamesMain extends Activity {

	private Button progamesStart, brainbolts, fanforce, voltagewarrior, powerpusher;
	private TextView headline, bootcamp;
	private ImageButton musicCheck;
	private Typeface tf;
	/**
	 * Static and public, so the setting survives recreation of this screen; it is false until the
	 * switch is first tapped.
	 */
	public static boolean isMusicChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pgmainscreen);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		headline = (TextView) findViewById(R.id.pgHeadline);
		bootcamp = (TextView) findViewById(R.id.bootcamp);
		progamesStart = (Button) findViewById(R.id.progamesStart);
		powerpusher = (Button) findViewById(R.id.powerPusher);
		voltagewarrior = (Button) findViewById(R.id.voltageWarrior);
		fanforce = (Button) findViewById(R.id.fanForce);
		brainbolts = (Button) findViewById(R.id.brainBolts);
		musicCheck = (ImageButton) findViewById(R.id.musicOnOff);
		// The first drawable follows the stored flag, not a fixed default.
		if (isMusicChecked) {
			musicCheck.setBackgroundResource(R.drawable.switch_on);
		} else {
			musicCheck.setBackgroundResource(R.drawable.switch_off);
		}
		musicCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the flag and the drawable together, so the picture always matches
				// the value.
				if (isMusicChecked) {
					musicCheck.setBackgroundResource(R.drawable.switch_off);
					isMusicChecked = false;
				} else {
					musicCheck.setBackgroundResource(R.drawable.switch_on);
					isMusicChecked = true;
				}

			}
		});
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTPro-LtCn.otf");
		headline.setTypeface(tf);
		bootcamp.setTypeface(tf);
		progamesStart.setTypeface(tf);
		powerpusher.setTypeface(tf);
		voltagewarrior.setTypeface(tf);
		fanforce.setTypeface(tf);
		brainbolts.setTypeface(tf);
		progamesStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ProGamesMain.this, ProGames.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);

			}
		});
		powerpusher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ProGamesMain.this, PowerPusherIntro.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);

			}
		});
		voltagewarrior.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ProGamesMain.this, VoltageWarriorIntro.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);

			}
		});
		fanforce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ProGamesMain.this, FanForceIntro.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);

			}
		});
		// The brainbolts button opens SaleStormIntro.
		brainbolts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ProGamesMain.this, SaleStormIntro.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);

			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Applies the shared locale again each time the menu resumes.
		getResources().updateConfiguration(MainActivity.configuration, null);
	}
}
