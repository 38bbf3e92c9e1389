package com.talroria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class TipFinder extends Activity {
	private static final String tipfinderDB = "tip-finder.sqlite";

	private static final String brandquery = "SELECT DISTINCT brand FROM notebook_tips ORDER BY brand";
	/**
	 * These query strings end in "=", so callers append a double-quoted value, e.g. modelquery +
	 * "\"X\"" gives WHERE brand = "X".
	 */
	private static final String modelquery = "SELECT model FROM notebook_tips WHERE brand = ";
	private static final String questionquery = "SELECT model FROM notebook_tips ORDER BY model";
	private static final String tipquery = "SELECT tip FROM notebook_tips WHERE model = ";
	private static final String brandmodelquery = "SELECT brand FROM notebook_tips WHERE model = ";
	private static final String availablequery = "SELECT available FROM tip_details WHERE tipnumber = ";

	//View instances
	private Spinner brandSpinner;
	private Spinner modelSpinner;
	private Spinner chooseLanguage;
	private Button search;
	private Button searchterm;
	private EditText searchtermtext;
	private TextView questionCounter; 
	private CustomArrayAdapter arrayAdapter;
	private DataAccess access;
	private ArrayList entries;
	private ArrayList lowerCaseEntries;
	private List result = new ArrayList();
	private String searchText = "";
	private TextView tfHeadline;
	private Gallery changeBackground;
	private Button exit;
	private Button back;
	private Button about;
	private TextView headline;
	private TextView languageHeadline;
	private TextView backgroundHeadline;
	private TextView shareHeadline;
	private Button shareMail;
	private Button shareFacebook;
	private Button shareWhatsApp;
	private Button shareTwitter;
	
	//Typeface
	private Typeface tf;

	//Instances for calling the correct tip	
	public static String currentBrand;
	public static String currentModel;
	public static String currentTipNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tipfinder);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//Animating the magnifier
		ImageView img = (ImageView) findViewById(R.id.lupenanimation);
		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
		frameAnimation.start();
		
		access = new DataAccess(this);

		// tf must be loaded before settingsInit runs, because it applies this typeface to the
		// settings views.
		tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");

		//Get references for all the views
		brandSpinner = (Spinner) findViewById(R.id.brand);
		modelSpinner = (Spinner) findViewById(R.id.model);
		search = (Button) findViewById(R.id.searchButton);
		searchterm = (Button) findViewById(R.id.searchterm);
		searchtermtext = (EditText) findViewById(R.id.searchtermtext);
		questionCounter = (TextView) findViewById(R.id.questionCounter);
		final ListView results = (ListView) findViewById(R.id.results);
		tfHeadline = (TextView) findViewById(R.id.tfHeadline);
		chooseLanguage = (Spinner) findViewById(R.id.language);

		//Initiate the settings menu option
		this.settingsInit();

		//Set TypeFace
		search.setTypeface(tf);
		tfHeadline.setTypeface(tf);
		
		//Get database reference
		DBAdapter data = new DBAdapter(this, tipfinderDB);

		//Fill the array with all models of table notebook_tips
		entries = new ArrayList();
		entries = access.getItems(questionquery);
		// The elements from getItems print with brackets. After this, entries holds plain strings,
		// which the search and the result list show as they are. Brackets inside a model name are
		// removed as well.
		deleteX(entries);
		result = new ArrayList();

		// While a finger is down on the list, the parent may not take over the gesture, so the
		// list gets the scroll itself. On lift the parent may intercept again. The event is passed
		// to the list and then reported as consumed.
		results.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow the parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow the parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});

		//Create the database
		try {
			// An IOException is only logged and the screen carries on.
			data.createDatabase();

		} catch (IOException e) {
			e.printStackTrace();
		}

		//Create a new ArrayAdapter developed locally to style it with self made font
		arrayAdapter = new CustomArrayAdapter(this, android.R.layout.simple_list_item_1, 18);

		//set values of the first spinner to all brands. (based on DISTINCT values only)
		fill(arrayAdapter, access.getItems(brandquery));

		//Adapt the list to hold custom styled characters
		brandSpinner.setAdapter(arrayAdapter);

		// A Spinner also reports its initial selection. That first call fills the model spinner
		// for the first brand without any user action.
		brandSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				String name = brandSpinner.getSelectedItem().toString();
				refresh(name);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//If a search result entry is clicked it will jump to the TipFound.class or TipNotFound.class Activity
		results.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// currentModel must be set before setCurrentSearch, which looks up brand and tip
				// number from it.
				currentModel = (String) results.getItemAtPosition(position);
				setCurrentSearch();
				// getItems returns a list, so toString gives text like "[1]"; removing the
				// brackets leaves "1". Only a single row holding 1 counts as available; any other
				// value, no row, or several rows (e.g. "[1, 1]" becomes "1, 1") leads to
				// TipNotFound.
				String checkTipAvailability = access.getItems(availablequery + "\""+ currentTipNumber +"\"").toString();
				checkTipAvailability = checkTipAvailability.replace("[", "").replace("]", "");

				if (checkTipAvailability.equals("1")){
					// jump to TipFound.class
					Intent in = new Intent(TipFinder.this, TipFound.class);
					// go to next activity
					startActivity(in);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);

				} else {
					// jump to TipNotFound.class
					Intent in = new Intent(TipFinder.this, TipNotFound.class);
					// go to next activity
					startActivity(in);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);
				}
			}
		});

		//If the search button below the spinners is pushed it will jump to the TipFound.class or TipNotFound.class Activity
		search.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Both spinners must have a selected item, because getSelectedItem is read
				// directly.
				setCurrent();

				String checkTipAvailability = access.getItems(availablequery + "\""+ currentTipNumber +"\"").toString();
				checkTipAvailability = checkTipAvailability.replace("[", "").replace("]", "");

				if (checkTipAvailability.equals("1")){
					// jump to TipFound.class
					Intent in = new Intent(TipFinder.this, TipFound.class);
					// go to next activity
					startActivity(in);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);

				} else {
					// jump to TipNotFound.class
					Intent in = new Intent(TipFinder.this, TipNotFound.class);
					// go to next activity
					startActivity(in);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);
				}
			}
		});

		//If the search button is used for a FAQ question
		searchterm.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Only exactly empty text hides the list and counter. Any other text, whitespace
				// included, runs a search.
				if (!searchtermtext.getText().toString().equals("")) {
					//start compare method
					searchfor(searchtermtext, results);
					//set visibility of the Quantity of Search Results TextView to visible
					questionCounter.setVisibility(View.VISIBLE);
					//show the number of search results followed by the result text
					questionCounter.setText(result.size()+ " "+getResources().getString(R.string.faq_result));
					//Hide the keyboard if search button is pressed
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);					
				} else {
					//set visibility of the ResultListView to GONE (hide)
					results.setVisibility(View.GONE);
					//set visibility of the Quantity of Search Results TextView to GONE (hide)
					questionCounter.setVisibility(View.GONE);
				}	
			}	
		});

		// shareMail and the other settings buttons are assigned in settingsInit, which has to run
		// before these listeners are attached.
		shareMail.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent in = new Intent(android.content.Intent.ACTION_SEND);
				in.setType("message/rfc822");	
				in.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
				in.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.MailShareSubject));
				in.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareBody));		
				try {
					// The chooser throws ActivityNotFoundException when nothing can handle the
					// mail type, and a Toast reports this instead.
					startActivity(Intent.createChooser(in, "Send mail"));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoMail),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		//Whatsapp Share 
		shareWhatsApp.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);	

				waIntent.setType("text/plain");

				String text = getResources().getString(R.string.MailShareBody);

				// setPackage limits the share to WhatsApp only.
				waIntent.setPackage("com.whatsapp");

				if (waIntent.resolveActivity(getPackageManager()) != null) {

					waIntent.putExtra(Intent.EXTRA_TEXT, text);
					startActivity(Intent.createChooser(waIntent, "Share with"));

				} else {
					Toast toast = Toast.makeText(getApplicationContext(), 
							getResources().getString(R.string.errorNoWhatsApp), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});

		//Facebook share 
		shareFacebook.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				
				boolean isAppInstalled = false;

				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.MailShareLink));

				//Search for all installed apps
				List<ResolveInfo> activityList = getBaseContext().getPackageManager().queryIntentActivities(shareIntent, 0);

				for (ResolveInfo app : activityList) {				           
					// The first activity whose class name contains "facebook" is used. The intent
					// is then bound to that component, so no chooser appears.
					if ((app.activityInfo.name).contains("facebook")) 
					{			            	
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						// The start goes through getBaseContext, not this activity, so
						// FLAG_ACTIVITY_NEW_TASK is required.
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						//Found! Starting share to Facebook						
						getBaseContext().startActivity(shareIntent);
						isAppInstalled = true;
						break;
					}				
				}	
				
				//After search it found no Facebook app and displays a Toast telling the app is not installed
				if(!isAppInstalled){							
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoFacebook),Toast.LENGTH_LONG).show();
				}				
			}
		});		

		//Twitter share 
		shareTwitter.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				
				boolean isAppInstalled = false;

				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.MailShareLink));

				//Search for all installed apps
				List<ResolveInfo> activityList = getBaseContext().getPackageManager().queryIntentActivities(shareIntent, 0);

				for (ResolveInfo app : activityList) {					 
					// Only this exact activity class name matches. Other Twitter share activities
					// are ignored.
					if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {						
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						//Found! Starting share to Twitter
						getBaseContext().startActivity(shareIntent);
						isAppInstalled = true;
						break;
					}
				}
				
				//After search it found no Twitter app and displays a Toast telling the app is not installed
				if(!isAppInstalled){				
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoTwitter),Toast.LENGTH_LONG).show();
				}			
			}
		});		

		about.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				TextView version = (TextView)findViewById(R.id.versionnumber);
				String versionName = null;
				try {
					versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// If the package lookup fails, versionName stays null and the field shows " null".
				version.setText(" " +versionName);

				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				TextView copyright = (TextView)findViewById(R.id.year);
				// The current year is appended as "-year" only when it differs from 2013.
				// Otherwise the layout's text stays as it is.
				if(year != 2013)
					copyright.setText("-" + year);
				TextView allrights = (TextView)findViewById(R.id.allrights);
				allrights.setText(" " +getResources().getString(R.string.credits4));

				RelativeLayout webViewLayout = (RelativeLayout)findViewById(R.id.webviewLayout);
				webViewLayout.setVisibility(View.VISIBLE);
			}	
		});

		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				RelativeLayout webViewLayout = (RelativeLayout)findViewById(R.id.webviewLayout);
				webViewLayout.setVisibility(View.INVISIBLE);
			}	
		});
		//with the exit Button we go to the home screen
		exit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// This only brings the home screen to the front. The activity is not finished.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	//This method is for the FAQ element search term in TipFinder Activity .. to compare the searched text with the entry text
	protected void searchfor(EditText searchtermtext2, ListView results) {
		// The steps run in this order: clear the old hits, copy entries, lowercase the copy,
		// normalise the search text, strip spaces from the copy, then compare. The copy keeps the
		// same indices as entries, so a hit at index i returns the original entry i.
		result.clear();
		dublicate(entries);
		makeLowerCase();
		searchText = searchtermtext.getText().toString().toLowerCase();
		// Spaces are removed on both sides, e.g. "Pad X" becomes "padx" and matches an entry
		// "ThinkPad X1" stored as "thinkpadx1". Text made only of spaces becomes "" and matches
		// every entry.
		searchText = searchText.replace(" ", "");
		deleteSpace(lowerCaseEntries);
		compare();

		CustomArrayAdapter adapter = new CustomArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, 18);

		// With exactly one hit the tip screen opens at once, but the list below is still filled.
		if(result.size() == 1) {
			currentModel = result.get(0).toString();
			setCurrentSearch();

			String checkTipAvailability = access.getItems(availablequery + "\""+ currentTipNumber +"\"").toString();
			checkTipAvailability = checkTipAvailability.replace("[", "").replace("]", "");

			if(checkTipAvailability.equals("1")) {
				// jump to TipFound.class
				Intent in = new Intent(this, TipFound.class);
				// go to next activity
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);

			} else {
				// jump to TipNotFound.class
				Intent in = new Intent(this, TipNotFound.class);
				// go to next activity
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);
			}
		}

		if (result.size() != 0) {

			for (int i = 0; i < result.size(); i++) {
				String entry = (result.get(i)).toString();
				adapter.add(entry);
				results.setAdapter(adapter);
			}

		} else {
			String error = getResources().getString(R.string.nothingfound);
			adapter.add(error);
			results.setAdapter(adapter);
		}

		results.setVisibility(View.VISIBLE);
	}

	//For comparing you need a dublicate of the first arary
	public void dublicate(ArrayList list)
	{
		// ArrayList.clone is a shallow copy. entries stays unchanged because the later steps
		// replace elements with set() and never change them in place.
		this.lowerCaseEntries = (ArrayList) list.clone();
	}

	//Each element in the duplicated list gets lower case
	public void makeLowerCase()
	{
		int l = lowerCaseEntries.size();
		for(int i=0; i<l; i++)
		{
			lowerCaseEntries.set(i, lowerCaseEntries.get(i).toString().toLowerCase());
		} 
	}

	//Each element in list will find the normal spaces and remove them.
	public void deleteSpace(ArrayList inputList) {
		if (inputList != null) {
			for (int i = 0; i<inputList.size(); i++) {
				String content = inputList.get(i).toString();
				content = content.replace(" ", "");
				inputList.set(i, content);
			}
		}
	}

	//The real search comparison 
	public void compare()
	{
		//To compare (lowercased) SearchEntryField text with Items in the first dublicated list 
		for(int i=0; i<entries.size(); i++)
		{
			// This relies on lowerCaseEntries having the same size and order as entries.
			if(lowerCaseEntries.get(i).toString().contains(searchText)) {
				result.add(entries.get(i));
			}
		}
	}

	private void fill(CustomArrayAdapter arrayAdapter, ArrayList items) {

		for (int i = 0; i < items.size(); i++) {
			String entry = items.get(i).toString();
			entry = entry.replace("[", "").replace("]", "");
			arrayAdapter.add(entry);
		}
	}

	public void refresh(String name) {
		// A new adapter is created for each brand, so models from the previous brand do not
		// remain.
		CustomArrayAdapter arrayAdapter2 = new CustomArrayAdapter(this, android.R.layout.simple_list_item_1, 18);
		fill(arrayAdapter2, access.getItems(modelquery + "\"" + name + "\""));

		modelSpinner.setAdapter(arrayAdapter2);
	}

	public void setCurrent() {
		currentBrand = brandSpinner.getSelectedItem().toString();
		currentModel = modelSpinner.getSelectedItem().toString();

		//Correct tip number (ArrayList) to String
		currentTipNumber = access.getItems(tipquery + "\"" + currentModel + "\"").toString();
		// If a model has several tip rows, this becomes a comma-separated text like "a, b" and not
		// a single number.
		currentTipNumber = currentTipNumber.replace("[", "");
		currentTipNumber = currentTipNumber.replace("]", "");
	}

	public void setCurrentSearch() {
		// This requires currentModel to be set. Brand and tip number are both looked up by the
		// model name.
		currentBrand = access.getItems(brandmodelquery + "\"" + currentModel + "\"").toString();
		currentBrand = currentBrand.replace("[", "");
		currentBrand = currentBrand.replace("]", "");
		//Correct tip number (ArrayList) to String
		currentTipNumber = access.getItems(tipquery + "\"" + currentModel + "\"").toString();
		currentTipNumber = currentTipNumber.replace("[", "");
		currentTipNumber = currentTipNumber.replace("]", "");
	}

	public void deleteX(ArrayList list) {

		//Remove the square brackets from each element in list
		for (int i = 0; i<list.size(); i++) {
			String content = list.get(i).toString();
			content = content.replace("[", "");
			content = content.replace("]", "");
			list.set(i, content);

		}
	}

	public void settingsInit() {

		//Get references for all the views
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

		//Set Typeface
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

		//string array with positions of languages
		String[] array = getResources().getStringArray(R.array.language_array);
		
		//Create a new ArrayAdapter developed locally to style it with self made font
		CustomArrayAdapter adapter2 = new CustomArrayAdapter(this, android.R.layout.simple_list_item_1, 18);
		
		//add the string array entries to the adapter
		for(int i =0; i<array.length; i++){
		   adapter2.add(array[i]);
		}
		//use the adapter to bind it to your spinner
		chooseLanguage.setAdapter(adapter2);		
		
		chooseLanguage.setOnItemSelectedListener (new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// Position 0 does nothing on purpose. After recreate the spinner reports position
				// 0 again, and a locale change there would loop. Positions 1 to 4 change the
				// shared configuration, recreate the screen and reset the spinner to 0.
				switch (pos) {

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
					Locale czechLocale = new Locale("cs", "CZ");
					MainActivity.configuration.locale = czechLocale;
					getResources().updateConfiguration(MainActivity.configuration, null);
					recreate();
					chooseLanguage.setSelection(0);
					break;
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// This restores the saved gallery position. The selection event that follows applies the
		// matching background.
		changeBackground.setSelection(MainActivity.backgroundNumber);

		changeBackground.setOnItemSelectedListener (new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				View layout = findViewById(R.id.mainBackground);

				// view can be null when no gallery child exists yet for the position.
				if(view != null)
					view.setBackground(getResources().getDrawable(R.drawable.backgroundselector));

				switch (pos) {

				// Each position sets its background and saves the index in
				// MainActivity.backgroundNumber, which onResume reads back. Positions above 5
				// change nothing.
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

			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});    
	}


	//Back hardware button returns to the MainActivity
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(this, MainActivity.class);
		// If MainActivity is already in the stack, CLEAR_TOP closes everything above it, this
		// screen included, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}

	
	//Adjust the new start-up after settings have been changed
	@Override
	protected void onResume()
	{	super.onResume();
		// The background and locale are applied again on every resume, because other screens share
		// and may change these static values.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		getResources().updateConfiguration(MainActivity.configuration, null);
	}	
}
