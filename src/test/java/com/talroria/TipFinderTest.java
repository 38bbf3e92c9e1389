/*
 * Opens the tip finder from the main menu and tests its two ways in, the brand and model spinners
 * and the typed search. Each test checks whether TipFound or TipNotFound opens, what it shows, and
 * where Back and the research button lead. The static helpers read adapters and text views. Every
 * helper that changes the screen idles the main looper afterwards, so posted callbacks have run
 * before the next assertion.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipFinderTest {

	/** The tip finder, opened from the main menu. */
	static TipFinder open() throws InterruptedException {
		MainActivity menu = AppStart.mainMenu();
		menu.findViewById(R.id.tipfinder).performClick();
		TipFinder finder = AppStart.follow(menu, TipFinder.class);
		// Robolectric holds posted work until the looper is idled, so the finder's spinners and
		// lists are not filled before this call.
		ShadowLooper.idleMainLooper();
		return finder;
	}

	static List<String> items(Adapter adapter) {
		List<String> list = new ArrayList<String>();
		// Each item is compared through toString, which works the same for spinner and list
		// adapters.
		for (int i = 0; i < adapter.getCount(); i++)
			list.add(adapter.getItem(i).toString());
		return list;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void pick(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// Spinner selection callbacks are posted, not called directly, so the dependent model list
		// changes only after this idle.
		ShadowLooper.idleMainLooper();
	}

	/** Types the term and presses the search button beside it. */
	static void searchFor(TipFinder finder, String term) {
		EditText field = (EditText) finder.findViewById(R.id.searchtermtext);
		// The typed field has the focus; Robolectric reports it only when told.
		shadowOf(finder).setCurrentFocus(field);
		field.setText(term);
		// This is the button beside the text field (searchterm), not the spinner search button
		// (searchButton).
		finder.findViewById(R.id.searchterm).performClick();
		ShadowLooper.idleMainLooper();
	}

	static int pictureWidth(Activity a) {
		// The tip picture is assumed to be a BitmapDrawable; any other drawable throws
		// ClassCastException here.
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.tip)).getDrawable()).getBitmap().getWidth();
	}

	/** Back leaves a tip screen for the main menu. */
	static void backGoesToTheMenu(Activity a) {
		a.onBackPressed();
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
		// The menu must be reopened with FLAG_ACTIVITY_CLEAR_TOP, so Back clears the finder
		// screens above it instead of adding another menu.
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void brandAndModelSpinnersFindAnAvailableTip() throws Exception {
		TipFinder finder = open();
		Spinner brand = (Spinner) finder.findViewById(R.id.brand);
		Spinner model = (Spinner) finder.findViewById(R.id.model);
		assertEquals(Arrays.asList("Norvik", "Quillon", "Veltra"), items(brand.getAdapter()));
		// With no selection made, the model list belongs to the first brand, Norvik.
		assertEquals(Arrays.asList("Aero 13", "Aero 15", "Aero Flex"), items(model.getAdapter()));

		pick(finder, R.id.brand, 1);
		// Choosing position 1 (Quillon) replaces the model list with that brand's models, and the
		// first one, Slate Pro 14, stays selected for the search.
		assertEquals(Arrays.asList("Slate Pro 14", "Slate Mini"), items(model.getAdapter()));
		finder.findViewById(R.id.searchButton).performClick();

		TipFound found = AppStart.follow(finder, TipFound.class);
		// The surrounding spaces are part of the displayed text and are matched exactly: the brand
		// is padded on both sides, the model only at the end.
		assertEquals(" Quillon ", text(found, R.id.brandText));
		assertEquals("Slate Pro 14 ", text(found, R.id.modelText));
		assertEquals("3", text(found, R.id.tipnumberText));
		assertEquals("3.5x1.35x9.5", text(found, R.id.demensionsText));
		assertEquals("red", text(found, R.id.colorCodeText).trim());
		assertEquals("Adapter 65 W", text(found, R.id.adapterText));
		// 96 pixels is the width expected for this tip's picture as drawn.
		assertEquals(96, pictureWidth(found));

		backGoesToTheMenu(found);
		// research finishes the tip screen so the finder below it shows again, and the finder's
		// own Back is then checked separately.
		found.findViewById(R.id.research).performClick();
		assertTrue(found.isFinishing());
		backGoesToTheMenu(finder);
	}

	@Test
	public void searchTermListsModelsAndAClickOpensTheTip() throws Exception {
		TipFinder finder = open();
		searchFor(finder, "aero");
		ListView results = (ListView) finder.findViewById(R.id.results);
		assertEquals(Arrays.asList("Aero 13", "Aero 15", "Aero Flex"), items(results.getAdapter()));
		assertEquals("3 results", text(finder, R.id.questionCounter));
		// When there is more than one hit, only the list is shown and no screen opens.
		assertNull(shadowOf(finder).getNextStartedActivity());

		// Position 1 is Aero 15, so the Norvik tip number 2 must open.
		shadowOf(results).performItemClick(1);
		TipFound found = AppStart.follow(finder, TipFound.class);
		assertEquals(" Norvik ", text(found, R.id.brandText));
		assertEquals("2", text(found, R.id.tipnumberText));
		assertEquals("Adapter 90 W", text(found, R.id.adapterText));
	}

	@Test
	public void searchIgnoresCaseAndSpacesCountsAndHandlesOneNoneAndEmpty() throws Exception {
		TipFinder finder = open();
		ListView results = (ListView) finder.findViewById(R.id.results);
		View counter = finder.findViewById(R.id.questionCounter);

		// Upper-case NOVA matches Nova, so case is ignored when comparing.
		searchFor(finder, "NOVA x");
		assertEquals(Arrays.asList("Nova X1", "Nova X2"), items(results.getAdapter()));
		assertEquals("2 results", text(finder, R.id.questionCounter));
		assertNull(shadowOf(finder).getNextStartedActivity());

		// Exactly one hit opens its tip at once.
		searchFor(finder, "sLaTePrO 1");
		assertEquals(Arrays.asList("Slate Pro 14"), items(results.getAdapter()));
		assertEquals("1 results", text(finder, R.id.questionCounter));
		assertEquals("3", text(AppStart.follow(finder, TipFound.class), R.id.tipnumberText));

		searchFor(finder, "aero 17");
		// With no match, the list still shows one placeholder item, Nothing found, and stays
		// visible.
		assertEquals(Arrays.asList("Nothing found"), items(results.getAdapter()));
		assertEquals("0 results", text(finder, R.id.questionCounter));
		assertEquals(View.VISIBLE, results.getVisibility());

		searchFor(finder, "");
		// An empty term hides both the list and the counter and opens no screen.
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, counter.getVisibility());
		assertNull(shadowOf(finder).getNextStartedActivity());
	}

	@Test
	public void unavailableTipOpensTipNotFoundFromEveryWay() throws Exception {
		TipFinder finder = open();
		// For the default brand Norvik, position 2 is Aero Flex, which has no tip available.
		pick(finder, R.id.model, 2);
		finder.findViewById(R.id.searchButton).performClick();
		TipNotFound missing = AppStart.follow(finder, TipNotFound.class);
		// TipNotFound still shows the tip's dimensions, colour code and picture.
		assertEquals("6.3x3.0x12", text(missing, R.id.demensionsText));
		assertEquals("yellow", text(missing, R.id.colorCodeText));
		assertEquals(96, pictureWidth(missing));
		backGoesToTheMenu(missing);
		missing.findViewById(R.id.research).performClick();
		assertTrue(missing.isFinishing());

		searchFor(finder, "Nova");
		// A list click on an unavailable model also leads to TipNotFound.
		shadowOf((ListView) finder.findViewById(R.id.results)).performItemClick(1);
		assertEquals("7.4x5.0x12.5", text(AppStart.follow(finder, TipNotFound.class), R.id.demensionsText));

		searchFor(finder, "aero flex");
		// This term matches only Aero Flex, so the single hit opens TipNotFound at once without a
		// click.
		assertEquals("6.3x3.0x12", text(AppStart.follow(finder, TipNotFound.class), R.id.demensionsText));
	}
}
