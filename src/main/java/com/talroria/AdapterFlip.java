package com.talroria;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * This class shows the Window of the Adapter category
 */

public class AdapterFlip extends MainFlip {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageView pic = (ImageView) flipper.getCurrentView().findViewById(
				R.id.medal1Copy);
		ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(
				R.id.ImageView02);
		// Position 1 is this category; initSpinner() has no case for it, so selecting it opens
		// nothing.
		sp.setSelection(1);

		// The first page shows picture index 0; pages and picture lists are indexed alike.
		pic.setImageBitmap(LoadingScreen.frontPicAdapter.get(0));
		pic2.setImageBitmap(LoadingScreen.backPicAdapter.get(0));

	}

	/**
	 * Inherited from the MainFlip-Class. Will determine what happens if the
	 * user swipes to the left
	 */
	@Override
	public void leftSwipe() {
		flipper.setInAnimation(this, R.anim.in_left); // sets the animation of
														// the flipper
														// [Contained in
														// resources]
		flipper.setOutAnimation(this, R.anim.out_left);
		// After the page change, wtext and both pictures are taken again from the new current
		// view.
		flipper.showNext();
		flipper.setFocusableInTouchMode(true);
		wtext = (WebView) flipper.getCurrentView().findViewById(
				R.id.produkttext);

		ImageView pic = (ImageView) flipper.getCurrentView().findViewById(
				R.id.medal1Copy);
		ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(
				R.id.ImageView02);
		// The displayed child index selects the picture pair, so both picture lists need at least
		// as many entries as the flipper has pages.
		pic.setImageBitmap(LoadingScreen.frontPicAdapter.get(flipper
				.getDisplayedChild()));
		pic2.setImageBitmap(LoadingScreen.backPicAdapter.get(flipper
				.getDisplayedChild()));

		touchevent();
	}

	/**
	 * Inherited from the MainFlip-Class. Will determine what happens if the
	 * user swipes to the right
	 */
	@Override
	public void rightSwipe() {
		flipper.setInAnimation(this, R.anim.in_right); // sets the animation of
														// the flipper
														// [Contained in
														// resources]
		flipper.setOutAnimation(this, R.anim.out_right);
		flipper.showPrevious();
		flipper.setFocusableInTouchMode(true);
		wtext = (WebView) flipper.getCurrentView().findViewById(
				R.id.produkttext);
		ImageView pic = (ImageView) flipper.getCurrentView().findViewById(
				R.id.medal1Copy);
		ImageView pic2 = (ImageView) flipper.getCurrentView().findViewById(
				R.id.ImageView02);
		pic.setImageBitmap(LoadingScreen.frontPicAdapter.get(flipper
				.getDisplayedChild()));
		pic2.setImageBitmap(LoadingScreen.backPicAdapter.get(flipper
				.getDisplayedChild()));

		touchevent();
	}

	/**
	 * Determines the file names of the files read from the application folder
	 * 
	 * @return The number of files which were read
	 */
	@Override
	public int createArray() {
		try {
			fileNames = getAssets().list(
					"content" + File.separator + "en" + File.separator
							+ "products" + File.separator + "adapter");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileNames.length;
	}

	/**
	 * Loads the text of the product according to the active language
	 * 
	 * @param i
	 *            The product position
	 */
	@Override
	protected void textload(int i) {
		AssetManager manager = this.getAssets();
		Locale currentlanguage = getResources().getConfiguration().locale;
		String language = currentlanguage.getLanguage();

		if (!(language.equals("de")) && !(language.equals("en")) && !(language.equals("fr"))) {
			language = "en";
		}

		String mtext = null;
		try {
			InputStream in = manager.open("content" + File.separator + language
					+ File.separator + "products" + File.separator + "adapter"
					+ File.separator + fileNames[i] + File.separator
					+ "product_info.html");

			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			mtext = new String(buffer);

			String mime = "text/html";
			String encoding = "utf-8";

			String text = "<html><head>"
					+ "<div style='-moz-user-select: none;-webkit-user-select: none;'"
					+ "</div>"
					+ "<style type=\"text/css\">body{color: #fff;}</style>"
					+ "</head>" + "<body>" + mtext + "</body></html>";
			// The WebView is looked up again so the text goes to the page currently shown.
			wtext = (WebView) flipper.getCurrentView().findViewById(
					R.id.produkttext);
			wtext.loadDataWithBaseURL(null, text, mime, encoding, null);
			wtext.setBackgroundColor(0x00000000); // Transparent
													// Background for WebView

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needed to switch between the product categories
	 */
	@Override
	public void initSpinner() {
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent();
				// Positions 0, 2 and 3 open the other categories with a left slide.
				switch (arg2) {
				case 0:
					intent = new Intent(AdapterFlip.this, PSUFlip.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);
					break;
				case 2:
					intent = new Intent(AdapterFlip.this, PowerbankFlip.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_left, R.anim.out_left);
					break;

				case 3:
					intent = new Intent(AdapterFlip.this, UPSFlip.class);
					startActivity(intent);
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
