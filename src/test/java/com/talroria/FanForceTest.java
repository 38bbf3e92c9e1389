/*
 * Robolectric tests for FanForce. circle sends a synthetic finger path around the centre of the
 * fan's frame in 30 degree steps. The first test plays a whole round, from the countdown through
 * counted turns to the result. The second leaves during the countdown and checks that no result
 * appears.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FanForceTest {

	/** Circles the frame around the fan by the given number of degrees, in 30 degree steps. */
	static void circle(View frame, int degrees) {
		// The path is a circle of radius 100 px around the frame's centre.
		float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f, r = 100;
		long time = SystemClock.uptimeMillis();
		// ACTION_DOWN at angle 0 only sets the game's starting angle.
		frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, cx + r, cy, 0));
		// Each step is 30 degrees, well below the 180 degree wrap in turn, so every step counts as
		// +30 or -30. 720 degrees takes 24 moves.
		for (int a = 30; a <= Math.abs(degrees); a += 30) {
			double rad = Math.toRadians(Math.signum(degrees) * a);
			frame.dispatchTouchEvent(MotionEvent.obtain(time, time + a, MotionEvent.ACTION_MOVE,
					cx + r * (float) Math.cos(rad), cy + r * (float) Math.sin(rad), 0));
		}
		// The finger lifts where it started. ACTION_UP never turns the fan.
		frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 9999, MotionEvent.ACTION_UP, cx + r, cy, 0));
	}

	@Test
	public void circlingTheFanCountsTurnsAndTheRoundEndsInTheResult() throws Exception {
		FanForce game = ProGamesTest.play(ProGamesTest.games(), R.id.fanForce, FanForceIntro.class, FanForce.class);
		View frame = game.findViewById(R.id.size);

		// isRunning is still false during the countdown.
		circle(frame, 720); // before the countdown ends nothing counts
		assertEquals(0, FanForce.meters);

		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		circle(frame, 720);
		// 720 gives two turns. -390 gives a third turn and leaves -30 degrees toward the next one,
		// for 3 in all.
		circle(frame, -390); // the other way round counts too; a part turn is kept for later
		assertEquals(3, FanForce.meters);
		assertEquals("3", ((TextView) game.findViewById(R.id.rotationsText)).getText().toString());

		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		TextView over = (TextView) game.findViewById(R.id.overText);
		assertEquals(View.VISIBLE, over.getVisibility());
		assertEquals(game.getString(R.string.over), over.getText().toString());
		// Two seconds covers the one-second wait before the result screen opens.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(game.isFinishing());
		FanForceAnimation result = AppStart.follow(game, FanForceAnimation.class);
		assertEquals(6, FanForceAnimation.counter); // meters doubled
		ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS); // two swings below 10 percent
		ProGamesTest.awaitOverlay(result);
		assertEquals("6", ProGamesTest.text(result, R.id.resultpoints));
	}

	@Test
	public void backDuringTheCountdownReturnsToTheMenuAndOpensNoResult() {
		// Built directly, with no intro or menu underneath.
		FanForce game = Robolectric.buildActivity(FanForce.class).setup().get();
		FanForce.meters = 5;
		game.onBackPressed();
		assertEquals(0, FanForce.meters);
		assertEquals(ProGamesMain.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Thirty seconds covers both timers, yet nothing starts, because backToMain cancelled
		// them.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}
}
