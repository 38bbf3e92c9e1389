/*
 * Tests the product browser. Each category screen extends MainFlip and shows one ViewFlipper card
 * per product. A card's front and back pictures are the very bitmaps held in LoadingScreen's
 * static lists. touch() feeds whole finger gestures through the activity's window. fling() calls
 * onFling directly to probe the swipe limits. A tap turns the card to its back picture and a
 * WebView with the product text read from the assets. The language folder follows the configured
 * locale, with English for languages without their own texts.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	@Before
	public void notTurning() {
		// MainFlip's turning state is static, so each test starts with it false.
		MainFlip.setTurning(false);
	}

	/** The main menu's product button on the first visit: the introduction, then PSUFlip. */
	static PSUFlip products() throws InterruptedException {
		MainActivity menu = AppStart.mainMenu();
		menu.findViewById(R.id.poverview).performClick();
		POverviewIntroduction intro = AppStart.follow(menu, POverviewIntroduction.class);
		// The introduction moves on to PSUFlip after half a second.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return AppStart.follow(intro, PSUFlip.class);
	}

	/** A finger on the middle of the product page, moved dx pixels across in 100 ms (0: a tap). */
	static void touch(MainFlip s, float dx, float dy) {
		int[] at = new int[2];
		s.flipper.getLocationInWindow(at);
		// The gesture is centred on the flipper. With dx = -300, the finger starts 150 px right of
		// the centre and ends 150 px left of it.
		float x = at[0] + s.flipper.getWidth() / 2f - dx / 2, y = at[1] + s.flipper.getHeight() / 2f - dy / 2;
		long t = SystemClock.uptimeMillis();
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A swipe gets four moves, 25 ms apart. A tap (dx 0) gets only the down event and the up
		// event.
		for (int i = 1; dx != 0 && i <= 4; i++)
			s.dispatchTouchEvent(MotionEvent.obtain(t, t + 25 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** A fling handed to the screen as its gesture detector hands it on. */
	static void fling(MainFlip s, float dx, float dy, float velocityX) {
		long t = SystemClock.uptimeMillis();
		// Calling onFling directly skips the gesture detector, so the exact distances and velocity
		// reach the screen; the vertical velocity is 0.
		s.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0),
				MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0), velocityX, 0);
	}

	static Bitmap picture(MainFlip s, int id) {
		return ((BitmapDrawable) ((ImageView) s.flipper.getCurrentView().findViewById(id)).getDrawable()).getBitmap();
	}

	static void assertPage(MainFlip s, int page, List<Bitmap> front, List<Bitmap> back) {
		assertEquals(page, s.flipper.getDisplayedChild());
		// assertSame demands the very bitmap object from the list at that page, not just an equal
		// picture.
		assertSame(front.get(page), picture(s, R.id.medal1Copy));
		assertSame(back.get(page), picture(s, R.id.ImageView02));
	}

	/** The product file, decoded as the app decodes it; folders named as in content/en. */
	static String productText(MainFlip s, String language, String category, int page) throws Exception {
		// The folder comes from the English listing at the given page, so the same product is
		// looked up in each language.
		String folder = s.getAssets().list("content/en/products/" + category)[page];
		InputStream in = s.getAssets().open("content/" + language + "/products/" + category + "/" + folder + "/product_info.html");
		return new String(in.readAllBytes());
	}

	static String shownText(MainFlip s) {
		// Only the data of the last loadDataWithBaseURL counts. Callers use contains because the
		// shown page may hold more than the file.
		return shadowOf((WebView) s.flipper.getCurrentView().findViewById(R.id.produkttext)).getLastLoadDataWithBaseURL().data;
	}

	static View back(MainFlip s, int id) {
		return s.flipper.getCurrentView().findViewById(id);
	}

	@Test
	public void firstVisitShowsTheIntroductionThenThePsuScreenAfterHalfASecond() throws Exception {
		MainActivity menu = AppStart.mainMenu();
		menu.findViewById(R.id.poverview).performClick();
		POverviewIntroduction intro = AppStart.follow(menu, POverviewIntroduction.class);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // building the screen took a frame
		// peek leaves the started intent in place, so follow can still take PSUFlip afterwards.
		assertNull(shadowOf(intro).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		PSUFlip psu = AppStart.follow(intro, PSUFlip.class);
		// createArray returns the number of cards, which must match the flipper's children.
		assertEquals(psu.createArray(), psu.flipper.getChildCount());
		assertTrue(psu.flipper.getChildCount() >= 2);
		assertPage(psu, 0, LoadingScreen.frontPicPSU, LoadingScreen.backPicPSU);
		// On the front the back picture is hidden.
		assertEquals(View.GONE, back(psu, R.id.ImageView02).getVisibility());
	}

	@Test
	public void swipesMoveToTheNextAndPreviousProductAndThePicturesFollow() throws Exception {
		PSUFlip s = products();
		touch(s, -300, 0); // the finger moves left: the next product
		assertPage(s, 1, LoadingScreen.frontPicPSU, LoadingScreen.backPicPSU);
		touch(s, 300, 0);
		assertPage(s, 0, LoadingScreen.frontPicPSU, LoadingScreen.backPicPSU);
	}

	@Test
	public void aTapTurnsTheCardToTheProductTextAndAnotherTurnsItBack() throws Exception {
		PSUFlip s = products();
		touch(s, 0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(s.isFront());
		// A turned card is rotated 180 degrees around Y.
		assertEquals(180f, s.flipper.getCurrentView().getRotationY(), 0.01);
		assertEquals(View.VISIBLE, back(s, R.id.ImageView02).getVisibility());
		assertEquals(View.VISIBLE, back(s, R.id.produkttext).getVisibility());
		// The back shows the first PSU product's English text.
		assertTrue(shownText(s).contains(productText(s, "en", "psu", 0)));

		touch(s, 0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(s.isFront());
		assertEquals(0f, s.flipper.getCurrentView().getRotationY(), 0.01);
		assertEquals(View.GONE, back(s, R.id.ImageView02).getVisibility());
		assertEquals(View.GONE, back(s, R.id.produkttext).getVisibility());

		// A swipe while the back shows turns the card before the page leaves.
		touch(s, 0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View turned = s.flipper.getCurrentView();
		// A swipe while the back shows turns this card to its front before the next page comes in.
		touch(s, -300, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(s.isFront());
		assertEquals(1, s.flipper.getDisplayedChild());
		assertEquals(0f, turned.getRotationY(), 0.01);
		assertEquals(View.GONE, turned.findViewById(R.id.ImageView02).getVisibility());
	}

	@Test
	public void aSwipeNeedsMoreThan120PxAcrossWithin250PxAndMoreThan200PxPerSecond() throws Exception {
		PSUFlip s = products();
		// Each of these fails one limit: exactly 120 px across, 251 px down, or a speed of exactly
		// 200.
		fling(s, -120, 0, -1000);
		fling(s, -300, 251, -1000);
		fling(s, -300, 0, -200);
		assertEquals(0, s.flipper.getDisplayedChild());
		// 121 px across, 250 px down and a speed of 201 pass every limit by the least step.
		fling(s, -121, 250, -201);
		assertEquals(1, s.flipper.getDisplayedChild());
		fling(s, 120, 0, 1000);
		fling(s, 300, 0, 200);
		assertEquals(1, s.flipper.getDisplayedChild());
		fling(s, 121, 0, 201);
		assertEquals(0, s.flipper.getDisplayedChild());
		touch(s, -300, 260); // a real swipe drifting too far down moves nothing either
		assertEquals(0, s.flipper.getDisplayedChild());
	}

	@Test
	public void theSpinnerOpensTheOtherCategoriesEachShowingItsOwnProducts() throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends MainFlip>[] screens = new Class[] { PSUFlip.class, AdapterFlip.class, PowerbankFlip.class, UPSFlip.class };
		String[] categories = { "psu", "adapter", "powerbank", "ups" };
		MainFlip s = products();
		List<?>[][] pictures = { { LoadingScreen.frontPicPSU, LoadingScreen.backPicPSU },
				{ LoadingScreen.frontPicAdapter, LoadingScreen.backPicAdapter },
				{ LoadingScreen.frontPicPowerbank, LoadingScreen.backPicPowerbank },
				{ LoadingScreen.frontPicUPS, LoadingScreen.backPicUPS } };
		for (int own = 0; own < 4; own++) {
			ShadowLooper.idleMainLooper();
			// After idling, the spinner's callback for the screen's own position has run and
			// started nothing.
			assertNull(screens[own].getSimpleName(), shadowOf(s).peekNextStartedActivity()); // its own position opens nothing
			assertEquals(own, s.sp.getSelectedItemPosition());
			@SuppressWarnings("unchecked")
			List<Bitmap> front = (List<Bitmap>) pictures[own][0], back = (List<Bitmap>) pictures[own][1];
			// The card count matches the category's picture list.
			assertEquals(front.size(), s.flipper.getChildCount());
			assertPage(s, 0, front, back);
			touch(s, -300, 0);
			assertPage(s, 1, front, back);
			touch(s, 0, 0);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertTrue(shownText(s).contains(productText(s, "en", categories[own], 1)));
			touch(s, 300, 0);
			assertPage(s, 0, front, back);

			// Steps 3 and 2 only check which screen the spinner starts; step 1 follows into the
			// next category. After each round the screen is the next category, and after four
			// rounds it is PSUFlip again.
			for (int step = 3; step >= 1; step--) {
				int to = (own + step) % 4;
				// getNextStartedActivity consumes each intent, so every check sees only that
				// selection's start.
				s.sp.setSelection(to, false); // as the spinner's list sets it
				ShadowLooper.idleMainLooper();
				if (step > 1)
					assertEquals(screens[to].getName(),
							shadowOf(s).getNextStartedActivity().getComponent().getClassName());
				else
					s = AppStart.follow(s, screens[to]);
			}
		}
		assertTrue(s instanceof PSUFlip);
	}

	@Test
	public void productTextsComeInGermanAndFrenchAndOtherLanguagesInEnglish() throws Exception {
		MainActivity menu = AppStart.mainMenu();
		menu.findViewById(R.id.poverview).performClick(); // the introduction, once
		// Consumes the introduction's start, so the later clicks lead straight to PSUFlip.
		shadowOf(menu).getNextStartedActivity();
		// Each case pairs the locale with the expected text folder: German and French have their
		// own, Czech falls back to English.
		String[][] cases = { { "de", "de" }, { "fr", "fr" }, { "cs", "en" } };
		for (String[] c : cases) {
			// The choice the settings drawer stores; the product screen applies it when it resumes.
			MainActivity.configuration.locale = new Locale(c[0]);
			menu.findViewById(R.id.poverview).performClick();
			MainFlip s = AppStart.follow(menu, PSUFlip.class);
			touch(s, 0, 0);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertTrue(c[0], shownText(s).contains(productText(s, c[1], "psu", 0)));
		}
	}
}
