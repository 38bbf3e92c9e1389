/*
 * Builds a screen that combines an about panel with settings: a language spinner, a background
 * gallery, share buttons, social links and a home-screen exit. onCreate inflates the layout, loads
 * the font and calls settingsInit to bind most views before any listener is attached, then loads
 * the localized about HTML into a WebView. Language and background choices are written to static
 * state on MainActivity (configuration and backgroundNumber), which onResume reads back so the
 * screen matches whatever another activity last set. A language change applies the locale and
 * calls recreate(), so the layout and the about text are rebuilt in that language.
 */
package com.talroria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * This class shows the "About Us" Window
 */

public class AboutUs extends Activity {
	/**
	 * Bound in settingsInit to the settings headline view; the local headline in onCreate points
	 * to a different view, and both get the custom font.
	 */
	private TextView headline;
	private TextView shareHeadline;
	private TextView backgroundHeadline;
	private TextView languageHeadline;
	private Button exit;
	private Button back;
	private Button about;
	private Button facebookButton;
	private Button youtubeButton;
	private WebView aboutText;
	private Typeface tf;
	private Button shareMail;
	private Button shareFacebook;
	private Button shareWhatsApp;
	private Button shareTwitter;
	private Gallery changeBackground;
	/**
	 * Holds the value of the static MainActivity.backgroundNumber as it was when this instance was
	 * created; later changes to the static do not update this int.
	 */
	private int backgroundNumber = MainActivity.backgroundNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The font must exist before settingsInit runs, because settingsInit applies tf to its
		// buttons and headlines.
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTPro-LtCn.otf");
		TextView headline = (TextView) findViewById(R.id.auHeadline);
		facebookButton = (Button) findViewById(R.id.facebook);
		youtubeButton = (Button) findViewById(R.id.youtube);
		aboutText = (WebView) findViewById(R.id.aboutText);
		// Assigns exit, back, about and the four share buttons; the listeners below dereference
		// them, so this call must stay ahead of them.
		settingsInit();

		headline.setTypeface(tf);

		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Opens the page in the native Facebook app, falls back to the browser
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("fb://page/000000000000000")); // page ID
					startActivity(intent);
				} catch (Exception e) {
					Uri uri = Uri.parse("https://www.facebook.com/ExampleCompany");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
		youtubeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("http://www.youtube.com/user/ExampleCompany");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		shareMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Intent.ACTION_SEND);

				// The message/rfc822 type narrows the chooser to apps that handle mail.
				in.setType("message/rfc822");
				in.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				in.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
						R.string.MailShareSubject));
				in.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.MailShareBody));

				try {
					// Wrapping in a chooser lets the user pick a mail app; if no activity can take
					// the intent, the catch below shows a toast instead of crashing.
					startActivity(Intent.createChooser(in, "Send mail"));
				} catch (android.content.ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.errorNoMail),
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
				
				// Restricts sharing to the WhatsApp app
				waIntent.setPackage("com.whatsapp");
					
				// resolveActivity returns null when no activity in the pinned package accepts a
				// text/plain send, so that case shows a toast instead of throwing.
				if (waIntent.resolveActivity(getPackageManager()) != null) { 
					waIntent.putExtra(Intent.EXTRA_TEXT, text);
					startActivity(Intent.createChooser(waIntent, "Share with"));
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.errorNoWhatsApp),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		shareFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				
				boolean done = false;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.MailShareLink));

				// Lists every activity that accepts a plain-text send and uses the first whose
				// class name contains "facebook" (case-sensitive); if none matches, done stays
				// false and a toast appears.
				List<ResolveInfo> activityList = getBaseContext().getPackageManager()
						.queryIntentActivities(shareIntent, 0);
				for (final ResolveInfo app : activityList) {
					if ((app.activityInfo.name).contains("facebook")) {
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(
								activity.applicationInfo.packageName,
								activity.name);
						// The intent is started from the base context rather than the activity,
						// which is why FLAG_ACTIVITY_NEW_TASK is set here.
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						getBaseContext().startActivity(shareIntent);
						done = true;
						break;
					}
				}
				if (!done) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.errorNoFacebook),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		shareTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean done = false;
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.MailShareLink));

				List<ResolveInfo> activityList = getBaseContext().getPackageManager()
						.queryIntentActivities(shareIntent, 0);
				for (final ResolveInfo app : activityList) {
					// Unlike the share button above, this one needs an exact activity class name
					// match, not a substring.
					if ("com.twitter.android.PostActivity".equals(app
							.activityInfo.name)) {
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(
								activity.applicationInfo.packageName,
								activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						getBaseContext().startActivity(shareIntent);
						done = true;
						break;
					}
				}
				if (!done) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.errorNoTwitter),
							Toast.LENGTH_LONG).show();
				}

			}
		});
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Get version name from the package info:
				TextView version = (TextView) findViewById(R.id.versionnumber);
				String versionName = null;
				try {
					versionName = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				version.setText(" " + versionName);

				// Get current year automatically:
				final Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				TextView copyright = (TextView) findViewById(R.id.year);
				if (year != 2013) {
					copyright.setText("-" + year);
				}
				TextView allrights = (TextView) findViewById(R.id.allrights);
				allrights.setText(" " + getResources().getString(R.string.credits4));
				
				// Bring forward the Info-Box
				RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				// The info panel stays hidden until this button is pressed; the back button sets
				// it invisible again.
				webViewLayout.setVisibility(View.VISIBLE);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				webViewLayout.setVisibility(View.INVISIBLE);
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends the user to the home screen with an ACTION_MAIN/CATEGORY_HOME intent; this
				// activity is not finished.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});

		textload();
	}


	@Override
	public void onBackPressed() {
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
		// and the activities above it are removed; super is not called, so this activity does not
		// finish by itself.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);

	}

	/**
	 * Loads content/<language>/aboutus.html from assets, wraps it in a page with white body text
	 * and shows it in the WebView with a transparent background.
	 */
	protected void textload() {
		AssetManager manager = this.getAssets();
		Locale currentlanguage = getResources().getConfiguration().locale;
		String language = currentlanguage.getLanguage();

		// Only de, en and fr have about texts here; any other language falls back to English. For
		// example, the Czech locale chosen in the spinner gives "cs", which loads
		// content/en/aboutus.html.
		if (!(language.equals("de")) && !(language.equals("en")) && !(language.equals("fr"))) {
			language = "en";
		}

		String mtext = null;
		try {
			InputStream in = manager.open("content" + File.separator + language
					+ File.separator + "aboutus.html");

			// The buffer is sized from available() and filled with a single read, and the result
			// is then decoded into a String.
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			mtext = new String(buffer);

			String mime = "text/html";
			String encoding = "utf-8";

			// The style block makes body text white against the screen background, and the
			// user-select rules turn off text selection.
			String text = "<html><head>"
					+ "<div style='-moz-user-select: none;-webkit-user-select: none;'"
					+ "</div>"
					+ "<style type=\"text/css\">body{color: #fff;}</style>"
					+ "</head>" + "<body>" + mtext + "</body></html>";
			// A null base URL means the page has no origin of its own from which to resolve
			// relative links.
			aboutText.loadDataWithBaseURL(null, text, mime, encoding, null);
			aboutText.setBackgroundColor(0x00000000); // Transparent
														// Background for WebView

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads all settings and texts which are contained in the Settings-Window
	 */
	public void settingsInit() {
		// Reads tf, so it must run after onCreate has created the typeface; otherwise each
		// setTypeface call gets null.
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

		// Each Gallery item comes from GalleryImageAdapter, with 8 pixels of spacing between them.
		changeBackground.setSpacing(8);
		changeBackground.setAdapter(new GalleryImageAdapter(this));

		String[] array = getResources().getStringArray(R.array.language_array);
		CustomArrayAdapter adapter2 = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		// The spinner entries come from language_array in order, so array positions 1 to 4 must
		// match the locale cases in the listener below.
		for (int i = 0; i < array.length; i++) {
			adapter2.add(array[i]);
		}

		chooseLanguage.setAdapter(adapter2);

		chooseLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int pos, long id) {
				// Before highlighting the chosen spinner row, this clears the background of every
				// gallery child that is currently laid out.
				for (int i = 0; i < changeBackground.getChildCount(); i++) {
					changeBackground.getChildAt(i).setBackground(null);
				}
				if (view != null)
					view.setBackground(getResources().getDrawable(
							R.drawable.border));
				// Position 0 changes nothing, so the initial selection the spinner reports is a
				// no-op. Positions 1 to 4 set German, English, French or Czech on the shared
				// MainActivity.configuration, apply it, recreate the activity and reset the
				// spinner to 0, so the same language can be picked again.
				switch (pos) {
				case 1:
					MainActivity.configuration.locale = Locale.GERMAN;
					getResources().updateConfiguration(
							MainActivity.configuration, null);
					recreate();
					chooseLanguage.setSelection(0);
					break;
				case 2:
					MainActivity.configuration.locale = Locale.ENGLISH;
					getResources().updateConfiguration(
							MainActivity.configuration, null);
					recreate();
					chooseLanguage.setSelection(0);
					break;
				case 3:
					MainActivity.configuration.locale = Locale.FRENCH;
					getResources().updateConfiguration(
							MainActivity.configuration, null);
					recreate();
					chooseLanguage.setSelection(0);
					break;
				case 4:
					Locale czechLanguage = new Locale("cs", "CZ");
					MainActivity.configuration.locale = czechLanguage;
					getResources().updateConfiguration(
							MainActivity.configuration, null);
					recreate();
					chooseLanguage.setSelection(0);
					break;
				}
			}
		
      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

		// Preselects the gallery item stored in MainActivity.backgroundNumber, so the gallery
		// opens on the background the user chose last.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		changeBackground.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Positions 0 to 5 each set one of six background drawables and store the index in
				// the static MainActivity.backgroundNumber, which other screens and onResume read;
				// any higher position leaves both unchanged.
				View layout = findViewById(R.id.mainBackground);
				if (view != null)
					view.setBackground(getResources().getDrawable(
							R.drawable.backgroundselector));
				switch (pos) {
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
	protected void onResume() {
		super.onResume();
		// Reapplies the shared background index and locale on every resume, so changes made in
		// another activity show up here.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		getResources().updateConfiguration(MainActivity.configuration, null);
	}

}
