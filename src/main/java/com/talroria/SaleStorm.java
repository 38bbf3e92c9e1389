/*
 * Runs a timed sorting game. After a four-second lead-in, the four answer buttons unlock, fifty
 * random product pictures are loaded into the flipper, and a thirty-second countdown starts. Each
 * press compares the button's code with the code of the picture on screen, raises or lowers the
 * shared static points, and flips to the next picture. The round ends when the countdown finishes,
 * or when a press arrives after fifty counted presses; either way startRating shows the result
 * overlay and awards medals by percentage of MAXSCORE. From the overlay the player returns to the
 * main menu, which resets the shared game counters, or replays, or moves on to the next game.
 */
package com.talroria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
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
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Random;

public class SaleStorm extends Activity {

	private RelativeLayout resultOverlay;
	private ImageView headline;
	private ImageView image;
	private ImageView medal1;
	private ImageView medal2;
	private ImageView medal3;
	private ImageView cup;
	private TextView timeText;
	private TextView gamestarts;
	private TextView resultpoints;
	
	/**
	 * Scratch value holding the drawable id for the picture being generated inside the
	 * loadPicturesIntoFlipper loop.
	 */
	private int pic;
	/**
	 * Score that counts as 100 percent in startRating; for example, 45 points gives 20 percent.
	 */
	private int MAXSCORE = 225;
	/**
	 * Rewards for a correct press, chosen by the kind of picture shown.
	 */
	private int plusUPSpoints = 8;
	private int plusPSUpoints = 6;
	private int plusAdapterpoints = 4;
	private int plusPowerbankpoints = 2;
	/**
	 * Penalties for a wrong press, chosen by the kind of picture shown, not by the button pressed.
	 */
	private int minusUPSpoints = 4;
	private int minusPSUpoints = 3;
	private int minusAdapterpoints = 2;
	private int minusPowerbankpoints = 1;
	/**
	 * Codes the buttons send to check; they match the 1 to 4 codes stored in pictureID.
	 */
	private int psuNumber = 1;
	private int adapterNumber = 2;
	private int powerbankNumber = 3;
	private int upsNumber = 4;
	/**
	 * Counts presses this round; once it reaches 50, the next press ends the round instead of
	 * scoring.
	 */
	private int imagecounter = 0;
	
	private ViewFlipper flipper;
	
	private Button psuButton;
	private Button adapterButton;
	private Button powerbankButton;
	private Button upsButton;
	private Button backmain;
	private Button playagain;
	
	private SoundPlayer player;
	
	private Typeface tf;
	
	private Animation scaling;
	
	/**
	 * Parallel lists filled by loadPicturesIntoFlipper: pictures holds drawable ids and pictureID
	 * the matching 1 to 4 codes, both indexed like the flipper's children.
	 */
	private ArrayList pictures;
	private ArrayList pictureID;
	
	/**
	 * gamestart is the lead-in timer and countdown the round timer; both are cancelled in
	 * backToMain.
	 */
	private CountDownTimer gamestart;
	protected CountDownTimer countdown;
	protected boolean isOver;
	
	protected ImageView headlineImage;
	
	private Vibrator v;
	
	 /**
	  * Durations in milliseconds: a four-second lead-in and a thirty-second round.
	  */
	 private static final long GAMESTART = 4000;
	 private static final long COUNTDOWN = 30000;
	 /**
	  * Static, so it is shared across activities; it is reset by backToMain and refresh and read
	  * by startRating.
	  */
	 public static int points = 0;
	 
	 /**
	  * Copied from ProGamesMain when the activity is created and written back in backToMain.
	  */
	 public boolean isMusicChecked = ProGamesMain.isMusicChecked;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salestorm);
			
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");
		psuButton = (Button)findViewById(R.id.psuButton);
		adapterButton = (Button)findViewById(R.id.adapterButton);
		powerbankButton = (Button)findViewById(R.id.powerbankButton);
		upsButton = (Button)findViewById(R.id.upsButton);
		// Buttons stay locked during the lead-in, so no press can reach check before pictureID
		// exists.
		psuButton.setEnabled(false);
		adapterButton.setEnabled(false);
		powerbankButton.setEnabled(false);
		upsButton.setEnabled(false);
		
		flipper = (ViewFlipper)findViewById(R.id.viewflipper);
		timeText = (TextView)findViewById(R.id.time);
		gamestarts = (TextView)findViewById(R.id.gameStarts);
		timeText.setText("0:30");
		flipper.setInAnimation(this, R.anim.in_left);
		flipper.setOutAnimation(this, R.anim.out_left);
		
		backmain = (Button)findViewById(R.id.backbootcamp);
		playagain = (Button)findViewById(R.id.playagain);
		resultOverlay = (RelativeLayout)findViewById(R.id.resultoverlay);
		playagain.setTypeface(tf);
		backmain.setTypeface(tf);
		
		v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
		player = new SoundPlayer();
		
		// In the multi-game run, the replay button becomes a next-game button; see the playagain
		// listener.
		if(ProGames.progamesOn)
			playagain.setText(getResources().getString(R.string.nextgame));
		
		medal1 = (ImageView)findViewById(R.id.medal1);
		medal2 = (ImageView)findViewById(R.id.medal2);
		medal3 = (ImageView)findViewById(R.id.medal3);
		cup = (ImageView)findViewById(R.id.cup);
		resultpoints = (TextView)findViewById(R.id.resultpoints);

		
		// Ticks each second, so 3999 ms left shows "Game starts in: 3"; when it finishes, play
		// unlocks.
		gamestart = new CountDownTimer(GAMESTART, 1000){

			@Override
			public void onFinish() {
				gamestarts.setVisibility(View.GONE);
				psuButton.setEnabled(true);
				adapterButton.setEnabled(true);
				powerbankButton.setEnabled(true);
				upsButton.setEnabled(true);
				// Pictures are loaded only at this point, so each round gets a fresh random
				// sequence.
				loadPicturesIntoFlipper();
				// countdown is assigned further down in onCreate; this works because onFinish runs
				// only after four seconds, long after onCreate has returned.
				countdown.start();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				gamestarts.setText("Game starts in: "+(millisUntilFinished/1000));	
			}
		};
		gamestart.start();
		
		// Round timer; when it finishes, it locks the buttons and shows the result.
		countdown = new CountDownTimer(COUNTDOWN, 1000){

			@Override
			public void onFinish() {
				psuButton.setEnabled(false);
				adapterButton.setEnabled(false);
				powerbankButton.setEnabled(false);
				upsButton.setEnabled(false);
				timeText.setText("0:00");
				startRating();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Pads single digits: 25000 ms left shows 0:25 and 9000 ms shows 0:09, with
				// integer division dropping the fraction.
				if(millisUntilFinished >= 10000)
					timeText.setText("0:"+(millisUntilFinished/1000));
				else
					timeText.setText("0:0"+(millisUntilFinished/1000));
			}
		};
		
		backmain.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backToMain();
			}
		});
		
		playagain.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The next game's intro opens without resetting points.
				if(ProGames.progamesOn){
					Intent in = new Intent(SaleStorm.this, FanForceIntro.class);
					startActivity(in);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);
				}
				else
					refresh();
			}
		});
		
		// All four buttons follow this pattern: count the press, score it against the child now
		// shown, then advance. The 51st press cancels the countdown so that its onFinish does not
		// call startRating a second time.
		psuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(imagecounter < 50){
					imagecounter += 1;
					check(psuNumber, flipper.getDisplayedChild());
					flipper.showNext();
				}
				else{
					countdown.cancel();
					startRating();
				}
			}
		});
		adapterButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(imagecounter < 50){
					imagecounter += 1;
					check(adapterNumber, flipper.getDisplayedChild());
					flipper.showNext();
				}
				else{
					countdown.cancel();
					startRating();
				}
			}
		});
		powerbankButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(imagecounter < 50){
					imagecounter += 1;
					check(powerbankNumber, flipper.getDisplayedChild());
					flipper.showNext();
				}
				else{
					countdown.cancel();
					startRating();
				}
			}
		});
		upsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(imagecounter < 50){
					imagecounter += 1;
					check(upsNumber, flipper.getDisplayedChild());
					flipper.showNext();
				}
				else{
					countdown.cancel();
					startRating();
				}
			}
		});
	}
	
	/**
	 * Resets the static counters of each game in the set and the multi-game flag, and cancels both
	 * timers so neither fires on a finished activity. It then hands the music setting back and
	 * returns to ProGamesMain, with CLEAR_TOP removing the activities stacked above it.
	 */
	protected void backToMain() {
		PowerPusher.counter = 0;
		FanForce.meters = 0;
		FanForceAnimation.counter = 0;
		VoltageWarrior.hits = 0;
		points = 0;
		ProGames.progamesOn = false;
		gamestart.cancel();
		countdown.cancel();
		
		ProGamesMain.isMusicChecked = isMusicChecked;
		
		finish();
		Intent intent = new Intent(this, ProGamesMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}

	/**
	 * Restarts the round by finishing and relaunching with the same intent; points is reset here
	 * because the static value would otherwise carry into the new instance.
	 */
	protected void refresh() {
		points = 0;
		SaleStorm.this.finish();
		startActivity(getIntent());
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}

	// Compares the pressed button's number with the code of the shown picture and scores accordingly
	protected void check(int number, int id) {
		// id is the flipper's displayed child index, which lines up with pictureID because views
		// were added in list order.
		int imagecode = (Integer) pictureID.get(id);
		int code = 0;
		
		// Maps button codes 1 to 4 onto themselves; any other number leaves code at 0, which never
		// equals a picture code, so that press counts as wrong.
		switch(number){
			case 1:
				code = number;
				break;
			case 2:
				code = number;
				break;
			case 3:
				code = number;
				break;
			case 4:
				code = number;
				break;
		}
		// Example: a UPS picture (code 4) with the UPS button pressed adds 8.
		if(code == imagecode){
			if(isMusicChecked)
				player.playSound(getApplicationContext(), SoundPlayer.correctSaleStorm);
			if(imagecode == 1)
				points += plusPSUpoints;
			else if(imagecode == 2)
				points += plusAdapterpoints;
			else if(imagecode == 3)
				points += plusPowerbankpoints;
			else if(imagecode == 4)
				points += plusUPSpoints;
		}
		else{
			// Example: a UPS picture with the PSU button pressed subtracts 4, plays the error
			// sound if music is on, and vibrates for 300 ms.
			if(isMusicChecked)
				player.playSound(getApplicationContext(), SoundPlayer.errorSaleStorm);
			v.vibrate(300);
			if(imagecode == 1)
				points -= minusPSUpoints;
			else if(imagecode == 2)
				points -= minusAdapterpoints;
			else if(imagecode == 3)
				points -= minusPowerbankpoints;
			else if(imagecode == 4)
				points -= minusUPSpoints;
		}
	}

	/**
	 * Draws 50 codes from 1 to 4 with nextInt(4)+1 and maps each to its drawable, recording both
	 * so that a child index gives back its code.
	 */
	protected void loadPicturesIntoFlipper() {
		Random generator = new Random();
		pictures = new ArrayList();
		pictureID = new ArrayList();
		
		for(int i=0; i<50; i++){
			int number = generator.nextInt(4)+1;
			switch(number){
				case 1:
					pic = R.drawable.progames_psu;
					break;
				case 2:
					pic = R.drawable.progames_adapter;
					break;
				case 3:
					pic = R.drawable.progames_powerbank;
					break;
				case 4:
					pic = R.drawable.progames_ups;
					break;
			}
			pictures.add(pic);
			pictureID.add(number);
		}
		// Views are appended in list order, so child i shows pictures.get(i).
		for(int i=0; i<pictures.size(); i++)
			setFlipperImage((Integer) (pictures.get(i)));
	}
	
	/**
	 * Each picture gets its own ImageView, narrowed to 85 percent width and appended to the
	 * flipper.
	 */
	private void setFlipperImage(int res) {
		image = new ImageView(getApplicationContext());
		image.setBackgroundResource(res);
		image.setScaleX((float) 0.85);
		flipper.addView(image);
	}
	
	/**
	 * Shows the overlay with the final score and converts it to a percentage of MAXSCORE, for
	 * example 45 of 225 is 20 percent. The threshold blocks are not exclusive: each one reached
	 * overwrites the medal images set by those below it, so the highest threshold reached decides
	 * what is shown.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void startRating() {
		
		resultOverlay.setVisibility(View.VISIBLE);
		headlineImage = (ImageView)findViewById(R.id.headlineImage);
		
		// setBackground exists from API 16; older devices use the deprecated
		// setBackgroundDrawable, and the same split repeats below.
		if(Build.VERSION.SDK_INT >= 16)
			headlineImage.setBackground(getResources().getDrawable(R.drawable.progames_salestorm_logo));
		else
			headlineImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.progames_salestorm_logo));
		
		resultpoints.setText(""+points);
		
		// Float division keeps the fraction; a negative score gives a negative percentage and
		// falls into the below-10 case.
		float percentValue = (((float)points / MAXSCORE) * 100);
		
		// Shrinks from 30 times size to normal over two seconds; this one Animation object is
		// started on every medal shown.
		scaling = new ScaleAnimation(30, 1, 30, 1);
		scaling.setDuration(2000);
		
		// Unlocks the overlay buttons once the medal animation ends.
		scaling.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				playagain.setEnabled(true);
				backmain.setEnabled(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		});
		
		// Below 10 percent no animation starts, so the listener would never fire; the buttons are
		// unlocked directly instead.
		if(percentValue < 10){
			playagain.setEnabled(true);
			backmain.setEnabled(true);
		}
		if(percentValue >= 10){
			if(Build.VERSION.SDK_INT >= 16)
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_2));
			else
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_2));
			medal1.startAnimation(scaling);
		}
		if(percentValue >= 20){
			if(Build.VERSION.SDK_INT >= 16)
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_3));
			else
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_3));
			medal1.startAnimation(scaling);
		}
		if(percentValue >= 30){
			if(Build.VERSION.SDK_INT >= 16)
				medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
			else
				medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
			medal1.startAnimation(scaling);
		}
		// From 40 percent the first medal is full and the second starts filling, and from 70
		// percent the third starts; at 90 percent all three show result_medal_4.
		if(percentValue >= 40){
			if(Build.VERSION.SDK_INT >= 16){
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
		if(percentValue >= 50){
			if(Build.VERSION.SDK_INT >= 16){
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
		if(percentValue >= 60){
			if(Build.VERSION.SDK_INT >= 16){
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
		if(percentValue >= 70){
			if(Build.VERSION.SDK_INT >= 16){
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
		if(percentValue >= 80){
			if(Build.VERSION.SDK_INT >= 16){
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
		if(percentValue >= 90){
			if(Build.VERSION.SDK_INT >= 16){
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
		// At 100 percent or more, the shown score is capped at MAXSCORE and the listener is
		// replaced. When the animation ends, the new listener shows the cup, blinks it six times
		// in 100 ms steps, and unlocks the buttons.
		if(percentValue >= 100){
			points = MAXSCORE;
			resultpoints.setText(""+points);

			scaling.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
					
				}
				public void onAnimationRepeat(Animation animation) {
					
				}
				public void onAnimationEnd(Animation animation) {
					if(Build.VERSION.SDK_INT >= 16){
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
					Animation alpha = new AlphaAnimation(1,0);
					alpha.setRepeatCount(5);
					alpha.setDuration(100);
					cup.setAnimation(alpha);
					
					playagain.setEnabled(true);
					backmain.setEnabled(true);
				}
			});
			medal1.startAnimation(scaling);
			medal2.startAnimation(scaling);
			medal3.startAnimation(scaling);
		}
	}
	
	/**
	 * Back takes the same path as the menu button, so both timers are cancelled and the counters
	 * reset.
	 */
	@Override
	public void onBackPressed() {
		backToMain();
	}
	
	/**
	 * Reapplies the configuration held in MainActivity.configuration each time the screen resumes.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		getResources().updateConfiguration(MainActivity.configuration, null);
	}
}
