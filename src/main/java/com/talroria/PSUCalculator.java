/*
 * Lets the user pick PC parts from spinners filled by SQLite queries and adds up their wattage.
 * onCreate runs in a set order: it copies the database through DBAdapter, fills each part adapter
 * behind a prompt entry at position 0, and wires the listeners. The brand spinners and the
 * simplified/advanced radio group reload the model lists through refresh, using whichever query
 * text is current. On calculate, sumWatts multiplies each part's watt value by the count picked in
 * its companion spinner and stores the total in the static field sum before WattScreen opens. The
 * same screen also hosts settings: language, background, share buttons and an about overlay, kept
 * in static fields of MainActivity.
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
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PSUCalculator extends Activity {

	/**
	 * Database file name handed to DBAdapter, which creates the database before DataAccess reads
	 * from it.
	 */
	private final static String powercalcDB = "power-calculator.sqlite";
	private final String cpuBrandquery = "SELECT DISTINCT manufacturer FROM cpu";
	/**
	 * Prefixes ending in "= " are finished by appending the chosen name wrapped in double quotes,
	 * in refresh or in sumWatts.
	 */
	private final String cpuModelquery = "SELECT type FROM cpu WHERE manufacturer = ";
	private final String gpuBrandquery = "SELECT DISTINCT manufacturer from gpu";
	private final String gpuModelquery = "SELECT model FROM gpu WHERE manufacturer = ";
	private final String motherboardquery = "SELECT type FROM motherboard";
	private final String memoryquery = "SELECT type FROM memory";
	private final String hddquery = "SELECT type FROM hdd";
	private final String opticalquery = "SELECT type FROM optical";
	private final String lightUSBquery = "SELECT type FROM usblite";
	private final String bigUSBquery = "SELECT type FROM usbheavy";
	private final String cpuModelAdvancedquery = "SELECT type,model FROM cpuadvanced WHERE manufacturer = ";
	private final String gpuModelAdvancedquery = "SELECT model FROM gpuadvanced WHERE manufacturer = ";
	/**
	 * Watt lookups by name; sumWatts appends the selected spinner text in double quotes and reads
	 * the first value of the first row.
	 */
	private final String sumCPUquery = "SELECT watt FROM cpu WHERE type =";
	private final String sumGPUquery = "SELECT watt FROM gpu WHERE model =";
	/**
	 * Advanced watt lookups go by row id, computed from firstId plus the model spinner's position
	 * rather than from the visible text.
	 */
	private final String sumCPUadvancedquery = "SELECT watt FROM cpuadvanced WHERE id =";
	private final String sumGPUadvancedquery = "SELECT watt FROM gpuadvanced WHERE id =";
	/**
	 * These two use a "?" placeholder filled through the two-argument getItems in firstId, not by
	 * string concatenation.
	 */
	private final String firstCPUadvancedquery = "SELECT MIN(id) FROM cpuadvanced WHERE manufacturer = ?";
	private final String firstGPUadvancedquery = "SELECT MIN(id) FROM gpuadvanced WHERE manufacturer = ?";
	private final String sumMotherboardquery = "SELECT watt FROM motherboard WHERE type =";
	private final String sumMemoryquery = "SELECT watt FROM memory WHERE type =";
	private final String sumHDDquery = "SELECT watt FROM hdd WHERE type =";
	private final String sumOpticalquery = "SELECT watt FROM optical WHERE type =";
	private final String sumlightUSBquery = "SELECT watt FROM usblite WHERE type =";
	private final String sumbigUSBquery = "SELECT watt FROM usbheavy WHERE type =";
	/**
	 * Model query used by the brand listeners and refresh; starts as the simplified text and is
	 * swapped by the radio group listener.
	 */
	private String CurrentcpuModelquery = "SELECT type FROM cpu WHERE manufacturer = ";
	private String CurrentgpuModelquery = "SELECT model FROM gpu WHERE manufacturer = ";
	/**
	 * Shared query helper; it is created only after createDatabase has run, and every query in
	 * this class goes through it.
	 */
	private DataAccess access;
	private Spinner cpuBrand;
	private CustomArrayAdapter cpuBrandAdapter;
	private Spinner cpuModelCounter;
	private Spinner cpuModel;
	private CustomArrayAdapter cpuModelAdapter;
	private Spinner gpuBrand;
	private CustomArrayAdapter gpuBrandAdapter;
	private Spinner gpuModel;
	private CustomArrayAdapter gpuModelAdapter;
	private Spinner gpuModelCounter;
	private Spinner motherboard;
	private CustomArrayAdapter motherboardAdapter;
	private Spinner memory;
	private CustomArrayAdapter memoryAdapter;
	private Spinner memoryCounter;
	private Spinner hdd;
	private CustomArrayAdapter hddAdapter;
	private Spinner hddCounter;
	private Spinner optical;
	private CustomArrayAdapter opticalAdapter;
	private Spinner opticalCounter;
	private Spinner lightUSB;
	private CustomArrayAdapter lightUSBAdapter;
	private Spinner lightUSBCounter;
	private Spinner bigUSB;
	private CustomArrayAdapter bigUSBAdapter;
	private Spinner bigUSBCounter;
	private Button calculateButton;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioGroup radioGroup;
	/**
	 * Either "simplified" or "advanced"; sumWatts compares it with these exact strings to choose
	 * between the name lookup and the id lookup.
	 */
	private String radioButtonSelected;
	/**
	 * Result flag of the last sumWatts call, read straight after it by the calculate button.
	 */
	private boolean accepted;
	private Typeface tf;
	private TextView headline;
	/**
	 * Public and static, so the last total stays readable after this activity instance is gone.
	 */
	public static int sum=0;
	private Button exit;
	private Button back;
	private Button about;
	private Button shareMail;
	private Button shareFacebook;
	private Button shareWhatsApp;
	private Button shareTwitter;
	private TextView languageHeadline;
	private TextView backgroundHeadline;
	private TextView shareHeadline;
	private Gallery changeBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.psucomp);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The typeface must exist before settingsInit, which applies it to the settings buttons
		// and headlines.
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTPro-LtCn.otf");
		
		// Assigns the settings and share buttons; the listeners registered further down in
		// onCreate depend on those fields being set here first.
		settingsInit();

		cpuBrand = (Spinner) findViewById(R.id.cpubrand);
		cpuModel = (Spinner) findViewById(R.id.cpuModel);
		gpuBrand = (Spinner) findViewById(R.id.gpubrand);
		gpuModel = (Spinner) findViewById(R.id.gpuModel);
		motherboard = (Spinner) findViewById(R.id.motherboard);
		memory = (Spinner) findViewById(R.id.memory);
		hdd = (Spinner) findViewById(R.id.hdd);
		optical = (Spinner) findViewById(R.id.optical);
		lightUSB = (Spinner) findViewById(R.id.lightUsb);
		bigUSB = (Spinner) findViewById(R.id.bigUsb);
		calculateButton = (Button) findViewById(R.id.calculate);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radio1 = (RadioButton) findViewById(R.id.simplified);
		radio2 = (RadioButton) findViewById(R.id.advanced);
		cpuModelCounter = (Spinner) findViewById(R.id.cpuModelCounter);
		gpuModelCounter = (Spinner) findViewById(R.id.gpuModelCounter);
		memoryCounter = (Spinner) findViewById(R.id.memoryCounter);
		hddCounter = (Spinner) findViewById(R.id.hddCounter);
		opticalCounter = (Spinner) findViewById(R.id.opticalCounter);
		lightUSBCounter = (Spinner) findViewById(R.id.lightUsbCounter);
		bigUSBCounter = (Spinner) findViewById(R.id.bigUsbCounter);

		CustomArrayAdapter.white = false;

		// Counter entries are parsed in sumWatts after "[", "]" and "x" are removed, so each must
		// reduce to a whole number; for example, "2x" gives 2.
		String[] list1to2 = getResources().getStringArray(R.array.number12);
		String[] list1to4 = getResources().getStringArray(R.array.number1to4);
		String[] list1to8 = getResources().getStringArray(R.array.number1to8);

		CustomArrayAdapter adapter1to2 = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 15);
		CustomArrayAdapter adapter1to4 = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 15);
		CustomArrayAdapter adapter1to8 = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 15);

		int i;
		for (i = 0; i < list1to2.length; i++)
			adapter1to2.add(list1to2[i]);
		cpuModelCounter.setAdapter(adapter1to2);

		for (i = 0; i < list1to4.length; i++)
			adapter1to4.add(list1to4[i]);
		gpuModelCounter.setAdapter(adapter1to4);

		for (i = 0; i < list1to8.length; i++)
			adapter1to8.add(list1to8[i]);
		memoryCounter.setAdapter(adapter1to8);

		// One adapter backs five counter spinners; they show the same entries, but each spinner
		// keeps its own selection.
		hddCounter.setAdapter(adapter1to8);

		opticalCounter.setAdapter(adapter1to8);

		lightUSBCounter.setAdapter(adapter1to8);

		bigUSBCounter.setAdapter(adapter1to8);

		headline = (TextView) findViewById(R.id.pcHeadline);
		headline.setTypeface(tf);

		calculateButton.setTypeface(tf);
		radio1.setTypeface(tf);
		radio2.setTypeface(tf);
		// Initial mode; the model queries start in simplified form too, so the mode and the tables
		// agree until the radio group changes.
		radioButtonSelected = "simplified";

		DBAdapter data;
		data = new DBAdapter(this, powercalcDB);

		// A failed copy is only printed; startup goes on, and later queries run against whatever
		// database DataAccess finds.
		try {
			data.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		access = new DataAccess(this);

		cpuBrandAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		cpuModelAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		gpuBrandAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		gpuModelAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		motherboardAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		memoryAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		hddAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		opticalAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		lightUSBAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);
		bigUSBAdapter = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 18);

		// Each part list gets its prompt at position 0; sumWatts treats position 0 as "nothing
		// chosen" for motherboard, memory, hdd, optical and both USB lists.
		cpuBrandAdapter.add(getResources().getString(R.string.cpuBrandPrompt));
		cpuModelAdapter
				.add(getResources().getString(R.string.cpuModelPrompt));
		gpuBrandAdapter.add(getResources().getString(R.string.gpuBrandPrompt));
		gpuModelAdapter.add(getResources().getString(R.string.gpuModelPrompt));
		motherboardAdapter.add(getResources().getString(
				R.string.motherboardPrompt));
		memoryAdapter.add(getResources().getString(R.string.memoryPrompt));
		hddAdapter.add(getResources().getString(R.string.hddPrompt));
		opticalAdapter.add(getResources().getString(R.string.opticalPrompt));
		lightUSBAdapter
				.add(getResources().getString(R.string.lightUSBPrompt));
		bigUSBAdapter.add(getResources().getString(R.string.bigUSBPrompt));

		// The "none" entry sits at position 1 of the USB lists, after the prompt and before the
		// rows from the database.
		lightUSBAdapter.add(getResources().getString(R.string.none));
		bigUSBAdapter.add(getResources().getString(R.string.none));

		// Model adapters are not filled here; the brand listeners fill them through refresh once a
		// brand is selected.
		fill(cpuBrandAdapter, access.getItems(cpuBrandquery));
		fill(gpuBrandAdapter, access.getItems(gpuBrandquery));
		fill(motherboardAdapter, access.getItems(motherboardquery));
		fill(memoryAdapter, access.getItems(memoryquery));
		fill(hddAdapter, access.getItems(hddquery));
		fill(opticalAdapter, access.getItems(opticalquery));
		fill(lightUSBAdapter, access.getItems(lightUSBquery));
		fill(bigUSBAdapter, access.getItems(bigUSBquery));

		cpuBrand.setAdapter(cpuBrandAdapter);
		gpuBrand.setAdapter(gpuBrandAdapter);
		motherboard.setAdapter(motherboardAdapter);
		memory.setAdapter(memoryAdapter);
		hdd.setAdapter(hddAdapter);
		optical.setAdapter(opticalAdapter);
		lightUSB.setAdapter(lightUSBAdapter);
		bigUSB.setAdapter(bigUSBAdapter);

		// Also runs for the spinner's initial selection; at position 0 the prompt text itself is
		// used as the manufacturer name. That query finds no models, so the model list stays empty
		// and sumWatts skips the CPU.
		cpuBrand.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long id) {

				String name = cpuBrand.getSelectedItem().toString();

				// Uses the current query, so the model list comes from the table that matches the
				// radio mode.
				refresh(name, CurrentcpuModelquery, cpuModel, cpuModelAdapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Same pattern as the CPU brand listener, for GPUs.
		gpuBrand.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long id) {

				String name = gpuBrand.getSelectedItem().toString();

				refresh(name, CurrentgpuModelquery, gpuModel, gpuModelAdapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is the RadioButton selected
						int id = radioGroup.getCheckedRadioButtonId();

						switch (id) {

						case R.id.simplified:
							radioButtonSelected = "simplified";

							// Swapping the queries alone would leave model lists from the other
							// table. Both lists are reloaded at once so the positions that
							// sumWatts uses match the new mode.
							CurrentcpuModelquery = cpuModelquery;
							CurrentgpuModelquery = gpuModelquery;

							String name = cpuBrand.getSelectedItem()
									.toString();
							refresh(name, CurrentcpuModelquery, cpuModel,
									cpuModelAdapter);
							name = gpuBrand.getSelectedItem().toString();
							refresh(name, CurrentgpuModelquery, gpuModel,
									gpuModelAdapter);

							break;

						case R.id.advanced:
							radioButtonSelected = "advanced";

							// The advanced CPU query selects two columns, so each model entry
							// shows the row text of both values with the brackets removed.
							CurrentcpuModelquery = cpuModelAdvancedquery;
							CurrentgpuModelquery = gpuModelAdvancedquery;

							name = cpuBrand.getSelectedItem().toString();
							refresh(name, CurrentcpuModelquery, cpuModel,
									cpuModelAdapter);
							name = gpuBrand.getSelectedItem().toString();
							refresh(name, CurrentgpuModelquery, gpuModel,
									gpuModelAdapter);

							break;
						}
					}
				});

		calculateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// sumWatts must run first: it sets accepted and sum, and both are read straight
				// after.
				sumWatts();

				if (accepted) {
					// Opened only when at least one part added watts; otherwise a toast reports
					// the error.
					Intent in = new Intent(PSUCalculator.this, WattScreen.class);

					startActivity(in);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);
				} else
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.power_result_error),
							Toast.LENGTH_SHORT).show();

			}

		});
		
		shareMail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Sends mail through the system chooser; when no activity can handle it, the
				// chooser call throws ActivityNotFoundException and a toast appears instead.
				final Intent in = new Intent(Intent.ACTION_SEND);
				in.setType("message/rfc822");
				in.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				in.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.MailShareSubject));
				in.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareBody));
				try {
					startActivity(Intent.createChooser(in, "Send mail"));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(),	getResources().getString(R.string.errorNoMail),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		shareWhatsApp.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				final Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setType("text/plain");
				String text = getResources().getString(R.string.MailShareBody);

				// Restricting the intent to one package makes resolveActivity return null when
				// that app is missing, which leads to the toast branch.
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
		
		shareFacebook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));

				boolean installed = false; 
				// Lists every activity that can receive plain-text ACTION_SEND. The first one
				// whose class name contains "facebook" is targeted explicitly.
				List<ResolveInfo> resInfos = getBaseContext().getPackageManager().queryIntentActivities(shareIntent, 0);

				for (ResolveInfo resInfo : resInfos) {

					if (resInfo.activityInfo.name.contains("facebook")) {

						ActivityInfo activity = resInfo.activityInfo;
						// Builds an explicit component from the match's package and class, so the
						// share skips the chooser.
						ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						// NEW_TASK is set because the activity is started from the base context
						// rather than from the activity.
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						getBaseContext().startActivity(
								shareIntent);
						// The flag leads to the "not installed" toast when no listed activity
						// matched.
						installed = true;
						break;
					}
				}

				if (!installed) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoFacebook),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		shareTwitter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.MailShareLink));

				boolean installed = false; 
				List<ResolveInfo> resInfos = getBaseContext().getPackageManager().queryIntentActivities(shareIntent, 0);

				for (ResolveInfo resInfo : resInfos) {

					// Unlike the Facebook button, this one requires an exact class-name match
					// rather than a substring.
					if ("com.twitter.android.PostActivity".equals(resInfo.activityInfo.name)) {

						ActivityInfo activity = resInfo.activityInfo;
						ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						getBaseContext().startActivity(
								shareIntent);
						installed = true;
						break;
					}
				}

				if (!installed) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorNoTwitter),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		about.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				TextView version = (TextView) findViewById(R.id.versionnumber);
				// Stays null if the package lookup fails, in which case the label shows " null".
				String versionName = null;
				
				try {
					versionName = getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				version.setText(" "+versionName);
				
				Calendar c = Calendar.getInstance(); 
				int year = c.get(Calendar.YEAR);
				
				TextView copyright = (TextView) findViewById(R.id.year);
				// When the current year differs from the constant, "-" and the year are appended
				// to form a range; otherwise the field keeps its layout text.
				if(year != 2013)
					copyright.setText("-"+year);
				
				TextView allrights = (TextView) findViewById(R.id.allrights);
				allrights.setText(" "+getResources().getString(R.string.credits4));
				
				RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				// The about panel is an overlay in the same layout; back hides it again with
				// INVISIBLE, so it keeps its place in the layout.
				webViewLayout.setVisibility(View.VISIBLE);
		
			}
		});
	
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webviewLayout);
				webViewLayout.setVisibility(View.INVISIBLE);
				
			}
		});
		
		exit.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Moves to the home screen; this activity is not finished and stays in its task.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				}
			});

	}// end on Create

	protected void sumWatts() {
		// Reset at the start of each calculation, with accepted. sum is static, so the value
		// outlives this activity instance.
		sum = 0;
		accepted = false;

		// Raw list holding Integer totals for most parts but a String for the motherboard; the
		// final loop parses each entry's toString, so both kinds work.
		ArrayList sumList = new ArrayList();// temp array to sum watts

		String watt;

		// cpu

		if (!(cpuModel.getSelectedItem() == null)) {
			if (radioButtonSelected.equals("simplified")) {
				watt = access.getItems(
						sumCPUquery + "\"" + cpuModel.getSelectedItem() + "\"")
						.get(0).toString();
				// The first value comes back wrapped in brackets; stripping them leaves the digits
				// for Integer.parseInt, which throws NumberFormatException on anything else.
				watt = watt.replace("[", "");
				watt = watt.replace("]", "");
				int temp;
				String temp2 = cpuModelCounter.getSelectedItem().toString();
				temp2 = temp2.replace("[", "");
				temp2 = temp2.replace("]", "");
				temp2 = temp2.replace("x", "");
				// Watts times count; for example, 65 watts with "2x" selected gives 130.
				temp = Integer.parseInt(watt) * Integer.parseInt(temp2);
				sumList.add(temp);
			} else {
				// In advanced mode the row is looked up by the id of the chosen brand's first row
				// plus the model spinner's position. The rows of a brand in cpuadvanced must
				// therefore follow one another in the order the model query lists them, because
				// refresh leaves no prompt entry in the list.
				watt = access.getItems(
						sumCPUadvancedquery + "\""
								+ (firstId(firstCPUadvancedquery, cpuBrand) + cpuModel.getSelectedItemPosition()) + "\"")
						.get(0).toString();
				watt = watt.replace("[", "");
				watt = watt.replace("]", "");
				int temp;
				String temp2 = cpuModelCounter.getSelectedItem().toString();
				temp2 = temp2.replace("[", "");
				temp2 = temp2.replace("]", "");
				temp2 = temp2.replace("x", "");
				temp = Integer.parseInt(watt) * Integer.parseInt(temp2);
				sumList.add(temp);
			}

		}

		// gpu

		if (!(gpuModel.getSelectedItem() == null)) {
			if (radioButtonSelected.equals("simplified")) {
				watt = access.getItems(
						sumGPUquery + "\"" + gpuModel.getSelectedItem() + "\"")
						.get(0).toString();
				watt = watt.replace("[", "");
				watt = watt.replace("]", "");
				int temp;
				String temp2 = gpuModelCounter.getSelectedItem().toString();
				temp2 = temp2.replace("[", "");
				temp2 = temp2.replace("]", "");
				temp2 = temp2.replace("x", "");
				temp = Integer.parseInt(watt) * Integer.parseInt(temp2);
				sumList.add(temp);
			} else {
				// As for the CPU, the gpuadvanced id is the brand's first id plus the model's
				// position in the list the advanced query produced.
				watt = access.getItems(
						sumGPUadvancedquery + "\""
								+ (firstId(firstGPUadvancedquery, gpuBrand) + gpuModel.getSelectedItemPosition()) + "\"")
						.get(0).toString();
				watt = watt.replace("[", "");
				watt = watt.replace("]", "");
				int temp;
				String temp2 = gpuModelCounter.getSelectedItem().toString();
				temp2 = temp2.replace("[", "");
				temp2 = temp2.replace("]", "");
				temp2 = temp2.replace("x", "");
				temp = Integer.parseInt(watt) * Integer.parseInt(temp2);
				sumList.add(temp);
			}

		}

		// motherboard

		if (!(motherboard.getSelectedItemPosition() == 0)) {
			watt = access.getItems(
					sumMotherboardquery + "\""
							+ motherboard.getSelectedItem() + "\"").get(0)
					.toString();
			watt = watt.replace("[", "");
			watt = watt.replace("]", "");
			sumList.add(watt);
		}

		// memory

		if (!(memory.getSelectedItemPosition() == 0)) {
			watt = access.getItems(
					sumMemoryquery + "\"" + memory.getSelectedItem() + "\"")
					.get(0).toString();
			watt = watt.replace("[", "");
			watt = watt.replace("]", "");
			int temp;
			// Each part reads its own counter spinner, even though they all share one adapter.
			String temp2 = memoryCounter.getSelectedItem().toString();
			temp2 = temp2.replace("[", "");
			temp2 = temp2.replace("]", "");
			temp2 = temp2.replace("x", "");
			temp = Integer.parseInt(watt) * Integer.parseInt(temp2);
			sumList.add(temp);
		}

		// hdd

		if (!(hdd.getSelectedItemPosition() == 0)) {
			watt = access.getItems(
					sumHDDquery + "\"" + hdd.getSelectedItem() + "\"").get(0)
					.toString();
			watt = watt.replace("[", "");
			watt = watt.replace("]", "");
			int temp;
			String temp2 = hddCounter.getSelectedItem().toString();
			temp2 = temp2.replace("[", "");
			temp2 = temp2.replace("]", "");
			temp2 = temp2.replace("x", "");
			temp = Integer.parseInt(watt) * Integer.parseInt(temp2);
			sumList.add(temp);

		}

		// optical

		if (!(optical.getSelectedItemPosition() == 0)) {
			watt = access.getItems(
					sumOpticalquery + "\"" + optical.getSelectedItem() + "\"")
					.get(0).toString();
			watt = watt.replace("[", "");
			watt = watt.replace("]", "");
			int temp;
			String temp2 = opticalCounter.getSelectedItem().toString();
			temp2 = temp2.replace("[", "");
			temp2 = temp2.replace("]", "");
			temp2 = temp2.replace("x", "");
			temp = Integer.parseInt(watt) * Integer.parseInt(temp2);
			sumList.add(temp);
		}

		// light usb

		if (!(lightUSB.getSelectedItemPosition() == 0)
				&& !(lightUSB.getSelectedItem().toString().equals(getResources().getString(R.string.none)))) {
			// Position 0 is the prompt and position 1 the entry added from R.string.none. That
			// entry is skipped by comparing with the same string, in any language.
			watt = access.getItems(
					sumlightUSBquery + "\"" + lightUSB.getSelectedItem() + "\"")
					.get(0).toString();
			watt = watt.replace("[", "");
			watt = watt.replace("]", "");
			int temp;
			String temp2 = lightUSBCounter.getSelectedItem().toString();
			temp2 = temp2.replace("[", "");
			temp2 = temp2.replace("]", "");
			temp2 = temp2.replace("x", "");
			temp = Integer.parseInt(watt) * Integer.parseInt(temp2);
			sumList.add(temp);
		}

		// big usb

		if (!(bigUSB.getSelectedItemPosition() == 0)
				&& !(bigUSB.getSelectedItem().toString().equals(getResources().getString(R.string.none)))) {
			watt = access.getItems(
					sumbigUSBquery + "\"" + bigUSB.getSelectedItem() + "\"")
					.get(0).toString();
			watt = watt.replace("[", "");
			watt = watt.replace("]", "");
			int temp;
			String temp2 = bigUSBCounter.getSelectedItem().toString();
			temp2 = temp2.replace("[", "");
			temp2 = temp2.replace("]", "");
			temp2 = temp2.replace("x", "");
			temp = Integer.parseInt(watt) * Integer.parseInt(temp2);
			sumList.add(temp);

		}

		// Adds every collected value; for example, a 65-watt CPU with "1x" and 5-watt memory with
		// "2x" give sum = 75.
		int temp;
		for (int i = 0; i < sumList.size(); i++) {

			watt = sumList.get(i).toString();
			temp = Integer.parseInt(watt);
			sum += temp;
			// accepted becomes true only here, so a pass with no contributing part leaves it false.
			accepted = true;
		}

	}

	/**
	 * The smallest id of the brand chosen in the given spinner.
	 */
	private int firstId(String query, Spinner brand) {
		// Passes the selected brand as the "?" argument and reads the lowest id; for example, if
		// that id is 40 and model position 3 is selected, sumWatts queries id 43.
		String id = access.getItems(query, brand.getSelectedItem().toString()).get(0).toString();
		return Integer.parseInt(id.replace("[", "").replace("]", ""));
	}

	/**
	 * Appends every row's text with "[" and "]" removed; it never clears the adapter, so callers
	 * that reload must clear it first, as refresh does.
	 */
	private void fill(CustomArrayAdapter arrayAdapter, ArrayList items) {
		int i;
		String entry;

		for (i = 0; i < items.size(); i++) {
			entry = items.get(i).toString();
			entry = entry.replace("[", "");
			entry = entry.replace("]", "");
			arrayAdapter.add(entry);
		}

	}

	/**
	 * Reloads a model spinner: it clears the adapter, and the list holds only database rows with
	 * no prompt entry, which the advanced id arithmetic relies on.
	 */
	public void refresh(String name, String query, Spinner spinner,
			CustomArrayAdapter caa) {

		caa.clear();
		// The name is wrapped in double quotes and appended to a query ending in "= ".
		fill(caa, access.getItems(query + "\"" + name + "\""));
		// Setting the adapter again makes the spinner show the new list from its first entry.
		spinner.setAdapter(caa);

	}
	
	/**
	 * Needs setContentView and the typeface to be set first. It assigns headline to the settings
	 * headline, which onCreate later reassigns to the calculator headline.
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
		// Final so the anonymous listener can reset its selection after a language change.
		final Spinner chooseLanguage = (Spinner) findViewById(R.id.language);	

		changeBackground.setSpacing(8);
		changeBackground.setAdapter(new GalleryImageAdapter(this));
		
		String[] array = getResources().getStringArray(R.array.language_array);
		CustomArrayAdapter adapter2 = new CustomArrayAdapter(this,
				android.R.layout.simple_list_item_1, 15);
		for (int i = 0; i < array.length; i++)
			adapter2.add(array[i]);

		chooseLanguage.setAdapter(adapter2);

		// spinner listener fuer Sprachwahl
		chooseLanguage.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// Position 0 does nothing; it is the resting selection the other cases return to,
				// so picking the same language again fires the listener once more.
				switch (pos) {
				case 0:
					break;
				case 1:
					// Writes the locale into MainActivity's shared configuration, applies it to
					// this activity's resources, and rebuilds the activity so the new strings
					// load.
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
					// Built from a language code and a country code because no Locale constant is
					// used for this choice.
					Locale czechLanguage = new Locale("cs", "CZ");
					MainActivity.configuration.locale = czechLanguage;
					getResources().updateConfiguration(MainActivity.configuration,
							null);
					recreate();
					chooseLanguage.setSelection(0);
					break;

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// Restores the stored background index; the listener below applies the matching drawable
		// and writes the position back.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		changeBackground.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long id) {
				
				View layout = findViewById(R.id.mainBackground);
				
				// The item view can be null, so the highlight drawable is applied only when a view
				// was passed in.
				if (arg1 != null)
					arg1.setBackground(getResources()
							.getDrawable(R.drawable.backgroundselector));

				// Positions 0 to 5 map to six background drawables; any other position leaves both
				// the background and the stored index unchanged.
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
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// Returns to MainActivity instead of calling super; CLEAR_TOP removes activities above an
		// existing MainActivity in the task.
		Intent intent = new Intent(PSUCalculator.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the shared background index and locale on every resume, so changes made in
		// another activity also show here.
		changeBackground.setSelection(MainActivity.backgroundNumber);
		getResources().updateConfiguration(MainActivity.configuration, null);

	}

}// end class
