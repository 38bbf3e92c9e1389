/*
 * Runs a one-minute tapping game: figures spawn in random columns above the screen and slide down
 * towards the computer image at the bottom, and the player taps them before they land. A 60-second
 * countdown drives the clock text and raises the level with 50, 40, 30 and 20 seconds left. Each
 * level change cancels the spawn timer and starts a faster one through timerMethod. Every spawned
 * view gets a touch handler that scores it and a fall animation whose end counts a miss, dims the
 * computer image and may end the game. startRating shows the result overlay, turns hits and misses
 * into a score and a percentage, and picks medals from it. The overlay's visibility also serves as
 * the flag that play has ended.
 */
package com.talroria;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class VoltageWarrior extends Activity {

    /**
     * intervall is the looping spawn timer and is replaced on every level change; totalGameCounter
     * is the 60-second game clock.
     */
    private CountDownTimer intervall, totalGameCounter;
    private ImageView pcOn, headlineImage, medal1, medal2, medal3, cup;
    private TextView timeText, counter, resultpoints;
    private static final long INTERVALL = 1000;
    /**
     * Duration in ms of each figure's fall.
     */
    private static final long SPEED = 2000;
    private ObjectAnimator moveY;
    private int height, width;
    /**
     * Score cap and the 100 percent mark in startRating; as a float it makes hits / MAXSCORE
     * divide without integer truncation.
     */
    private float MAXSCORE = 250;
    /**
     * Static so other screens can read and reset it; it is zeroed on create, in refresh and in
     * both backToMain methods.
     */
    public static int hits;
    /**
     * Count of landed figures after which the next landing ends the game; see the landing check in
     * moveToComputer.
     */
    protected int LIFES = 12;
    /**
     * Pixel size of each spawned figure; lifecounter counts figures that reached the bottom
     * untouched.
     */
    private int powerpeakHeight = 200, powerpeakWidth = 200, lifecounter = 0;
    private SoundPlayer player;
    private Random generator;
    private RelativeLayout resultOverlay, mainBackground;
    private ScaleAnimation scaling;
    private Button backmain, playagain;
    private Vibrator vibrator;
    /**
     * Current spawn level, 1 to 5; from level 4 each tap scores two.
     */
    private int level = 1;
    /**
     * Cleared in backToMain so figures still landing afterwards no longer vibrate or play the
     * impact sound.
     */
    private boolean isVisible = true;
    // Whether sounds are enabled, taken over from the main screen
    public boolean isMusicChecked = ProGamesMain.isMusicChecked;
    private Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voltagewarrior);

        // Setting orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        hits = 0;

        isVisible = true;

        // Custom font applied to the two result buttons.
        tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Resolution of the screen
        Display display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels, used for the random spawn column and the fall distance.
        width = display.getWidth();
        height = display.getHeight();

        // Creating the player object to call the sound over the device speakers
        player = new SoundPlayer();

        // Random class for getting a random position while creating a powerpeak
        generator = new Random();

        // Basic layout of the game
        mainBackground = (RelativeLayout) findViewById(R.id.mainBackground);
        counter = (TextView) findViewById(R.id.counter);

        pcOn = (ImageView) findViewById(R.id.pcOn);

        resultpoints = (TextView) findViewById(R.id.resultpoints);

        headlineImage = (ImageView) findViewById(R.id.headlineImage);


        timeText = (TextView) findViewById(R.id.time);
        timeText.setText("1:00");

        backmain = (Button) findViewById(R.id.backbootcamp);
        playagain = (Button) findViewById(R.id.playagain);
        resultOverlay = (RelativeLayout) findViewById(R.id.resultoverlay);

        playagain.setTypeface(tf);
        backmain.setTypeface(tf);

        // In the multi-game run the second button leads to the results screen instead of
        // restarting this game.
        if (ProGames.progamesOn) playagain.setText(getResources().getString(R.string.showresult));

        medal1 = (ImageView) findViewById(R.id.medal1);
        medal2 = (ImageView) findViewById(R.id.medal2);
        medal3 = (ImageView) findViewById(R.id.medal3);
        cup = (ImageView) findViewById(R.id.cup);
        resultpoints = (TextView) findViewById(R.id.resultpoints);

        counter.setText("" + 0);

        // Ticks once per second for 60 seconds; terminate is the whole seconds left, e.g. 9
        // seconds gives the text 0:09 and 42 gives 0:42.
        totalGameCounter = new CountDownTimer(60000, INTERVALL) {

            private int terminate;

            @Override
            public void onTick(long rest) {

                terminate = (new Long(rest / INTERVALL)).intValue();

                if (terminate >= 10) {
                    timeText.setText("0:" + terminate);
                } else {
                    timeText.setText("0:0" + terminate);
                }

                // Levels change at fixed times left; the old spawn timer is cancelled first so
                // that only one spawn loop runs after timerMethod replaces the intervall field.
                if (terminate == 50) {
                    intervall.cancel();
                    level = 2;
                    timerMethod(level);
                } else if (terminate == 40) {
                    intervall.cancel();
                    level = 3;
                    timerMethod(level);
                } else if (terminate == 30) {
                    intervall.cancel();
                    level = 4;
                    timerMethod(level);
                } else if (terminate == 20) {
                    intervall.cancel();
                    level = 5;
                    timerMethod(level);
                }
            }

            @Override
            public void onFinish() {
                // Time is up: spawning stops before the game is rated.
                intervall.cancel();
                timeText.setText("0:00");
                startRating();
            }
        };

        // Both timers start together: the clock here and the level-1 spawn loop in the next call.
        totalGameCounter.start();

        timerMethod(1);


        backmain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                backToMain();
            }
        });

        playagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (ProGames.progamesOn) {
                    Intent in = new Intent(VoltageWarrior.this, ProGamesResults.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.in_left, R.anim.out_left);
                } else
                    refresh();
            }
        });
    }

    /**
     * Leaves the game for the main screen. isVisible is cleared first so late landings stay
     * silent; the shared score fields of all games and the multi-game flag are reset; both timers
     * are cancelled; and the sound setting is handed back to ProGamesMain. CLEAR_TOP returns to a
     * main screen already in the task instead of stacking a new one.
     */
    protected void backToMain() {
        isVisible = false;

        ProGamesMain.isMusicChecked = isMusicChecked;

        PowerPusher.counter = 0;
        FanForce.meters = 0;
        FanForceAnimation.counter = 0;
        SaleStorm.points = 0;
        hits = 0;
        intervall.cancel();
        totalGameCounter.cancel();
        ProGames.progamesOn = false;

        finish();

        Intent intent = new Intent(VoltageWarrior.this, ProGamesMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    /**
     * Starts a new game by finishing this activity and launching it again with the same intent, so
     * onCreate rebuilds all state.
     */
    protected void refresh() {
        hits = 0;
        finish();
        startActivity(getIntent());
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
    }

    /**
     * Starts a spawn loop for the given level: a one-second timer whose tick interval is 1000 /
     * count ms and whose onFinish restarts it, so spawning repeats until it is cancelled. Level 1
     * ticks every 1000 ms and level 5 every 200 ms, roughly count figures per second. count must
     * be at least 1, or the division throws. Callers must cancel the previous intervall before
     * calling.
     */
    public void timerMethod(int count) {


        intervall = new CountDownTimer(1000, (1000 / (long) (count))) {
            @Override
            public void onTick(long arg0) {
                createNewFlash();
            }

            @Override
            public void onFinish() {
                // Restarts whichever timer the field holds now, which is this one as long as no
                // level change has replaced it.
                intervall.start();
            }
        };
        intervall.start();

    }

    /**
     * Drops a spawned view to the bottom over SPEED ms and handles its landing. A view that is
     * still enabled when the fall ends was not tapped, so it counts as a miss. A tapped view is
     * disabled by the touch handler and skips all of this.
     */
    public void moveToComputer(final View view) {

        // Fall distance is the screen height minus the figure height, e.g. 1920 - 200 = 1720
        // pixels.
        int destY = height - (height * 0) - powerpeakHeight;

        moveY = ObjectAnimator.ofFloat(view, "translationY", 0, destY);
        moveY.setDuration(SPEED);

        // The touch handler is attached before the fall starts, so the figure can be tapped from
        // its first frame.
        createNewOnClick(view, moveY);
        moveY.start();

        moveY.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

                if (view.isEnabled()) {

                    // Warning sound on the landing that brings lifecounter up to LIFES, one
                    // landing before the game ends.
                    if (LIFES - lifecounter == 1 && isMusicChecked)
                        player.playSound(getApplicationContext(), R.raw.alert_pc_hitted);

                    // Only during play: a figure that lands after time is up must not rate the
                    // game a second time.
                    if (lifecounter == LIFES && resultOverlay.getVisibility() == View.GONE) {

                        // Game over by misses: this runs on the landing after twelve have already
                        // landed, because lifecounter is only incremented further down. Both
                        // timers stop, so nothing more spawns behind the overlay.
                        intervall.cancel();
                        totalGameCounter.cancel();

                        if (isMusicChecked)
                            player.playSound(getApplicationContext(), R.raw.mr_power_peak_laugh_when_he_wins);

                        startRating();
                    }

                    // Impact feedback only while the game runs and the activity has not been left
                    // through backToMain.
                    if (resultOverlay.getVisibility() == View.GONE) {
                        if (isVisible) {
                            vibrator.vibrate(500);
                            if (isMusicChecked) {
                                player.playSound(getApplicationContext(), R.raw.mr_power_peak_impact);
                            }
                        }
                    }

                    // The alpha uses lifecounter after the increment, so every miss dims: the first
                    // sets 234 and the twelfth 255 - 21 * 12 = 3.
                    pcOn.setAlpha(255 - (21 * ++lifecounter));
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

    }

    /**
     * Creates one falling figure: a 200 by 200 image placed in a random column just above the top
     * edge, then passed to moveToComputer.
     */
    public void createNewFlash() {

        ImageView attacker = new ImageView(getApplicationContext());

        // setBackground exists from API 16 and older versions use setBackgroundDrawable; the same
        // split recurs below.
        if (Build.VERSION.SDK_INT >= 16)
            attacker.setBackground(getResources().getDrawable(R.drawable.misterpowerpeak));
        else
            attacker.setBackgroundDrawable(getResources().getDrawable(R.drawable.misterpowerpeak));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(powerpeakWidth, powerpeakHeight);
        // Random left edge from 1 to width - powerpeakWidth keeps the figure on screen; on a
        // 1080-pixel-wide screen that is 1 to 880. nextInt needs width to be greater than
        // powerpeakWidth.
        params.leftMargin = generator.nextInt(width - powerpeakWidth) + 1;
        // A negative top margin equal to the height starts the figure fully above the visible
        // area.
        params.topMargin = 0 - powerpeakHeight;
        mainBackground.addView(attacker, params);

        moveToComputer(attacker);

    }

    /**
     * Scores a tap on a figure. Disabling the view marks it as hit, which moveToComputer checks
     * when it lands. Android only passes touch events to the listener of an enabled view, so each
     * figure scores once. Returning false leaves the event unconsumed.
     */
    public void createNewOnClick(final View view, ObjectAnimator moveY) {

        View.OnTouchListener click = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                view.setEnabled(false);
                setFrameAnimation(view);

                hits++;
                // From level 4, reached with 30 seconds left, a tap is worth two points.
                if (level >= 4)
                    hits++;

                counter.setText("" + hits);

                return false;
            }
        };

        view.setOnTouchListener(click);

    }

    /**
     * Plays the figure's background frame animation and hides the view once the animation has run
     * through. The background must be an AnimationDrawable, or the cast fails.
     */
    protected void setFrameAnimation(final View view) {
        AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
        frameAnimation.start();

        /*
         * Calculate the total duration of the frame animation by accessing the
         * duration for each frame
         */
        long totalDuration = 0;
        // Total length is the sum of the frame durations, e.g. five frames of 100 ms give 500 ms.
        for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
            totalDuration += frameAnimation.getDuration(i);
        }

        Timer timer = new Timer();
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the visibility change is posted
                // back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
                // Each call creates its own Timer, and cancelling it after its single task ends
                // that timer's thread.
                timer.cancel();
            }
        };
        timer.schedule(timertask, totalDuration);

    }

    /**
     * Shows the result overlay above the board and scores the game. Hits are capped at MAXSCORE,
     * then 5 points are subtracted per landed figure. Example: 180 hits and 4 misses give 160,
     * which is 64 percent, so the blocks up to the 60 percent one run. The buttons are enabled
     * when the medal animation ends, or at once below 10 percent, where no animation runs.
     */
    private void startRating() {
        resultOverlay.setVisibility(View.VISIBLE);
        resultOverlay.bringToFront();

        headlineImage = (ImageView) findViewById(R.id.headlineImage);
        if (Build.VERSION.SDK_INT >= 16)
            headlineImage.setBackground(getResources().getDrawable(R.drawable.progames_voltage_warrior_logo));
        else
            headlineImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.progames_voltage_warrior_logo));

        if (hits > MAXSCORE) hits = (int) MAXSCORE;
        hits = hits - (lifecounter * 5);
        resultpoints.setText(hits + "");

        float percentValue = (hits / MAXSCORE) * 100;

        // Medals shrink from 30 times their size to normal over two seconds, scaled about the
        // view's top-left corner.
        scaling = new ScaleAnimation(30, 1, 30, 1);
        scaling.setDuration(2000);
        scaling.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

                playagain.setEnabled(true);
                backmain.setEnabled(true);
            }
        });


        if (percentValue < 10) {
            playagain.setEnabled(true);
            backmain.setEnabled(true);
        }

        // The thresholds are separate ifs, not else-ifs, so every block up to the percentage runs,
        // and the last one that matches sets the final medals.
        if (percentValue >= 10) {
            if (Build.VERSION.SDK_INT >= 16)
                medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_2));
            else
                medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_2));
            medal1.startAnimation(scaling);
        }
        if (percentValue >= 20) {
            if (Build.VERSION.SDK_INT >= 16)
                medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_3));
            else
                medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_3));
            medal1.startAnimation(scaling);
        }
        if (percentValue >= 30) {
            if (Build.VERSION.SDK_INT >= 16)
                medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
            else
                medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
            medal1.startAnimation(scaling);
        }
        if (percentValue >= 40) {
            if (Build.VERSION.SDK_INT >= 16) {
                medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
                medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_2));
            } else {
                medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
                medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_2));
            }

            medal1.startAnimation(scaling);
            medal2.startAnimation(scaling);
        }
        if (percentValue >= 50) {
            if (Build.VERSION.SDK_INT >= 16) {
                medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
                medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_3));
            } else {
                medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
                medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_3));
            }
            medal1.startAnimation(scaling);
            medal2.startAnimation(scaling);
        }
        if (percentValue >= 60) {
            if (Build.VERSION.SDK_INT >= 16) {
                medal1.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
                medal2.setBackground(getResources().getDrawable(R.drawable.result_medal_4));
            } else {
                medal1.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
                medal2.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_medal_4));
            }
            medal1.startAnimation(scaling);
            medal2.startAnimation(scaling);
        }
        if (percentValue >= 70) {
            if (Build.VERSION.SDK_INT >= 16) {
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
        if (percentValue >= 80) {
            if (Build.VERSION.SDK_INT >= 16) {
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
        if (percentValue >= 90) {
            if (Build.VERSION.SDK_INT >= 16) {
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
        // Only reachable with hits at MAXSCORE and no landed figure. The listener set here
        // replaces the one above, so the cup, the full medals and the button enabling all come
        // when the scale animation ends.
        if (percentValue >= 100) {
            hits = ((int) MAXSCORE);
            resultpoints.setText(hits + "");
            scaling.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (Build.VERSION.SDK_INT >= 16) {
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
                    Animation alpha = new AlphaAnimation(1.0f, 0.0f);
                    // The first run plus five repeats give six 100 ms fades, which make the cup
                    // blink.
                    alpha.setRepeatCount(5);
                    alpha.setDuration(100);

                    cup.setAnimation(alpha);

                    playagain.setEnabled(true);
                    backmain.setEnabled(true);

                    hits = (int) MAXSCORE;
                    resultpoints.setText(hits + "");

                }
            });

            medal1.startAnimation(scaling);
            medal2.startAnimation(scaling);
            medal3.startAnimation(scaling);
        }
    }

    /**
     * Back leaves for the main screen through the same reset as the button.
     */
    @Override
    public void onBackPressed() {
        backToMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the configuration held in MainActivity.configuration to this activity's
        // resources each time it comes to the front.
        getResources().updateConfiguration(MainActivity.configuration, null);
    }
}
