/*
 * Shows the UPS product pages in a flipper. createArray counts the product folders in the assets,
 * and textload fills the current page's WebView with that product's HTML. The swipe methods move
 * between pages and reload the front and back pictures for the page now shown. The picture lists
 * in LoadingScreen are indexed by the flipper's displayed child, so their order must match the
 * page order. The spinner switches to the other product screens.
 */
package com.talroria;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

@SuppressLint("NewApi")
public class UPSFlip extends MainFlip {

	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		 // Both pictures are looked up inside the current page, since each flipper page holds its
		 // own copies of these views.
		 ImageView pic = (ImageView)flipper.getCurrentView().findViewById(R.id.medal1Copy);
		 ImageView pic2 = (ImageView)flipper.getCurrentView().findViewById(R.id.ImageView02);
		 // The spinner listener has no case for position 3, so preselecting it starts no activity;
		 // positions 0 to 2 each open another screen.
		 sp.setSelection(3);
		 
		 // The first page is shown at start, so it takes the pictures at index 0.
		 pic.setImageBitmap(LoadingScreen.frontPicUPS.get(0));
		 pic2.setImageBitmap(LoadingScreen.backPicUPS.get(0));
		
		
	}
	


	
	public void leftSwipe(){
	    	flipper.setInAnimation(this, R.anim.in_left);
	    	flipper.setOutAnimation(this, R.anim.out_left);
	    	flipper.showNext();
	    	flipper.setFocusableInTouchMode(true);
	    	// wtext must be pointed at the new page's WebView, because showNext changed the
	    	// current view.
	    	wtext = (WebView)flipper.getCurrentView().findViewById(R.id.produkttext);
	    	ImageView pic = (ImageView)flipper.getCurrentView().findViewById(R.id.medal1Copy);
	    	ImageView pic2 = (ImageView)flipper.getCurrentView().findViewById(R.id.ImageView02);
	    	// The displayed child index picks the matching pictures, for example page 2 takes
	    	// entry 2 of frontPicUPS and of backPicUPS.
	    	pic.setImageBitmap(LoadingScreen.frontPicUPS.get(flipper.getDisplayedChild()));
	    	pic2.setImageBitmap(LoadingScreen.backPicUPS.get(flipper.getDisplayedChild()));
	    		    	
	    	touchevent();
	    }




	    

	/**
	 * Mirror of leftSwipe that steps back with showPrevious and the right-side animations.
	 */
	public void rightSwipe(){
    	flipper.setInAnimation(this, R.anim.in_right);
    	flipper.setOutAnimation(this, R.anim.out_right);
    	flipper.showPrevious();
    	flipper.setFocusableInTouchMode(true);
    	wtext = (WebView)flipper.getCurrentView().findViewById(R.id.produkttext);
    	ImageView pic = (ImageView)flipper.getCurrentView().findViewById(R.id.medal1Copy);
    	ImageView pic2 = (ImageView)flipper.getCurrentView().findViewById(R.id.ImageView02);
    	pic.setImageBitmap(LoadingScreen.frontPicUPS.get(flipper.getDisplayedChild()));
    	pic2.setImageBitmap(LoadingScreen.backPicUPS.get(flipper.getDisplayedChild()));
    	touchevent();
    }
	
	@Override
	public int createArray(){
		
        // The product folders are always listed under the en tree, whatever the device language,
        // so textload expects a folder of the same name under de and fr as well.
        try {
			fileNames = getAssets().list("content"+File.separator+"en"+File.separator+"products"+File.separator+"ups");
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        
		// The count gives the number of product pages; entry i of fileNames names the folder for
		// page i.
		return fileNames.length;

	}
	
	@Override
	protected void textload(int i){
		
		AssetManager manager =getAssets();
		
		Locale currentlanguage = getResources().getConfiguration().locale;
		String language = currentlanguage.getLanguage(); 
		// Only de, en and fr are used as content trees; any other language, such as it, falls back
		// to en.
		if(!(language.equals("de")||language.equals("en")||language.equals("fr"))){
			language = "en";
		}
			     
		
		
		try{
			// With language de and i = 2 this opens content/de/products/ups/<third name in
			// fileNames>/product_info.html.
			InputStream  in = manager.open("content"+File.separator+language+File.separator+"products"+File.separator+"ups"+File.separator+fileNames[i] +File.separator+"product_info.html");
			     
			// The file is read whole into a buffer of the size available() reports, then decoded
			// with the platform default charset.
			int size = in.available();
			     
			byte [] buffer = new byte [size];
			     
			in.read(buffer);
			      
			in.close();
			      
			String mtext = new String(buffer);

		    String mime = "text/html";
		    String encoding = "utf-8";
		    // The product text is wrapped in a page whose style makes the body text white, and the
		    // WebView is made transparent so the layout behind it shows through.
		    String text = "<html><head><div style='-moz-user-select: none;-webkit-user-select: none;'</div><style type=\"text/css\">body{color: #fff;}</style></head><body>"+mtext+"</body></html>";
		    wtext = (WebView)flipper.getCurrentView().findViewById(R.id.produkttext);
		    wtext.loadDataWithBaseURL(null, text, mime, encoding, null);
		    
		    wtext.setBackgroundColor(Color.TRANSPARENT);

		}catch(IOException e){
			 e.printStackTrace();
		}
	}
	

	
	@Override
	public void initSpinner(){
		
		 // Positions 0, 1 and 2 open PSUFlip, AdapterFlip and PowerbankFlip with the left-slide
		 // animation; any other position does nothing.
		 sp.setOnItemSelectedListener(
	     new AdapterView.OnItemSelectedListener() {

	         public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		

	
	Intent in = new Intent();
	  
	  switch(pos){
		  case 0:
		   in = new Intent(UPSFlip.this, PSUFlip.class);
		   startActivity(in);
		   overridePendingTransition(R.anim.in_left, R.anim.out_left);
		   break;
	  
		  case 1:
		   in = new Intent(UPSFlip.this, AdapterFlip.class);
		   startActivity(in);
		   overridePendingTransition(R.anim.in_left, R.anim.out_left);
		   break;

		
		 case 2:
		   in = new Intent(UPSFlip.this, PowerbankFlip.class);
		   startActivity(in);
		   overridePendingTransition(R.anim.in_left, R.anim.out_left);	
		   break;
	  }
	  
 }

	         

         public void onNothingSelected(AdapterView<?> arg0) {

   }

   });
	}
	
}
