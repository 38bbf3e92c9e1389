/*
 * Robolectric tests for the settings drawer: language, background, sharing and the About us
 * screen. chooseLanguage records the activity created after a language is picked, because the
 * screen is rebuilt rather than updated. The small helpers read a view's text, a WebView's loaded
 * HTML, and the resource id behind a screen's background.
 */
package com.talroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

/** The settings drawer's jobs, run through the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/** Picks a language in the screen's drawer and returns the screen the app rebuilt. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T chooseLanguage(T screen, int position) {
		// A one-element array lets the anonymous callback pass the activity back out.
		final Activity[] created = new Activity[1];
		Application app = RuntimeEnvironment.getApplication();
		Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
			// If several activities are created, the last one created is returned.
			public void onActivityCreated(Activity a, Bundle b) { created[0] = a; }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		};
		app.registerActivityLifecycleCallbacks(callbacks);
		((Spinner) screen.findViewById(R.id.language)).setSelection(position, false);
		ShadowLooper.idleMainLooper();
		// Unregistering keeps later activity creation from being recorded.
		app.unregisterActivityLifecycleCallbacks(callbacks);
		assertTrue(screen.isDestroyed());
		// The unchecked cast assumes the rebuilt screen is of the same class as the one passed in.
		return (T) created[0];
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String page(Activity screen, int id) {
		// Reads the HTML that the WebView last got through loadDataWithBaseURL.
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	static int background(Activity screen) {
		// The resource id the background was decoded from. The view's background must be a
		// BitmapDrawable, or the cast throws.
		return shadowOf((BitmapDrawable) screen.findViewById(R.id.mainBackground).getBackground()).getCreatedFromResId();
	}

	@Test
	public void languageSwitchesTheAppAndStays() throws Exception {
		// Position 1 gives the German texts checked below.
		MainActivity menu = chooseLanguage(AppStart.mainMenu(), 1);
		assertEquals("Produktübersicht", text(menu, R.id.poverview));
		assertEquals("Einstellungen", text(menu, R.id.settingsHeadline));

		menu.findViewById(R.id.aboutUs).performClick();
		AboutUs about = AppStart.follow(menu, AboutUs.class);
		assertEquals("Über uns", text(about, R.id.auHeadline));
		assertTrue(page(about, R.id.aboutText).contains("Wer wir sind"));

		// Czech has no about text of its own: English stands in.
		about = chooseLanguage(about, 4);
		// Position 4 gives the Czech texts.
		assertEquals("O nás", text(about, R.id.auHeadline));
		assertTrue(page(about, R.id.aboutText).contains("Who we are"));

		about.onBackPressed();
		// The menu underneath comes back in Czech, so the language carries across screens.
		MainActivity back = AppStart.follow(about, MainActivity.class);
		assertEquals("Přehled produktů", text(back, R.id.poverview));
	}

	@Test
	public void backgroundCarriesToTheOtherScreens() throws Exception {
		MainActivity menu = AppStart.mainMenu();
		((Gallery) menu.findViewById(R.id.gallery1)).setSelection(3);
		ShadowLooper.idleMainLooper();
		assertEquals(3, MainActivity.backgroundNumber);
		// Position 3 is the fourth drawable in GalleryImageAdapter's list, background_main_4.
		assertEquals(R.drawable.background_main_4, background(menu));

		menu.findViewById(R.id.psucomp).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		// The calculator is built from the intent the menu started.
		ActivityController<PSUCalculator> calculator = Robolectric.buildActivity(PSUCalculator.class, started).setup();
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.background_main_4, background(calculator.get()));

		// Chosen on another screen while the calculator waits behind it.
		calculator.pause().stop();
		((Gallery) menu.findViewById(R.id.gallery1)).setSelection(5);
		ShadowLooper.idleMainLooper();
		// Bringing the calculator back to the front is what lets it pick up the new background.
		calculator.restart().start().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.background_main_6, background(calculator.get()));
	}

	@Test
	public void shareOpensMailAndWhatsAppAndFindsTheSocialApps() throws Exception {
		MainActivity menu = AppStart.mainMenu();

		menu.findViewById(R.id.shareMail).performClick();
		// The started intent is a chooser, with the mail intent inside it as EXTRA_INTENT.
		Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		// The mail text is the body string followed by the link string.
		assertEquals(menu.getString(R.string.MailShareBody) + menu.getString(R.string.MailShareLink),
				mail.getStringExtra(Intent.EXTRA_TEXT));
		// The body keeps its closing space in every language, so the link stands apart from it.
		for (String language : new String[] { "en", "de", "fr", "cs" }) {
			Configuration config = new Configuration(menu.getResources().getConfiguration());
			config.setLocale(new Locale(language));
			assertTrue(language, menu.createConfigurationContext(config).getString(R.string.MailShareBody).endsWith(" "));
		}

		// A made-up activity that accepts plain-text sends lets the messaging share find an app to
		// target.
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		ComponentName whatsAppApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
		shadowOf(menu.getPackageManager()).addActivityIfNotPresent(whatsAppApp);
		shadowOf(menu.getPackageManager()).addIntentFilterForActivity(whatsAppApp, send);
		menu.findViewById(R.id.shareWhatsApp).performClick();
		Intent whatsApp = shadowOf(menu).getNextStartedActivity();
		// The share goes through a chooser, with the inner intent set to the app's package.
		assertEquals(Intent.ACTION_CHOOSER, whatsApp.getAction());
		assertEquals("com.whatsapp", ((Intent) whatsApp.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

		menu.findViewById(R.id.shareFacebook).performClick();
		// No app for this service is registered, so the button only shows the error toast.
		assertEquals(menu.getString(R.string.errorNoFacebook), ShadowToast.getTextOfLatestToast());

		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
		shadowOf(menu.getPackageManager()).addActivityIfNotPresent(twitter);
		shadowOf(menu.getPackageManager()).addIntentFilterForActivity(twitter, send);
		menu.findViewById(R.id.shareTwitter).performClick();
		// This intent is read from the application's list of started activities, not the menu's.
		Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(twitter, tweet.getComponent());
		assertEquals(menu.getString(R.string.MailShareLink), tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutPanelShowsTheVersionAndExitGoesHome() throws Exception {
		MainActivity menu = AppStart.mainMenu();
		menu.findViewById(R.id.aboutUs).performClick();
		AboutUs about = AppStart.follow(menu, AboutUs.class);
		View panel = about.findViewById(R.id.webviewLayout);

		about.findViewById(R.id.aboutthisappButton).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Version and year are shown with leading characters: " 1.0", and "-" plus the current
		// year.
		assertEquals(" 1.0", text(about, R.id.versionnumber));
		assertEquals("-" + Calendar.getInstance().get(Calendar.YEAR), text(about, R.id.year));
		assertEquals(" " + about.getString(R.string.credits4), text(about, R.id.allrights));
		about.findViewById(R.id.backButton).performClick();
		// The back button hides the panel as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, panel.getVisibility());

		about.findViewById(R.id.exit).performClick();
		Intent home = shadowOf(about).getNextStartedActivity();
		// Exit opens the home screen with an ACTION_MAIN intent in the CATEGORY_HOME category.
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aboutUsShowsItsTextAndOpensItsPages() throws Exception {
		MainActivity menu = AppStart.mainMenu();
		menu.findViewById(R.id.aboutUs).performClick();
		AboutUs about = AppStart.follow(menu, AboutUs.class);
		assertEquals("About us", text(about, R.id.auHeadline));
		assertTrue(page(about, R.id.aboutText).contains("Who we are"));

		about.findViewById(R.id.facebook).performClick();
		assertEquals("fb", shadowOf(about).getNextStartedActivity().getData().getScheme());
		about.findViewById(R.id.youtube).performClick();
		assertTrue(shadowOf(about).getNextStartedActivity().getData().getHost().contains("youtube"));

		// With no app for fb:// the web page opens instead.
		ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(about.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(about.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.findViewById(R.id.facebook).performClick();
		assertEquals("https", shadowOf(about).getNextStartedActivity().getData().getScheme());
	}
}
