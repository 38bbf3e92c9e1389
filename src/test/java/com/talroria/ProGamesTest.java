/*
 * Tests the ProGames mini-games on Robolectric's controlled clock. Scores live in static fields
 * shared by the menu, intros, games and result screens. reset() zeroes them before each test and
 * clears SoundPlayer's static pool, so sounds() shows only this test's playback. Games open
 * through the game menu, their intro and its start button. Helpers wait for the result overlay,
 * read the resource id behind a view's background, and check the way back to the game menu with
 * CLEAR_TOP.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProGamesTest {

	@Before
	public void reset() {
		// Scores, flags and the sound pool are static; zeroing them here keeps one test's values
		// out of the next.
		ProGamesMain.isMusicChecked = false;
		ProGames.progamesOn = false;
		PowerPusher.counter = 0;
		SaleStorm.points = 0;
		FanForce.meters = 0;
		FanForceAnimation.counter = 0;
		VoltageWarrior.hits = 0;
		// With the pool null, sounds() returns null until a sound is requested, so
		// assertNull(sounds()) proves nothing played. The map is cleared alongside it.
		ReflectionHelpers.setStaticField(SoundPlayer.class, "soundPool", null);
		ReflectionHelpers.setStaticField(SoundPlayer.class, "soundPoolMap", null);
	}

	/** The game menu, opened from the main menu. */
	static ProGamesMain games() throws InterruptedException {
		MainActivity menu = AppStart.mainMenu();
		menu.findViewById(R.id.progames).performClick();
		return AppStart.follow(menu, ProGamesMain.class);
	}

	/** Opens a game from the game menu through its intro's start button. */
	static <T extends Activity> T play(ProGamesMain games, int button,
			Class<? extends MainIntroductionLayout> intro, Class<T> game) {
		// The game's button opens its intro, and the intro's gameStart button opens the game
		// itself.
		games.findViewById(button).performClick();
		MainIntroductionLayout in = AppStart.follow(games, intro);
		in.findViewById(R.id.gameStart).performClick();
		return AppStart.follow(in, game);
	}

	/**
	 * Waits until a background thread of the screen has shown the result overlay; the clock moves
	 * on a frame a step, so a pending layout pass cannot hold the thread's message back.
	 */
	static void awaitOverlay(Activity screen) throws InterruptedException {
		View overlay = screen.findViewById(R.id.resultoverlay);
		// The loop allows up to 300 rounds: 10 ms of real sleep each for the background thread and
		// 16 ms of clock each, about 4.8 s of game time.
		for (int i = 0; i < 300 && overlay.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		assertEquals(View.VISIBLE, overlay.getVisibility());
	}

	static int pictureOf(View v) {
		// The resource id the background drawable was created from tells which picture a view
		// shows.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** What SoundPlayer's pool played, or null when no sound was ever asked for. */
	static ShadowSoundPool sounds() {
		// soundPool is private, so it is read by reflection.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
		return pool == null ? null : shadowOf(pool);
	}

	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent, at (10, 10) inside the view; the counters after touch() show
		// it is enough to score.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	static void assertBackToGames(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Leaving a game must go to the game menu with CLEAR_TOP set and finish the screen it
		// leaves.
		assertEquals(ProGamesMain.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(from.isFinishing());
	}

	@Test
	public void powerPusherCountsTapsInTurnAndRatesThem() throws Exception {
		PowerPusher game = play(games(), R.id.powerPusher, PowerPusherIntro.class, PowerPusher.class);
		Button minus = (Button) game.findViewById(R.id.minus);
		Button plus = (Button) game.findViewById(R.id.plus);
		ImageView medal1 = (ImageView) game.findViewById(R.id.medal1);
		Drawable medal2 = game.findViewById(R.id.medal2).getBackground();

		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the clock waits for the first tap
		// With no tap yet, the 20 s clock has not started after 5 s.
		assertEquals("0:20", text(game, R.id.timer));
		for (int i = 0; i < 55; i++) {
			Button turn = i % 2 == 0 ? minus : plus;
			assertTrue(turn.isEnabled());
			// Minus and plus must alternate: each tapped button turns off until the other one is
			// tapped.
			turn.performClick();
			assertFalse(turn.isEnabled());
		}
		assertEquals("55", text(game, R.id.textcounter));
		// Twenty seconds run the timer out, after which neither button takes taps.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertFalse(minus.isEnabled() || plus.isEnabled());
		awaitOverlay(game);
		assertEquals("55", text(game, R.id.resultpoints));
		// 55 of 275 is 20 %: the first medal in silver, no second one
		assertEquals(R.drawable.result_medal_3, pictureOf(medal1));
		// The second medal keeps the very drawable it started with.
		assertSame(medal2, game.findViewById(R.id.medal2).getBackground());
		Button again = (Button) game.findViewById(R.id.playagain);
		// Play again turns on only after the medal animation's 2.1 s.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		assertTrue(again.isEnabled());

		again.performClick();
		// Playing again zeroes the counter and restarts PowerPusher as a new screen.
		assertEquals(0, PowerPusher.counter);
		assertTrue(game.isFinishing());
		PowerPusher second = AppStart.follow(game, PowerPusher.class);
		// These other games' scores are set so the test can show that backbootcamp zeroes them
		// too.
		SaleStorm.points = 7;
		VoltageWarrior.hits = 3;
		second.findViewById(R.id.backbootcamp).performClick();
		assertEquals(0, SaleStorm.points + VoltageWarrior.hits);
		assertBackToGames(second);
	}

	@Test
	public void powerPusherFullScoreShowsTheCappedScoreAndTheCup() throws Exception {
		// Built directly, without the menu or intro, and tapped 300 times, beyond the 275 cap.
		PowerPusher game = Robolectric.buildActivity(PowerPusher.class).setup().get();
		for (int i = 0; i < 300; i++)
			game.findViewById(i % 2 == 0 ? R.id.minus : R.id.plus).performClick();
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		awaitOverlay(game);
		// The shown score is capped at 275 although more taps were counted.
		assertEquals("275", text(game, R.id.resultpoints));
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.progames_cup_max_score, pictureOf(game.findViewById(R.id.cup)));
		assertEquals(R.drawable.result_medal_4, pictureOf(game.findViewById(R.id.medal3)));
		assertTrue(game.findViewById(R.id.backbootcamp).isEnabled());
	}

	/**
	 * These are parallel tables indexed by picture kind: the picture, its button, the points for a
	 * right answer and the points lost for a wrong one. For an adapter (kind 1), a right answer
	 * gives 4 and a wrong one takes away 2.
	 */
	static final int[] PICTURES = { R.drawable.progames_psu, R.drawable.progames_adapter,
			R.drawable.progames_powerbank, R.drawable.progames_ups };
	static final int[] BUTTONS = { R.id.psuButton, R.id.adapterButton, R.id.powerbankButton, R.id.upsButton };
	static final int[] RIGHT = { 6, 4, 2, 8 }, WRONG = { 3, 2, 1, 4 };

	/** Answers the shown picture right or wrong and gives the points that should earn. */
	static int answer(SaleStorm game, boolean right) {
		View shown = ((ViewFlipper) game.findViewById(R.id.viewflipper)).getCurrentView();
		int kind = 0;
		// The shown card must be one of the four pictures for this search to stop inside the
		// table.
		while (PICTURES[kind] != pictureOf(shown))
			kind++;
		// A wrong answer presses the next kind's button, wrapping, so a UPS card answered wrong
		// presses psuButton.
		game.findViewById(BUTTONS[right ? kind : (kind + 1) % 4]).performClick();
		return right ? RIGHT[kind] : -WRONG[kind];
	}

	@Test
	public void saleStormScoresEachAnswerAndEndsAfterFiftyWithMusicOffSilent() throws Exception {
		ProGamesMain games = games();
		ImageView music = (ImageView) games.findViewById(R.id.musicOnOff);
		assertEquals(R.drawable.switch_off, pictureOf(music));
		music.performClick();
		// The music switch toggles both the static flag and its picture.
		assertTrue(ProGamesMain.isMusicChecked);
		assertEquals(R.drawable.switch_on, pictureOf(music));
		music.performClick();
		assertFalse(ProGamesMain.isMusicChecked);
		assertEquals(R.drawable.switch_off, pictureOf(music));

		SaleStorm game = play(games, R.id.brainBolts, SaleStormIntro.class, SaleStorm.class);
		// The answer buttons stay off for the first 4 s of the round.
		assertFalse(game.findViewById(R.id.psuButton).isEnabled());
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertTrue(game.findViewById(R.id.psuButton).isEnabled());
		// A round holds 50 cards.
		assertEquals(50, ((ViewGroup) game.findViewById(R.id.viewflipper)).getChildCount());
		int expected = 0;
		for (int i = 0; i < 50; i++) {
			expected += answer(game, i % 2 == 0); // at most 25 right: below the cap
			assertEquals(expected, SaleStorm.points);
		}
		// Answering all 50 does not end the round by itself.
		assertEquals(View.GONE, game.findViewById(R.id.resultoverlay).getVisibility());
		game.findViewById(R.id.upsButton).performClick(); // past the fiftieth the round is rated at once
		assertEquals(View.VISIBLE, game.findViewById(R.id.resultoverlay).getVisibility());
		assertEquals("" + expected, text(game, R.id.resultpoints));
		assertEquals(R.drawable.progames_salestorm_logo, pictureOf(game.findViewById(R.id.headlineImage)));
		// With music off, no sound pool was ever created.
		assertNull(sounds());

		game.findViewById(R.id.backbootcamp).performClick();
		assertEquals(0, SaleStorm.points);
		assertBackToGames(game);
	}

	@Test
	public void saleStormWithMusicOnPlaysRightAndWrongAndRatesAtTimeUp() throws Exception {
		ProGamesMain.isMusicChecked = true;
		// Music is switched on through the static flag, then the game is built directly.
		SaleStorm game = Robolectric.buildActivity(SaleStorm.class).setup().get();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		int expected = answer(game, true);
		assertTrue(sounds().wasResourcePlayed(R.raw.salestorm_right_button_pressed));
		assertFalse(sounds().wasResourcePlayed(R.raw.error_salestorm_pushed_wrong_button));
		expected += answer(game, false);
		assertTrue(sounds().wasResourcePlayed(R.raw.error_salestorm_pushed_wrong_button));
		// Thirty seconds run the clock to 0:00, rate the round and turn the buttons off.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("0:00", text(game, R.id.time));
		assertEquals("" + expected, text(game, R.id.resultpoints));
		assertFalse(game.findViewById(R.id.psuButton).isEnabled());
	}

	@Test
	public void fanForceResultAtFullScoreShowsItsOwnMaxScore() throws Exception {
		FanForce.meters = 130;
		FanForceAnimation result = Robolectric.buildActivity(FanForceAnimation.class).setup().get();
		// 130 meters are shown as 260 Meters.
		assertEquals("260 Meters", text(result, R.id.meterText));
		ShadowLooper.idleMainLooper(22100, TimeUnit.MILLISECONDS); // eleven swings
		awaitOverlay(result);
		// The result screen caps the score at 250.
		assertEquals("250", text(result, R.id.resultpoints));
		assertEquals(R.drawable.progames_fan_force_logo, pictureOf(result.findViewById(R.id.headlineImage)));
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.progames_cup_max_score, pictureOf(result.findViewById(R.id.cup)));
	}

	@Test
	public void voltageWarriorLivesDimThePcAndEndTheGameWithMusicOn() throws Exception {
		ProGamesMain games = games();
		games.findViewById(R.id.musicOnOff).performClick();
		ShadowChoreographer.setPaused(true); // else an idle runs the falling figures to the game's end
		VoltageWarrior game = play(games, R.id.voltageWarrior, VoltageWarriorIntro.class, VoltageWarrior.class);
		ViewGroup field = (ViewGroup) game.findViewById(R.id.mainBackground);
		ImageView pc = (ImageView) game.findViewById(R.id.pcOn);

		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		// The last child of the field is the first figure.
		touch(field.getChildAt(field.getChildCount() - 1)); // the first one falls at once
		assertEquals("1", text(game, R.id.counter));
		for (int i = 0; i < 50 && sounds() == null; i++) // till the second one lands with its impact
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(sounds().wasResourcePlayed(R.raw.mr_power_peak_impact));
		// The PC image's alpha drops from the full 255, seen in the next test, to 234 on the first
		// miss.
		assertEquals(234, pc.getImageAlpha()); // the first miss dims already
		assertFalse(sounds().wasResourcePlayed(R.raw.alert_pc_hitted));

		View overlay = game.findViewById(R.id.resultoverlay);
		// Up to 30 steps of 500 ms of clock for the game to end through lost lives.
		for (int i = 0; i < 30 && overlay.getVisibility() != View.VISIBLE; i++)
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(sounds().wasResourcePlayed(R.raw.alert_pc_hitted));
		assertTrue(sounds().wasResourcePlayed(R.raw.mr_power_peak_laugh_when_he_wins));
		assertEquals("-59", text(game, R.id.resultpoints)); // 1 hit, 12 lives lost at 5 points each
		assertTrue(game.findViewById(R.id.playagain).isEnabled());
	}

	@Test
	public void voltageWarriorScoresDoubleFromLevelFourAndCapsAtMaxScore() throws Exception {
		ShadowChoreographer.setPaused(true);
		VoltageWarrior game = Robolectric.buildActivity(VoltageWarrior.class).setup().get();
		ViewGroup field = (ViewGroup) game.findViewById(R.id.mainBackground);
		// Runs 599 steps of 100 ms of clock, just short of the minute. Children from index 4 on
		// are the falling figures.
		for (int tenth = 1; tenth < 600; tenth++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			for (int i = 4; i < field.getChildCount(); i++) {
				View falling = field.getChildAt(i);
				// Disabled figures have already been hit or have landed, so they are skipped.
				if (!falling.isEnabled())
					continue;
				int before = VoltageWarrior.hits;
				touch(falling);
				if (tenth < 290 || tenth > 310) // level 4 begins with 30 s left
					assertEquals(tenth < 300 ? 1 : 2, VoltageWarrior.hits - before);
			}
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // one minute is up
		// With no figure missed, the PC keeps full alpha.
		assertEquals(255, ((ImageView) game.findViewById(R.id.pcOn)).getImageAlpha());
		// Doubled hits from level four push the sum past the cap, so 250 shows.
		assertEquals("250", text(game, R.id.resultpoints));
		ShadowChoreographer.setPaused(false); // lets the medals' scaling run to its end
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.progames_cup_max_score, pictureOf(game.findViewById(R.id.cup)));
		// Music was never switched on, so no sound pool exists.
		assertNull(sounds());
	}

	@Test
	public void voltageWarriorRatesOnceWhenFiguresLandAfterTheTimeIsUp() throws Exception {
		ShadowChoreographer.setPaused(true);
		VoltageWarrior game = Robolectric.buildActivity(VoltageWarrior.class).setup().get();
		ViewGroup field = (ViewGroup) game.findViewById(R.id.mainBackground);
		// Figures in this set are left alone so that they land.
		Set<View> missed = new HashSet<View>();
		for (int tenth = 1; tenth < 600; tenth++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			for (int i = 4; i < field.getChildCount(); i++) {
				View falling = field.getChildAt(i);
				if (!falling.isEnabled() || missed.contains(falling))
					continue;
				// Eleven misses early on; those of the last 1.5 s still fall when time is up.
				if (missed.size() < 11 || tenth > 585)
					missed.add(falling);
				else
					touch(falling);
			}
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // one minute is up
		assertEquals(View.VISIBLE, game.findViewById(R.id.resultoverlay).getVisibility());
		String rated = text(game, R.id.resultpoints);
		assertEquals("195", rated); // the capped 250 less 11 lives at 5 points each
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the last figures land
		// Figures landing after the rating leave the shown score as it was: the round is rated
		// once.
		assertEquals(rated, text(game, R.id.resultpoints));
	}

	@Test
	public void backFromEachIntroAndGameClearsEveryScore() {
		// Every intro and the three games are tested, each with a Back press.
		List<Class<? extends Activity>> screens = Arrays.asList( PowerPusherIntro.class, SaleStormIntro.class, FanForceIntro.class,
				VoltageWarriorIntro.class, PowerPusher.class, SaleStorm.class, VoltageWarrior.class);
		for (Class<? extends Activity> screen : screens) {
			PowerPusher.counter = 1;
			SaleStorm.points = 2;
			FanForce.meters = 3;
			FanForceAnimation.counter = 4;
			Activity shown = Robolectric.buildActivity(screen).setup().get();
			// Hits and the flag are set after setup, so nothing the screen does at start can zero
			// them before Back is tested.
			VoltageWarrior.hits = 5;
			ProGames.progamesOn = true;
			// Back must zero every game's score, clear progamesOn and return to the game menu.
			shown.onBackPressed();
			String name = screen.getSimpleName();
			assertEquals(name, 0, PowerPusher.counter + SaleStorm.points + FanForce.meters
					+ FanForceAnimation.counter + VoltageWarrior.hits);
			assertFalse(name, ProGames.progamesOn);
			assertBackToGames(shown);
		}
	}
}
