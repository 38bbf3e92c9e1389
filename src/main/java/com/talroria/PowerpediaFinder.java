/*
 * Searches the entry titles of a bundled SQLite database and opens the article file that belongs
 * to the chosen title; the same screen also carries a settings panel for language, background,
 * sharing, an about view and leaving to the home screen. onCreate wires the views, copies the
 * database through DBAdapter, creates DataAccess, fills the spinner and loads the title list, and
 * searchfor filters that list into the results list. Choosing a title from the spinner or the
 * results goes through setCurrent, which finds the matching file name by position and leaves it in
 * static fields before starting Article. Language and background choices are stored on
 * MainActivity, and onResume applies them again.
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
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PowerpediaFinder extends Activity {
	private Typeface tf;
	
	 /**
	  * Static, so the values outlive this instance; setCurrent writes file and IDfile, and entries
	  * and files hold the bracket-stripped title and file lists it indexes.
	  */
	 public static String file;
	 public static String current;
	 public static int IDfile;
	 public static ArrayList entries,files;
	 protected static int databaselength = 0;
	 
	 // variable declaration for FAQ class
		private String questionquery = "SELECT entry FROM en ORDER BY entry";
		/**
		 * Both queries sort by entry, so the nth title from questionquery and the nth file from
		 * filequery come from the same row; setCurrent depends on this pairing.
		 */
		private String filequery = "SELECT file FROM en ORDER BY entry";
		private String searchText = "";
		/**
		 * Holds the matching titles in their original spelling; searchfor clears it at the start
		 * of each search, and the counter shows its size.
		 */
		private List result = new ArrayList();
		 private Button exit ,back, about, shareFacebook, shareTwitter, shareMail, shareWhatsApp;
		 private TextView headline, languageHeadline, backgroundHeadline, shareHeadline;
		 private EditText question;
		 private Gallery changeBackground;
		 private static Spinner questionAll;
		 /**
		  * Search copy of entries, lowercased and stripped of spaces; position i still matches
		  * position i in entries.
		  */
		 private ArrayList lowerCaseEntries;
		 private CustomArrayAdapter questionAdapter;
		 private static final String powerpediaDB = "powerpedia.sqlite";

		 private DataAccess access;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.powerpediafinder);
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	  tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");
	  question = (EditText) findViewById(R.id.question);
	  Button searchQ = (Button) findViewById(R.id.searchQ);
	  questionAll = (Spinner) findViewById(R.id.questionAll);
	  final TextView questionCounter = (TextView) findViewById(R.id.questionCounter);
	  final ListView results = (ListView) findViewById(R.id.results);
	  Button select = (Button) findViewById(R.id.select);
	  
	  headline = (TextView) findViewById(R.id.ppHeadline);
	  headline.setTypeface(tf);
	  question.setTypeface(tf);
	  ImageView ppanimation = (ImageView) findViewById(R.id.ppanimation);
	  AnimationDrawable frameAnimation = (AnimationDrawable) ppanimation.getBackground();
	  frameAnimation.start();
	  settingsInit();

	  // Static flag on CustomArrayAdapter: set to false here before the spinner adapter is built,
	  // and set to true by searchfor before it builds the results adapter.
	  CustomArrayAdapter.white = false; 
	  // Must run before entries is loaded, because it copies the database and creates access,
	  // which is null until then.
	  loadDataToSpinnner();

	  questionAll.setAdapter(questionAdapter);

	  entries = new ArrayList();
	  // Titles are loaded again, separately from the spinner copy, and deleteX then removes square
	  // brackets in place, e.g. "[Solar cell]" becomes "Solar cell", so they equal the spinner
	  // strings.
	  entries = access.getItems(questionquery);
	  deleteX(entries);
	  result = new ArrayList();

	  searchQ.setOnClickListener(new View.OnClickListener(){
	   public void onClick(View v) {
		// searchfor refills result before the counter reads it, so 3 matches show "3 " followed by
		// the faq_result string; the keyboard is then hidden.
		searchfor(question, results);   
	    questionCounter.setVisibility(View.VISIBLE);
	    questionCounter.setText(result.size() + " " +  getResources().getString(R.string.faq_result));
	    InputMethodManager imm = (InputMethodManager)getSystemService(
			      INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	   } 

	  });

	  select.setOnClickListener(new View.OnClickListener(){
	   public void onClick(View v) {
	    
	    // The selected spinner text is handed to setCurrent, which opens its article.
	    current = questionAll.getSelectedItem().toString();
	    setCurrent(current);
	   } 

	  });
	  results.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    
	    // The clicked row's text is handed to setCurrent, the same path the spinner uses.
	    current = (String) results.getItemAtPosition(position);
	    setCurrent(current);
	   } 

	  });
		// shareMail and the other share, about, back and exit buttons are assigned in
		// settingsInit, which onCreate calls earlier; without that these calls would hit null
		// fields.
		shareMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to apps that handle email; if no
				// activity can take the intent, the toast is shown instead.
				in.setType("message/rfc822");
				in.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				in.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MailShareSubject));
				in.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareBody));

				try {
					startActivity(Intent.createChooser(in, "Send mail"));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoMail),
							Toast.LENGTH_LONG).show();
				}
			}

		});
		shareWhatsApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setType("text/plain");
				String text = getResources().getString(R.string.MailShareBody);
				// The intent is limited to one package; resolveActivity returns null when that app
				// is absent, so the toast appears instead of a chooser.
				waIntent.setPackage("com.whatsapp");
				if (waIntent.resolveActivity(getPackageManager()) != null) {
					waIntent.putExtra(Intent.EXTRA_TEXT, text);
					startActivity(Intent.createChooser(waIntent, "Share with"));
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoWhatsApp),
							Toast.LENGTH_SHORT).show();
				}

			}

		});
		shareFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean facebookWorked = false;
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));

				// See if official Facebook app is found
				List<ResolveInfo> activityList = getBaseContext().getPackageManager().queryIntentActivities(shareIntent,
						0);
				// Starts the first resolved activity whose class name contains the text in the
				// condition (case-sensitive); FLAG_ACTIVITY_NEW_TASK is set because the intent is
				// started from the base context rather than from the activity itself.
				for (final ResolveInfo app : activityList) {
					if ((app.activityInfo.name).contains("facebook")) {
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						getBaseContext().startActivity(shareIntent);
						facebookWorked = true;

						break;
					}

				}
				// Reached when no resolved activity matched, so nothing was started.
				if (facebookWorked == false) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoFacebook),
							Toast.LENGTH_LONG).show();
				}
			}

		});
		shareTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean twitterWork = false;
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));

				// See if official Twitter app is found
				List<ResolveInfo> activityList = getBaseContext().getPackageManager().queryIntentActivities(shareIntent,
						0);
				for (final ResolveInfo app : activityList) {
					// Unlike the share above, this one needs an exact match on the activity class
					// name.
					if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						getBaseContext().startActivity(shareIntent);
						twitterWork = true;
						break;
					}
				}
				if (twitterWork == false) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoTwitter),
							Toast.LENGTH_LONG).show();
				}
			}

		});

		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				TextView version = (TextView) findViewById(R.id.versionnumber);
				String versionName = null;
				try {
					// If the lookup fails, versionName stays null and the view shows " null".
					versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				version.setText(" " + versionName);

				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				TextView copyright = (TextView) findViewById(R.id.year);
				if (year != 2013) {
					copyright.setText("-" + year);
				}

				TextView allrights = (TextView) findViewById(R.id.allrights);
				allrights.setText(" " + getResources().getString(R.string.credits4));
				// The about panel is webviewLayout made visible; the back button hides it again
				// with INVISIBLE.
				final RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				webViewLayout.setVisibility(RelativeLayout.VISIBLE);
				
				
			}

		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				webViewLayout.setVisibility(RelativeLayout.INVISIBLE);

			}
		});
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Opens the home screen; this activity is not finished and stays in its task.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

	 }

	 public void setCurrent(String current){

	  // The file list is queried again on every pick and stripped of brackets the same way as
	  // entries, so both lists line up by index.
	  files = access.getItems(filequery);
	  deleteX(files);

	  // indexOf compares with equals, so the text must match a title exactly; if a title appears
	  // twice, the first position wins. Example: "Solar cell" at position 12 selects
	  // files.get(12).
	  IDfile = entries.indexOf(current);
	  // entries without an article, e.g. the "nothing found" message
	  if (IDfile < 0) {
	   return;
	  }
	  file = files.get(IDfile).toString(); 

	  // The intent carries no extras; the chosen name is only left in the static file field.
	  Intent in = new Intent (PowerpediaFinder.this, Article.class);
	  
	  startActivity( in);
	  overridePendingTransition(R.anim.in_left, R.anim.out_left); 
	 }
	 // to delete entry[someNumber]
	 public void deleteX(ArrayList l){
	  // Works in place, replacing each element with its string form without '[' and ']'.
	  for(int i=0; i<l.size();i++){
	   String link = l.get(i).toString().replace("[", "").replace("]", "");
	   l.set(i, link);
	  }
	 }

	 private void loadDataToSpinnner() {
	  questionAdapter = new CustomArrayAdapter(this,  android.R.layout.simple_list_item_1, 18);

	  DBAdapter data = new DBAdapter(this, powerpediaDB);
	  try {
	   // The database is prepared before DataAccess is created; an IOException is only printed,
	   // and loading continues.
	   data.createDatabase();
	  } catch (IOException e) {
	   e.printStackTrace();
	  }

	  access = new DataAccess(this);

	  // Each title gets the same bracket removal as deleteX, so spinner text equals the text in
	  // entries.
	  fill(questionAdapter, access.getItems(questionquery));
	 }
	 
	 private void fill(CustomArrayAdapter arrayAdapter,
	   ArrayList items) {
	  for (int i = 0; i < items.size(); i++) {
	   String entry = items.get(i).toString().replace("[", "").replace("]", "");

	   arrayAdapter.add(entry);
	  }

	 }
	 //create a clear ArrayList for intern search
	 public void dublicate(ArrayList l){
	   // The clone is shallow, but set on the copy replaces elements only in the copy, so
	   // lowercasing and space removal leave entries untouched.
	   lowerCaseEntries = (ArrayList) l.clone();
	 }

	 // make lowercase of intern search ArrayList
	 public void makeLowerCase(){
	  // Needs dublicate to have run first, otherwise lowerCaseEntries is null.
	  int l = lowerCaseEntries.size();
	  for (int i =0; i < l ; i++){
	   lowerCaseEntries.set(i, lowerCaseEntries.get(i).toString().toLowerCase());
	  }

	 }

	 //to delete the spaces in all entries
	 public void deleteSpace(ArrayList inputList){

	  // A null list is skipped; only plain spaces are removed.
	  if (inputList != null) {
	   for (int i = 0; i < inputList.size(); i++){
	    String link = inputList.get(i).toString().replace(" ", "");
	    inputList.set(i, link);
	   }
	  }

	 }

	 public void compare(){
	  // Walks entries.size() and indexes lowerCaseEntries by the same i, relying on it being a
	  // clone of entries; an empty search text matches every entry because contains("") is true.
	  for (int i = 0; i < entries.size(); i++){    
	   if (lowerCaseEntries.get(i).toString().contains(searchText)){
	    result.add(entries.get(i));

	   }

	  }

	 }
	 /**
	  * Example: "Power Plant" becomes "powerplant"; the entry "Nuclear Power Plant" becomes
	  * "nuclearpowerplant" in the copy, contains it, and is listed in its original form.
	  */
	 public void searchfor(EditText question, ListView results){

	  result.clear();
	  dublicate(entries);
	  makeLowerCase();

	  searchText = question.getText().toString().toLowerCase();   
		  searchText=searchText.replace(" ", "");
		  deleteSpace(lowerCaseEntries);
		  compare();
		  CustomArrayAdapter.white = true;
		  CustomArrayAdapter adapter = new CustomArrayAdapter(this.getApplicationContext(),  android.R.layout.simple_list_item_1, 18);

		  // With no match, the nothingfound string is the only row, while result stays empty so
		  // the counter reads 0.
		  if (result.size() != 0){
			  for (int i = 0; i< result.size(); i++){
				  String entry = result.get(i).toString();

				  adapter.add(entry);

				  results.setAdapter(adapter);
			  }
	  } else {

		  String error = getResources().getString(R.string.nothingfound);
		  adapter.add(error);
		  results.setAdapter(adapter);        
	  }

 }
	 /**
	  * Uses tf, so the typeface must be loaded first, and it must finish before onCreate attaches
	  * the button listeners that use the fields it assigns.
	  */
	 public void settingsInit()
		{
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
			changeBackground = (Gallery) findViewById(R.id.gallery1);
			final Spinner chooseLanguage = (Spinner) findViewById(R.id.language);
			changeBackground.setSpacing(8);
			changeBackground.setAdapter(new GalleryImageAdapter(this));
			String[] array = getResources().getStringArray(R.array.language_array);
			CustomArrayAdapter adapter2 = new CustomArrayAdapter(this, android.R.layout.simple_list_item_1, 18);
			for (int i = 0; i < array.length; i++) {
				adapter2.add(array[i]);
			}
			chooseLanguage.setAdapter(adapter2);
			
			
			
			chooseLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
					// Position 0 does nothing; 1 to 4 set the locale on the shared
					// MainActivity.configuration, apply it and recreate the activity so the layout
					// reloads in that language, and setSelection(0) returns the spinner to its
					// first item.
					switch (pos) {
					case 1:
						MainActivity.configuration.locale = Locale.GERMAN;
						getResources().updateConfiguration(MainActivity.configuration,
								null);
						recreate();
						chooseLanguage.setSelection(0);
						break;
					case 2:
						MainActivity.configuration.locale = Locale.ENGLISH;
						getResources().updateConfiguration(MainActivity.configuration,
								null);
						recreate();
						chooseLanguage.setSelection(0);
						break;
					case 3:
						MainActivity.configuration.locale = Locale.FRENCH;
						getResources().updateConfiguration(MainActivity.configuration,
								null);
						recreate();
						chooseLanguage.setSelection(0);
						break;
					case 4:
						Locale czechLanguage = new Locale("cs", "CZ");
						MainActivity.configuration.locale = czechLanguage;
						getResources().updateConfiguration(MainActivity.configuration,
								null);
						recreate();
						chooseLanguage.setSelection(0);
						break;
					}
				}

				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});
			
			// Restores the stored background index before the listener is attached.
			changeBackground.setSelection(MainActivity.backgroundNumber);
			changeBackground.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					final View layout = findViewById(R.id.mainBackground);
					// The listener may be called with a null view, so only a present view gets the
					// backgroundselector drawable.
					if (view != null) {
						view.setBackground(getResources().getDrawable(R.drawable.backgroundselector));
					}
					// Positions 0 to 5 map to six backgrounds; the index goes into
					// MainActivity.backgroundNumber, which onResume and onBackPressed read back.
					switch (position) {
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
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			
		}
	 @Override
		public void onBackPressed() {
			// Does not call super; it returns to MainActivity, and FLAG_ACTIVITY_CLEAR_TOP closes
			// the activities above it when it is already in the task.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.in_right, R.anim.out_right);

			changeBackground.setSelection(MainActivity.backgroundNumber);
		}
		@Override
		protected void onResume() {
			super.onResume();
			changeBackground.setSelection(MainActivity.backgroundNumber);
			// Applies the shared locale again each time the screen comes back to the foreground.
			getResources().updateConfiguration(MainActivity.configuration, null);
		}
}
