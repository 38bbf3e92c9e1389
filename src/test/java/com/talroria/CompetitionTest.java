/*
 * Robolectric tests for the competition's end. They run ProGamesResults and Uploader against a
 * score server that startServer launches as a separate JVM on ports 80 and 443. played sets the
 * shared game scores. results starts the app and builds the results screen, with the async tasks
 * running inline. backToMenu checks the common way out: the screen finished, ProGamesMain was
 * started with CLEAR_TOP, and every score was cleared. The first test plays all four games
 * through; the tests without startServer see an unreachable server.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * The competition's end: results, the access check and the score upload, against the score
 * server's stand-in (stubs/ScoreServer.java, started as its own process; the test JVM maps the
 * servers' names to this machine, see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {

	/**
	 * This stays null in tests that never start the server, and stopServer checks for that.
	 */
	private Process server;

	private void startServer() throws Exception {
		// The single-file source runs on the same JDK as the tests. Its output goes to
		// target/scoreserver.log, which helps when it fails to start.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java")
				.redirectErrorStream(true).redirectOutput(new File("target/scoreserver.log")).start();
		long end = System.currentTimeMillis() + 60000;
		// The wait lasts until both ports accept connections. It fails if the process died or 60 s
		// have passed.
		while (!(open(80) && open(443))) {
			assertTrue("the score server stand-in did not start", server.isAlive() && System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	/**
	 * Any failure to connect counts as not listening yet.
	 */
	private static boolean open(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			// waitFor holds the next test back until the process is gone and its ports are free.
			server.destroy();
			server.waitFor();
		}
	}

	/**
	 * ProGamesResults as the last game of the competition opens it, after the app's start (which
	 * writes the pid to code.txt); the whole sequence runs in theFourGamesRunInTurnToTheResults.
	 */
	private static ProGamesResults results() throws Exception {
		AppStart.mainMenu();
		played();
		// The access check and the upload run at once, so each click's answer is there after it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The screen is built without an intent, reading its scores from the statics that played
		// set.
		return Robolectric.buildActivity(ProGamesResults.class).setup().get();
	}

	/** The scores as the four games leave them. */
	private static void played() {
		// The results total 120 + 35 + 14 + 60 = 229. The fan's shown result is
		// FanForceAnimation.counter, not meters.
		PowerPusher.counter = 120;
		SaleStorm.points = 35;
		FanForce.meters = 7;
		FanForceAnimation.counter = 14;
		VoltageWarrior.hits = 60;
		ProGames.progamesOn = true;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Checks that screen went back to the ProGamesMain below it, with every score cleared. */
	private static void backToMenu(Activity screen) {
		// Runs posted work, so the finish and the start of the next screen have both happened.
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProGamesMain.class.getName(), next.getComponent().getClassName());
		// Only the CLEAR_TOP bit is checked, so other flags may be set as well.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// All scores are zero or more, so a sum of 0 means each one is 0.
		assertEquals(0, PowerPusher.counter + SaleStorm.points + FanForce.meters + FanForceAnimation.counter
				+ VoltageWarrior.hits);
		assertFalse(ProGames.progamesOn);
	}

	private static Uploader uploader(ProGamesResults results) {
		// The check's answer arrives at once because of the inline executor. After idling, results
		// has finished and started the next screen.
		results.findViewById(R.id.upload).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(results.isFinishing());
		return AppStart.follow(results, Uploader.class);
	}

	/** Plays the started game's round to its result overlay and presses its button. */
	private static <T extends Activity> T next(Activity game, int seconds, Class<T> screen) throws Exception {
		// The looper's clock runs through the round's seconds before the overlay is awaited.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		ProGamesTest.awaitOverlay(game);
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS); // the medals' scaling
		Button button = (Button) game.findViewById(R.id.playagain);
		// A disabled button would ignore the click and start nothing.
		assertTrue(button.isEnabled());
		button.performClick();
		return AppStart.follow(game, screen);
	}

	private static <T extends Activity> T start(MainIntroductionLayout intro, Class<T> game) {
		// The intro's start button opens the game itself.
		intro.findViewById(R.id.gameStart).performClick();
		return AppStart.follow(intro, game);
	}

	@Test
	public void theFourGamesRunInTurnToTheResults() throws Exception {
		ProGamesMain games = ProGamesTest.games();
		games.findViewById(R.id.progamesStart).performClick();
		ProGames competition = AppStart.follow(games, ProGames.class);
		// The competition's start button sets progamesOn before opening the first intro.
		competition.findViewById(R.id.upload).performClick();
		assertTrue(ProGames.progamesOn);

		PowerPusher pusher = start(AppStart.follow(competition, PowerPusherIntro.class), PowerPusher.class);
		// Five presses, alternating the two buttons; the results show 5 for this game.
		for (int i = 0; i < 5; i++)
			pusher.findViewById(i % 2 == 0 ? R.id.minus : R.id.plus).performClick();
		SaleStorm storm = start(next(pusher, 20, SaleStormIntro.class), SaleStorm.class);
		FanForce fan = start(next(storm, 34, FanForceIntro.class), FanForce.class);
		// This is 100 ms past the 3 s countdown, so the circle counts.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		// One full circle gives one meter, which FanForceAnimation doubles to the 2 shown in the
		// results.
		FanForceTest.circle(fan.findViewById(R.id.size), 360);
		// The 20 s round plus 1 s before the result screen opens.
		ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
		FanForceAnimation flight = AppStart.follow(fan, FanForceAnimation.class);
		ShadowChoreographer.setPaused(true); // the falling figures move only with the test's clock
		VoltageWarrior warrior = start(next(flight, 4, VoltageWarriorIntro.class), VoltageWarrior.class);
		ProGamesResults results = next(warrior, 60, ProGamesResults.class);

		assertEquals("5", text(results, R.id.powerpusherresult));
		assertEquals("2", text(results, R.id.fanforceresult));
		// The other two games' points depend on how their rounds went, so they are read from the
		// statics.
		assertEquals("" + (5 + SaleStorm.points + 2 + VoltageWarrior.hits), text(results, R.id.totalScore));
	}

	@Test
	public void resultsShowTheScoresAndTotalAndAFreeCheckOpensTheUploader() throws Exception {
		startServer();
		ProGamesResults results = results();
		assertEquals("120", text(results, R.id.powerpusherresult));
		assertEquals("35", text(results, R.id.textView01));
		assertEquals("14", text(results, R.id.fanforceresult));
		assertEquals("60", text(results, R.id.voltagewarriorresult));
		// 120 + 35 + 14 + 60.
		assertEquals("229", text(results, R.id.totalScore));
		ShadowLooper.idleMainLooper();
		for (int id : new int[] { R.id.upload, R.id.back }) { // the column is cut at the screen's bottom
			View button = results.findViewById(id);
			// Each button must still get its full minimum height.
			assertTrue(button.getHeight() >= button.getMinimumHeight());
		}
		uploader(results);
	}

	@Test
	public void uploadsShowTheOverlayAndTheFourthCheckOfTheMonthIsRefused() throws Exception {
		startServer();
		ProGamesResults results = results();
		Uploader upload = null;
		// Each pass builds a new Uploader and sends one complete upload to the server.
		for (int i = 0; i < 3; i++) {
			upload = Robolectric.buildActivity(Uploader.class).setup().get();
			View overlay = upload.findViewById(R.id.container);
			assertEquals(View.GONE, overlay.getVisibility());
			((EditText) upload.findViewById(R.id.nameText)).setText("Anna");
			((EditText) upload.findViewById(R.id.emailText)).setText("anna@example.com");
			upload.findViewById(R.id.uploadButton).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(View.VISIBLE, overlay.getVisibility());
			assertEquals("229", text(upload, R.id.overlayscore));
			// A successful upload empties the name field and disables the button, so the same
			// score cannot be sent twice.
			assertEquals("", text(upload, R.id.nameText));
			assertFalse(upload.findViewById(R.id.uploadButton).isEnabled());
		}
		upload.findViewById(R.id.backmain).performClick();
		backToMenu(upload);

		// backToMenu cleared the scores, so they are set again before the fourth check.
		played();
		results.findViewById(R.id.upload).performClick();
		ShadowLooper.idleMainLooper();
		// Refused: results shows its own overlay, stays open and starts nothing.
		assertEquals(View.VISIBLE, results.findViewById(R.id.container).getVisibility());
		assertFalse(results.isFinishing());
		assertNull(shadowOf(results).getNextStartedActivity());
		results.findViewById(R.id.backmain).performClick();
		backToMenu(results);
	}

	@Test
	public void anEmptyFieldShowsTheErrorAndPostsNothingAndBackReturnsToTheMenu() throws Exception {
		startServer();
		Uploader upload = uploader(results());
		((EditText) upload.findViewById(R.id.nameText)).setText("Anna");
		// The email is empty, so each click only shows the error toast.
		for (int i = 0; i < 3; i++) {
			upload.findViewById(R.id.uploadButton).performClick();
		}
		assertEquals(upload.getString(R.string.uploadError), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, upload.findViewById(R.id.container).getVisibility());
		upload.onBackPressed();
		backToMenu(upload);
		// Nothing was stored: a check still opens the uploader.
		uploader(Robolectric.buildActivity(ProGamesResults.class).setup().get());
	}

	@Test
	public void anUnreachableServerShowsTheToastAndReturnsToTheMenu() throws Exception {
		// No server was started, so both the upload and the check fail to connect.
		ProGamesResults results = results();
		// An upload that does not get through shows no success and can be tried again.
		Uploader upload = Robolectric.buildActivity(Uploader.class).setup().get();
		((EditText) upload.findViewById(R.id.nameText)).setText("Anna");
		((EditText) upload.findViewById(R.id.emailText)).setText("anna@example.com");
		upload.findViewById(R.id.uploadButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(upload.getString(R.string.nodataconnection), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, upload.findViewById(R.id.container).getVisibility());
		// The button stays enabled, so the upload can be tried again.
		assertTrue(upload.findViewById(R.id.uploadButton).isEnabled());

		results.findViewById(R.id.upload).performClick();
		ShadowLooper.idleMainLooper();
		// The check's failure shows the same toast and returns to the menu.
		assertEquals(results.getString(R.string.nodataconnection), ShadowToast.getTextOfLatestToast());
		backToMenu(results);
	}
}
