/*
 * Starts the app through AppStart and checks the start-up path: the files, credits text and
 * picture lists the splash screen sets up, its hand-over to the main menu, that a second start
 * keeps the stored code, and that each main-menu button and the options menu lead where expected.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashWritesFilesLoadsPicturesAndOpensTheMainMenu() throws Exception {
		LoadingScreen splash = AppStart.splash();

		// getFileStreamPath points into the app's private files folder, where the splash is
		// expected to have written code.txt.
		String code = new String(Files.readAllBytes(splash.getFileStreamPath("code.txt").toPath()));
		assertEquals(10, code.length());
		assertTrue(code.matches("[A-Za-z0-9]+"));
		assertEquals("TRUE", new String(Files.readAllBytes(splash.getFileStreamPath("firstTime.txt").toPath())));
		TextView credits = (TextView) splash.findViewById(R.id.credits1);
		assertTrue(credits.getText().toString().endsWith(" 1.0"));

		// The picture lists are static fields on LoadingScreen, and each size must equal the count
		// createArray gives for its category, so nothing is dropped or loaded twice.
		assertEquals(splash.createArray("psu"), LoadingScreen.frontPicPSU.size());
		assertEquals(LoadingScreen.frontPicPSU.size(), LoadingScreen.backPicPSU.size());
		assertEquals(splash.createArray("adapter"), LoadingScreen.backPicAdapter.size());
		assertEquals(splash.createArray("powerbank"), LoadingScreen.frontPicPowerbank.size());
		assertEquals(splash.createArray("ups"), LoadingScreen.backPicUPS.size());
		// A floor of two, so the equality checks above cannot pass on two empty lists.
		assertTrue(LoadingScreen.frontPicPSU.size() >= 2);

		// The splash must have started the main menu and be finishing itself.
		AppStart.follow(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void secondStartKeepsTheCode() throws Exception {
		LoadingScreen first = AppStart.splash();
		File codeFile = first.getFileStreamPath("code.txt");
		String code = new String(Files.readAllBytes(codeFile.toPath()));
		// A second splash in the same test sees the files left by the first, so code.txt must come
		// through unchanged and not be replaced by a new code.
		AppStart.splash();
		assertEquals(code, new String(Files.readAllBytes(codeFile.toPath())));
	}

	@Test
	public void mainMenuButtonsOpenTheirScreens() throws Exception {
		MainActivity menu = AppStart.mainMenu();

		// These two arrays are parallel: the button at index i must open the screen at index i.
		int[] buttons = { R.id.tipfinder, R.id.psucomp, R.id.faq, R.id.progames, R.id.aboutUs };
		Class<?>[] screens = { TipFinder.class, PSUCalculator.class, PowerpediaFinder.class,
				ProGamesMain.class, AboutUs.class };
		for (int i = 0; i < buttons.length; i++) {
			// getNextStartedActivity takes the intent off Robolectric's queue, so each check sees
			// only the activity started by its own click.
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		// The first visit shows the introduction, later ones the products.
		menu.findViewById(R.id.poverview).performClick();
		// This counts as the first visit only because Robolectric gives each test fresh app
		// storage.
		assertEquals(POverviewIntroduction.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.poverview).performClick();
		assertEquals(PSUFlip.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// RoboMenu is Robolectric's fake Menu, so onCreateOptionsMenu can fill it without a real
		// action bar.
		Menu options = new RoboMenu(menu);
		assertTrue(menu.onCreateOptionsMenu(options));
		// The settings string is looked up by name at run time and must equal the title of the
		// first item.
		assertEquals(menu.getString(menu.getResources().getIdentifier("action_settings", "string",
				menu.getPackageName())), options.getItem(0).getTitle().toString());
	}
}
