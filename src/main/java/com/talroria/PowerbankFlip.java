/*
 * Product flip screen for the assets under products/powerbank, built on MainFlip. createArray
 * lists the product folders, and textload reads the chosen folder's product_info.html in the
 * device language and shows it in the current page's WebView. The swipe methods move the flipper
 * and load the matching front and back bitmaps from LoadingScreen by the displayed child index.
 * The spinner switches to the other product flip screens.
 */
package com.talroria;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

@SuppressLint("NewApi")
public class PowerbankFlip extends MainFlip {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Page 0 is shown first, so entry 0 of each bitmap list fills it; throughout, list index
		// and flipper child index are used as the same number.
		ImageView pic = (ImageView) flipper.getCurrentView().findViewById(R.id.medal1Copy);
		ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(R.id.ImageView02);
		// Position 2 has no case in initSpinner's switch, so presetting it opens nothing.
		sp.setSelection(2);
		pic.setImageBitmap(LoadingScreen.frontPicPowerbank.get(0));
		pic2.setImageBitmap(LoadingScreen.backPicPowerbank.get(0));
	}
	
	@Override
	public void leftSwipe(){
		// showNext wraps from the last child to the first; the WebView reference and both pictures
		// are then fetched again from the newly displayed page, whose index picks the bitmaps.
		flipper.setInAnimation(this, R.anim.in_left);
		flipper.setOutAnimation(this, R.anim.out_left);
		flipper.showNext();
		flipper.setFocusableInTouchMode(true);
		wtext = (WebView) flipper.getCurrentView().findViewById(R.id.produkttext);
		ImageView pic = (ImageView) flipper.getCurrentView().findViewById(R.id.medal1Copy);
		ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(R.id.ImageView02);
		pic.setImageBitmap(LoadingScreen.frontPicPowerbank.get(flipper.getDisplayedChild()));
		pic2.setImageBitmap(LoadingScreen.backPicPowerbank.get(flipper.getDisplayedChild()));
		touchevent();
	}
	
	@Override
	public void rightSwipe(){
		// Same steps as leftSwipe, moving back one page with the mirrored animation.
		flipper.setInAnimation(this, R.anim.in_right);
		flipper.setOutAnimation(this, R.anim.out_right);
		flipper.showPrevious();
		flipper.setFocusableInTouchMode(true);
		wtext = (WebView) flipper.getCurrentView().findViewById(R.id.produkttext);
		ImageView pic = (ImageView) flipper.getCurrentView().findViewById(R.id.medal1Copy);
		ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(R.id.ImageView02);
		pic.setImageBitmap(LoadingScreen.frontPicPowerbank.get(flipper.getDisplayedChild()));
		pic2.setImageBitmap(LoadingScreen.backPicPowerbank.get(flipper.getDisplayedChild()));
		touchevent();
	}
	
	@Override
	public int createArray() {
			try {
				// The listing always comes from the en folder, and textload then opens the same
				// folder name under the chosen language; the returned length is the number of
				// listed entries.
				fileNames = getAssets().list("content"+File.separator+"en"+File.separator+"products"+File.separator+"powerbank");
			} catch (IOException e) {
				e.printStackTrace();
			}
		return fileNames.length;
	}
	
	@Override
	protected void textload(int id) {
		AssetManager mngr = getAssets();
		InputStream in = null;
		Locale mlocale;
		String language;
		int size;
		 mlocale = getResources().getConfiguration().locale;
		 language = mlocale.getLanguage();
		 // Only de, en and fr are used in the path; any other language, e.g. it, falls back to en.
		 if (!language.equals("de") && !language.equals("en") && !language.equals("fr")){
			 language = "en";
		 }
		try {
			in = mngr.open("content"+File.separator+language+File.separator+"products"+File.separator+"powerbank"+File.separator + fileNames[id] + File.separator + "product_info.html");
			size = in.available();
		    byte[] buffer = new byte[size];
		    in.read(buffer);
		    in.close();
		    // The String constructor uses the platform default charset, which is UTF-8 on Android
		    // and matches the encoding passed to the WebView.
		    String mtext = new String(buffer);
	  		String mime = "text/html";
	  		String encoding = "utf-8";
	  		// Wraps the fragment in a page with white body text so it stays readable on the view
	  		// that is made transparent below.
	  		String text = "<html><head><div style='-moz-user-select: none;-webkit-user-select: none;'</div><style type=\"text/css\">body{color: #fff;}</style></head><body>"
	  	            + mtext
	  	            + "</body></html>";

	  		wtext = (WebView) flipper.getCurrentView().findViewById(R.id.produkttext);
	  		wtext.loadDataWithBaseURL(null, text, mime,
	  			    encoding, null);
	  		// Colour 0 is fully transparent, so the layout's background shows through the WebView.
	  		wtext.setBackgroundColor(0);
	  	} catch (IOException e) {
	  		e.printStackTrace();
	  	}	
	}
	
	@Override
	public void initSpinner() {
		sp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				Intent in = new Intent();
				switch (pos) {
					case 0:
						in = new Intent(PowerbankFlip.this, PSUFlip.class);
						startActivity(in);
						overridePendingTransition(R.anim.in_left, R.anim.out_left);
						break;
					case 1:
						in = new Intent(PowerbankFlip.this, AdapterFlip.class);
						startActivity(in);
						overridePendingTransition(R.anim.in_left, R.anim.out_left);
						break;
					case 3:
						in = new Intent(PowerbankFlip.this, UPSFlip.class);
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
}
