/*
 * Shows the result screen of the fan-force game. It turns FanForce.meters into a points score,
 * plays a swinging figure animation and an upward cloud scroll, and then reveals a result overlay
 * with medals. Control flows from onCreate into loadContentMensch and loadContentWolken, which
 * start their animations together. The end of the figure animation stops the scroll timer and,
 * after a pause, calls activateOverlay, which calls startRating. The score is kept in the static
 * counter, which the navigation methods here and in FanForceIntro reset together with the other
 * games' static scores. The score's share of MAXSCORE sets the repeat count, the vibration length
 * and the medals shown; the wind image's travel depends on counter itself.
 */
package com.talroria;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class FanForceAnimation extends Activity {

	private ImageView mensch;
	private TextView resultText, resultpoints, meterText;
	private ScrollView wolken;
	private ImageView cup, medal1,medal2,medal3, headlineImage, psuWind;
	private TranslateAnimation translate;
	private Button playagain, backmain;
	private ValueAnimator animator;
	private ScaleAnimation scaling;
	/**
	 * Points of the last run, equal to meters times 2. It is static so that FanForceIntro and the
	 * navigation methods below can reset it.
	 */
	public static int counter = 0;
	private float percentValue;
	private int repeat;
	private RelativeLayout overlay;
	private int vibrationTime, height;
	private Vibrator v;
	protected AlphaAnimation fadeout;
	protected float value;
	private Timer scrollTimer;
	private TimerTask scrollerSchedule;
	private int scrollPos;
	private Typeface tf;
	/**
	 * Points that count as 100 percent. A run of 125 meters reaches it.
	 */
	private int MAXSCORE = 250;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.menschanimation);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		percentValue =  0;
		// Points are twice the meters. For example, 60 meters gives 120 points, and 120 / 250 *
		// 100 = 48 percent. Casting to float before dividing keeps the fraction, which integer
		// division would truncate to 0.
		counter = FanForce.meters*2;
		percentValue = (float) counter/MAXSCORE*100;
		
		Display display = getWindowManager().getDefaultDisplay();
		// Raw display height in pixels. moveScrollView scrolls by a fixed share of it on each
		// tick, so the cloud speed scales with the screen.
		height = display.getHeight();
		
		psuWind = (ImageView)findViewById(R.id.psuWind);

		tf = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTPro-LtCn.otf");

		medal1 = (ImageView) findViewById(R.id.medal1);
		medal2 = (ImageView) findViewById(R.id.medal2);
		medal3 = (ImageView) findViewById(R.id.medal3);
		cup = (ImageView) findViewById(R.id.cup);

		overlay = (RelativeLayout) findViewById(R.id.resultoverlay);

		resultText = (TextView) findViewById(R.id.resultText);
		resultpoints = (TextView) findViewById(R.id.resultpoints);
		backmain = (Button) findViewById(R.id.backbootcamp);
		playagain = (Button) findViewById(R.id.playagain);
		
		playagain.setTypeface(tf);
		backmain.setTypeface(tf);

		// In the multi-game run the play-again button leads on to the next game, so its label is
		// changed to match the click handler below.
		if(ProGames.progamesOn)
		{
		playagain.setText(getResources().getString(R.string.nextgame));
		}
		
		mensch = (ImageView) findViewById(R.id.menschFly);
		wolken = (ScrollView) findViewById(R.id.scroll);
		meterText = (TextView) findViewById(R.id.meterText);
		meterText.setText(counter+" Meters");
		// Both methods start their animations at once, so they run side by side. scrollTimer is
		// only assigned in loadContentWolken, after loadContentMensch has registered the end
		// callback that cancels it. This works because that callback fires only after at least one
		// 2-second pass.
		loadContentMensch();
		loadContentWolken();

		backmain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backToMain();

			}

		});
		playagain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// In multi-game mode this moves on to the next game's intro without finishing this
				// activity. Outside that mode, the same game restarts.
				if(ProGames.progamesOn)
				{
					Intent in = new Intent(FanForceAnimation.this,VoltageWarriorIntro.class);
					startActivity(in);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);

				}
				else{
					refresh();
				}

			}

		});

	}

	/**
	 * Clears the static scores of all four games and leaves multi-game mode, then returns to
	 * ProGamesMain. FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing
	 * ProGamesMain instance, so Back does not lead back into a game.
	 */
	protected void backToMain() {

		counter = 0;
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

	/**
	 * Restarts this game. Only counter is cleared here; a fresh FanForce is started while this
	 * screen finishes.
	 */
	protected void refresh() {

		counter = 0;
		finish();
		Intent intent = new Intent(this, FanForce.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);

	}

	private void loadContentWolken() {

		// Posted so that the jump to the bottom happens after layout, once the ScrollView knows
		// its content height. The timer then scrolls it back upward from there.
		wolken.post(new Runnable() {

			@Override
			public void run() {
				wolken.fullScroll(ScrollView.FOCUS_DOWN);

			}
		});
		
	
       
		scrollTimer = new Timer();
		final Runnable Timer_Tick = new Runnable() {

			@Override
			public void run() {
				
				moveScrollView();
				
			}
		};

		// A TimerTask runs on the Timer's own thread, so each tick hands moveScrollView to the UI
		// thread, because views may only be changed there.
		scrollerSchedule = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(Timer_Tick);
				
				
			}
		};

		// The first tick comes after 30 ms, then one every 30 ms until onAnimationEnd cancels the
		// timer.
		scrollTimer.schedule(scrollerSchedule, 30, 30);
		
		// These checks are not exclusive, so the last matching one wins. Counter 160 passes 75 and
		// 150 and ends with a 200-pixel drop. Below 75, the image moves from 1 to 1, which is no
		// movement.
		if(counter < 75)
		{
			translate = new TranslateAnimation(1, 1,1 , 1);
		}
		if(counter >= 75)
		{
			translate = new TranslateAnimation(1, 1, 1, 150);
		}
		if(counter >=150)
		{
			translate = new TranslateAnimation(1, 1, 1, 200);
		}
		if(counter >=200)
		{
			translate = new TranslateAnimation(1, 1, 1, 230);
		}
		// fillAfter keeps the wind image at its end position once the 5 seconds are over.
		translate.setDuration(5000);
		translate.setFillAfter(true);
		psuWind.setAnimation(translate);
	
		// Consuming ACTION_MOVE stops the player from dragging the clouds, so only the timer moves
		// them.
		wolken.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

	}
	protected void moveScrollView() {
		// Scrolls up by 0.33 percent of the display height per tick. With height 800 the step is
		// 2.64, and truncating 1000 - 2.64 gives 997, a 3-pixel step. ScrollView clamps at the
		// top, so once the position reaches 0 further ticks change nothing.
		scrollPos = (int)(wolken.getScrollY() - (0.0033 * height));
		wolken.scrollTo(0, scrollPos);
		
	}

	private void loadContentMensch() {
		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The fraction from 0 to 1 drives a half circle of radius 100 pixels. A value of 0 gives
		// (100, 0), 0.5 gives (0, 100) and 1 gives (-100, 0).
		animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setDuration(2000);
	    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

	      @Override
	      public void onAnimationUpdate(ValueAnimator animation) {
	          value = (Float) animation.getAnimatedValue();
	          mensch.setTranslationX((float) (100*Math.cos(Math.PI * value)));
	          mensch.setTranslationY((float) (100*Math.sin(Math.PI * value)));
	          
	        }
	      });
	    // Each 10 percent tier adds one repeat and 300 ms of vibration. For example, 48 percent
	    // lands in the 40 tier, giving repeat 4 and 1200 ms. Under 10 percent there is one repeat
	    // and no vibration.
	    if(percentValue >= 100)
	    {
	    	repeat = 10;
	    	vibrationTime = 3000;
	    	}
	    else if(percentValue >= 90)
	    {
	    	repeat = 9;
	    	vibrationTime = 2700;
	    	}
	    else if(percentValue >= 80)
	    {
	    	repeat = 8;
	    	vibrationTime = 2400;
	    	}
	    else if(percentValue >= 70)
	    {
	    	repeat = 7;
	    	vibrationTime = 2100;
	    	}
	    else if(percentValue >= 60)
	    {
	    	repeat = 6;
	    	vibrationTime = 1800;
	    	}
	    else if(percentValue >= 50)
	    {
	    	repeat = 5;
	    	vibrationTime = 1500;
	    	}
	    else if(percentValue >= 40)
	    {
	    	repeat = 4;
	    	vibrationTime = 1200;
	    	}
	    else if(percentValue >= 30)
	    {
	    	repeat = 3;
	    	vibrationTime = 900;
	    	}
	    else if(percentValue >= 20)
	    {
	    	repeat = 2;
	    	vibrationTime = 600;
	    	}
	    else if(percentValue >= 10)
	    {
	    	repeat = 1;
	    	vibrationTime = 300;
	    	}
	    else if(percentValue < 10)
	    {
	    repeat = 1;
	    vibrationTime = 0;
	    	}
	    // A repeat count of n plays n + 1 passes of 2 s, and REVERSE makes the figure swing back
	    // and forth. At 48 percent that is 5 passes, or 10 s in total.
	    animator.setRepeatCount(repeat);
	    animator.setRepeatMode(ValueAnimator.REVERSE);
	    animator.start();
	    v.vibrate(vibrationTime); 
	    
	   
	    // This listener is added after start(). Only onAnimationEnd does any work, and it comes
	    // after the last pass.
	    animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {


            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            	// Stops the cloud scroll when the figure stops.
            	scrollTimer.cancel();
            	
            	final Thread thread = new Thread(new Runnable() {
            	    public void run() {
            	        // The worker thread only posts this runnable. The 1.5 s sleep therefore
            	        // runs on the UI thread itself, holding it before the overlay appears.
            	        runOnUiThread(new Runnable() {
            	            public void run() {
            	                try {
            	                    Thread.sleep(1500);
            	                } catch (InterruptedException e) {
            	                    e.printStackTrace();
            	                }
            	                activateOverlay();
            	                }
            	            });
            	        }
            	    });

            	thread.start(); 
            	
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

	}
	
	/**
	 * Back behaves like the back-to-main button and resets all game scores.
	 */
	@Override
	public void onBackPressed() {
		backToMain();

	}

	/**
	 * Shows the result overlay, sets its headline logo and then starts the medal rating.
	 */
	public void activateOverlay() {

		overlay.setVisibility(View.VISIBLE);
		headlineImage = (ImageView) findViewById(R.id.headlineImage);
		// setBackground exists from API 16 onward; older versions use setBackgroundDrawable
		// instead. The same split is repeated for every background change below.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			headlineImage.setBackground(getResources().getDrawable(R.drawable.progames_fan_force_logo));
		} else {
			headlineImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.progames_fan_force_logo));
		}
		startRating();

	}
	@Override 
	protected void onResume() { 
		super.onResume();
		//when youre pausing / going to the main menu you have to update your language configuration with your current selected language
		getResources().updateConfiguration(MainActivity.configuration, null);
	}

	public void startRating() {

		// Recomputed locally with the same formula as onCreate, shadowing the field of the same
		// name.
		float percentValue = (float) counter/MAXSCORE*100;
		resultpoints.setText(Integer.toString(counter));
		// Scales from 30 times the view's size down to normal size, pivoting at the view's
		// top-left corner, over 2 seconds.
		scaling = new ScaleAnimation(30, 1,
				30, 1);
		scaling.setDuration(2000);
		// The buttons are enabled only when the medal animation ends.
		scaling.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				

				playagain.setEnabled(true);
				backmain.setEnabled(true);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
		});
		
		// Below 10 percent no medal animation is started, so the end listener would never fire.
		// The buttons are therefore enabled here instead.
		if(percentValue < 10){
			
			playagain.setEnabled(true);
			backmain.setEnabled(true);
		}
		// These checks cascade. Every tier that is passed reassigns the backgrounds and restarts
		// scaling, so the highest tier sets the final look. At 48 percent, medal1 ends with
		// result_medal_4 and medal2 with result_medal_2, while medal3 is left untouched.
		if(percentValue >= 10){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_2));
			} else {
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_2));
			}
			medal1.startAnimation(scaling);
			
		}
		if(percentValue >= 20){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_3));
			} else {
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_3));
			}
			medal1.startAnimation(scaling);
			
		}
		
		if(percentValue >= 30){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
			} else {
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
			}
			medal1.startAnimation(scaling);
			}
		if(percentValue >= 40){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_2));
			} else {
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_2));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
		}
		if(percentValue >= 50){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_3));
			} else {
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_3));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
		}
		
		if(percentValue >= 60){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
			} else {
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
			}
			
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			}
		if(percentValue >= 70){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackground(getResources().getDrawable(R.drawable.result_medal_2));
			} else {
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_2));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			medal3.startAnimation(scaling);
		}
		if(percentValue >= 80){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackground(getResources().getDrawable(R.drawable.result_medal_3));
			} else {
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_3));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			medal3.startAnimation(scaling);
		}
		if(percentValue >= 90){
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
			} else {
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
				medal3.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
			}
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			medal3.startAnimation(scaling);
		}
		if(percentValue >= 100){
			// At full score the shown points are capped at this game's MAXSCORE.
			resultpoints.setText(""+MAXSCORE);
					// At 100 percent this listener replaces the one above. When scaling ends, all
					// three medals and the cup get their top images, the cup blinks, and the
					// buttons are enabled.
					scaling.setAnimationListener(new Animation.AnimationListener(){


			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
					medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
					medal3.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
					cup.setBackground(getResources().getDrawable(R.drawable.progames_cup_max_score));
				} else {
					medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
					medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
					medal3.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
					cup.setBackgroundDrawable(getResources().getDrawable(R.drawable.progames_cup_max_score));
				}
				Animation blink = new AlphaAnimation(1, 0); //to change visibility from visible to invisible
				// Five repeats after the first pass give six fades, about 600 ms in total.
				blink.setRepeatCount(5);
				blink.setDuration(100); //100 ms duration for each animation cycle
				cup.setAnimation(blink);
				
				playagain.setEnabled(true);
				backmain.setEnabled(true);
			
			}});
			
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			medal3.startAnimation(scaling);
	}
		
			
	}

	}
