/*
 * Shows the power-supply products as a swipeable stack of pages, plus a settings panel for
 * sharing, language, background and app information. onCreate builds one flipper page per asset
 * folder under content/en/products/psu and fills each page's front and back images from
 * LoadingScreen's lists by page index. A fling moves to the next or previous page, and a single
 * tap turns the current page to show its localized HTML text. The front flag, the static isTurning
 * guard and the wtext reference are shared by the gesture, swipe and turn methods. Language and
 * background choices are written to MainActivity's static fields so that onResume and other
 * screens can reapply them.
 */
package com.talroria;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Listens to its own GestureDetector, so touches on the activity and on the current page's WebView
 * both reach onFling and onSingleTapUp.
 */
public class MainFlip extends Activity implements GestureDetector.OnGestureListener  {
	
	/**
	 * Swipe thresholds in raw pixels, as reported by MotionEvent: a fling must travel more than
	 * 120 px across, drift less than 250 px vertically, and move faster than 200 px/s
	 * horizontally.
	 */
	private static final int SwipeMinDistance = 120;
	private static final int SwipeMaxOffPath = 250;
	private static final int SwipeThresholdVelocity = 200;
	private GestureDetector gestureScanner;
	/**
	 * Tells which side of the current page is showing; one flag serves all pages, so a swipe turns
	 * a back-facing page to the front before leaving it.
	 */
	private boolean front = true;
	public AViewFlipper flipper;
	protected WebView wtext;
	private ImageView image2;
	public static WebView text;
	public int screenDensity;
	private Typeface tf;
	private TextView headline, shareHeadline, languageHeadline, poHeadline, backgroundHeadline;
	private Button exit, back,  about, shareFacebook, shareMail, shareWhatsApp, shareTwitter;
	private Gallery changeBackground;
	private View view;
	protected Spinner sp;
	TurnAnimation turner;
	/**
	 * Set by onSingleTapUp before a turn starts; this class never clears it, so taps do nothing
	 * until something sets it back to false.
	 */
	public static boolean isTurning = false;
    
    /**
     * The order of steps matters: settingsInit must assign the share and settings buttons before
     * their listeners are set below, and createArray must fill fileNames before createFlipper,
     * gone and removeViewAt use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   
        setContentView(R.layout.flipview);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        //load fonts
        tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");
        
        //init settings popup
        settingsInit();
       
	    //init flipper
		gestureScanner = new GestureDetector(this,this);
	    
	    // This wtext is the WebView from the main layout; touchevent attaches the gesture listener
	    // to it until a swipe points wtext at a page's own WebView.
	    wtext = (WebView) findViewById(R.id.produkttext);
	    image2 = (ImageView) findViewById(R.id.ImageView02);
	    flipper = (AViewFlipper) findViewById(R.id.custom);
	    poHeadline = (TextView) findViewById(R.id.poHeadline);
	    poHeadline.setTypeface(tf);
	    image2.setVisibility(View.GONE);
	    wtext.setVisibility(View.GONE);
	    
	    //products spinner
	    sp = ( Spinner ) findViewById( R.id.productSpinner );
	    
	    //init spinner with products
	    importItems();
	    
	    //set current selected product
	    sp.setSelection(0);
	    
	    //get density of screen
	    DisplayMetrics metrics = new DisplayMetrics();
	    // screenDensity is stored here but not read anywhere in this class.
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    screenDensity = metrics.densityDpi;
	    
	    touchevent();
	    createArray();
	    createFlipper();
	    // gone turns to every page, resets its back image and WebView through spiegeln and hides
	    // them, so each page starts with only its front showing.
	    gone();
	    //remove the flipper child behind the product pages
	    flipper.removeViewAt(fileNames.length);
	    
	    //set start values for the front- and backside imageview
	    flipper.setDisplayedChild(0); 
	    // The first page shows index 0 of both LoadingScreen lists; swipes use the displayed child
	    // index in the same way, so each list needs one bitmap per page.
	    ImageView pic = (ImageView) flipper.getCurrentView().findViewById(R.id.medal1Copy);
	    ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(R.id.ImageView02);
	    pic.setImageBitmap(LoadingScreen.frontPicPSU.get(0));
	    pic2.setImageBitmap(LoadingScreen.backPicPSU.get(0));
		
	 // Let's get the selection
	    initSpinner();
	    
	    //share button actions.
	    shareMail.setOnClickListener(new View.OnClickListener() {
	       	
            // The rfc822 type offers only mail-capable apps in the chooser; with none installed,
            // startActivity throws ActivityNotFoundException and a toast explains it.
            public void onClick(View arg0) {
            	Intent in = new Intent(Intent.ACTION_SEND);                        
            	 in.setType("message/rfc822");
            	 in.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            	 in.putExtra(Intent.EXTRA_SUBJECT, getResources().getString( R.string.MailShareSubject));
            	 in.putExtra(Intent.EXTRA_TEXT, getResources().getString( R.string.MailShareBody));
            	 try {
            	     startActivity(Intent.createChooser(in, "Send mail"));
            	 } catch (ActivityNotFoundException ex) {
            		 Toast.makeText(getApplicationContext(),
            	             getResources().getString( R.string.errorNoMail),
            	             Toast.LENGTH_LONG).show();
            	 }

            }
        });
		
		shareWhatsApp.setOnClickListener(new View.OnClickListener() {
	        // setPackage limits the intent to one app, and resolveActivity returns null when that
	        // package is not installed, so the toast path is taken and nothing is started.
	        public void onClick(View arg0) {
	        	Intent waIntent = new Intent(Intent.ACTION_SEND);
	            waIntent.setType("text/plain");
	            String text = getResources().getString( R.string.MailShareBody);
	            waIntent.setPackage("com.whatsapp");
	            if (waIntent.resolveActivity(getPackageManager()) != null) {
	                waIntent.putExtra(Intent.EXTRA_TEXT, text);
	                startActivity(Intent.createChooser(waIntent, "Share with"));
	            } else {
	            	//no whatsapp is installed - show error toast
	                Toast.makeText(getApplicationContext(), getResources().getString( R.string.errorNoWhatsApp), Toast.LENGTH_SHORT).show();
	            }
	        }
		});
		
		shareFacebook.setOnClickListener(new View.OnClickListener() {
	        // Lists every activity that accepts plain-text ACTION_SEND and starts the first one
	        // whose class name contains the search text, as an explicit component.
	        public void onClick(View arg0) {
	        	boolean facebooked = false;
	        	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	        	shareIntent.setType("text/plain");
	        	shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));
	        	PackageManager pm = getBaseContext().getPackageManager();
	        	List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
	        	for (final ResolveInfo app : activityList) {
	        		if ((app.activityInfo.name).contains("facebook")) {
	        			final ActivityInfo activity = app.activityInfo;
	        			final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
	        			shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        			// NEW_TASK is required because the intent is started from the base context
	        			// rather than from the activity.
	        			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        			shareIntent.setComponent(name);
	        			getBaseContext().startActivity(shareIntent);
	        			facebooked = true;
	        			break;
	        		} 
	        	}
	        	//no facebook app installed - show error toast
	        	if (!facebooked) {		
	        		Toast.makeText(
	        				getApplicationContext(),
	        				getResources().getString( R.string.errorNoFacebook),	        				
	        				Toast.LENGTH_LONG
	        				).show();
	        	}	        	
	        }
		});
		
		shareTwitter.setOnClickListener(new View.OnClickListener() {
	        // Works like the previous share button, but matches one exact activity class name
	        // instead of a substring, so a renamed activity falls through to the toast.
	        public void onClick(View arg0) {
	        	boolean tweeted = false;

	        	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

	        	shareIntent.setType("text/plain");

	        	shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.MailShareLink)); // the content

	        	PackageManager pm = getBaseContext().getPackageManager();

	        	List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

	        	for (final ResolveInfo app : activityList) {

	        	if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)){

	        	final ActivityInfo activity = app.activityInfo;
	        	final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
	        	shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        	shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        	shareIntent.setComponent(name);
	        	getBaseContext().startActivity(shareIntent);
	        	tweeted = true;
	        		break;
	        	} 
	        	}
	        	if (!tweeted) {		
	        		Toast.makeText(
	        				getApplicationContext(),
	        				getResources().getString( R.string.errorNoTwitter),	        				
	        				Toast.LENGTH_LONG
	        				).show();
	        	}
	        }
		});
	   
        about.setOnClickListener(new View.OnClickListener() {
	       	
            // Fills the about overlay and then shows it; if the package lookup fails, version
            // stays null and the text reads " null".
            public void onClick(View arg0) {
            	String version = null;
            	TextView software = (TextView) findViewById(R.id.versionnumber);
    		    try
    		    {
    		        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    		        version = packageInfo.versionName;
    		    }
    		    catch (PackageManager.NameNotFoundException e)
    		    {
    		        e.printStackTrace();
    		    }
    		    software.setText(" " + version);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                TextView copyright = (TextView) findViewById(R.id.year);
                // The suffix is written only when the current year differs from the constant;
                // otherwise the layout's own year text stays as it is.
                if (year != 2013) {
            		copyright.setText("-" + year);
                }
            	TextView allrights = (TextView) findViewById(R.id.allrights);
            	allrights.setText(" " + getResources().getString(R.string.credits4));

            	RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
    			webViewLayout.setVisibility(View.VISIBLE);

            }
        });
		
		back.setOnClickListener(new View.OnClickListener() {
	       	
            // Hides the overlay with INVISIBLE, so it keeps its place in the layout, and the about
            // button can show it again.
            public void onClick(View arg0) {
            	RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
    			webViewLayout.setVisibility(View.INVISIBLE);
            }
        });
		
		//exit button
	    exit.setOnClickListener(new View.OnClickListener() {
	       	
            // Brings up the home screen in a new task; this activity is not finished and stays in
            // its task.
            public void onClick(View arg0) {
            	Intent intent = new Intent(Intent.ACTION_MAIN);
            	intent.addCategory(Intent.CATEGORY_HOME);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(intent);
            }
        });
    }
    
    //product spinner selection action
    public void initSpinner()
    {
        // Spinner positions follow the order in which importItems adds entries: PSU, adapter,
        // powerbank, UPS.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				Intent in = new Intent();

				// Position 0 is this screen itself and does nothing; this matters because the
				// spinner also reports its initial selection of 0 after layout.
				switch(pos) {
				case 0:
					break;
				case 1: 
					in = new Intent(MainFlip.this, AdapterFlip.class);
					startActivity(in);
				    overridePendingTransition(R.anim.in_left, R.anim.out_left);
					break;
				case 2:
					in = new Intent(MainFlip.this, PowerbankFlip.class);
					startActivity(in);
				    overridePendingTransition(R.anim.in_left, R.anim.out_left);

					break;
				case 3:
					in = new Intent(MainFlip.this, UPSFlip.class);
					startActivity(in);
				    overridePendingTransition(R.anim.in_left, R.anim.out_left);

					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
    }
    
    //gesture handling
	public boolean onTouchEvent(MotionEvent me) {
		// Every touch the activity receives goes to the detector, which calls back into the
		// gesture methods below.
		return gestureScanner.onTouchEvent(me);
	}
	
	/**
	 * Returning true on down is needed for the detector to go on to report flings and taps for
	 * this gesture.
	 */
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	/**
	 * Example: start x 400, end x 250, vertical drift 30, velocityX -300: the move is 150 > 120,
	 * the drift is under 250 and the speed is over 200, so it counts as a left swipe and shows the
	 * next page.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
		try {
			// Mostly vertical moves are rejected before the horizontal checks run.
			if ((Math.abs(e1.getY() - e2.getY()) > SwipeMaxOffPath))
				return false;

			if (e1.getX() - e2.getX() > SwipeMinDistance && Math.abs(velocityX) > SwipeThresholdVelocity) {
				if(isFront())
					leftSwipe();
				else {
					// When the back side shows, the page is turned to the front first, so the page
					// being left ends face-up.
					turnPic();
					leftSwipe();
				}
			} else if (e2.getX() - e1.getX() > SwipeMinDistance && Math.abs(velocityX) > SwipeThresholdVelocity) {
				if(isFront())
					rightSwipe();
				else {
					turnPic();
					rightSwipe();
				}
			}
		} catch (Exception e) {
		}
	// Any exception in the swipe handling is swallowed, and false is returned whatever happens.
	return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// The guard starts at most one turn until isTurning is cleared, so repeated taps cannot
		// start overlapping turns.
		if (!isTurning) {
			isTurning = true;
			turnPic();
		} 
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		return true;
	}
	

	String[] fileNames = null;
	

	/**
	 * Reads the HTML for page i in the device language and loads it into the WebView of the page
	 * being displayed, not necessarily page i.
	 */
	protected void textload(int i) {
		
		AssetManager assetManager = getAssets();
		Configuration configuration;
        configuration = this.getResources().getConfiguration();
    	Locale currentlanguage = configuration.locale;
		
		// Only de, en and fr have text folders here; any other language, including Czech from the
		// language spinner, falls back to en.
		String URI1 = currentlanguage.getLanguage();
		if (!URI1.equals("de") && !URI1.equals("en") && !URI1.equals("fr"))
			URI1 = "en";

    	// Example: language fr and fileNames[i] "x" give
    	// content/fr/products/psu/x/product_info.html; folder names come from the en listing, so
    	// every language folder must use the same names.
    	String URI2 = "content" + File.separator + URI1 + File.separator + "products" + File.separator + "psu" +
    		File.separator + fileNames[i] + File.separator + "product_info.html";

		InputStream input;
		
		try {
			input = assetManager.open(URI2);

			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();
			// Builds the String with the platform default charset, not the utf-8 that is passed to
			// the WebView below.
			String mtext = new String(buffer);
			String mime = "text/html";
			String encoding = "utf-8";
			   
			// Wraps the file body in a page that sets white body text and disables text selection,
			// so it stays readable over the dark page.
			final String text = "<html><head><div style='-moz-user-select: none;-webkit-user-select: none;'</div><style type=\"text/css\">body{color: #fff;}</style></head><body>"+ mtext + "</body></html>";
		 
		   	// The transparent background lets the page artwork show behind the text; if the file
		   	// cannot be opened, the stack trace is printed and the WebView keeps its old content.
		   	wtext = (WebView) flipper.getCurrentView().findViewById(R.id.produkttext);
		   	wtext.loadDataWithBaseURL(null, text, mime, encoding, null);
		   	wtext.setBackgroundColor(0x00000000);
		   	
		} catch (IOException e2) {

			e2.printStackTrace();
		}
	}
	
	//flip the picture / text
	private void turnPic() {
		// The text is loaded before the turn so the back side already has its content when it
		// comes into view.
		textload(flipper.getDisplayedChild());
	    
	    // A new TurnAnimation is made for each turn, bound to the current page's back image and
	    // WebView.
	    turner = new TurnAnimation(flipper.getCurrentView(), flipper.getCurrentView().findViewById(R.id.ImageView02), flipper.getCurrentView().findViewById(R.id.produkttext), flipper);
	    // The flag is cleared before flip but set only after reverse.
	    if(isFront()) {
			setFront(false);
			turner.flip(MainFlip.this);
		} else {
			turner.reverse(MainFlip.this);
			setFront(true);
		}	
	}
	
	//reflip the picture / webview element
	public void spiegeln(Context context, View view2){
        // With a duration of 1 ms, end puts the target into the animator's end state at once, and
        // start runs it again almost instantly, so the view ends in that state.
        ObjectAnimator set = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.reflip);
        set.setTarget(view2);
        set.setDuration(1);
        set.end();
        set.start();
	}
	
	public boolean isFront() {
		return front;
	}
	
	public boolean setFront(boolean speichern) {
		front = speichern;
		return front;
	}
	
	public boolean isTurning() {
		return isTurning;
	}
	
	public static boolean setTurning(boolean speichern) {
		isTurning = speichern;
		return isTurning;
	}
	
	/**
	 * Page names are always taken from the en folder, whatever the current language.
	 */
	public int createArray() {
	
		try {
			fileNames = getAssets().list("content" + File.separator + "en" + File.separator + "products" + File.separator + "psu");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If listing fails, fileNames keeps its previous value; on the first call it is still null
		// and reading length throws.
		return fileNames.length;
	}
	
	private void createFlipper() {
		// The loop bound calls createArray on every pass, so the assets are listed again each
		// time, and one pictures page is added per entry.
		for (int i = 0; i < createArray(); i++) {
		    view = View.inflate(this, R.layout.pictures, null);
		    flipper.addView(view);
		}
	}
	
	public void gone() {
		// The loop visits indexes 0 through fileNames.length, one more than the number of added
		// pages, and onCreate then removes the child at index fileNames.length.
		for (int i = 0; i <= fileNames.length; i++) {
			flipper.setDisplayedChild(i); 
		    ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(R.id.ImageView02);
			WebView text = (WebView) flipper.getCurrentView().findViewById(R.id.produkttext);
			spiegeln(this, pic2);
			spiegeln(this, text);
			pic2.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The listener goes on the view wtext points to now, so it must be called again each time
	 * wtext is switched to another page.
	 */
	public void touchevent() { 
        wtext.setOnTouchListener(new View.OnTouchListener() {
        	
        	public boolean onTouch(View v, MotionEvent event) {
        		// The detector's result is negated: when a gesture callback reports the event as
        		// handled, the WebView does not consume it, and when the detector does not, the
        		// WebView keeps it for its own scrolling.
        		return !gestureScanner.onTouchEvent(event);
        	}
        });
	}
	
	/**
	 * Moves forward one page with slide-left animations, then points wtext at the new page's
	 * WebView and loads its front and back bitmaps by the new index.
	 */
	public void leftSwipe() {
		final AViewFlipper flipperlocal = flipper;
		flipperlocal.setInAnimation(MainFlip.this, R.anim.in_left);
    	flipperlocal.setOutAnimation(MainFlip.this, R.anim.out_left);
    	flipperlocal.showNext();
    	flipperlocal.setFocusableInTouchMode(true);

	    wtext = (WebView) flipperlocal.getCurrentView().findViewById(R.id.produkttext);
	    
	    ImageView pic = (ImageView) flipper.getCurrentView().findViewById(R.id.medal1Copy);
	    ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(R.id.ImageView02);
	    pic.setImageBitmap(LoadingScreen.frontPicPSU.get(flipperlocal.getDisplayedChild()));
	    pic2.setImageBitmap(LoadingScreen.backPicPSU.get(flipperlocal.getDisplayedChild()));	   
	    // Without this the new page's WebView would not pass touches to the gesture detector.
	    touchevent();
	}    
	   
	/**
	 * Mirrors leftSwipe but goes back one page with the right-slide animations.
	 */
	public void rightSwipe() {
		final AViewFlipper flipperlocal = flipper;
		flipperlocal.setInAnimation(MainFlip.this, R.anim.in_right);
		flipperlocal.setOutAnimation(MainFlip.this, R.anim.out_right); 
	    flipperlocal.showPrevious();
	    flipperlocal.setFocusableInTouchMode(true);
	   
		wtext = (WebView) flipperlocal.getCurrentView().findViewById(R.id.produkttext);
	    
		ImageView pic = (ImageView) flipper.getCurrentView().findViewById(R.id.medal1Copy);
	    ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(R.id.ImageView02);
	    pic.setImageBitmap(LoadingScreen.frontPicPSU.get(flipperlocal.getDisplayedChild()));
	    pic2.setImageBitmap(LoadingScreen.backPicPSU.get(flipperlocal.getDisplayedChild()));
	    touchevent();
	}
		
	/**
	 * Builds the product spinner entries, each made of a category name, a space and the shared
	 * select text, with part of that text drawn in grey.
	 */
	public void importItems() {
		List<SpannableString> ColorStringList = new ArrayList<SpannableString>();
		
		String appendPSU = getResources().getString(R.string.psu);
		String appendAdapter = getResources().getString(R.string.adapter);
		String appendPowerbank = getResources().getString(R.string.powerbank);
		String appendUPS = getResources().getString(R.string.ups);
		String append2 = getResources().getString(R.string.selectproduct);
		
		SpannableString StringsPSU = new SpannableString(appendPSU + " " + append2);
		SpannableString StringsAdapter = new SpannableString(appendAdapter + " " + append2);
		SpannableString StringsPowerbank = new SpannableString(appendPowerbank + " " + append2);
		SpannableString StringsUPS = new SpannableString(appendUPS + " " + append2);
		
		//String-Länge
		int i1 = appendPSU.length() + 1;
		int i2 = appendAdapter.length() + 1;
		int i3 = appendPowerbank.length() + 1;
		int i4 = appendUPS.length() + 1;
		// Example: if the category were "PSU" (length 3) and the shared text "(choose)", then i1 =
		// 4, ')' is at 7 so i5 = 8, and the grey span covers characters 4 to 12, all of
		// "(choose)"; with no ')', i5 is 0 and the span is empty.
		int i5 = append2.indexOf(')') + 1;
		
		//erstellen der Colorspans
		StringsPSU.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), i1, i1+i5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StringsAdapter.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), i2, i2+i5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StringsPowerbank.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), i3, i3+i5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StringsUPS.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), i4, i4+i5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ColorStringList.add(StringsPSU);
		ColorStringList.add(StringsAdapter);
		ColorStringList.add(StringsPowerbank);
		ColorStringList.add(StringsUPS);
		
	    //initialisieren des CustomArrayAdapters
	    CustomArrayAdapter dataAdapter = new CustomArrayAdapter(this,android.R.layout.simple_list_item_1, 18);
	    
	    //einbinden der einträge
	    for (int i = 0; i < ColorStringList.size(); i++) {
		    // Adds entries in the order PSU, adapter, powerbank, UPS, which initSpinner's position
		    // switch relies on.
		    dataAdapter.add(ColorStringList.get(i));
	    }
	    //übertragen der einträge auf die spinner
		sp.setAdapter(dataAdapter);
	}
	
 
	
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }
    
	/**
	 * Must run before the share button listeners are set, because it is the only place these
	 * button fields are assigned.
	 */
	public void settingsInit() {
		exit = (Button) findViewById(R.id.exit);
		back = (Button) findViewById(R.id.backButton);
		about = (Button) findViewById(R.id.aboutthisappButton);
		shareMail = (Button) findViewById(R.id.shareMail	);
		shareFacebook = (Button) findViewById(R.id.shareFacebook);
		shareWhatsApp = (Button) findViewById(R.id.shareWhatsApp);
		shareTwitter = (Button) findViewById(R.id.shareTwitter);
		headline = (TextView) findViewById(R.id.settingsHeadline);
		languageHeadline = (TextView) findViewById(R.id.languageHeadline);
		backgroundHeadline = (TextView) findViewById(R.id.backgroundHeadline);
		shareHeadline = (TextView) findViewById(R.id.shareHeadline);

		tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");

		exit.setTypeface(tf);
		back.setTypeface(tf);
		about.setTypeface(tf);
		headline.setTypeface(tf);
		languageHeadline.setTypeface(tf);
		backgroundHeadline.setTypeface(tf);
		shareHeadline.setTypeface(tf);

		//backgrounds
	    changeBackground = (Gallery) findViewById(R.id.gallery1);
	    
		//language spinner
	    final Spinner chooseLanguage = ( Spinner ) findViewById( R.id.language );
	    
	    changeBackground.setSpacing(8);
	    changeBackground.setAdapter(new GalleryImageAdapter(this));
	    
	    String[] items = getResources().getStringArray(R.array.language_array);
	    CustomArrayAdapter dataAdapter = new CustomArrayAdapter(this,android.R.layout.simple_list_item_1,18);
	    for (int i = 0; i < items.length; i++) {
		    dataAdapter.add(items[i]);
	    }
		chooseLanguage.setAdapter(dataAdapter);
		
		chooseLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				               
				// Position 0 does nothing; positions 1 to 4 set German, English, French or Czech
				// on the configuration shared through MainActivity, apply it and recreate this
				// screen so its strings and product texts reload.
				switch(pos) {
				case 0:
					break;
				case 1:
					MainActivity.configuration.locale = Locale.GERMAN;
					getResources().updateConfiguration(MainActivity.configuration, null);
					MainFlip.this.recreate();
					// Resets this spinner to 0 after each change, so it shows position 0 again.
					chooseLanguage.setSelection(0);
					break;
				case 2:
					MainActivity.configuration.locale = Locale.ENGLISH;
					getResources().updateConfiguration(MainActivity.configuration, null);
					MainFlip.this.recreate();
					chooseLanguage.setSelection(0);
					break;
				case 3:
					MainActivity.configuration.locale = Locale.FRENCH;
					getResources().updateConfiguration(MainActivity.configuration, null);
					MainFlip.this.recreate();
					chooseLanguage.setSelection(0);
					break;
				case 4:
					Locale czechLocale = new Locale("cs", "CZ");
					MainActivity.configuration.locale = czechLocale;
					getResources().updateConfiguration(MainActivity.configuration, null);
					MainFlip.this.recreate();
					chooseLanguage.setSelection(0);
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// Restores the background chosen earlier, which is kept in MainActivity's static field.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		changeBackground.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				View layout = findViewById(R.id.mainBackground);
				
				// The view can be null when the gallery reports a selection before its item views
				// exist, so the highlight is set only when there is one.
				if (view != null) {
					 view.setBackground(getResources().getDrawable(R.drawable.backgroundselector)); 
				}
				
				// Each of the six positions maps to one background drawable and stores its index,
				// so onResume and other screens can restore it; any other position changes
				// nothing.
				switch(pos) {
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

    @Override
	public void onBackPressed() {
	    // Returns to MainActivity instead of finishing normally; if MainActivity is already in the
	    // task, CLEAR_TOP finishes the activities above it, this one included.
	    Intent intent = new Intent(MainFlip.this,MainActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_right);

	}
    
    @Override
	protected void onResume() {
		// Reapplies the shared background and locale on every resume, so a choice made on another
		// screen takes effect here too.
		super.onResume();    

		changeBackground.setSelection(MainActivity.backgroundNumber);
		
		// Only resources loaded after this call use the restored locale; views already built keep
		// their current text.
		getResources().updateConfiguration(MainActivity.configuration, null);
		

	}
}
