/*
 * Drives the power supply calculator through Robolectric. A test opens it from the main menu,
 * picks spinner entries, presses calculate, and reads the total and the animated recommended size
 * on WattScreen. Every pick idles the main looper so the spinner's selection listener runs before
 * the next step. calculate() gives the result screen window focus, and the digits read by digits()
 * only start from that focus. The last test writes the static PSUCalculator.sum directly and
 * builds WattScreen alone, leaving the calculator out.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PSUCalculatorTest {

	/**
	 * Clicks the main menu's psucomp button and returns the calculator screen that click started.
	 * Every test but the last starts here.
	 */
	static PSUCalculator calculator() throws InterruptedException {
		MainActivity menu = AppStart.mainMenu();
		menu.findViewById(R.id.psucomp).performClick();
		return AppStart.follow(menu, PSUCalculator.class);
	}

	/** Picks a list position as the user would, letting the list's listener run. */
	static void pick(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// setSelection only posts the selection callback. Without this idle, the next pick or the
		// calculate click would still see the previous choice.
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/**
	 * The recommended size as the digit views show it: counteranimationN counts up from 0, so its
	 * frames end on N. Waits while the digits animate one after another.
	 */
	static String digits(WattScreen screen, String expected) throws InterruptedException {
		// The loop keeps polling until the digits read the expected string or five seconds of real
		// time have passed. On timeout it returns the last reading, and the caller's assertEquals
		// then fails with that reading.
		String shown = "";
		long end = System.currentTimeMillis() + 5000;
		while (!shown.equals(expected) && System.currentTimeMillis() < end) {
			// Real time passes between polls, then whatever is due on the main looper runs. This
			// lets digits that start one after another get their backgrounds.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			shown = "";
			for (int id : new int[] { R.id.number1, R.id.number2, R.id.number3, R.id.number4 }) {
				// A digit whose background is not set yet is null and adds nothing, so "600" reads
				// as "6", then "60", then "600" while the digits come in.
				AnimationDrawable digit = (AnimationDrawable) ((ImageView) screen.findViewById(id)).getBackground();
				if (digit != null)
					shown += digit.getNumberOfFrames() - 1;
			}
		}
		return shown;
	}

	static WattScreen calculate(PSUCalculator calculator) throws InterruptedException {
		// The click starts WattScreen, and follow returns that screen for the assertions.
		calculator.findViewById(R.id.calculate).performClick();
		WattScreen screen = AppStart.follow(calculator, WattScreen.class);
		screen.onWindowFocusChanged(true); // as the window gets focus; setup() gives none
		return screen;
	}

	@Test
	public void simplifiedChoicesAreSummedWithTheirCountsAndShownWithTheRecommendedSize() throws Exception {
		PSUCalculator calc = calculator();
		pick(calc, R.id.cpubrand, 2); // Beta Cores
		// The brand goes before the model, since the advanced test shows that the model list
		// follows the chosen brand.
		pick(calc, R.id.cpuModel, 0); // Beta 6-core, 95 W
		pick(calc, R.id.cpuModelCounter, 1); // 2x
		pick(calc, R.id.gpubrand, 1); // Gamma Graphics
		pick(calc, R.id.gpuModel, 1); // Gamma G400, 220 W
		pick(calc, R.id.motherboard, 2); // Standard board, 35 W
		pick(calc, R.id.memory, 1); // 3 W
		pick(calc, R.id.memoryCounter, 3); // 4x
		pick(calc, R.id.hdd, 2); // 9 W
		pick(calc, R.id.hddCounter, 1); // 2x
		pick(calc, R.id.optical, 1); // 20 W
		pick(calc, R.id.lightUsb, 2); // USB stick, 2 W
		pick(calc, R.id.lightUsbCounter, 2); // 3x
		pick(calc, R.id.bigUsb, 2); // External hard disk, 10 W

		WattScreen screen = calculate(calc);
		// 190 + 220 + 35 + 12 + 18 + 20 + 6 + 10 = 511 W, and the screen rounds this up to the
		// recommended 600.
		int sum = 95 * 2 + 220 + 35 + 3 * 4 + 9 * 2 + 20 + 2 * 3 + 10;
		assertEquals(sum + " W", text(screen, R.id.realWatt));
		assertEquals("600", digits(screen, "600"));
	}

	@Test
	public void advancedModeListsTheBrandsModelsAndUsesTheChosenModelsWatts() throws Exception {
		PSUCalculator calc = calculator();
		// Advanced mode switches the model spinners to per-model lists.
		calc.findViewById(R.id.advanced).performClick();
		pick(calc, R.id.cpubrand, 2); // Beta Cores, the second brand
		Spinner cpuModel = (Spinner) calc.findViewById(R.id.cpuModel);
		// The chosen brand has exactly two models, and position 1 is the 125 W one picked below.
		assertEquals(2, cpuModel.getCount());
		assertEquals("Beta 12-core, B12-3000", cpuModel.getItemAtPosition(1).toString());
		pick(calc, R.id.cpuModel, 1); // 125 W
		pick(calc, R.id.gpubrand, 2); // Delta Graphics
		pick(calc, R.id.gpuModel, 0); // Delta D50 OC, 85 W
		pick(calc, R.id.gpuModelCounter, 1); // 2x

		// 125 + 85 × 2 = 295 W, with the GPU counter of 2x applied to the advanced model's watts.
		assertEquals((125 + 85 * 2) + " W", text(calculate(calc), R.id.realWatt));

		// Back in the simplified mode the simplified tables count again.
		calc.findViewById(R.id.simplified).performClick();
		// Lets the mode switch's posted list changes finish before the next pick reads the GPU
		// list.
		ShadowLooper.idleMainLooper();
		pick(calc, R.id.gpuModel, 0); // Delta D50, 75 W
		// 95 W is the simplified Beta CPU entry from the first test, and the 2x GPU counter still
		// holds: 95 + 75 × 2 = 245 W.
		assertEquals((95 + 75 * 2) + " W", text(calculate(calc), R.id.realWatt));
	}

	@Test
	public void calculateWithNothingChosenShowsTheErrorAlsoAfterAGoodCalculation() throws Exception {
		PSUCalculator calc = calculator();
		calc.findViewById(R.id.calculate).performClick();
		// With nothing chosen the calculator shows the error toast and starts no screen.
		assertEquals(calc.getString(R.string.power_result_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(calc).getNextStartedActivity());

		pick(calc, R.id.motherboard, 1);
		calc.findViewById(R.id.calculate).performClick();
		// getNextStartedActivity consumes the intent, so the assertNull further down sees only
		// what the third click starts.
		assertEquals(WattScreen.class.getName(),
				shadowOf(calc).getNextStartedActivity().getComponent().getClassName());

		// Clears the first toast, so the final check can only pass on a toast from the third
		// click.
		ShadowToast.reset();
		// Position 0 of the motherboard list counts as nothing chosen, even after a calculation
		// has succeeded.
		pick(calc, R.id.motherboard, 0);
		calc.findViewById(R.id.calculate).performClick();
		assertEquals(calc.getString(R.string.power_result_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(calc).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "de")
	public void theNoneEntryCountsNothingInAnotherLanguage() throws Exception {
		PSUCalculator calc = calculator();
		pick(calc, R.id.lightUsb, 1);
		pick(calc, R.id.bigUsb, 1);
		// German resources are loaded, so the bigUsb position 1 entry reads "Keine". A 50 W total
		// shows that this entry and the lightUsb one add no watts.
		assertEquals("Keine", ((Spinner) calc.findViewById(R.id.bigUsb)).getSelectedItem().toString());
		pick(calc, R.id.motherboard, 3); // Workstation board, 50 W
		assertEquals("50 W", text(calculate(calc), R.id.realWatt));
	}

	@Test
	public void recalculateReturnsToTheCalculatorWithItsChoices() throws Exception {
		PSUCalculator calc = calculator();
		pick(calc, R.id.hdd, 1); // SATA SSD, 4 W
		// 4 W × 5 = 20 W.
		pick(calc, R.id.hddCounter, 4); // 5x
		WattScreen screen = calculate(calc);
		assertEquals("20 W", text(screen, R.id.realWatt));

		screen.findViewById(R.id.recalculate).performClick();
		// Recalculate finishes the result screen but leaves the calculator alive.
		assertTrue(screen.isFinishing());
		assertFalse(calc.isFinishing());
		// The calculator still holds its choices, so calculating again gives the same 20 W.
		assertEquals("20 W", text(calculate(calc), R.id.realWatt));
	}

	@Test
	public void theRecommendedSizeIsTheNextStepOf50PlusAReserve() throws Exception {
		// Each sum is paired with the size it should show, e.g. a 12 W sum shows as 100 and 1234 W
		// as 1300.
		int[] sums = { 5, 12, 350, 1234 };
		String[] shown = { "50", "100", "450", "1300" };
		for (int i = 0; i < sums.length; i++) {
			PSUCalculator.sum = sums[i];
			// windowFocusChanged(true) stands in for the focus a real window gets, which starts
			// the digit animation.
			WattScreen screen = Robolectric.buildActivity(WattScreen.class).setup()
					.windowFocusChanged(true).get();
			assertEquals(shown[i], digits(screen, shown[i]));
		}
	}
}
