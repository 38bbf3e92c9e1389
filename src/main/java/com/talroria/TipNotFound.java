/*
 * Shows the stored details of one tip number on a portrait screen. The tip number comes from
 * TipFinder.currentTipNumber. getInformation runs four single-column queries through DataAccess,
 * strips the brackets from each result, fills the dimension and color fields, then loads a
 * matching PNG from assets. onCreate must create tf before settingsInit, and settingsInit before
 * the listeners, because settingsInit styles views with tf and assigns the settings buttons,
 * gallery and spinner the listeners attach to. The language and background choices write
 * MainActivity's static configuration and backgroundNumber, which onResume applies again.
 */
package com.talroria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TipNotFound extends Activity
{
	//define Objects & Variables
	private DataAccess access;
	/**
	 * Each query prefix selects one column of tip_details and ends with "= ", so getInformation
	 * can append the tip number wrapped in double quotes.
	 */
	private static final String outerquery = "SELECT outer FROM tip_details WHERE tipnumber = ";
	private static final String innerquery = "SELECT inner FROM tip_details WHERE tipnumber = ";
	private static final String lengthquery = "SELECT length FROM tip_details WHERE tipnumber = ";
	private static final String colorquery = "SELECT color FROM tip_details WHERE tipnumber = ";
	
	private TextView demensions;
	private TextView colorCodeText;
	private TextView tv6;
	private TextView tv8;
	private TextView questionCounter;
	private TextView modelText;
	private ImageView tipPic;
	/**
	 * Holds the image stream that getInformation opens and closes; as a field it keeps its last
	 * value between calls.
	 */
	private InputStream bitmap;
	private Button research;
	private TextView headline;
	private TextView languageHeadline;
	private TextView backgroundHeadline;
	private TextView shareHeadline;
	private Button about;
	private Button exit;
	private Button back;
	private Button shareMail;
	private Button shareFacebook;
	private Button shareWhatsApp;
	private Button shareTwitter;
	private Gallery changeBackground;
	private Typeface tf; //StandardFont to be used with the app
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tipnotfound);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//install specific font
		tf = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTPro-LtCn.otf");
		
		//create database access object
		access = new DataAccess(this);
		
		//initialize findviews
		tipPic = (ImageView)findViewById(R.id.tip);
		demensions = (TextView)findViewById(R.id.demensionsText);
		colorCodeText = (TextView)findViewById(R.id.colorCodeText);
		tv6 = (TextView)findViewById(R.id.textView6);
		tv8 = (TextView)findViewById(R.id.textView8);
		questionCounter = (TextView)findViewById(R.id.questionCounter);
		modelText = (TextView)findViewById(R.id.modelText);
		research = (Button)findViewById(R.id.research);		
		//Initialize settings
		settingsInit();	
			
		// The font is applied only after settingsInit, so the views found here and the settings
		// views found there all use the same tf.
		demensions.setTypeface(tf);
		colorCodeText.setTypeface(tf);
		tv6.setTypeface(tf);
		tv8.setTypeface(tf);
		questionCounter.setTypeface(tf);
		modelText.setTypeface(tf);
		research.setTypeface(tf);
		
		// The views must be found before this call, because getInformation writes into demensions,
		// colorCodeText and tipPic.
		getInformation(TipFinder.currentTipNumber);
		
		research.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// Finishing returns to the activity below in the back stack with a slide-to-right
				// transition, then the gallery is set again to the shared background index.
				TipNotFound.this.finish();
				TipNotFound.this.overridePendingTransition(R.anim.in_right, R.anim.out_right);
				changeBackground.setSelection(MainActivity.backgroundNumber);
			}
		});
		
		shareMail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_SEND);
				// message/rfc822 offers the intent to mail apps, and the recipient list holds a
				// single empty address for the user to fill in.
				in.setType("message/rfc822");
				in.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
				in.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MailShareSubject));
				in.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareBody));
				
				// If no activity can handle the chooser, ActivityNotFoundException is caught and
				// shown as a long toast instead of ending the app.
				try{
					startActivity(Intent.createChooser(in, "Send mail"));					
				}
				catch(ActivityNotFoundException e)
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoMail),Toast.LENGTH_LONG).show();
				}
			}
		});
		
		shareWhatsApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setType("text/plain");
				String text = getResources().getString(R.string.MailShareBody);

				// Limiting the intent to one package makes resolveActivity return null when that
				// app is absent, and the else branch reports it with a short toast.
				waIntent.setPackage("com.whatsapp");
				
				if (waIntent.resolveActivity(getPackageManager()) != null) 
				{	
				    waIntent.putExtra(Intent.EXTRA_TEXT, text);
				    startActivity(Intent.createChooser(waIntent, "Share with"));
				} 
				else 
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoWhatsApp),Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		shareFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));
				 // Lists every activity that accepts a plain-text send and launches the first
				 // whose class name contains the matched substring; the flag records a match so
				 // the toast shows only when none was found.
				 List<ResolveInfo> activityList = getBaseContext().getPackageManager().queryIntentActivities(shareIntent, 0); 
				 boolean facebookappFound = false;		          
				 for (final ResolveInfo app : activityList) 
				 { 
				      if ((app.activityInfo.name).contains("facebook")) 
				      {
				           final ActivityInfo activity = app.activityInfo;
				           final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				           
				           shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				           
				           // NEW_TASK is needed because the activity is started from the base
				           // context rather than from this activity.
				           shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				           shareIntent.setComponent(name);
				           getBaseContext().startActivity(shareIntent);
				           facebookappFound = true;
				           break;
				       }
			     }
				 if (!facebookappFound)
				 {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoFacebook),Toast.LENGTH_LONG).show();
					//Application not found
				 }
			}
		});
		
		shareTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));
				 List<ResolveInfo> activityList = getBaseContext().getPackageManager().queryIntentActivities(shareIntent, 0); 
				 boolean twitterappFound = false;		          
				 for (final ResolveInfo app : activityList) 
				 { 
				      // Unlike the substring test above, this needs the exact activity class name,
				      // so any other name in that app leads to the not-found toast.
				      if (("com.twitter.android.PostActivity").equals(app.activityInfo.name)) 
				      {
				           final ActivityInfo activity = app.activityInfo;
				           final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				           
				           shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				           
				           shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				           shareIntent.setComponent(name);
				           getBaseContext().startActivity(shareIntent);
				           twitterappFound = true;
				           break;
				       }
			     }
				 if (!twitterappFound)
				 {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoTwitter),Toast.LENGTH_LONG).show();
					//Application not found
				 }
				
			}
		});
		
		about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				//sets textfield to current versionName
				TextView version = (TextView)findViewById(R.id.versionnumber);
				String versionName = null;
				try {
					// If the package lookup fails, versionName stays null and the text shows "
					// null".
					versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				version.setText(" "+versionName);
				
				//appends the current year unless it is 2013
				Calendar calendar = Calendar.getInstance(); 
				int year = calendar.get( Calendar.YEAR );
				TextView copyright = (TextView)findViewById(R.id.year);
				if(year!=2013)
				{
					copyright.setText("-" + year);
				}
				TextView allrights = (TextView)findViewById(R.id.allrights);
				allrights.setText(" " + getResources().getString(R.string.credits4));
				RelativeLayout webViewLayout = (RelativeLayout)findViewById(R.id.webviewLayout);
				webViewLayout.setVisibility(View.VISIBLE);
			}
			
		});
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				RelativeLayout webViewLayout = (RelativeLayout)findViewById(R.id.webviewLayout);
				// INVISIBLE hides the overlay but keeps its space in the layout, unlike GONE.
				webViewLayout.setVisibility(View.INVISIBLE);				
			}
			
		});
		
		exit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens the home screen in a new task instead of finishing, so this activity stays
				// in the back stack.
				Intent intent = new Intent(Intent.ACTION_MAIN);
			    intent.addCategory(Intent.CATEGORY_HOME);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);						
			}
			
		});		
	}
	
	//get information from database and display it on screen
	public void getInformation(String number)
	{
		//get information from database
		String outer = (access.getItems(outerquery + "\"" + number + "\"")).toString();
		String inner = (access.getItems(innerquery + "\"" + number + "\"")).toString();
		String length = (access.getItems(lengthquery + "\"" + number + "\"")).toString();
		String color = (access.getItems(colorquery + "\"" + number + "\"")).toString();
		// Each replace removes every bracket from the text, so a result printed as [5] becomes 5,
		// and any other separators stay; outer 5, inner 3 and length 10 then show as "5x3x10".
		outer = outer.replace("[", "");
		outer = outer.replace("]", "");
		inner = inner.replace("[", "");
		inner = inner.replace("]", "");
		length = length.replace("[", "");
		length = length.replace("]", "");
		color = color.replace("[", "");
		color = color.replace("]", "");
		
		//display for each Tip specific information	
		demensions.setText(outer + "x" + inner + "x" + length);
		colorCodeText.setText(color);
		
		//get and display image
		try {
			// The image is named after the tip number, e.g. number 12 opens
			// images/tip_finder/12.png; an IOException is only logged.
			bitmap = getAssets().open("images/tip_finder/" + number + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bit = BitmapFactory.decodeStream(bitmap);
		tipPic.setImageBitmap(bit);	
		// Close is attempted only when a stream was obtained.
		if (bitmap != null) {
			try {
				bitmap.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Finds and styles the settings panel views, fills the background gallery and the language
	 * spinner, and installs their selection listeners; it reads tf, so tf must be created before
	 * the call.
	 */
	public void settingsInit()
	{
		exit = (Button)findViewById(R.id.exit);
		back = (Button)findViewById(R.id.backButton);
		about = (Button)findViewById(R.id.aboutthisappButton);
		shareMail = (Button)findViewById(R.id.shareMail);
		shareFacebook = (Button)findViewById(R.id.shareFacebook);
		shareWhatsApp = (Button)findViewById(R.id.shareWhatsApp);
		shareTwitter =  (Button)findViewById(R.id.shareTwitter);
	    headline = (TextView)findViewById(R.id.settingsHeadline);
	    languageHeadline = (TextView)findViewById(R.id.languageHeadline);
	    backgroundHeadline = (TextView)findViewById(R.id.backgroundHeadline);
	    shareHeadline = (TextView)findViewById(R.id.shareHeadline);
	    exit.setTypeface(tf);
	    back.setTypeface(tf);
	    about.setTypeface(tf);
	    headline.setTypeface(tf);
	    languageHeadline.setTypeface(tf);
	    backgroundHeadline.setTypeface(tf);
	    shareHeadline.setTypeface(tf);
	    changeBackground = (Gallery)findViewById(R.id.gallery1);
	    Spinner chooseLanguage = (Spinner)findViewById(R.id.language);
	    changeBackground.setSpacing(8);
	    changeBackground.setAdapter(new GalleryImageAdapter(this));	
	    
	    //array of language names
        String[] array=getResources().getStringArray(R.array.language_array);

        //custom adapter for the language list
        CustomArrayAdapter adapter2 = new CustomArrayAdapter(this,android.R.layout.simple_list_item_1,18);
        // Names are added in array order, so a spinner position equals the array index that the
        // switch below relies on.
        for(int i = 0; i < array.length; i++)
        {
        	adapter2.add(array[i]);
        }        

        //Set adapter 
        chooseLanguage.setAdapter(adapter2);	       
		chooseLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
				// A spinner reports its initial selection, normally position 0, so that position
				// must do nothing or each recreate would start another; positions 1 to 4 set the
				// shared locale, push it into the resources, recreate the activity so its strings
				// reload, and reset the spinner to 0.
				switch(pos)
				{
				case 1: MainActivity.configuration.locale = Locale.GERMAN;
						getResources().updateConfiguration(MainActivity.configuration, null);
						recreate();
						chooseLanguage.setSelection(0);
						break;
				case 2: MainActivity.configuration.locale = Locale.ENGLISH;
						getResources().updateConfiguration(MainActivity.configuration, null);
						recreate();
						chooseLanguage.setSelection(0);
						break;
				case 3: MainActivity.configuration.locale = Locale.FRENCH;
						getResources().updateConfiguration(MainActivity.configuration, null);
						recreate();
						chooseLanguage.setSelection(0);
						break;
				// Locale has no constant for Czech, so this one is built from the language and
				// country codes.
				case 4: Locale tl = new Locale("cs", "CZ");
						MainActivity.configuration.locale = tl;
						getResources().updateConfiguration(MainActivity.configuration, null);
						recreate();
						chooseLanguage.setSelection(0);
						break;
				default: break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{	
			}
		});			
		changeBackground.setSelection(MainActivity.backgroundNumber);	
		changeBackground.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The main background view is looked up on each selection, and the tapped item
				// gets the selector drawable as its background.
				View layout = findViewById(R.id.mainBackground);
				if(view != null)
				{
					view.setBackground(getResources().getDrawable(R.drawable.backgroundselector));	//on API < 16 ->  setBackgroundDrawable	
				}
				// Positions 0 to 5 each set their drawable and store the index in
				// MainActivity.backgroundNumber so it can be restored later, as onResume does; any
				// other position changes nothing.
				switch(position)
				{
				case 0: layout.setBackgroundResource(R.drawable.background_main);
						MainActivity.backgroundNumber = 0;
						break;
				case 1: layout.setBackgroundResource(R.drawable.background_main_2);
						MainActivity.backgroundNumber = 1;
						break;
				case 2: layout.setBackgroundResource(R.drawable.background_main_3);
						MainActivity.backgroundNumber = 2;
						break;
				case 3: layout.setBackgroundResource(R.drawable.background_main_4);
						MainActivity.backgroundNumber = 3;
						break;
				case 4: layout.setBackgroundResource(R.drawable.background_main_5);
						MainActivity.backgroundNumber = 4;
						break;
				case 5: layout.setBackgroundResource(R.drawable.background_main_6);
						MainActivity.backgroundNumber = 5;
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		// CLEAR_TOP removes the activities above MainActivity when it is already in the task, this
		// one included, so back does not stack screens.
		Intent intent = new Intent(TipNotFound.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
		changeBackground.setSelection(MainActivity.backgroundNumber);
	}
	
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// Both shared settings are applied on every resume, because another screen may have
    	// changed the background index or the locale while this one was hidden.
    	changeBackground.setSelection(MainActivity.backgroundNumber);
    	getResources().updateConfiguration(MainActivity.configuration, null);
    }
	
}
