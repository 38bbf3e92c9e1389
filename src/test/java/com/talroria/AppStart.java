/*
 * Robolectric helpers that start the app at LoadingScreen and move from screen to screen. splash
 * idles the main looper until the next screen is started and the pictures are loaded. follow takes
 * the intent a screen started and builds the target activity from it. Tests chain the two:
 * mainMenu is splash followed into MainActivity.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: runs the app from its start as the host would and follows the screens it opens.
 */
public final class AppStart {

	private AppStart() {
	}

	/**
	 * Runs LoadingScreen until its timer opens the main menu and the pictures are loaded. The
	 * settings that a running app keeps in statics start as in a new process.
	 */
	public static LoadingScreen splash() throws InterruptedException {
		// Statics outlive each test in the same JVM, so they are reset here to act like a fresh
		// process.
		MainActivity.configuration = null;
		MainActivity.backgroundNumber = 0;
		LoadingScreen splash = Robolectric.buildActivity(LoadingScreen.class).setup().get();
		// There is a 20 s limit. A timeout ends the loop with no failure here, but follow then
		// fails when nothing was started.
		long end = System.currentTimeMillis() + 20000;
		// The loop waits until both are true: a next screen was started, and frontPicUPS holds as
		// many pictures as createArray("ups") counts.
		while ((shadowOf(splash).peekNextStartedActivity() == null || LoadingScreen.frontPicUPS == null
				|| LoadingScreen.frontPicUPS.size() < splash.createArray("ups"))
				&& System.currentTimeMillis() < end) {
			// Sleeping gives background loading time, and idling runs the work it posted to the
			// main thread.
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return splash;
	}

	/** The main menu, opened the way the splash opens it. */
	public static MainActivity mainMenu() throws InterruptedException {
		return follow(splash(), MainActivity.class);
	}

	/** Builds the screen that {@code from} started last, after checking that it is {@code screen}. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Runs posted work first, so a startActivity posted by a click has already happened.
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Building with the started intent passes its extras and flags to the new screen.
		return Robolectric.buildActivity(screen, started).setup().get();
	}
}
