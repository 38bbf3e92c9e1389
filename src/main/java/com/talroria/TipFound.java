/*
 * Shows the details of the tip chosen in TipFinder and a settings panel with language, background,
 * sharing and about controls. onCreate loads a font, binds the views, and builds the settings
 * panel in settingsInit before any button listener is attached. It then reads the tip's
 * dimensions, colour and adapter through DataAccess and loads the tip's image asset. Language and
 * background choices are kept in static fields of MainActivity, so they carry over to other
 * screens. onResume applies that shared configuration again each time the screen returns.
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

public class TipFound extends Activity {

	private Button exit, back, about, research, shareMail, shareFacebook,
			shareWhatsApp, shareTwitter;
	private TextView headline, languageHeadline, backgroundHeadline, brandText,
			modelText, tipNumberText, demensions, colorCodeText, adapterText,
			textView6, textView8, tipfound1, resultText, textView5, shareHeadline;
	private Gallery changeBackground;
	/**
	 * Holds the asset stream only between opening and closing it in getInformation; it keeps its
	 * old value if a later open fails.
	 */
	private InputStream bitmap;
	private Typeface tf;
	private ImageView tipPic;
	private DataAccess access;

	/**
	 * Each query prefix needs a quoted tip number appended, so "12" gives ... WHERE tipnumber =
	 * "12".
	 */
	private static final String outerquery = "SELECT outer FROM tip_details WHERE tipnumber = ";
	private static final String innerquery = "SELECT inner FROM tip_details WHERE tipnumber = ";
	private static final String lengthquery = "SELECT length FROM tip_details WHERE tipnumber = ";
	private static final String colorquery = "SELECT color FROM tip_details WHERE tipnumber = ";
	private static final String adapterquery = "SELECT adapter FROM notebook_adapter WHERE tip = ";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tipfound);

		// The font must be loaded before settingsInit and typeface run, because both apply tf to
		// their views.
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTPro-LtCn.otf");

		access = new DataAccess(this);

		brandText = (TextView) findViewById(R.id.brandText);
		modelText = (TextView) findViewById(R.id.modelText);
		tipNumberText = (TextView) findViewById(R.id.tipnumberText);
		tipPic = (ImageView) findViewById(R.id.tip);
		demensions = (TextView) findViewById(R.id.demensionsText);
		colorCodeText = (TextView) findViewById(R.id.colorCodeText);
		adapterText = (TextView) findViewById(R.id.adapterText);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView8 = (TextView) findViewById(R.id.textView8);
		tipfound1 = (TextView) findViewById(R.id.tipfound1);
		resultText = (TextView) findViewById(R.id.resultText);
		textView5 = (TextView) findViewById(R.id.textView5);

		research = (Button) findViewById(R.id.research);

		// settingsInit assigns exit, back, about and the share buttons, so it must run before
		// their listeners are attached below.
		settingsInit();
		typeface(tf);

		// The tip number, brand and model come from static fields of TipFinder, which must be set
		// before this screen starts.
		getInformation(TipFinder.currentTipNumber);
		getAdapter(TipFinder.currentTipNumber);

		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the home screen rather than finishing, so this activity stays in its task.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		shareMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent in = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle mail; if none can
				// take it, a toast is shown instead.
				in.setType("message/rfc822");
				in.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				in.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
						R.string.MailShareSubject));
				in.putExtra(Intent.EXTRA_TEXT, getResources().getString(
						R.string.MailShareBody));
				try {
					startActivity(Intent.createChooser(in, "Send mail"));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(
							getApplicationContext(),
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
				String shareBody = getResources().getString(
						R.string.MailShareBody);
				// Restricting the intent to one package makes resolveActivity return null when
				// that app is missing, which selects the toast branch.
				waIntent.setPackage("com.whatsapp");
				if (waIntent.resolveActivity(getPackageManager()) != null) {
					waIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(waIntent,
							"Share with"));
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.errorNoWhatsApp),
							Toast.LENGTH_SHORT).show();

				}
			}
		});

		shareFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean found = false;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getResources()
						.getString(R.string.MailShareLink));
				final PackageManager pm = getBaseContext().getPackageManager();
				// Lists every activity that accepts a plain-text share and launches the first one
				// whose class name contains the substring below, aiming the intent at it with an
				// explicit component. If none matches, found stays false and a toast is shown.
				final List<ResolveInfo> activityList = pm
						.queryIntentActivities(shareIntent, 0);

				for (final ResolveInfo app : activityList) {
					if ((app.activityInfo.name).contains("facebook")) {
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(
								activity.applicationInfo.packageName,
								activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						getBaseContext().startActivity(shareIntent);
						found = true;
						break;
					}
				}
				if (!found) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.errorNoFacebook),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		shareTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean found = false;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getResources()
						.getString(R.string.MailShareLink));
				final PackageManager pm = getBaseContext().getPackageManager();
				final List<ResolveInfo> activityList = pm
						.queryIntentActivities(shareIntent, 0);

				// Matches one exact activity class name rather than a substring, and otherwise
				// follows the same path as the listener above.
				for (final ResolveInfo app : activityList) {
					if ("com.twitter.android.PostActivity"
							.equals(app.activityInfo.name)) {
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(
								activity.applicationInfo.packageName,
								activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						getBaseContext().startActivity(shareIntent);
						found = true;
						break;
					}
				}
				if (!found) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.errorNoTwitter),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TextView version = (TextView) findViewById(R.id.versionnumber);
				String versionName = null;
				int year;
				// If the package lookup fails, versionName stays null and the label shows " null".
				try {
					versionName = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionName;

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				version.setText(" " + versionName);
				Calendar cal = Calendar.getInstance();
				year = cal.get(Calendar.YEAR);
				TextView copyright = (TextView) findViewById(R.id.year);
				if (year != 2013) {
					copyright.setText("-" + year);
				}
				TextView allrights = (TextView) findViewById(R.id.allrights);
				allrights.setText(" "
						+ getResources().getString(R.string.credits4));
				final RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				// The about panel is an overlay in the same layout; the back button hides it
				// again.
				webViewLayout.setVisibility(View.VISIBLE);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				webViewLayout.setVisibility(View.INVISIBLE);
			}
		});

		research.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The background index is set on the gallery after finish(), so it changes only
				// this screen while it closes.
				finish();
				overridePendingTransition(R.anim.in_right, R.anim.out_right);
				changeBackground.setSelection(MainActivity.backgroundNumber);
			}
		});

	}

	/**
	 * Applies the shared font to the result views and the re-search button; settingsInit styles
	 * the settings views.
	 */
	private void typeface(Typeface tf) {
		brandText.setTypeface(tf);
		modelText.setTypeface(tf);
		demensions.setTypeface(tf);
		colorCodeText.setTypeface(tf);
		adapterText.setTypeface(tf);
		textView6.setTypeface(tf);
		textView8.setTypeface(tf);
		tipfound1.setTypeface(tf);
		resultText.setTypeface(tf);
		textView5.setTypeface(tf);
		research.setTypeface(tf);
	}

	private void getAdapter(String number) {
		// The query result is turned into a string with its square brackets removed, so a form
		// like [X] is shown as X.
		String adapter = access.getItems(
				adapterquery + "\"" + number + "\"").toString()
				.replace("[", "").replace("]", "");
		adapterText.setText(adapter);
	}

	/**
	 * Runs four lookups for one tip and shows the dimensions as outer x inner x length; for
	 * instance "[5.5]", "[2.5]" and "[10]" show as 5.5x2.5x10.
	 */
	public void getInformation(String number) {
		String outer = access
				.getItems(outerquery + "\"" + number + "\"").toString();
		String inner = access
				.getItems(innerquery + "\"" + number + "\"").toString();
		String length = access.getItems(
				lengthquery + "\"" + number + "\"").toString();
		String color = access.getItems(
				colorquery + "\"" + number + "\"").toString();

		outer = outer.replace("[", "").replace("]", "");
		inner = inner.replace("[", "").replace("]", "");
		length = length.replace("[", "").replace("]", "");
		// Unlike the other values, colour has its opening bracket replaced by a space, so "[X]"
		// shows as " X".
		color = color.replace("[", " ").replace("]", "");

		brandText.setText(" " + TipFinder.currentBrand + " ");
		modelText.setText(TipFinder.currentModel + " ");
		tipNumberText.setText(number);
		demensions.setText(outer + "x" + inner + "x" + length);
		colorCodeText.setText(color);
		try {
			// The image asset is named after the tip number; if it can't be opened the exception
			// is only printed and the stream field keeps its earlier value, which is null on the
			// first call.
			bitmap = getAssets().open("images/tip_finder/" + number + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bit = BitmapFactory.decodeStream(bitmap);
		tipPic.setImageBitmap(bit);
		// The stream is closed only when one exists, so a failed first open is not closed.
		if (bitmap != null) {
			try {
				bitmap.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Binds and styles the settings panel and wires its language spinner and background gallery,
	 * both of which read and write static state in MainActivity.
	 */
	public void settingsInit() {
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
		CustomArrayAdapter adapter2 = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		for (int i = 0; i < array.length; i++) {
			adapter2.add(array[i]);
		}
		chooseLanguage.setAdapter(adapter2);

		chooseLanguage
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int pos, long id) {
						// Positions 1 to 4 each set a locale on the shared MainActivity
						// configuration, apply it, and recreate the activity. Setting the spinner
						// back to 0 keeps the chosen entry from staying selected. Position 0 and
						// any others do nothing.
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
							final Locale czechLanguage = new Locale("cs",
									"CZ");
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

		// Restores the gallery to the background index last chosen on any screen that writes
		// MainActivity.backgroundNumber.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		changeBackground
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						final View layout = findViewById(R.id.mainBackground);
						// The selected gallery item, when one exists, gets the selector drawable
						// as its background.
						if (view != null) {
							view.setBackground(getResources().getDrawable(
									R.drawable.backgroundselector));
						}
						// Positions 0 to 5 map one-to-one to the six main background drawables,
						// and each stores its index so other screens can restore it. Any other
						// position changes only the item's background.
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
	public void onBackPressed() {
		// CLEAR_TOP brings an existing MainActivity forward and removes the activities above it;
		// super is not called, so this activity is not finished directly.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
		changeBackground.setSelection(MainActivity.backgroundNumber);
	}

	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, it reapplies the shared background index and locale
		// configuration so changes made elsewhere appear here.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		getResources().updateConfiguration(MainActivity.configuration, null);
	};
}
