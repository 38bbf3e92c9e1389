/*
 * Shows the scores of four mini-games, read from static fields of other classes, along with their
 * sum. The upload button sends a stored player id with the current year and month to a server and
 * acts on the reply. onCreate reads the id through readFile and fills the views. Upload starts
 * CheckDataTask: check posts the form off the UI thread, converter keeps the first reply line in
 * sb, and onPostExecute parses it for checkAccess. That call either shows the overlay or opens
 * Uploader. A missing or non-numeric reply shows a toast and goes to backToMain, which zeroes the
 * shared scores.
 */
package com.talroria;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ProGamesResults extends Activity {
	
	private TextView powerpusherresult, salestormresult, fanforceresult, voltagewarriorresult, totalScore, infoText, head;
	private Button back, upload, backmain;
	private Typeface tf;
	private RelativeLayout overlay;
	private String dateFormat, pid;
	/**
	 * Endpoint that check posts the pid, year and month form to.
	 */
	private static final String LINK="https://api.vendor.example/powerapp/include/mobileconnect.php";
	/**
	 * Holds the first line of the server reply, written by the background task and read in
	 * onPostExecute; null until a reply has been read.
	 */
	private StringBuilder sb;
	private ArrayList<NameValuePair> param;
	private InputStream is = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progamesresults);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        
        // The id is read once here and reused for every upload press.
        pid = readFile();
        
        tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");
        powerpusherresult = (TextView) findViewById(R.id.powerpusherresult);
        salestormresult = (TextView) findViewById(R.id.textView01);
        fanforceresult = (TextView) findViewById(R.id.fanforceresult);
        voltagewarriorresult = (TextView) findViewById(R.id.voltagewarriorresult);
        overlay = (RelativeLayout) findViewById(R.id.container);
        backmain = (Button) findViewById(R.id.backmain);
        infoText = (TextView) findViewById(R.id.infotext);
        head = (TextView) findViewById(R.id.head);
        
        totalScore = (TextView) findViewById(R.id.totalScore);
        
        powerpusherresult.setText(""+ PowerPusher.counter);
    	salestormresult.setText(""+ SaleStorm.points);
    	fanforceresult.setText(""+ FanForceAnimation.counter);
    	voltagewarriorresult.setText(""+ VoltageWarrior.hits);
    	
    	back = (Button) findViewById(R.id.back);
    	upload = (Button) findViewById(R.id.upload);

        powerpusherresult.setTypeface(tf);
        salestormresult.setTypeface(tf);
        fanforceresult.setTypeface(tf);
        voltagewarriorresult.setTypeface(tf);
        totalScore.setTypeface(tf);
        back.setTypeface(tf);
        upload.setTypeface(tf);
        
        upload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each press starts a new task, so repeated presses send repeated requests.
				new CheckDataTask().execute(pid);
			}
		});
        
        
        back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				backToMain();
			}
		});
        
        // Same four values as shown above, summed; for example 5 + 3 + 2 + 4 gives 14.
        int totalscore = (PowerPusher.counter + SaleStorm.points + FanForceAnimation.counter + VoltageWarrior.hits);
        totalScore.setText(""+totalscore);
    }
    
    public String getMonth() {
    	// Shares the dateFormat field with getYear, so each call overwrites it; the pattern gives
    	// a zero-padded two-digit month such as "03".
    	dateFormat = "MM";
    	
    	SimpleDateFormat sdf= new SimpleDateFormat(dateFormat);
    	Date date = new Date(); 
    	String month = sdf.format(date);
    	return month;
    }
    
    // A value of 3 or more from the server shows the overlay instead of opening the uploader
    public void checkAccess(Integer accessLevel){
    	// The null check keeps unboxing from throwing; a reply of "3" shows the overlay, while "2"
    	// opens Uploader and closes this screen.
    	if (accessLevel!=null && accessLevel>=3){
    		activateOverlay();
    	} else {
    		Intent intent = new Intent(this, Uploader.class);
    		startActivity(intent);
    		finish();
    	}
    }
   
    public String getYear() {
    	// Four-digit year in the default time zone, sent with the month so the server can judge
    	// the current period.
    	dateFormat = "yyyy";
    	
    	SimpleDateFormat sdf= new SimpleDateFormat(dateFormat);
    	Date date = new Date(); 
    	String year = sdf.format(date);
    	return year;
    }
    
    @Override
    public void onBackPressed() {
        backToMain();
    };
    /**
     * Clears every shared game score, including FanForce.meters, which this screen does not
     * display, so the next round starts from zero. CLEAR_TOP brings an existing ProGamesMain
     * forward and drops activities above it.
     */
    protected void backToMain(){
    	PowerPusher.counter=0;
    	FanForce.meters=0;
    	FanForceAnimation.counter=0;
    	SaleStorm.points=0;
    	VoltageWarrior.hits=0;
    	ProGames.progamesOn=false;
    	finish();
        Intent intent = new Intent(this, ProGamesMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right,R.anim.out_right);
    }
    
    @Override protected void onResume() {
        super.onResume();
        // Reapplies the configuration held in MainActivity on every resume, so this screen's
        // resources follow it.
        getResources().updateConfiguration(MainActivity.configuration, null);
    }
    
    private String readFile()
    {
    	StringBuffer stringBuffer = null;
    	try {

    	// Lines of the file are joined with no separator between them.
    	BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(LoadingScreen.filename)));
    	 stringBuffer = new StringBuffer();
    	String inputString;
    	while ((inputString = inputReader.readLine()) != null) {
    	stringBuffer.append(inputString);        
    	}
    	inputReader.close();

    	} catch(Exception e)
    	{
    	e.printStackTrace();
    	}
    	// Concatenation turns a null buffer into the text "null" when the file cannot be opened,
    	// and the result is sent as the pid.
    	return stringBuffer+"";
    }
    
    
    
    public void activateOverlay() {
    	overlay.setVisibility(View.VISIBLE);
    	infoText.setTypeface(tf);
	    head.setTypeface(tf);
	    
        // The backmain listener is only attached here, so that button reacts only once the overlay
        // has been shown.
        backmain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				backToMain();
			}
		});
    }
    
    
    private class CheckDataTask extends AsyncTask<String,String,String>{
    	
    	 @Override
         protected String doInBackground(String... args0) {
        	 
    		 // The reply goes to the shared sb field rather than the return value, which stays
    		 // null.
    		 check(args0[0]);
        	 
        	return null;
         }
         
    	 @Override 
    	 protected void onProgressUpdate(String... args1){
    		super.onProgressUpdate(args1);
         }
         
         @Override
         protected void onPostExecute(final String result)
         {
             super.onPostExecute(result);
             try {
             // Runs on the UI thread after check; a null sb throws here and is caught like a parse
             // failure.
             checkAccess(Integer.parseInt(sb.toString()));
             } catch (Exception e){
            	 Toast.makeText(getApplicationContext(), getResources().getText(R.string.nodataconnection), Toast.LENGTH_LONG).show();
            	 backToMain();
             }
         }
    	
    	
    	private void check(String pid)
    	{

    		// Reset so a reply left by an earlier press is not reused when this request fails.
    		sb = null;
    		param = new ArrayList<NameValuePair>();
    		param.add(new BasicNameValuePair("pid", pid));
    		param.add(new BasicNameValuePair("year", getYear()));
    		param.add(new BasicNameValuePair("month", getMonth()));
    		
    		HttpClient httpc = new DefaultHttpClient();
    		HttpPost httpp = new HttpPost(LINK);
    		try {
    			
    			httpp.setEntity(new UrlEncodedFormEntity(param));
    			HttpResponse response=httpc.execute(httpp);
    			HttpEntity entity = response.getEntity();
    			is = entity.getContent();
    			converter(is);

    			} catch (Exception e) {
    				e.printStackTrace();
    				}
    		// Runs after both success and a caught failure, releasing the client's connections.
    		httpc.getConnectionManager().shutdown();
    	}
    	private void converter(InputStream in)
    	{	

    		try
    		{
    			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
    			sb = new StringBuilder();
    			// Only the first line counts; an empty body makes readLine return null, which
    			// appends the text "null" and later fails parseInt.
    			sb.append(reader.readLine());
    			in.close();

    		} 
    		catch (UnsupportedEncodingException e1)
    		{
    			e1.printStackTrace();
    		} 
    		catch (IOException e){
    			e.printStackTrace();
    		}
    	}
    }
}
