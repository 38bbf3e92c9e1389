/*
 * Shows a portrait loading screen while product pictures are decoded from the app assets into
 * shared static lists, then opens MainActivity. onCreate first writes a random code and a
 * first-run flag to private storage if they are missing. It then counts the product folders of
 * four categories and sets the splash length to 100 ms per product. Two threads start: one runs
 * init, which reads the screen density and decodes a front and a background picture per product
 * folder. The other advances the progress bar every 200 ms until the time is up, then opens
 * MainActivity without waiting for the loading thread.
 */
package com.talroria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class LoadingScreen extends Activity {


	// Pause time in milliseconds per product image, scaled by the product count in onCreate.
	private static long SPLASH_DURATION = 100;
	private ProgressBar progressBar;
	/**
	 * Keeps the timer loop running; the loop stops early once this is false, and onContinue still
	 * runs.
	 */
	public boolean mbActive = true;
	
	/**
	 * Each category has a front list and a background list that stay index-aligned, because each
	 * product folder adds one bitmap to each list in the order the asset listing returns. They are
	 * static so they outlive this activity, and init replaces them on every launch.
	 */
	public static   ArrayList<Bitmap>  frontPicPSU;
	public static  ArrayList<Bitmap>   backPicPSU;
	public static  ArrayList<Bitmap>   frontPicAdapter;
	public static  ArrayList<Bitmap>   backPicAdapter;
	public static  ArrayList<Bitmap>   frontPicPowerbank;
	public static  ArrayList<Bitmap>   backPicPowerbank;
	public static  ArrayList<Bitmap>   frontPicUPS;
	public static  ArrayList<Bitmap>   backPicUPS;
	/**
	 * Total number of product folders across the four categories; it sets the splash length.
	 */
	public int sum=0;
	/**
	 * Last directory listing made by createArray; loadpics indexes it with its loop counter.
	 */
	private String[] fileNames;
	public int screenDensity;
	private StringBuilder sb;
	/**
	 * Names of private files: the 10-character code, and the first-run flag that MainActivity
	 * reads and overwrites.
	 */
	public static String filename="code.txt";
	public static String firstTime="firstTime.txt";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          
        // Runs on every launch, but writeOnInternal only writes files that are missing.
        generateCode();
          
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          
        setContentView(R.layout.loadingscreen);

        // Get a handle to the Progress Bar
        progressBar = (ProgressBar) findViewById(R.id.loadingBar);

        TextView load=(TextView) findViewById(R.id.credits1);
        String version=null;
		try {
			// If the package lookup fails, version stays null and the label shows the text "null".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		load.setText(load.getText()+" "+version);        
        
        // Counts product folders on the UI thread before either thread starts, so the timer knows
        // its length. Example: 12 PSU, 5 adapter, 3 powerbank and 0 UPS folders give sum 20 and a
        // splash of 2000 ms.
        sum=createArray("psu")+createArray("adapter")+createArray("powerbank")+createArray("ups");
        SPLASH_DURATION=100*sum;
    
        Runnable run = new Runnable() {
                  @Override
                  public void run() {
                          init(); 
                  }
        };
        
        // Start lengthy operation in a background thread
        Thread timerThread = new Thread(){
                @Override
                public void run(){
                        try{
                                int waited = 0;
                                // Sleeps in 200 ms steps. With SPLASH_DURATION 2000 the loop runs
                                // 10 times; with no products it is 0, the loop does not run and
                                // MainActivity opens at once.
                                while(mbActive && (waited < SPLASH_DURATION)){
                                        sleep(200);
                                    if(mbActive){
                                            waited += 200;
                                            updateProgress(waited);
                                    }
                                }
                        }catch(InterruptedException e){
                                e.printStackTrace();
                        }
                        finally{
                                // In finally so MainActivity opens even if the sleep is
                                // interrupted.
                                onContinue();
                        }
                }
        };
        timerThread.start();
  
        // Picture decoding runs on its own thread, in parallel with the timer.
        Thread thread = new Thread(run);
        thread.start();
	}
	
	/**
	 * Builds a 10-character code, each character drawn from the 62 letters and digits, and hands
	 * it to writeOnInternal.
	 */
	private void generateCode() {

		sb = new StringBuilder();
		char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
		    char c = chars[random.nextInt(chars.length)];
		    sb.append(c);
		}
		writeOnInternal(sb);
	}
	  private void writeOnInternal(StringBuilder fileContent) {
		
		    FileOutputStream outputStream;
		    FileOutputStream outputStream2;
		    String code=""+fileContent;
		    String firstTimeInUse="TRUE";

		    try {
		    	
		    	// Written only when absent, so the first code generated on this install is kept
		    	// across launches.
		    	if(fileExist(filename)==false){
		        outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
		        outputStream.write(code.getBytes());
		        outputStream.close();
		        }
		    	// The flag starts as TRUE only when the file does not exist yet; MainActivity
		    	// later overwrites it with FALSE.
		    	if(fileExist(firstTime)==false){
		    		outputStream2 =openFileOutput(firstTime, Context.MODE_PRIVATE);
		    		outputStream2.write(firstTimeInUse.getBytes());
		    		outputStream2.close();
		        }
		      
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	    }
	  
	  public boolean fileExist(String fname){
		    // Resolves the name inside the app's private files directory, the same place
		    // openFileOutput writes.
		    File file = getBaseContext().getFileStreamPath(fname);
		    return file.exists();   
		}
	  
	  public void init(){
		  frontPicPSU= new ArrayList<Bitmap>();
		  backPicPSU = new ArrayList<Bitmap>();
		  frontPicAdapter= new ArrayList<Bitmap>();
		  backPicAdapter = new ArrayList<Bitmap>();
		  frontPicPowerbank= new ArrayList<Bitmap>();
		  backPicPowerbank = new ArrayList<Bitmap>();
		  frontPicUPS= new ArrayList<Bitmap>();
		  backPicUPS = new ArrayList<Bitmap>();
		  
		  DisplayMetrics metrics = new DisplayMetrics();
	      getWindowManager().getDefaultDisplay().getMetrics(metrics);
	      // Density must be read before loadAll, since loadpics applies it to every bitmap.
	      screenDensity = metrics.densityDpi;
		  
		  loadAll();

	  }
	  
	  protected void onContinue(){
          Intent in = new Intent(this, MainActivity.class);
          startActivity(in);
          finish();}

	  protected void updateProgress(int waited){
	          if(progressBar != null){
	                  // Scales elapsed time to the bar's range. Example: max 100, waited 400 and
	                  // SPLASH_DURATION 2000 give 100*400/2000 = 20. It is only called from the
	                  // loop, which never runs when SPLASH_DURATION is 0.
	                  int myProgress = (int)(progressBar.getMax() * waited / SPLASH_DURATION);
	                  progressBar.setProgress(myProgress);           }}
	  
	  
	  /**
	   * Categories load in the same order as they are counted in onCreate.
	   */
	  private void loadAll(){
		  loadpics("psu");
		  loadpics("adapter");
		  loadpics("powerbank");
		  loadpics("ups");
	  }
	  
	  /**
	   * Lists the entries under images/products/<category> in the assets, stores them in fileNames
	   * and returns their count.
	   */
	  public int createArray(String category){
			try {
				fileNames = getAssets().list("images" + File.separator+"products"+File.separator+category);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return fileNames.length;
		
		}

	  public void loadpics(String category){
		    InputStream bitmap=null;
		    InputStream bitmap2=null;
		    
				// The condition calls createArray on each pass, re-listing the folder and
				// refreshing fileNames before it is indexed.
				for(int i =0; i< createArray(category);i++){
					try {
						// Each product folder is expected to hold product_pic_full.gif and
						// product_pic_background.gif.
						bitmap = getAssets().open("images" + File.separator+"products"+File.separator+category+File.separator+fileNames[i]+File.separator+"product_pic_full.gif");	
						bitmap2 = getAssets().open("images" + File.separator+"products"+File.separator+category+File.separator+fileNames[i]+File.separator+"product_pic_background.gif");	
					} catch (IOException e) {
						e.printStackTrace();
					}
				Bitmap bit =BitmapFactory.decodeStream(bitmap);
			    Bitmap bit2 =BitmapFactory.decodeStream(bitmap2);
			    
			    // Marks the bitmaps as lower density than the screen, so Android scales them up
			    // when drawn. Example: on a 320 dpi screen the density becomes 220, and the
			    // picture is drawn about 320/220 ≈ 1.45 times its pixel size.
			    bit.setDensity(screenDensity-100);
			    bit2.setDensity(screenDensity-100);
			    
			    // The category string picks the list pair; an unknown category decodes pictures
			    // but stores none.
			    if(category.equals("psu")){
			    frontPicPSU.add(bit);
			    backPicPSU.add(bit2);}
			    
			    if(category.equals("adapter")){
			    frontPicAdapter.add(bit);
			    backPicAdapter.add(bit2);}
			    
			    if(category.equals("powerbank")){
			    frontPicPowerbank.add(bit);
			    backPicPowerbank.add(bit2);}
			    
			    if(category.equals("ups")){
			    frontPicUPS.add(bit);
			    backPicUPS.add(bit2);}
			    
			    
				
			    }
	    } 
	  
	  @Override
	  protected void onResume() {
		super.onResume();  
		// Reapplies the locale configuration that MainActivity keeps in a static field.
		getResources().updateConfiguration(MainActivity.configuration, null);
	}
	  

}
