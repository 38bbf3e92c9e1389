/*
 * Shows one Powerpedia article as a local HTML asset in a WebView, together with a settings panel
 * for sharing, an about overlay, and choices of language and background. The article comes from
 * static state in PowerpediaFinder: IDfile picks the title from entries, and file names the asset
 * page. The prev and next buttons move that index with wrap-around, write it back to
 * PowerpediaFinder and restart this activity, so each new instance reads the updated values in
 * onCreate. Background and locale choices live in MainActivity's static backgroundNumber and
 * configuration, which onResume and the navigation handlers reapply.
 */
package com.talroria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Article extends Activity{

	private WebView article;
	private Button exit;
	private TextView headline;
	/**
	 * Index of the shown article in PowerpediaFinder.files and entries, copied from
	 * PowerpediaFinder.IDfile in onCreate and written back before every restart.
	 */
	public int currentID;
	private Typeface tf;
	protected boolean isBound;
	
	private Button back;
	private Gallery changeBackground;
	private Button about;
	private Button shareMail;
	private Button shareFacebook;
	private Button shareTwitter;
	private Button shareWhatsApp;
	private TextView languageHeadline;
	private TextView backgroundHeadline;
	private TextView shareHeadline;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.powerpediaarticle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Loaded before settingsInit runs, because that method applies tf to the settings views.
		tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");
		article = (WebView) findViewById(R.id.article);
		Button research = (Button) findViewById(R.id.research);
		// This local shadows the headline field; settingsInit later points the field at the
		// settings panel's headline view, so the two refer to different views.
		TextView headline = (TextView) findViewById(R.id.articleHeadline);
		Button prev = (Button) findViewById(R.id.prev);
		Button next = (Button) findViewById(R.id.next);
		currentID = PowerpediaFinder.IDfile;
		
		research.setTypeface(tf);
		headline.setTypeface(tf);
		prev.setTypeface(tf);
		next.setTypeface(tf);
		
		// The same index selects the title here and, through PowerpediaFinder.file, the page
		// loaded below, so entries and files are read as parallel lists.
		headline.setText((CharSequence) PowerpediaFinder.entries.get(currentID));
		
		// Must run before the listeners below are attached, because it assigns the share, about,
		// back and exit buttons and the gallery; until it runs those fields are null.
		settingsInit();

		// A color of 0 is fully transparent, so the activity background shows behind the page; the
		// software layer draws the WebView without hardware acceleration.
		article.setBackgroundColor(0);
		article.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The asset path always uses the en folder, whatever locale is selected.
		article.loadUrl("file:///android_asset/content/en/powerpedia/" + PowerpediaFinder.file);
		
		research.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Returns to the screen that started this activity without opening a new one,
				// using the same right-side slide as prev.
				finish();
				overridePendingTransition( R.anim.in_right, R.anim.out_right);
				changeBackground.setSelection(MainActivity.backgroundNumber);
			}
			
		});
		
		prev.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Decrement first, then wrap: with 10 files and currentID 0, it becomes -1, fails
				// the check, and the else branch picks index 9.
				currentID--;
				if(currentID>=0) {
				// PowerpediaFinder is updated before the restart because the new Article instance
				// reads IDfile and file in its onCreate.
				PowerpediaFinder.IDfile = currentID;
				PowerpediaFinder.file = PowerpediaFinder.files.get(currentID).toString();
				finish();
				Intent in = new Intent(Article.this, Article.class);
				startActivity(in);
				overridePendingTransition( R.anim.in_right, R.anim.out_right);
				changeBackground.setSelection(MainActivity.backgroundNumber);
				} else {
					currentID = PowerpediaFinder.files.size()-1;
					PowerpediaFinder.IDfile = currentID;
					PowerpediaFinder.file = PowerpediaFinder.files.get(currentID).toString();
					finish();
					Intent in = new Intent(Article.this, Article.class);
					startActivity(in);
					overridePendingTransition( R.anim.in_right, R.anim.out_right);
					changeBackground.setSelection(MainActivity.backgroundNumber);
				}
			}
			
		});
		
		next.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Increment first, then wrap: with 10 files and currentID 9, it becomes 10, fails
				// the size check, and the else branch picks index 0.
				currentID++;
				if(currentID<PowerpediaFinder.files.size()) {
				PowerpediaFinder.IDfile = currentID;
				PowerpediaFinder.file = PowerpediaFinder.files.get(currentID).toString();
				finish();
				Intent in = new Intent(Article.this, Article.class);
				startActivity(in);
				// Left-side animations here and right-side ones for prev, so the slide follows the
				// direction of navigation.
				overridePendingTransition( R.anim.in_left, R.anim.out_left);
				changeBackground.setSelection(MainActivity.backgroundNumber);
				} else {
					currentID = 0;
					PowerpediaFinder.IDfile = currentID;
					PowerpediaFinder.file = PowerpediaFinder.files.get(currentID).toString();
					finish();
					Intent in = new Intent(Article.this, Article.class);
					startActivity(in);
					overridePendingTransition( R.anim.in_left, R.anim.out_left);
					changeBackground.setSelection(MainActivity.backgroundNumber);
				}
			}
			
		});
		
		
		shareMail.setOnClickListener(new OnClickListener(){
	
			public void onClick(View arg0) {
				
				// A chooser lists the apps that accept message/rfc822; if none can, startActivity
				// throws ActivityNotFoundException and a toast appears instead.
				Intent in = new Intent(Intent.ACTION_SEND);
				in.setType("message/rfc822");
				in.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				in.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MailShareSubject));
				in.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareBody));
				
				try {
					startActivity(Intent.createChooser(in, "Send mail"));
					} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoMail),  Toast.LENGTH_LONG).show();
					}
				
			}
			
		});
		
		shareWhatsApp.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setType("text/plain");
				
				String text = getResources().getString(R.string.MailShareBody);        
		        
				// Setting the package limits resolution to that one app; resolveActivity returns
				// null when it is not installed, which selects the toast branch.
				waIntent.setPackage("com.whatsapp");

				
				if (waIntent.resolveActivity(getPackageManager()) != null)
				{
				         waIntent.putExtra (Intent.EXTRA_TEXT, text);
					 Article.this.startActivity (Intent.createChooser (waIntent, "Share with"));
				}        

				else
					Toast.makeText (getApplicationContext(), getResources().getString(R.string.errorNoWhatsApp), Toast.LENGTH_SHORT).show ();
			}
			
		});
		
		shareFacebook.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Stays false unless a matching activity is started, and decides whether the error
				// toast shows.
				boolean found = false;

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));

				// gets the list of intents that can be loaded.
				List<ResolveInfo> resInfo = Article.this.getBaseContext()
				        .getPackageManager().queryIntentActivities(share, 0);
				    // The first resolved activity whose class name contains facebook is targeted
				    // explicitly through a ComponentName; the break skips any later matches.
				    for (ResolveInfo info : resInfo) {
				        if (info.activityInfo.name.contains("facebook")){
				            ActivityInfo activity=info.activityInfo;
				            ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
				            share.addCategory(Intent.CATEGORY_LAUNCHER);
				            // The intent is started from the base context rather than the
				            // activity, and a start outside an activity context needs
				            // FLAG_ACTIVITY_NEW_TASK.
				            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				            share.setComponent(name);
				            getBaseContext().startActivity(share);
				            found = true;
				            break;
				        } 
				    }
				    if (!found) {
				    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoFacebook),  Toast.LENGTH_LONG).show();
				    }
			}
			
		});
		
		shareTwitter.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				boolean found = false;

				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));

				// gets the list of intents that can be loaded.
				List<ResolveInfo> resInfo = Article.this.getBaseContext()
				        .getPackageManager().queryIntentActivities(share, 0);
				    for (ResolveInfo info : resInfo) {
				    	// Unlike the Facebook search, this needs an exact class-name match, so
				    	// only that one activity qualifies.
				    	if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
				            ActivityInfo activity=info.activityInfo;
				            ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
				            share.addCategory(Intent.CATEGORY_LAUNCHER);
				            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				            share.setComponent(name);
				            getBaseContext().startActivity(share);
				            found = true;
				            break;
				        }
				    }
				    if (!found) {
				    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoTwitter),  Toast.LENGTH_LONG).show();
				    }
			}
			
		});
		
		
		about.setOnClickListener(new OnClickListener(){
			
			public void onClick(View arg0) {

				TextView versionnumber = (TextView) findViewById(R.id.versionnumber);
				// Stays null if the package lookup throws; the exception is only printed, and the
				// label is still set.
				String version = null;
			    try {
			        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			        version = pInfo.versionName;
			    } catch (PackageManager.NameNotFoundException e) {
			        e.printStackTrace();
			    }
				versionnumber.setText(" " + version);
				
				
				int year;
				Calendar now;
				
				now = Calendar.getInstance();
				year = now.get(Calendar.YEAR);
				
				TextView copyright = (TextView) findViewById(R.id.year);
				
				// The year view is only rewritten, as a dash followed by the current year, when
				// the year differs from the constant; otherwise the layout's own text stays.
				if(year!=2013){
					copyright.setText("-" + year);
				}
				
				TextView allrights = (TextView) findViewById(R.id.allrights);
				allrights.setText(" " + getResources().getString(R.string.credits4));
				
				
				RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				// The about content is part of this screen's layout, so opening it only means
				// making webviewLayout visible; back hides it again with INVISIBLE, which keeps
				// its layout space.
				webViewLayout.setVisibility(View.VISIBLE);
			    
			}
			
		});

		
		back.setOnClickListener(new OnClickListener(){
			
			public void onClick(View arg0) {
				
				RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				webViewLayout.setVisibility(View.INVISIBLE);
				
			}
			
		});
		
		exit.setOnClickListener(new OnClickListener(){
			
			public void onClick(View arg0) {
				
				//Hide app
				Intent intent = new Intent(Intent.ACTION_MAIN);
				// Launching the home screen only sends the app to the background; this activity is
				// not finished and stays in its task.
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			
		});
		
	}
	
	/**
	 * Binds the settings panel views to their fields and wires the language spinner and background
	 * gallery. It needs tf to be loaded already and must run before onCreate attaches listeners to
	 * these buttons.
	 */
	public void settingsInit(){

		
		exit = (Button) findViewById(R.id.exit);
		back = (Button) findViewById(R.id.backButton);
		about = (Button) findViewById(R.id.aboutthisappButton);
		shareMail = (Button) findViewById(R.id.shareMail);
		shareFacebook = (Button) findViewById(R.id.shareFacebook);
		shareWhatsApp = (Button) findViewById(R.id.shareWhatsApp);
		shareTwitter = (Button) findViewById(R.id.shareTwitter);
		headline = (TextView) findViewById(R.id.settingsHeadline);
		languageHeadline = (TextView) findViewById(R.id.languageHeadline);
		backgroundHeadline = (TextView) findViewById(R.id.backgroundHeadline);
		shareHeadline = (TextView) findViewById(R.id.shareHeadline);
		
		
		exit.setTypeface(tf);
		back.setTypeface(tf);
		about.setTypeface(tf);
		headline.setTypeface(tf);
		languageHeadline.setTypeface(tf);
		backgroundHeadline.setTypeface(tf);
		shareHeadline.setTypeface(tf);
		
		
		//### CHANGE IMAGE
		
		
		changeBackground = (Gallery) findViewById(R.id.gallery1);
		final Spinner chooseLanguage = (Spinner) findViewById(R.id.language);
		
		
		// Each gallery position stands for one background; the listener below maps positions 0 to
		// 5 to drawables.
		changeBackground.setSpacing(8);
		changeBackground.setAdapter(new GalleryImageAdapter(this));
		
		
			//fill language spinner
			
			String[] array  = getResources().getStringArray(R.array.language_array);
			
			CustomArrayAdapter adapter2 = new CustomArrayAdapter(this, android.R.layout.simple_list_item_1, 18);
			
	        // Entries are added in array order, so spinner positions match the array indexes that
	        // the switch below tests.
	        for (int i =0; i<array.length; i++)
	        {
	            adapter2.add(array[i]);
	        }
	        chooseLanguage.setAdapter(adapter2);
	        
	        chooseLanguage.setOnItemSelectedListener(new OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					

		            // Positions 1 to 4 set the locale in the shared configuration, apply it and
		            // recreate the activity so its texts reload; position 0 and higher positions
		            // do nothing, including the first selection a spinner reports once laid out.
		            // Resetting to 0 lets the same language be chosen again later, because a
		            // spinner reports only changes of selection.
		            switch (arg2) {
		            case 1:
		            	MainActivity.configuration.locale = Locale.GERMAN;
						getResources().updateConfiguration(MainActivity.configuration, null);
						recreate();	
						chooseLanguage.setSelection(0);
		                break;
		            case 2:
		            	MainActivity.configuration.locale = Locale.ENGLISH;
						getResources().updateConfiguration(MainActivity.configuration, null);
						recreate();	
						chooseLanguage.setSelection(0);
		                break;
		            case 3:
		            	MainActivity.configuration.locale = Locale.FRENCH;
						getResources().updateConfiguration(MainActivity.configuration, null);
						recreate();	
						chooseLanguage.setSelection(0);
		                break;
		            case 4:
		            	// Locale has no Czech constant, so this one is built from language and
		            	// country codes.
		            	Locale czechLanguage = new Locale("cs", "CZ");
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
		
		
		// Restores the background chosen earlier, which is shared across screens through
		// MainActivity.backgroundNumber.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		
		changeBackground.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				View layout = findViewById(R.id.mainBackground);
				
				// arg1 is the selected item's view and can be null, so the selector drawable is
				// applied only when it exists.
				if(arg1 != null)
					arg1.setBackground(getResources().getDrawable(R.drawable.backgroundselector));
				
	            // Each case sets both the visible background and the shared number, so other
	            // screens and later instances show the same one; positions past 5 change nothing.
	            switch (arg2) {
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
	public void onBackPressed(){

		// CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it
		// in the task, this one included; super is not called, so the default back handling does
		// not also run.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition( R.anim.in_right, R.anim.out_right);
		changeBackground.setSelection(MainActivity.backgroundNumber);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reapplied on every resume so a background or locale changed on another screen shows here
		// as well.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		getResources().updateConfiguration(MainActivity.configuration, null);
	}
	
	/**
	 * Removes every [ and ] from each element in place, e.g. [abc] and a[b]c both become abc; an
	 * empty list is left unchanged.
	 */
	public void deleteX(ArrayList<String> arr){
		 for(int i = 0; i < arr.size(); i++){
			 String s = arr.get(i).toString().replace("[", "");
			 s = s.replace("]", "");
			 arr.set(i, s);
		 }
	 }
	
}
