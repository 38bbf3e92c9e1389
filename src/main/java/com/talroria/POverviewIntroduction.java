/*
 * Splash that shows the pointroduction layout and, after 500 ms, opens PSUFlip with a left slide;
 * the Handler is kept in a field so onDestroy can cancel that pending post.
 */
package com.talroria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class POverviewIntroduction extends Activity {
	private Handler h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointroduction);
		h = new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent in = new Intent(POverviewIntroduction.this, PSUFlip.class);
				startActivity(in);
				overridePendingTransition(R.anim.in_left, R.anim.out_left);
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen left within the 500 ms opens nothing any more.
		h.removeCallbacksAndMessages(null);
	}
}
