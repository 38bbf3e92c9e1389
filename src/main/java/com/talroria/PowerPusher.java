/*
 * Timed tapping game: minus and plus must be pressed in turn, the first tap starts a 20-second
 * countdown, and each tap adds one to the static counter. When time runs out, both buttons are
 * disabled and a background thread waits WAITING ms. It then shows the result overlay on the UI
 * thread and calls startRating, which turns counter into a percentage of MAXSCORE and awards
 * medals per ten percent. Because counter is static, other game screens reset it, and the
 * overlay's buttons restart the game, go to the next game or return to ProGamesMain.
 */
package com.talroria;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PowerPusher extends Activity {
	
	/**
	 * Delay in ms between the timer ending and the result overlay, slept on a background thread so
	 * the UI thread is not blocked.
	 */
	private long WAITING = 1000; // 1 sec. Waiting until overlay comes
	/**
	 * Tap count that equals 100 percent; e.g. 137 taps give 137 / 275 × 100 ≈ 49.8 percent.
	 */
	public static int MAXSCORE = 275; // max possible score -> 100%
	private CountDownTimer count;
	/**
	 * Shared tap count: zeroed by refresh and by both backToMain methods, read by startRating;
	 * being static, it outlives this activity.
	 */
	public static int counter = 0;
	private TextView timertext;
	private TextView textcounter;
	private Button plus;
	private Button minus;
	/**
	 * False until the first tap, so the countdown is started only once per activity instance;
	 * refresh creates a new instance, which starts counting again on its first tap.
	 */
	private boolean isCounting;
	private ScaleAnimation scaling;
	private ImageView medal1;
	private ImageView medal2;
	private ImageView medal3;
	private ImageView cup;
	private RelativeLayout overlay;
	private TextView resultText;
	private TextView resultpoints;
	/**
	 * Game length in ms; with one tick per 1000 ms the label counts down from the initial 0:20.
	 */
	private static final long MAXTIME = 20000;
	private Button backmain;
	private Button playagain;
	private AlphaAnimation fadeout;
	private ImageView pc_on;
	private Typeface tf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; every view lookup below depends on it.
		setContentView(R.layout.powerpusher);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		tf = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTPro-LtCn.otf");
		
		plus = (Button) findViewById(R.id.plus);
		minus = (Button) findViewById(R.id.minus);
		
		textcounter = (TextView) findViewById(R.id.textcounter);
		timertext = (TextView) findViewById(R.id.timer);
		
		// result image views (medals)
		medal1 = (ImageView)findViewById(R.id.medal1);
		medal2 = (ImageView)findViewById(R.id.medal2);
		medal3 = (ImageView)findViewById(R.id.medal3);
		cup = (ImageView)findViewById(R.id.cup);
		
		overlay = (RelativeLayout)findViewById(R.id.resultoverlay);
		
		resultText = (TextView)findViewById(R.id.resultText);
		resultpoints = (TextView)findViewById(R.id.resultpoints);
		backmain = (Button)findViewById(R.id.backbootcamp);
		playagain = (Button)findViewById(R.id.playagain);
		pc_on = (ImageView)findViewById(R.id.pc_on);
		
		playagain.setTypeface(tf);
		backmain.setTypeface(tf);
		
		timertext.setText("0:20");
		// Only minus is enabled at first, so the first tap is always minus; each tap handler then
		// disables its own button and enables the other, which forces strict alternation.
		plus.setEnabled(false);
		
		// Inside the pro games sequence, the replay button is relabelled and its click handler
		// opens SaleStormIntro instead of restarting.
		if (ProGames.progamesOn)
			playagain.setText(getResources().getString(R.string.nextgame));
		
		// Fade over 700 ms, restarted by every tap; pc_on is made visible when it starts and
		// hidden when it ends, so it flashes once per tap.
		fadeout = new AlphaAnimation(1.0f , 0.0f ) ;
		fadeout.setDuration(700);
		fadeout.setAnimationListener(new AnimationListener()
		{

		    @Override
		    public void onAnimationEnd(Animation animation)
		    {
		    	pc_on.setVisibility(View.INVISIBLE);
		    }

		    @Override
		    public void onAnimationRepeat(Animation animation) {}

		    @Override
		    public void onAnimationStart(Animation animation) {
		    	pc_on.setVisibility(View.VISIBLE);	    
		    }

		});
		
		count = new CountDownTimer(MAXTIME, 1000) {

			// Disables both buttons first, so the score is frozen during the delay before the
			// results appear.
			public void onFinish() {
				timertext.setText("0:"+"00");
				plus.setEnabled(false);
				minus.setEnabled(false);
				// The wait runs on its own thread because sleeping inside onFinish would block the
				// UI thread; the overlay work is posted back with runOnUiThread because views may
				// only be touched there.
				Thread waited = new Thread() {
					@Override
					public void run() {
						// wait before showing the results
						try {
							sleep(WAITING);
						} catch (InterruptedException e) {
							// If interrupted, the trace is printed and the results are shown
							// without the full wait.
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// make overlay with results visible
								overlay.setVisibility(View.VISIBLE);
								// The overlay buttons stay disabled until startRating re-enables
								// them: at once below 10 percent, otherwise when the medal
								// animation ends.
								playagain.setEnabled(false);
								backmain.setEnabled(false);
								startRating();
							}
						});
					}
				};
				waited.start(); // activate thread
			}

			// Seconds come from integer division, so 14999 ms shows 0:14; below 10000 ms a zero is
			// padded in, e.g. 9000 gives 0:09.
			public void onTick(long millisUntilFinished) {
				if (millisUntilFinished >= 10000) {
					timertext.setText("0:"+millisUntilFinished / 1000);
				}
				else {
					timertext.setText("0:0"+millisUntilFinished / 1000);
				}
				if (millisUntilFinished == 0){
					plus.setEnabled(false);
					minus.setEnabled(false);
				}
			}
		};

		plus.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				addPlus();
			}
		});
		
		minus.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				addMinus();
			}
		});
		
		// back to main screen
		backmain.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backToMain();
			}
		});
		
		// restart game
		playagain.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (ProGames.progamesOn) {
					Intent in = new Intent(PowerPusher.this, SaleStormIntro.class);
					startActivity(in);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);
				} else {
					refresh();
				}
			}
		});

	} // ONCREATE END
	
	
	/**
	 * Resets every game's shared score, leaves the pro games sequence and cancels the countdown so
	 * its onFinish cannot fire later; CLEAR_TOP brings back an existing ProGamesMain and closes
	 * the screens above it.
	 */
	protected void backToMain(){
		// global statics to zero
		counter = 0;
		FanForce.meters = 0;
		FanForceAnimation.counter = 0;
		SaleStorm.points = 0;	
		VoltageWarrior.hits = 0;
		
		ProGames.progamesOn = false;
		count.cancel();
		
		finish();
		
		Intent intent = new Intent(this, ProGamesMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}
	
	/**
	 * Restarts by finishing and relaunching the same intent; the new instance begins with
	 * isCounting false and the timer not started, and counter is zeroed first because it is
	 * static.
	 */
	protected void refresh(){
		counter = 0;
		finish();
		startActivity(getIntent());
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}

	/**
	 * Counts one tap, starting the countdown on the very first tap, then hands the turn to plus by
	 * swapping the enabled state and the pushed backgrounds.
	 */
	protected void addMinus() {
		if (isCounting == false) {
			count.start();
			isCounting = true;
		}
		pc_on.startAnimation(fadeout);
		counter++;
		textcounter.setText(Integer.toString(counter));
		minus.setEnabled(false);
		plus.setEnabled(true);
		// setBackground exists from API 16; older devices use setBackgroundDrawable instead.
		if (Build.VERSION.SDK_INT >= 16){
			plus.setBackground(getResources().getDrawable(R.drawable.button_plus));
			minus.setBackground(getResources().getDrawable(R.drawable.button_minus_pushed));
		}
		else{
			plus.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_plus));
			minus.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_minus_pushed));
		}
	}

	/**
	 * Mirror of addMinus: counts one tap and hands the turn back to minus.
	 */
	protected void addPlus() {
		if (isCounting == false) {
			count.start();
			isCounting = true;
		}
		pc_on.startAnimation(fadeout);
		counter++;
		textcounter.setText(Integer.toString(counter));
		plus.setEnabled(false);
		minus.setEnabled(true);
		if (Build.VERSION.SDK_INT >= 16){
			plus.setBackground(getResources().getDrawable(R.drawable.button_plus_pushed));
			minus.setBackground(getResources().getDrawable(R.drawable.button_minus));
		}
		else{
			plus.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_plus_pushed));
			minus.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_minus));
		}
		
	}
	
	@Override
	public void onBackPressed(){
		backToMain();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getResources().updateConfiguration(MainActivity.configuration, null);
	}

	/**
	 * Runs on the UI thread after the countdown ends. The thresholds are checked cumulatively:
	 * each block whose threshold is met overwrites the medal backgrounds set by lower blocks and
	 * restarts the shared animation, so the highest threshold met decides what is shown. E.g. 137
	 * taps (≈49.8 percent) pass 10, 20, 30 and 40 and end with medal1 on result_medal_4 and medal2
	 * on result_medal_2.
	 */
	public void startRating() {
		// calculate result as percentage
		float result_percent = ((float) counter / (float) MAXSCORE) * 100;
		resultpoints.setText(Integer.toString(counter));
		// Shrinks from 30 times to normal size over 2 s; its listener re-enables the overlay
		// buttons once the animation has ended.
		scaling = new ScaleAnimation(30f, 1f, 30f, 1f);
		scaling.setDuration(2000);
		scaling.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				playagain.setEnabled(true);
				backmain.setEnabled(true);
			}
		}); 
		
		// Below 10 percent no medal animation runs, so no listener would re-enable the buttons;
		// they are enabled here directly. Zero taps land here.
		if (result_percent < 10){
			playagain.setEnabled(true);
			backmain.setEnabled(true);
		}
		if (result_percent >= 10) {
			if (Build.VERSION.SDK_INT >= 16){
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_2));
			}
			else{
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_2));
			}
			medal1.startAnimation(scaling);
		}
		if (result_percent >= 20) {
			if (Build.VERSION.SDK_INT >= 16){
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_3));
			}
			else{
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_3));
			}
			medal1.startAnimation(scaling);
		}
		if (result_percent >= 30) {
			if (Build.VERSION.SDK_INT >= 16){
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
			}
			else{
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
			}
			medal1.startAnimation(scaling);
		}
		if (result_percent >= 40) {
			if (Build.VERSION.SDK_INT >= 16){
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_2));
			}
			else{
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_2));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
		}
		if (result_percent >= 50) {
			if (Build.VERSION.SDK_INT >= 16){
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_3));
			}
			else{
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_3));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
		}
		if (result_percent >= 60) {
			if (Build.VERSION.SDK_INT >= 16){
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
			}
			else{
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
		}
		if (result_percent >= 70) {
			if (Build.VERSION.SDK_INT >= 16){
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackground(getResources().getDrawable(R.drawable.result_medal_2));
			}
			else{
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_2));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			medal3.startAnimation(scaling);
		}
		if (result_percent >= 80) {
			if (Build.VERSION.SDK_INT >= 16){
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackground(getResources().getDrawable(R.drawable.result_medal_3));
			}
			else{
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_3));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			medal3.startAnimation(scaling);
		}
		if (result_percent >= 90) {
			if (Build.VERSION.SDK_INT >= 16){
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
			}
			else{
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			medal3.startAnimation(scaling);
		}
		// Reached from 275 taps on; the shown points are capped at MAXSCORE, so e.g. 290 taps
		// display 275.
		if (result_percent >= 100) {
			resultpoints.setText(MAXSCORE + "");
			// An Animation holds only one listener, so this replaces the earlier one and must
			// re-enable the buttons itself; it also sets the final medals and the cup once the
			// scaling ends.
			scaling.setAnimationListener(new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (Build.VERSION.SDK_INT >= 16){
						medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
						medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
						medal3.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
						cup.setBackground(getResources().getDrawable(R.drawable.progames_cup_max_score));
					}
					else{
						medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
						medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
						medal3.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
						cup.setBackgroundDrawable(getResources().getDrawable(R.drawable.progames_cup_max_score));
					}
					Animation blink = new AlphaAnimation (1, 0);
					// A repeat count of 5 means six fades of 100 ms each.
					blink.setRepeatCount(5);
					blink.setDuration(100);
					cup.setAnimation(blink);
					
					playagain.setEnabled(true);
					backmain.setEnabled(true);
				}
			});
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			medal3.startAnimation(scaling);
		}
	} // MEDAL_END
}
