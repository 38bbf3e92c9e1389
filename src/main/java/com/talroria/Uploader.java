/*
 * Collects the four game scores kept in static fields of the game classes and shows their total.
 * The player can then send the scores, with a name, an email and an id read from a local file, as
 * a form POST. The upload runs in an AsyncTask that stores the response stream in the field is
 * when the server answers with status 200. The UI thread then checks that field and shows either
 * the success overlay or a no-connection message. Leaving, by back or by the overlay button,
 * resets all static game counters and returns to ProGamesMain.
 */
package com.talroria;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Uploader extends Activity {

	
	
	/**
	 * Form fields for the POST; the list is rebuilt on every upload.
	 */
	private ArrayList<NameValuePair> param;  
	private int sum;
	private String name, email,scoreoverall,score1,score2,score3,score4;
	private EditText nameText, emailText;
	private Button uploadButton, backmain;
	private RelativeLayout overlay;
	/**
	 * Written on the worker thread by upload and read on the UI thread after the task ends; no
	 * shown code clears it, so once a 200 reply sets it, it stays non-null.
	 */
	private InputStream is;
	protected String ipAddress;
	private TextView overlayScore, infoText, infoText2;
	
	private String pid;
	
	private Typeface tf;

	String LINK = "http://scores.example/include/progamesdbentry.php";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		setContentView(R.layout.upload);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		nameText = (EditText) findViewById(R.id.nameText);
		emailText = (EditText) findViewById(R.id.emailText);
		
		uploadButton = (Button) findViewById(R.id.uploadButton);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-LtCn.otf");
		
		// Scores are kept as strings because they go straight into the form; they are parsed back
		// to sum them, so 12, 30, 5 and 8 give an overall score of 55.
		score1 = ""+PowerPusher.counter;
		score2 = ""+SaleStorm.points;
		score3 = ""+FanForceAnimation.counter;
		score4 = ""+VoltageWarrior.hits;
		
		overlay = (RelativeLayout) findViewById(R.id.container);
		backmain = (Button) findViewById(R.id.backmain);
		infoText = (TextView) findViewById(R.id.infotext);
		overlayScore = (TextView) findViewById(R.id.overlayscore);
		infoText2 = (TextView) findViewById(R.id.infotext2);
		
		infoText.setTypeface(tf);
		overlayScore.setTypeface(tf);
		infoText2.setTypeface(tf);
		
		sum = Integer.parseInt(score1)+Integer.parseInt(score2)+Integer.parseInt(score3)+Integer.parseInt(score4);
		
		
		scoreoverall = ""+sum;
		
		
		overlayScore.setText(scoreoverall);
		
		// pid comes from the app's private file named by LoadingScreen.filename and is sent with
		// every upload.
		pid = readFile();
		
		
		uploadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				name = nameText.getText().toString();
				email = emailText.getText().toString();
				
				// An empty name or email only shows an error; otherwise the fields are cleared
				// before the task starts, so a second tap finds them empty and sends nothing.
				if(name.equals("") || email.equals("")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.uploadError), Toast.LENGTH_LONG).show();
				} else {
					nameText.setText("");
					emailText.setText("");
					// The order of these eight values is the order upload reads them from params.
					new UploadDataTask().execute(score1,score2,score3,score4,name,email,scoreoverall,pid);
				}
				
			}
		});
		
	}
	
	private String readFile(){
				String inputString;
				StringBuffer stringBuffer = null;
				
				try {
					// Lines are joined with no separator, so an id split across lines comes back
					// as one string.
					BufferedReader inputReader = new BufferedReader(new InputStreamReader (this.openFileInput(LoadingScreen.filename)));
					
					stringBuffer = new StringBuffer();
					
					while ( (inputString = inputReader.readLine()) != null) {
					    stringBuffer.append(inputString );
					}
					inputReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return (""+stringBuffer);
	}
	
private class UploadDataTask extends AsyncTask<String, String, Object> {
		
	@Override
	protected String doInBackground(String... params) {
		upload(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7]);		
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result){
		super.onPostExecute(result);
		// is is set only when the server took the entry
		if (is != null)
			activateOverlay();
		else
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.nodataconnection), Toast.LENGTH_LONG).show();
	}

		
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
		
	private void upload(String score1,String score2,String score3,String score4,String name,String email,String scoreoverall,String pid){
		
		param = new ArrayList<NameValuePair>();
	    // publishProgress hands the values to onProgressUpdate, which only passes them on to the
	    // base class.
	    publishProgress(score1,score2,score3,score4,name,email,scoreoverall,pid);
		
		param.add(new BasicNameValuePair("name", name));
		param.add(new BasicNameValuePair("email", email));
		param.add(new BasicNameValuePair("score1", score1));
		param.add(new BasicNameValuePair("score2", score2));
		param.add(new BasicNameValuePair("score3", score3));
		param.add(new BasicNameValuePair("score4", score4));
		param.add(new BasicNameValuePair("scoreoverall",scoreoverall));
		param.add(new BasicNameValuePair("pid", pid));
		
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(LINK);
		try {
		    httppost.setEntity(new UrlEncodedFormEntity(param));
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    // Any other status, or an exception, leaves is as it was, so a first failed attempt
		    // ends with the no-connection message.
		    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		    	is = entity.getContent();
		}catch (Exception e) {
		    e.printStackTrace();
		}  
		// Shutting down the connection manager releases the client's connections whether the
		// request succeeded or failed.
		httpclient.getConnectionManager().shutdown();
	
   }
}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		// Resources are reset to the configuration held in MainActivity each time this screen
		// returns to the front.
		getResources().updateConfiguration(MainActivity.configuration, null);
		
		
		
	}

	
	@Override
	public void onBackPressed(){
		
		// Back takes the same path as the overlay button, so the counters are reset either way.
		backToMain();
		
	
	}
	
	
	// in die App zurückgehen
	protected void backToMain(){
		
		// The scores live in static fields, so they are zeroed here; otherwise the next round
		// would start from the old totals and carry them into the next upload.
		PowerPusher.counter = 0;
		FanForce.meters = 0;
		FanForceAnimation.counter = 0;
		SaleStorm.points = 0;
		VoltageWarrior.hits = 0;
		
		ProGames.progamesOn = false;
		
		finish();
		
		Intent intent = new Intent(this, ProGamesMain.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing ProGamesMain instead of
		// stacking a new one on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_right);
		
		
	}
	
	/**
	 * Called only after a successful upload; disabling the button stops the same scores from being
	 * posted twice, and backmain gets its click handler only from here.
	 */
	public void activateOverlay(){
		
		overlay.setVisibility(RelativeLayout.VISIBLE);
		uploadButton.setEnabled(false);
	
		
		backmain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				backToMain();
				
			}
		});
	}
}
