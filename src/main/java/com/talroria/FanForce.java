/*
 * Runs one round of the fan game on the main thread. Two CountDownTimers run in sequence:
 * gamestart counts down the start, then its onFinish sets isRunning and starts countdown. The
 * touch listener turns the finger's angle around the frame's centre into degree steps for turn,
 * which adds them up into meters. When the round ends, a delayed post opens FanForceAnimation.
 * backToMain cancels both timers and clears the shared scores, so leaving early never reaches the
 * result.
 */
package com.talroria;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Turn game: after a short countdown the player circles the fan with a finger for MAXTIME. The
 * fan follows the finger and each full turn adds one to meters; FanForceAnimation shows the
 * result.
 */
public class FanForce extends Activity {

	/**
	 * Full turns of the round. Static, so FanForceAnimation can rate it and other screens can
	 * reset it.
	 */
	public static int meters = 0;
	/**
	 * With one-second ticks, gamestart's onTick shows millisUntilFinished/1000+1: 2400 ms left
	 * shows 3 and 400 ms shows 1.
	 */
	private static final long GAMESTART = 3000;
	private static final long MAXTIME = 20000;
	/**
	 * One second, from countdown's onFinish until the result screen opens.
	 */
	private long WAITING = 1000; // shows the "over" text before the result screen
	private CountDownTimer gamestart, countdown;
	private ImageView fan;
	private TextView rotationsText, countdownText, overText;
	private boolean isRunning = false;
	/**
	 * The last angle the finger was at, in degrees. Every touch event updates it.
	 */
	private float lastAngle;
	/**
	 * Degrees turned since the last full turn was counted, in the range -360 to 360.
	 */
	private float turned;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fanforce);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Each round starts from zero, whatever an earlier round left in the shared score.
		meters = 0;
		fan = (ImageView) findViewById(R.id.rotated);
		rotationsText = (TextView) findViewById(R.id.rotationsText);
		countdownText = (TextView) findViewById(R.id.countdownText);
		overText = (TextView) findViewById(R.id.overText);

		// The angles are taken in the frame around the fan, which does not turn with it.
		findViewById(R.id.size).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// atan2 gives -180 to 180 degrees around the frame's centre. Screen y grows
				// downward, so a clockwise circle raises the angle.
				float angle = (float) Math.toDegrees(Math.atan2(event.getY() - v.getHeight() / 2f,
						event.getX() - v.getWidth() / 2f));
				// Outside the round, moves only update lastAngle. The first move after the
				// countdown therefore starts from where the finger already is, with no jump.
				// ACTION_DOWN never turns the fan.
				if (isRunning && event.getAction() == MotionEvent.ACTION_MOVE)
					turn(angle - lastAngle);
				lastAngle = angle;
				// Returning true keeps the move events coming after ACTION_DOWN.
				return true;
			}
		});

		gamestart = new CountDownTimer(GAMESTART, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				countdownText.setText("" + (millisUntilFinished / 1000 + 1));
			}

			@Override
			public void onFinish() {
				isRunning = true;
				countdown.start();
			}
		};

		countdown = new CountDownTimer(MAXTIME, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 15000 ms shows "0:15" and 9000 ms shows "0:09". The extra 0 keeps two digits.
				if (millisUntilFinished >= 10000)
					countdownText.setText("0:" + millisUntilFinished / 1000);
				else
					countdownText.setText("0:0" + millisUntilFinished / 1000);
			}

			@Override
			public void onFinish() {
				isRunning = false;
				countdownText.setText("0:00");
				overText.setText(getResources().getString(R.string.over));
				overText.setVisibility(View.VISIBLE);
				// The delayed run opens the result after the "over" text has shown for WAITING.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The game finishes before the result opens, so back from the result does
						// not come back to this round.
						finish();
						startActivity(new Intent(FanForce.this, FanForceAnimation.class));
						overridePendingTransition(R.anim.in_left, R.anim.out_left);
					}
				}, WAITING);
			}
		};
		gamestart.start();
	}

	/**
	 * Turns the fan by the finger's move, taking the shorter way round, and counts each full turn
	 * in either direction.
	 */
	protected void turn(float delta) {
		// Wraps a step that crosses the -180/180 seam: going from 170 to -170 degrees gives -340,
		// which becomes +20.
		if (delta > 180)
			delta -= 360;
		if (delta < -180)
			delta += 360;
		fan.setRotation(fan.getRotation() + delta);
		turned += delta;
		// Counting uses the absolute value, so a full turn either way counts. From 370, one is
		// added and 10 remains; from -370, one is added and -10 remains.
		if (Math.abs(turned) >= 360) {
			turned -= Math.signum(turned) * 360;
			meters++;
			rotationsText.setText(Integer.toString(meters));
		}
	}

	/**
	 * Clears every game's static score, leaves ProGames mode and returns to ProGamesMain, as the
	 * other games do. The timers stop, so no result screen opens afterwards.
	 */
	protected void backToMain() {
		// With both timers cancelled, neither onFinish can start the result screen after the
		// player has left.
		gamestart.cancel();
		countdown.cancel();
		isRunning = false;
		meters = 0;
		FanForceAnimation.counter = 0;
		PowerPusher.counter = 0;
		SaleStorm.points = 0;
		VoltageWarrior.hits = 0;
		ProGames.progamesOn = false;
		finish();
		Intent intent = new Intent(this, ProGamesMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}

	@Override
	public void onBackPressed() {
		backToMain();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the configuration kept in MainActivity.configuration each time the screen
		// comes back.
		getResources().updateConfiguration(MainActivity.configuration, null);
	}
}
