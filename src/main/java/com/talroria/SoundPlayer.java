/*
 * Plays short game sound effects through one SoundPool shared by all instances. The first
 * playSound call loads the five raw resources; later calls look up the loaded id by resource id
 * and play it at half volume.
 */
package com.talroria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class SoundPlayer {
	/**
	 * Static, so loaded sounds persist across instances; map keys are raw resource ids and values
	 * are the SoundPool sound ids returned by load.
	 */
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundPoolMap;
	
	public static final int correctSaleStorm = R.raw.salestorm_right_button_pressed;
	public static final int errorSaleStorm = R.raw.error_salestorm_pushed_wrong_button;
	public static final int alert = R.raw.alert_pc_hitted;
	public static final int laughMrPP = R.raw.mr_power_peak_laugh_when_he_wins;
	public static final int impact = R.raw.mr_power_peak_impact;
	
	  public static void initSounds(Context context) {
		 // At most two streams play at once; the last argument of each load call is its priority
		 // value.
		 soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		 
		 soundPoolMap = new HashMap<Integer, Integer>(6);
		 
		 soundPoolMap.put(alert, soundPool.load(context, alert, 2));
		 soundPoolMap.put(errorSaleStorm, soundPool.load(context, errorSaleStorm, 3));
		 soundPoolMap.put(correctSaleStorm, soundPool.load(context, correctSaleStorm, 4));
		 soundPoolMap.put(laughMrPP, soundPool.load(context, laughMrPP, 5));
		 soundPoolMap.put(impact, soundPool.load(context, impact, 6));
	  }

	  public void playSound(Context context, int soundID) {

		  // Sounds are loaded lazily on first use
		  if(soundPool == null || soundPoolMap == null)
			  initSounds(context);
	
	    float volume = 0.5f;
	
	    // soundID must be one of the constants above, since only those are in the map; the sound
	    // plays once (loop 0) at normal rate with priority 1.
	    soundPool.play(soundPoolMap.get(soundID), volume, volume, 1, 0, 1.0f);
	  }
}
