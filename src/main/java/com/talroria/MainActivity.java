/*
 * Main menu and settings screen: six buttons open the app's feature screens, and a settings area
 * offers a language spinner, a background gallery, share buttons, an about panel and an exit
 * button. The language choice is kept in the static configuration and the background choice in
 * backgroundNumber, and onResume reapplies both, so they survive recreating the activity. The
 * product overview button reads the first-run flag file written by LoadingScreen. While it holds
 * TRUE, the flag is set to FALSE and the introduction opens; otherwise PSUFlip opens directly.
 * settingsInit must run after the typeface is loaded and before the settings listeners are
 * attached, since it fills the fields they use.
 */
package com.talroria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

	private Gallery changeBackground;
	private TextView headline;
	private TextView languageHeadline;
	private TextView backgroundHeadline;
	private TextView shareHeadline;
	private Button shareMail;
	private Button shareFacebook;
	private Button shareWhatsApp;
	private Button shareTwitter;
	/**
	 * Shared with other activities that call updateConfiguration in onResume; created once in
	 * settingsInit, it holds the locale picked in the spinner.
	 */
	public static Configuration configuration;
	private Button exit;
	private Button back;
	private Button about;
	private Typeface tf;
	/**
	 * Index of the chosen background, kept static so a recreated activity restores the same
	 * gallery position.
	 */
	public static  int backgroundNumber=0;

@Override
protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	setContentView(R.layout.mainscreen);
	
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
	// Loaded before settingsInit, which applies it to the settings views.
	tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");
	
	Button faq=(Button) findViewById(R.id.faq);
	Button progames=(Button) findViewById(R.id.progames);
	Button psucomp=(Button) findViewById(R.id.psucomp);
	Button tipfinder=(Button) findViewById(R.id.tipfinder);
	Button productoverview=(Button) findViewById(R.id.poverview);
	Button aboutUs=(Button) findViewById(R.id.aboutUs);
	
	// Assigns exit, back, about and the share buttons, which the listeners below are attached to,
	// so this call must stay before them.
	settingsInit();
	
	faq.setTypeface(tf);
	progames.setTypeface(tf);
	psucomp.setTypeface(tf);
	tipfinder.setTypeface(tf);
	productoverview.setTypeface(tf);
	aboutUs.setTypeface(tf);

	exit.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Launches the home screen in a new task without finishing this activity.
			Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
		}
	});
	
	productoverview.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			// readFile returns TRUE only until the first visit; if the file cannot be read, it
			// returns the text "null", which leads to PSUFlip.
			if(readFile().equals("TRUE")){
				try {
					// Flips the flag to FALSE before opening the introduction, so later taps go to
					// PSUFlip; if the write fails, the introduction shows again next time.
					overwrite();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Intent in0 = new Intent(MainActivity.this, POverviewIntroduction.class);
				startActivity(in0);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);
			}
			else{
				Intent in0 = new Intent(MainActivity.this, PSUFlip.class);
				startActivity(in0);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);
			}
		}
	});
	
	aboutUs.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent in0 = new Intent(MainActivity.this, AboutUs.class);
			startActivity(in0);
			overridePendingTransition(R.anim.in_left, R.anim.out_left);
		}
	});
	
	tipfinder.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			Intent in0 = new Intent(MainActivity.this, TipFinder.class);
			startActivity(in0);
			overridePendingTransition(R.anim.in_left, R.anim.out_left);
		}
	});
	
	psucomp.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent in0 = new Intent(MainActivity.this, PSUCalculator.class);
			startActivity(in0);
			overridePendingTransition(R.anim.in_left, R.anim.out_left);

		}
	});
	
	faq.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent in0 = new Intent(MainActivity.this, PowerpediaFinder.class);
			startActivity(in0);
			overridePendingTransition(R.anim.in_left, R.anim.out_left);
		}
	});
	
	progames.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent in0 = new Intent(MainActivity.this, ProGamesMain.class);
			startActivity(in0);
			overridePendingTransition(R.anim.in_left, R.anim.out_left);
		}
	});
					
	shareMail.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			 Intent in = new Intent(Intent.ACTION_SEND);
			 // The rfc822 type asks for apps that handle mail messages; the recipient list holds
			 // one empty address for the user to fill in.
			 in.setType("message/rfc822");
			 in.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
			 in.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MailShareSubject));
			 in.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareBody)+getResources().getString(R.string.MailShareLink));
			 	try {
				        startActivity(Intent.createChooser(in, "Send mail"));
	            } catch (ActivityNotFoundException ex) {
	                    Toast.makeText(getApplicationContext(), 
	                    getResources().getString(R.string.errorNoMail), Toast.LENGTH_LONG).show();
	                    return;
	            }
			}	
		});
	
	shareWhatsApp.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {		
		  Intent waIntent = new Intent(Intent.ACTION_SEND);
		  waIntent.setType("text/plain");
		  String text = getResources().getString(R.string.MailShareBody)+getResources().getString(R.string.MailShareLink);
		  // Restricting the package lets resolveActivity tell whether WhatsApp can receive the
		  // text before the chooser opens.
		  waIntent.setPackage("com.whatsapp");

		  if (waIntent.resolveActivity(getPackageManager()) != null) {
		      waIntent.putExtra(Intent.EXTRA_TEXT, text);
		      startActivity(Intent.createChooser(waIntent, "Share with"));
		  } else {
		      Toast.makeText(getApplicationContext(), 
		              getResources().getString(R.string.errorNoWhatsApp), Toast.LENGTH_SHORT).show();
		  }
			}
		});
	
	shareFacebook.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
			    shareIntent.setType("text/plain");
			    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));
			    boolean facebookAppFound = false;
			    
			    // Lists every activity that accepts plain-text ACTION_SEND and sends only the
			    // link, directly to the first one whose class name contains facebook.
			    List<ResolveInfo> matches = getBaseContext().getPackageManager().queryIntentActivities(shareIntent, 0);
			    for (ResolveInfo info : matches)
			        if (info.activityInfo.name.contains("facebook"))
			        {
			        	
			        	facebookAppFound=true;
			            ActivityInfo activity = info.activityInfo; 
			            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
			            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			            // NEW_TASK is set because the intent is started from the base context, not
			            // from the activity.
			            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			            shareIntent.setComponent(name);
			            getBaseContext().startActivity(shareIntent);
			            break;
			        }
			  // Shows the toast only when no matching activity was found in the list.
			  if(facebookAppFound==false)
				  Toast.makeText(getApplicationContext(), 
		                  getResources().getString(R.string.errorNoFacebook), Toast.LENGTH_LONG).show();			        
		}
	});
	
	shareTwitter.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    shareIntent.setType("text/plain");
		    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));
		    boolean twitterAppFound = false;
		    
		    List<ResolveInfo> matches = getBaseContext().getPackageManager().queryIntentActivities(shareIntent, 0);
		    for (ResolveInfo info : matches)
		        if ("com.twitter.android.PostActivity".equals(info.activityInfo.name))
		        {
		        	twitterAppFound=true;
		            ActivityInfo activity = info.activityInfo; 
		            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
		            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		            shareIntent.setComponent(name);
		            getBaseContext().startActivity(shareIntent);
		            break;
		        }
		  if(twitterAppFound==false)
			  Toast.makeText(getApplicationContext(), 
	                  getResources().getString(R.string.errorNoTwitter), Toast.LENGTH_LONG).show();
		}
	});
	
	about.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			// The about panel is filled on each click: the version name, or "null" if the lookup
			// fails, then the year text and the rights line; finally the overlay layout is shown.
			TextView version=(TextView) findViewById(R.id.versionnumber);
	        String versionName=null;
			try {
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	        version.setText(" "+versionName);
			
			int year = Calendar.getInstance().get(Calendar.YEAR);
			TextView copyright = (TextView) findViewById(R.id.year);
			// The year text is set only when the current year differs from the fixed one;
			// otherwise the layout's own text stays.
			if(year != 2013)copyright.setText("-"+year);
			TextView allrights = (TextView) findViewById(R.id.allrights);
			allrights.setText(" "+getResources().getString(R.string.credits4));
			RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
			webViewLayout.setVisibility(View.VISIBLE);
		}
	});
	
	back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
			// Hides the about overlay; its filled-in text stays for the next open.
			webViewLayout.setVisibility(View.INVISIBLE);
		}
	});
}


public void settingsInit(){
	exit=(Button) findViewById(R.id.exit);
	back=(Button) findViewById(R.id.backButton);
	about=(Button) findViewById(R.id.aboutthisappButton);
	shareMail=(Button) findViewById(R.id.shareMail);
	shareFacebook=(Button) findViewById(R.id.shareFacebook);
	shareWhatsApp=(Button) findViewById(R.id.shareWhatsApp);
	shareTwitter=(Button) findViewById(R.id.shareTwitter);

	headline=(TextView) findViewById(R.id.settingsHeadline);
	languageHeadline=(TextView) findViewById(R.id.languageHeadline);
	backgroundHeadline=(TextView) findViewById(R.id.backgroundHeadline);
	shareHeadline=(TextView) findViewById(R.id.shareHeadline);
	
	exit.setTypeface(tf);
	back.setTypeface(tf);
	about.setTypeface(tf);
	headline.setTypeface(tf);
	languageHeadline.setTypeface(tf);
	backgroundHeadline.setTypeface(tf);
	shareHeadline.setTypeface(tf);

	
	
	changeBackground=(Gallery) findViewById(R.id.gallery1);
	final Spinner chooseLanguage=(Spinner) findViewById(R.id.language);
	
	changeBackground.setSpacing(8);
	// The gallery shows the background choices; its positions 0 to 5 match the cases in the
	// listener below.
	changeBackground.setAdapter(new GalleryImageAdapter(this));
	
	String[] array = getResources().getStringArray(R.array.language_array);	
	// Starts empty and is filled from the language string array, so spinner positions follow that
	// array's order.
	CustomArrayAdapter adapter2  =new CustomArrayAdapter(this,android.R.layout.simple_list_item_1,18);
	
	for (int i = 0; i < array.length; i++) {
		adapter2.add(array[i]);
	}
	
	chooseLanguage.setAdapter(adapter2);
	
	// Created only once per process, so a locale chosen earlier persists when the activity is
	// recreated.
	if (configuration == null)
		configuration = new Configuration();
	
	chooseLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
			// Position 0 has no case and changes nothing. Positions 1 to 4 set German, English,
			// French or Czech, push the configuration to the resources and recreate the activity
			// so its texts reload in that language.
			switch (pos) {
			case 1: {
				configuration.locale = Locale.GERMAN;
				getResources().updateConfiguration(configuration, null);
				recreate();
				// Resets the spinner to 0, so choosing the same language again still counts as a
				// new selection.
				chooseLanguage.setSelection(0);
				break;
			}
				
			case 2: {
				configuration.locale = Locale.ENGLISH;
				getResources().updateConfiguration(configuration, null);
				recreate();
				chooseLanguage.setSelection(0);
				break;
			}
			
			case 3: {
				configuration.locale = Locale.FRENCH;
				getResources().updateConfiguration(configuration, null);
				recreate();
				chooseLanguage.setSelection(0);
				break;
			}
			
			case 4: {
				Locale locale = new Locale("cs", "CZ");
				configuration.locale = locale;
				getResources().updateConfiguration(configuration, null);
				recreate();
				chooseLanguage.setSelection(0);
				break;
			}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

}); 

	// Restores the saved background position in the gallery.
	changeBackground.setSelection(backgroundNumber);

	changeBackground.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		View layout=findViewById(R.id.mainBackground);
		// The selected gallery item gets the selector drawable as its background.
		if(view!=null)
			view.setBackground(getResources().getDrawable(R.drawable.backgroundselector));
		// Each position sets the matching main background and records its index; positions above 5
		// change nothing.
		switch (pos) {
			case 0:
			layout.setBackgroundResource(R.drawable.background_main);
			backgroundNumber=0;
			break;               
			case 1:
			layout.setBackgroundResource(R.drawable.background_main_2);
			backgroundNumber=1;
			break;
			case 2:
			layout.setBackgroundResource(R.drawable.background_main_3);
			backgroundNumber=2;
			break;
			case 3:
			layout.setBackgroundResource(R.drawable.background_main_4);
			backgroundNumber=3;
			break;
			case 4:
			layout.setBackgroundResource(R.drawable.background_main_5);
			backgroundNumber=4;
			break;
			case 5:
			layout.setBackgroundResource(R.drawable.background_main_6);
			backgroundNumber=5;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
});
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.main, menu);
	return true;
}

@Override
protected void onResume() {
	super.onResume();
	// Restores the saved background and locale when the user returns from another screen.
	changeBackground.setSelection(backgroundNumber);
	getResources().updateConfiguration(configuration, null);

}

/**
 * Reads the first-run file line by line and joins the lines without separators. If opening fails,
 * the buffer stays null and the result is the text "null".
 */
private String readFile() {
	 
	StringBuffer stringBuffer = null;
	try {
		InputStream inputStream = openFileInput(LoadingScreen.firstTime);
	
		BufferedReader inputReader = new BufferedReader(new InputStreamReader(inputStream));
		
		stringBuffer = new StringBuffer();
		String inputString = null;
		while ((inputString = inputReader.readLine()) != null) {
			stringBuffer.append(inputString);
		}
		inputReader.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return ""+stringBuffer;
}

protected void overwrite () throws IOException{
	FileOutputStream outputStream2;
	String firstTime="firstTime.txt";
	String disable="FALSE";

	// Writes FALSE only over an existing file; if LoadingScreen never created it, nothing is
	// written.
	if(fileExist(firstTime)==true){
		outputStream2 =openFileOutput(firstTime, Context.MODE_PRIVATE);
		outputStream2.write(disable.getBytes());
		outputStream2.close();      
	}
}

public boolean fileExist(String fname){
	    // Same check as in LoadingScreen: looks for the file in the app's private files directory.
	    File file = getBaseContext().getFileStreamPath(fname);
	    return file.exists();   
	}
}
