/*
 * Shows the recommended power-supply size for the wattage held in PSUCalculator.sum, next to a
 * settings panel for sharing, language, background and an about view. onCreate prints the raw sum
 * and rounds it up to a multiple of 50 plus a reserve. It stores the result as a digit string,
 * which onWindowFocusChanged plays as one frame animation per digit, right to left, each started
 * by a timer once the previous one has run its full length. settingsInit wires the settings
 * controls, which read and write static state in MainActivity: the chosen background index and the
 * shared Configuration whose locale the language spinner changes. onResume, onBackPressed and the
 * recalculate button reapply that state, so the choices survive recreation and navigation.
 */
package com.talroria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WattScreen extends Activity {

    /**
     * Buttons of the result screen and the settings panel; all but recalculate are looked up in
     * settingsInit, so that method must run before onCreate attaches their listeners or those
     * calls would hit null fields.
     */
    private Button recalculate, exit, back, about, shareMail, shareFacebook, shareWhatsApp, shareTwitter;
    /**
     * Text views that receive the custom typeface; the four headlines are found in settingsInit,
     * the rest in onCreate.
     */
    private TextView note1, note2, modelText, tv5, realWatt, headline, languageHeadline, backgroundHeadline, shareHeadline;
    /**
     * Digit slots from left to right: number4 always gets the last digit, and shorter numbers
     * leave the leftmost slots untouched, so a two-digit value only uses number3 and number4.
     */
    private ImageView number1, number2, number3, number4;
    /**
     * Recommended wattage computed in onCreate from PSUCalculator.sum; its decimal form goes into
     * number and drives the animation.
     */
    private int rounded;
    /**
     * Single-character strings for the digits of number, taken left to right, plus number itself;
     * onWindowFocusChanged fills the digit strings from number before any animation reads them.
     */
    private String first, second, third, fourth, number;
    /**
     * Horizontal picker of background images whose selection is kept in step with
     * MainActivity.backgroundNumber.
     */
    private Gallery changeBackground;
    /**
     * Font loaded from assets in onCreate before settingsInit runs, because settingsInit applies
     * it to the settings controls.
     */
    private Typeface tf;
    /**
     * The AnimationDrawable most recently started by setAnimation; each step of the digit chain
     * reads it right after calling setAnimation to sum the frame durations, so the two calls must
     * stay together inside the same UI-thread runnable.
     */
    AnimationDrawable frameAnimation;
    public Drawable currentFrame;
    public int numberOfFrames;
    public Drawable checkFrame;
    /**
     * One animation per digit value, loaded once in onCreate and picked by setAnimation; each must
     * be an animation-list drawable because setAnimation casts the background to
     * AnimationDrawable.
     */
    private Drawable digitFrame0, digitFrame1, digitFrame2, digitFrame3, digitFrame4, digitFrame5, digitFrame6, digitFrame7, digitFrame8, digitFrame9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen in a fixed order: the layout first so findViewById works, the font
        // before settingsInit because settingsInit applies it, settingsInit before the share,
        // about, back and exit listeners because it assigns those buttons, and the digit drawables
        // before any animation can run. The animation itself starts later, from
        // onWindowFocusChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watt);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //setting up the font
        tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");

        //setting up the context of the settings
        settingsInit();

        //initializing controls
        number1 = (ImageView) findViewById(R.id.number1);
        number2 = (ImageView) findViewById(R.id.number2);
        number3 = (ImageView) findViewById(R.id.number3);
        number4 = (ImageView) findViewById(R.id.number4);
        recalculate = (Button) findViewById(R.id.recalculate);
        note1 = (TextView) findViewById(R.id.noteText1);
        note2 = (TextView) findViewById(R.id.noteText2);
        modelText = (TextView) findViewById(R.id.modelText);
        tv5 = (TextView) findViewById(R.id.textView5);
        realWatt = (TextView) findViewById(R.id.realWatt);

        //setting the font as the default
        recalculate.setTypeface(tf);
        note1.setTypeface(tf);
        note2.setTypeface(tf);
        modelText.setTypeface(tf);
        tv5.setTypeface(tf);
        realWatt.setTypeface(tf);

        digitFrame0 = getResources().getDrawable(R.drawable.counteranimation0);
        digitFrame1 = getResources().getDrawable(R.drawable.counteranimation1);
        digitFrame2 = getResources().getDrawable(R.drawable.counteranimation2);
        digitFrame3 = getResources().getDrawable(R.drawable.counteranimation3);
        digitFrame4 = getResources().getDrawable(R.drawable.counteranimation4);
        digitFrame5 = getResources().getDrawable(R.drawable.counteranimation5);
        digitFrame6 = getResources().getDrawable(R.drawable.counteranimation6);
        digitFrame7 = getResources().getDrawable(R.drawable.counteranimation7);
        digitFrame8 = getResources().getDrawable(R.drawable.counteranimation8);
        digitFrame9 = getResources().getDrawable(R.drawable.counteranimation9);

        //setting the adequate value
        realWatt.setText(PSUCalculator.sum + " W");

        // The label above shows the sum unrounded, e.g. 380 gives "380 W"; rounded starts from the
        // same value and is replaced below, so only the digit counter shows the recommendation.
        rounded = PSUCalculator.sum;

        //getting the adequate recommended PSU
        //if the number has more than one digit
        String check = String.valueOf(rounded);
        // The length of the decimal form picks the rule: any value written with more than one
        // character is rounded up with a reserve, while a single digit, 0 to 9, gets the fixed
        // value 50, which is two digits long and so takes the two-digit animation path.
        if (check.length() != 1) {
            //rounding to a multiple of 50 and adding a reserve on top
            rounded = ((PSUCalculator.sum + 50) / 50) * 50;
            if (rounded < PSUCalculator.sum) {
                rounded += 100;
            } else if (rounded > PSUCalculator.sum) {
                rounded += 50;
            } else {
                rounded += 100;
            }

        } else {
            //if the number is below 10
            rounded = 50;
        }

        // Digit strings start as "0" and are overwritten before use; number below is the decimal
        // string whose length selects an animation branch, and only lengths 2, 3 and 4 start one.
        first = "0";
        second = "0";
        third = "0";
        fourth = "0";
        //setting up the number
        number = String.valueOf(rounded);

        //recalculate button onclicklistener
        recalculate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns to the calculator by closing this screen. The gallery is reselected to
                // the shared background index, and overridePendingTransition comes after finish so
                // the slide animation applies to this closing transition.
                finish();
                changeBackground.setSelection(MainActivity.backgroundNumber);
                overridePendingTransition(R.anim.in_right, R.anim.out_right);
            }
        });


        /*######### SHARE FUNCTIONS #########*/
        //share via mail
        shareMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                //call the mail intent
                Intent in = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle mail.
                in.setType("message/rfc822");
                in.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                in.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MailShareSubject));
                in.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareBody));
                try {
                    // If no app can take the intent, startActivity throws
                    // ActivityNotFoundException and a long toast is shown instead of the chooser.
                    startActivity(Intent.createChooser(in, "Send mail"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoMail), Toast.LENGTH_LONG).show();
                }
            }
        });

        //share via WhatsApp
        shareWhatsApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                //setting the attributes (type etc.)
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                String text = getResources().getString(R.string.MailShareBody);
                // Fixing the intent to the WhatsApp package makes resolveActivity return null when
                // that app is not installed, which is how the else branch detects it.
                waIntent.setPackage("com.whatsapp");

                //the convenient WhatsApp launch method
                if (waIntent.resolveActivity(getPackageManager()) != null) {
                    // The text extra is only added once a handler is known; the chooser still
                    // wraps the intent even though the package is fixed.
                    waIntent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(waIntent, "Share with"));
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoWhatsApp), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //share via Facebook
        shareFacebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Stays false unless a matching activity is found and started; that decides
                // whether the error toast appears.
                boolean fbWasFound = false;

                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        getResources().getString(R.string.MailShareLink));

                //getting all apps that can share
                final List<ResolveInfo> resInfos = getBaseContext().getPackageManager()
                        .queryIntentActivities(shareIntent, 0);

                //loop through the facebook compatible apps and set all needed attributes
                for (ResolveInfo info : resInfos) {
                    // Of all activities that queryIntentActivities returned for a plain-text
                    // ACTION_SEND, the first whose class name contains the lowercase word facebook
                    // is used; the match is case-sensitive.
                    if (info.activityInfo.name.contains("facebook")) {
                        ActivityInfo activity = info.activityInfo;
                        ComponentName cn = new ComponentName(activity.applicationInfo.packageName,
                                activity.name);
                        // The component is set explicitly, so no chooser appears.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through the
                        // base context rather than this Activity, and Android requires that flag
                        // when starting from a non-Activity context.
                        shareIntent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(cn);

                        getBaseContext().startActivity(shareIntent);
                        //setting the flag true if everything went right
                        fbWasFound = true;
                        // Stops after the first match so only one activity is launched.
                        break;
                    }
                }
                //show toast if an error occurred
                if (fbWasFound == false) {
                    // Reached when the list was empty or no class name matched.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoFacebook), Toast.LENGTH_LONG).show();
                }
            }
        });
        //share via Twitter
        shareTwitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same flow as the Facebook share, but an activity qualifies only if its class
                // name equals the Twitter post activity exactly; the first match is launched with
                // an explicit component and the loop stops.
                boolean twitterWasFound = false;

                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        getResources().getString(R.string.MailShareLink));

                //getting all apps that can share
                final List<ResolveInfo> resInfos = getBaseContext().getPackageManager()
                        .queryIntentActivities(shareIntent, 0);

                //looping through the twitter compatible apps and set all needed attributes
                for (ResolveInfo info : resInfos) {
                    //Twitter's post activity
                    if("com.twitter.android.PostActivity".equals(info.activityInfo.name)){
                        ActivityInfo activity = info.activityInfo;
                        ComponentName cn = new ComponentName(activity.applicationInfo.packageName,
                                activity.name);
                        shareIntent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(cn);

                        getBaseContext().startActivity(shareIntent);
                        //setting the flag true if everything went right
                        twitterWasFound = true;
                        break;
                    }
                }
                //show toast if an error occurred
                if (twitterWasFound == false) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoTwitter), Toast.LENGTH_LONG).show();
                }
            }
        });

        /*######### ABOUT AND SETTINGS FUNCTIONS #########*/
        //about button onclicklistener
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //show version name
                TextView version = (TextView) findViewById(R.id.versionnumber);
                // If the package lookup throws, versionName stays null and the concatenation below
                // puts the word null into the view.
                String versionName = null;
                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                //setting the textfield to be the current one
                version.setText(" " + versionName);

                //calculate date for the copyright
                int year = Calendar.getInstance().get(Calendar.YEAR);
                TextView copyright = (TextView) findViewById(R.id.year);
                if (year != 2013) {
                    copyright.setText("-" + year);
                }

                //setting the rights text
                TextView allrights = (TextView) findViewById(R.id.allrights);
                allrights.setText(" " + getResources().getString(R.string.credits4));
                //showing the about layout
                RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
                // The about panel lives inside this layout and is only toggled between visible and
                // invisible; the back button hides it again.
                webViewLayout.setVisibility(View.VISIBLE);
            }
        });

        //the back button
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //hiding the about layout
                RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
                // INVISIBLE hides the panel but keeps its space in the layout, unlike GONE.
                webViewLayout.setVisibility(View.INVISIBLE);
            }
        });

        //exit button listener
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //going to the home screen
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Starting the HOME intent brings the launcher to the front; this activity is not
                // finished, only moved to the background.
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    //animating the digits one after another, starting from the right
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // hasFocus is not checked, so every focus change, gained or lost, builds and starts a new
        // chain. Each chain has one thread per digit, declared from the leftmost digit to the
        // rightmost so each can refer to the next one already declared; only the rightmost is
        // started here. Each thread posts to the UI thread, calls setAnimation, sums the frame
        // durations and schedules a Timer that starts the next thread after that many
        // milliseconds.
        super.onWindowFocusChanged(hasFocus);

        //determining the length of the number
        if (number.length() == 2) {
            first = String.valueOf(number.charAt(0));
            second = String.valueOf(number.charAt(1));

            // Declared before t1 because t1's timer task starts it; as the last link it only
            // schedules a timer that cancels itself.
            Thread t2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //setting the other one
                            setAnimation(number3, first);

                            //calculating the total duration of the animation
                            long totalDuration = 0;
                            // Total play time in milliseconds of the animation just started, read
                            // from the frameAnimation field that setAnimation assigned a line
                            // earlier.
                            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                                totalDuration += frameAnimation.getDuration(i);
                            }

                            Timer timer = new Timer();
                            TimerTask TT = new TimerTask() {
                                public void run() {
                                    timer.cancel();
                                }
                            };
                            // The timer fires once after the animation's full duration and cancels
                            // itself, which ends its background thread.
                            timer.schedule(TT, totalDuration);
                        }
                    });
                }
            });

            // Rightmost digit, started right after it is built.
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //setting the right one to its value
                            setAnimation(number4, second);

                            //calculating the total duration of the animation
                            long totalDuration = 0;
                            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                                totalDuration += frameAnimation.getDuration(i);
                            }

                            // start the next digit once this animation has finished
                            Timer timer = new Timer();
                            // This task runs on the Timer's own thread after the digit has played
                            // once; t2 only posts its work to the UI thread, so starting it from
                            // here still keeps all view changes on the UI thread.
                            TimerTask TT = new TimerTask() {
                                public void run() {
                                    t2.start();
                                    timer.cancel();
                                }
                            };
                            timer.schedule(TT, totalDuration);
                        }
                    });
                }
            });
            t1.start();
        }
        // Three digits, e.g. 250: '0' animates in number4, then '5' in number3, then '2' in
        // number2, each after the previous one's full duration.
        if (number.length() == 3) {
            first = String.valueOf(number.charAt(0));
            second = String.valueOf(number.charAt(1));
            third = String.valueOf(number.charAt(2));

            // Last link of the three-digit chain, declared first so t2 can start it.
            Thread t3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //setting the third one
                            setAnimation(number2, first);

                            //calculating the total duration of the animation
                            long totalDuration = 0;
                            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                                totalDuration += frameAnimation.getDuration(i);
                            }

                            Timer timer = new Timer();
                            TimerTask TT = new TimerTask() {
                                public void run() {
                                    timer.cancel();
                                }
                            };
                            timer.schedule(TT, totalDuration);
                        }
                    });
                }
            });

            // Middle digit, started by t1's timer; its own timer starts t3.
            Thread t2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //setting the other one
                            setAnimation(number3, second);

                            //calculating the total duration of the animation
                            long totalDuration = 0;
                            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                                totalDuration += frameAnimation.getDuration(i);
                            }

                            // start the next digit once this animation has finished
                            Timer timer = new Timer();
                            TimerTask TT = new TimerTask() {
                                public void run() {
                                    t3.start();
                                    timer.cancel();
                                }
                            };
                            timer.schedule(TT, totalDuration);
                        }
                    });
                }
            });

            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //setting the right one to its value
                            setAnimation(number4, third);

                            //calculating the total duration of the animation
                            long totalDuration = 0;
                            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                                totalDuration += frameAnimation.getDuration(i);
                            }

                            // start the next digit once this animation has finished
                            Timer timer = new Timer();
                            TimerTask TT = new TimerTask() {
                                public void run() {
                                    t2.start();
                                    timer.cancel();
                                }
                            };
                            timer.schedule(TT, totalDuration);
                        }
                    });
                }
            });
            // Only the rightmost thread is started directly; the others follow through the timers.
            t1.start();
        }
        // Four digits, e.g. 1050: t1 puts '0' in number4, t2 '5' in number3, t3 '0' in number2 and
        // t4 '1' in number1, in that order.
        if (number.length() == 4) {
            first = String.valueOf(number.charAt(0));
            second = String.valueOf(number.charAt(1));
            third = String.valueOf(number.charAt(2));
            fourth = String.valueOf(number.charAt(3));

            // Final link, for the leftmost slot; its timer only cancels itself.
            Thread t4 = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //setting the last one
                            setAnimation(number1, first);

                            //calculating the total duration of the animation
                            long totalDuration = 0;
                            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                                totalDuration += frameAnimation.getDuration(i);
                            }

                            Timer timer = new Timer();
                            TimerTask TT = new TimerTask() {
                                public void run() {
                                    timer.cancel();
                                }
                            };
                            timer.schedule(TT, totalDuration);
                        }
                    });
                }
            });

            Thread t3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //setting the third one
                            setAnimation(number2, second);

                            //calculating the total duration of the animation
                            long totalDuration = 0;
                            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                                totalDuration += frameAnimation.getDuration(i);
                            }

                            // start the next digit once this animation has finished
                            Timer timer = new Timer();
                            TimerTask TT = new TimerTask() {
                                public void run() {
                                    t4.start();
                                    timer.cancel();
                                }
                            };
                            timer.schedule(TT, totalDuration);
                        }
                    });
                }
            });

            Thread t2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //setting the other one
                            setAnimation(number3, third);

                            //calculating the total duration of the animation
                            long totalDuration = 0;
                            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                                totalDuration += frameAnimation.getDuration(i);
                            }

                            // start the next digit once this animation has finished
                            Timer timer = new Timer();
                            TimerTask TT = new TimerTask() {
                                public void run() {
                                    t3.start();
                                    timer.cancel();
                                }
                            };
                            timer.schedule(TT, totalDuration);
                        }
                    });
                }
            });

            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            //setting the right one to its value
                            setAnimation(number4, fourth);

                            //calculating the total duration of the animation
                            long totalDuration = 0;
                            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                                totalDuration += frameAnimation.getDuration(i);
                            }

                            // start the next digit once this animation has finished
                            Timer timer = new Timer();
                            TimerTask TT = new TimerTask() {
                                public void run() {
                                    t2.start();
                                    timer.cancel();
                                }
                            };
                            timer.schedule(TT, totalDuration);
                        }
                    });
                }
            });
            t1.start();
        }
    }

    //setting the animation
    private void setAnimation(ImageView number, String numberString) {
        // Sets the drawable for one digit as the view's background, starts it and leaves it in
        // frameAnimation for the caller. Expects one decimal digit: Integer.parseInt throws
        // NumberFormatException for text that is not a number, and a number outside 0 to 9 matches
        // no case and leaves the view unchanged.
        int mNumber = Integer.parseInt(numberString);
        switch (mNumber) {
            case 0:
                //depending on the Android version call the appropriate function
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame0);
                } else {
                    number.setBackgroundDrawable(digitFrame0);
                }

                // Reading the background back and casting it needs the drawable to be an
                // AnimationDrawable; the field keeps it so the calling step can sum its frame
                // durations.
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
            // Digits 1 to 9 follow the same steps with their own drawable.
            case 1:
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame1);
                } else {
                    number.setBackgroundDrawable(digitFrame1);
                }
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
            case 2:
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame2);
                } else {
                    number.setBackgroundDrawable(digitFrame2);
                }
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
            case 3:
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame3);
                } else {
                    number.setBackgroundDrawable(digitFrame3);
                }
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
            case 4:
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame4);
                } else {
                    number.setBackgroundDrawable(digitFrame4);
                }
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
            case 5:
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame5);
                } else {
                    number.setBackgroundDrawable(digitFrame5);
                }
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
            case 6:
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame6);
                } else {
                    number.setBackgroundDrawable(digitFrame6);
                }
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
            case 7:
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame7);
                } else {
                    number.setBackgroundDrawable(digitFrame7);
                }
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
            case 8:
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame8);
                } else {
                    number.setBackgroundDrawable(digitFrame8);
                }
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
            case 9:
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    number.setBackground(digitFrame9);
                } else {
                    number.setBackgroundDrawable(digitFrame9);
                }
                frameAnimation = (AnimationDrawable) number.getBackground();
                frameAnimation.start();
                break;
        }
    }

    //setting up the buttons, textviews and selectors of the settings section
    public void settingsInit() {
        //first of all getting all the buttons
        exit = (Button) findViewById(R.id.exit);
        // Every lookup here needs setContentView to have run; onCreate calls this method before
        // attaching the share, about, back and exit listeners, which depend on these fields.
        back = (Button) findViewById(R.id.backButton);
        about = (Button) findViewById(R.id.aboutthisappButton);
        shareMail = (Button) findViewById(R.id.shareMail);
        shareFacebook = (Button) findViewById(R.id.shareFacebook);
        shareWhatsApp = (Button) findViewById(R.id.shareWhatsApp);
        shareTwitter = (Button) findViewById(R.id.shareTwitter);

        //getting all the textviews
        headline = (TextView) findViewById(R.id.settingsHeadline);
        languageHeadline = (TextView) findViewById(R.id.languageHeadline);
        backgroundHeadline = (TextView) findViewById(R.id.backgroundHeadline);
        shareHeadline = (TextView) findViewById(R.id.shareHeadline);

        //setting the right font for all buttons
        exit.setTypeface(tf);
        // tf must already be loaded; onCreate creates the font before calling this method.
        back.setTypeface(tf);
        about.setTypeface(tf);
        headline.setTypeface(tf);
        languageHeadline.setTypeface(tf);
        backgroundHeadline.setTypeface(tf);
        shareHeadline.setTypeface(tf);

        //getting the background gallery and the language spinner
        changeBackground = (Gallery) findViewById(R.id.gallery1);
        // Final so the selection listener below can return the spinner to position 0.
        final Spinner chooseLanguage = (Spinner) findViewById(R.id.language);

        //setting the image adapter up
        changeBackground.setSpacing(8);
        changeBackground.setAdapter(new GalleryImageAdapter(this));

        //getting the array of languages from the xml
        String[] languageArray = getResources().getStringArray(R.array.language_array);

        //setting up the arrayadapter, since the textcolor has to be different
        CustomArrayAdapter adapter2 = new CustomArrayAdapter(this,
                android.R.layout.simple_list_item_1, 18);
        // Adds the language names in array order, so their positions must line up with the cases
        // in the listener below: 0 does nothing, 1 German, 2 English, 3 French, 4 Czech.
        for (int i = 0; i < languageArray.length; i++) {
            adapter2.add(languageArray[i]);
        }
        chooseLanguage.setAdapter(adapter2);

        //setting up the onitemlistener for the spinner
        chooseLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                //doing the according function for the selected item
                switch (pos) {
                    // A spinner reports its initial selection, position 0, once it is laid out;
                    // leaving case 0 empty keeps that first callback from doing anything, and it
                    // is also the entry the spinner returns to after a change.
                    case 0:
                        break;
                    case 1:
                        //change to german language
                        MainActivity.configuration.locale = Locale.GERMAN;
                        // The locale was written into the Configuration shared through
                        // MainActivity; it is applied to the resources, then recreate rebuilds
                        // this activity so every string is reloaded in the new language.
                        getResources().updateConfiguration(MainActivity.configuration, null);
                        recreate();
                        // Returns the spinner to the neutral first entry.
                        chooseLanguage.setSelection(0);
                        break;
                    case 2:
                        //change to english language
                        MainActivity.configuration.locale = Locale.ENGLISH;
                        getResources().updateConfiguration(MainActivity.configuration, null);
                        recreate();
                        chooseLanguage.setSelection(0);
                        break;
                    case 3:
                        //change to french language
                        MainActivity.configuration.locale = Locale.FRENCH;
                        getResources().updateConfiguration(MainActivity.configuration, null);
                        recreate();
                        chooseLanguage.setSelection(0);
                        break;
                    case 4:
                        // Czech is built from language and country codes because Locale has no
                        // ready constant for it.
                        Locale czechLanguage = new Locale("cs", "CZ");
                        //change to czech language
                        MainActivity.configuration.locale = czechLanguage;
                        getResources().updateConfiguration(MainActivity.configuration, null);
                        recreate();
                        chooseLanguage.setSelection(0);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        //setting the background to the right image (in case of resume)
        changeBackground.setSelection(MainActivity.backgroundNumber);
        // The stored background is selected before this listener is attached. The listener maps
        // positions 0 to 5 onto six background drawables and writes the position to
        // MainActivity.backgroundNumber, which onResume, onBackPressed and the recalculate button
        // read back.
        changeBackground.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //doing the right function depending on the users choice
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int postition, long id) {

                View layout = findViewById(R.id.mainBackground);
                // The view passed in may be null, so it is checked before the selector drawable is
                // set as its background.
                if (view != null) {
                    view.setBackground(getResources().getDrawable(R.drawable.backgroundselector));
                }

                // A position outside 0 to 5 matches no case, leaving both the background and the
                // stored index as they were.
                switch (postition) {
                    case 0:
                        layout.setBackgroundResource(R.drawable.background_main);
                        MainActivity.backgroundNumber = 0;
                        break;
                    case 1:
                        layout.setBackgroundResource(R.drawable.background_main_2);
                        MainActivity.backgroundNumber = 1;
                        break;
                    case 2:
                        layout.setBackgroundResource(R.drawable.background_main_3);
                        MainActivity.backgroundNumber = 2;
                        break;
                    case 3:
                        layout.setBackgroundResource(R.drawable.background_main_4);
                        MainActivity.backgroundNumber = 3;
                        break;
                    case 4:
                        layout.setBackgroundResource(R.drawable.background_main_5);
                        MainActivity.backgroundNumber = 4;
                        break;
                    case 5:
                        layout.setBackgroundResource(R.drawable.background_main_6);
                        MainActivity.backgroundNumber = 5;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    //the back button
    @Override
    public void onBackPressed() {
        // Returns to MainActivity instead of running the default back handling; with
        // FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities above
        // it, this one included, are finished.
        Intent intent = new Intent(WattScreen.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The slide transition applies to the startActivity just made; the gallery is then synced
        // to the shared index.
        overridePendingTransition(R.anim.in_right, R.anim.out_right);
        changeBackground.setSelection(MainActivity.backgroundNumber);
    }

    //resume app
    @Override
    protected void onResume() {
        // The stored background index may have changed while this screen was paused, so the
        // gallery is reselected to it.
        super.onResume();
        //when resuming the walue has to be set to the right one
        changeBackground.setSelection(MainActivity.backgroundNumber);
        // Reapplies the shared configuration so the chosen locale is in force again each time the
        // screen returns.
        getResources().updateConfiguration(MainActivity.configuration, null);
    }
}
