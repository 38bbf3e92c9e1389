/*
 * Tests the Powerpedia finder and its article screen. The finder lists every entry in a spinner
 * whose Select button opens one. A search field fills a result list and a counter, and a tap on a
 * hit opens its article. Articles step to the next or previous entry with wraparound at both ends,
 * each step finishing the screen and starting a new one. assertShows checks the headline and the
 * loaded URL, and opens the named asset, so a page missing from the assets fails the test.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PowerpediaTest {

	/** The finder, opened from the main menu's Powerpedia button. */
	static PowerpediaFinder finder() throws InterruptedException {
		MainActivity menu = AppStart.mainMenu();
		// The faq button on the main menu leads to the finder.
		menu.findViewById(R.id.faq).performClick();
		return AppStart.follow(menu, PowerpediaFinder.class);
	}

	/** Picks the spinner row and opens it with Select. */
	static Article open(PowerpediaFinder finder, int row) {
		((Spinner) finder.findViewById(R.id.questionAll)).setSelection(row);
		// Select opens whichever row the spinner holds, and follow returns the Article that
		// started.
		finder.findViewById(R.id.select).performClick();
		return AppStart.follow(finder, Article.class);
	}

	/** Types the text into the search field and presses Search. */
	static ListView search(PowerpediaFinder finder, String text) {
		EditText question = (EditText) finder.findViewById(R.id.question);
		question.requestFocus(); // the user taps the field; Robolectric reports focus only when told
		// With the shadow told the field has focus, the activity's current focus is the field, as
		// it would be after a real tap.
		shadowOf(finder).setCurrentFocus(question);
		// The text is set before the click because Search reads the field when pressed.
		question.setText(text);
		finder.findViewById(R.id.searchQ).performClick();
		// The same ListView is reused by each search, so callers read it after every call.
		return (ListView) finder.findViewById(R.id.results);
	}

	static String counter(PowerpediaFinder finder) {
		return ((TextView) finder.findViewById(R.id.questionCounter)).getText().toString();
	}

	/** Checks the article's headline and the page it loaded, which must be a shipped asset. */
	static void assertShows(Article article, String entry, String file) throws Exception {
		assertEquals(entry, ((TextView) article.findViewById(R.id.articleHeadline)).getText().toString());
		// Only the last URL loaded into the WebView counts.
		String url = shadowOf((android.webkit.WebView) article.findViewById(R.id.article)).getLastLoadedUrl();
		assertEquals("file:///android_asset/content/en/powerpedia/" + file, url);
		// open throws if the file is not among the assets, which fails the test; close releases
		// the stream.
		article.getAssets().open("content/en/powerpedia/" + file).close();
	}

	/** Taps the button's centre as a finger would, through the window, where the drawer's handle may lie too. */
	static Article press(Article article, int button) {
		View view = article.findViewById(button);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Location in the window plus half the size gives the button's centre in window
		// coordinates, the ones the activity's dispatchTouchEvent expects.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down event and an up event at the same point 100 ms apart make a tap. Sent through the
		// window, the tap reaches whatever view lies on top, unlike performClick on the button.
		article.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		article.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		// The click on the up event is posted, not run at once, so the looper must idle for the
		// handler to run.
		ShadowLooper.idleMainLooper();
		// The article finishes itself and starts a new Article for its neighbour.
		assertTrue(article.isFinishing());
		return AppStart.follow(article, Article.class);
	}

	@Test
	public void spinnerHoldsAllEntriesInOrderAndSelectOpensTheArticle() throws Exception {
		PowerpediaFinder finder = finder();
		Spinner all = (Spinner) finder.findViewById(R.id.questionAll);
		// The five entries, in the order the spinner must list them.
		String[] expected = { "Efficiency", "Power factor", "Rail", "Ripple", "Standby power" };
		assertEquals(expected.length, all.getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], all.getItemAtPosition(i).toString());
		// Row 2 is "Rail".
		assertShows(open(finder, 2), "Rail", "rail.html");
	}

	@Test
	public void searchIgnoresCaseAndSpacesCountsTheHitsAndAClickOpensOne() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a phone opens screens in touch mode
		PowerpediaFinder finder = finder();
		// The field holds the focus from the start, so Search hides the keyboard through it untouched.
		assertSame(finder.findViewById(R.id.question), finder.getWindow().getDecorView().findFocus());
		// Leading and trailing spaces and upper case are ignored, so this matches both entries
		// containing "power".
		ListView results = search(finder, " POWER ");
		// The counter reads the hit count, a space, then the faq_result string.
		assertEquals("2 " + finder.getString(R.string.faq_result), counter(finder));
		assertEquals(2, results.getCount());
		assertEquals("Power factor", results.getItemAtPosition(0));
		assertEquals("Standby power", results.getItemAtPosition(1));

		// Spaces inside the query are dropped as well: "standbypo wer" without spaces matches
		// "Standby power".
		results = search(finder, "stand BYpo wer");
		assertEquals("1 " + finder.getString(R.string.faq_result), counter(finder));
		assertEquals(1, results.getCount());
		results.performItemClick(null, 0, 0);
		assertShows(AppStart.follow(finder, Article.class), "Standby power", "standby_power.html");
	}

	@Test
	public void searchWithNoHitListsNothingFoundWhichOpensNothing() throws Exception {
		PowerpediaFinder finder = finder();
		ListView results = search(finder, "transformer");
		assertEquals("0 " + finder.getString(R.string.faq_result), counter(finder));
		// With no hits the list still has one row, the nothingfound text, while the counter reads
		// 0.
		assertEquals(1, results.getCount());
		assertEquals(finder.getString(R.string.nothingfound), results.getItemAtPosition(0));
		results.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		// Tapping that placeholder row starts nothing.
		assertNull(shadowOf(finder).getNextStartedActivity());
	}

	@Test
	public void articleNextAndPreviousStepThroughEntriesAndResearchGoesBack() throws Exception {
		PowerpediaFinder finder = finder();
		Article article = open(finder, 2);
		// From Rail at index 2, next gives Ripple; two prevs then go back to Power factor at index
		// 1.
		article = press(article, R.id.next);
		assertShows(article, "Ripple", "ripple.html");
		article = press(article, R.id.prev);
		article = press(article, R.id.prev);
		assertShows(article, "Power factor", "power_factor.html");
		article.findViewById(R.id.research).performClick();
		assertTrue(article.isFinishing());
		// Research finishes the article without starting another screen, returning to the finder
		// underneath.
		assertNull(shadowOf(article).getNextStartedActivity());
	}

	@Test
	public void nextAndPreviousWrapAroundAtBothEnds() throws Exception {
		PowerpediaFinder finder = finder();
		// Prev from the first entry, Efficiency, wraps to the last, Standby power, and next from
		// there wraps back.
		Article article = press(open(finder, 0), R.id.prev);
		assertShows(article, "Standby power", "standby_power.html");
		article = press(article, R.id.next);
		assertShows(article, "Efficiency", "efficiency.html");
	}
}
