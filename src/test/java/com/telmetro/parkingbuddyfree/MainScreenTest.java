/*
 * Drives the main screen, its menu, the settings and about screens and the four tutorials under
 * Robolectric. Each screen is checked by the activity it starts, the fonts it loads and the
 * preferences it writes. The helpers read Robolectric's record of started intents: each read of
 * startedClass takes one pending start off the queue, so a bare call throws one away before the
 * step under test. Within one test, app state such as the first-start record carries over from one
 * activity to the next.
 */
package com.telmetro.parkingbuddyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The main screen, its menu, settings, about and the tutorials. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Starts a screen as the app does: the main screen's button for it. */
	static <T extends Activity> ActivityController<T> openFromMain(int button, Class<T> screen) {
		ParkingBuddyMain main = Robolectric.buildActivity(ParkingBuddyMain.class).setup().get();
		// Throws away whatever the main screen started by itself, such as the first-start
		// tutorial, so the next read sees only the button's start.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(button).performClick();
		// Builds the target screen from the very intent the click queued, as the app itself would
		// launch it.
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup();
	}

	/**
	 * Returns the class name of the next pending start from activity, or null if there is none;
	 * the read removes it, so each start is seen once.
	 */
	static String startedClass(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Robolectric records a font description for each typeface; for fonts loaded from assets, the
	 * expected values show the family name is the asset path.
	 */
	static String fontOf(TextView view) {
		return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
	}

	@Test
	public void firstStartOpensTutorialOnceAndButtonsSurviveTurning() {
		ActivityController<ParkingBuddyMain> first = Robolectric.buildActivity(ParkingBuddyMain.class).setup();
		ParkingBuddyMain main = first.get();
		// A first start opens the main tutorial on its own.
		assertEquals(tutorialMain.class.getName(), startedClass(main));
		for (int id : new int[] {R.id.start_plevel, R.id.start_plocation, R.id.start_palarm}) {
			assertEquals("fonts/MASTERPLAN.ttf", fontOf((Button) main.findViewById(id)));
		}
		// Pausing and resuming must not open it again, so the queue is empty.
		first.pause().resume();
		assertNull(startedClass(main));

		// Copies the current configuration and changes only the orientation, so this is a pure
		// turn.
		Configuration turned = new Configuration(main.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		first.configurationChange(turned);
		// The same instance means the activity takes the turn itself instead of being rebuilt, and
		// its buttons must still work afterwards.
		assertSame(main, first.get());
		main.findViewById(R.id.start_palarm).performClick();
		assertEquals(palarm.class.getName(), startedClass(main));

		// A second main screen in the same test opens no tutorial, so the first-start record
		// outlives the first activity.
		ParkingBuddyMain later = Robolectric.buildActivity(ParkingBuddyMain.class).setup().get();
		assertNull(startedClass(later));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		ParkingBuddyMain main = Robolectric.buildActivity(ParkingBuddyMain.class).setup().get();
		// Drops the first-start tutorial so each check below sees only the start caused by its own
		// click.
		startedClass(main);
		main.findViewById(R.id.start_plevel).performClick();
		assertEquals(plevel.class.getName(), startedClass(main));
		main.findViewById(R.id.start_plocation).performClick();
		assertEquals(plocation.class.getName(), startedClass(main));
		main.findViewById(R.id.start_palarm).performClick();
		assertEquals(palarm.class.getName(), startedClass(main));
	}

	@Test
	public void menuOpensSettingsTheScreensOwnHelpAndAbout() {
		// Each row pairs a screen with the tutorial its help item must open.
		Class<?>[][] screens = {{ParkingBuddyMain.class, tutorialMain.class}, {plevel.class, tutorialPlevel.class},
				{plocation.class, tutorialPlocation.class}, {palarm.class, tutorialPalarm.class}};
		for (Class<?>[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get();
			startedClass(activity);
			ShadowActivity shadow = shadowOf(activity);
			// performIdentifierAction returns true when the item is found and handled.
			assertTrue(shadow.getOptionsMenu().performIdentifierAction(R.id.settings, 0));
			assertEquals(settings.class.getName(), startedClass(activity));
			assertTrue(shadow.getOptionsMenu().performIdentifierAction(R.id.help, 0));
			assertEquals(screen[1].getName(), startedClass(activity));
			assertTrue(shadow.getOptionsMenu().performIdentifierAction(R.id.about, 0));
			assertEquals(about.class.getName(), startedClass(activity));
		}
	}

	@Test
	public void settingsShowsFourCheckboxesWithTheirDefaults() {
		settings screen = Robolectric.buildActivity(settings.class).setup().get();
		PreferenceScreen root = screen.getPreferenceScreen();
		assertEquals(4, root.getPreferenceCount());
		String[] keys = {"coarse", "notif_plevel", "notif_plocation", "notif_palarm"};
		for (int i = 0; i < keys.length; i++) {
			CheckBoxPreference box = (CheckBoxPreference) root.getPreference(i);
			assertEquals(keys[i], box.getKey());
			// Defaults: the first box, coarse, is off and the three notification boxes are on,
			// which i > 0 expresses.
			assertEquals(i > 0, box.isChecked());
		}
		assertFalse(settings.getCoarseLocation(screen));
		assertTrue(settings.getnotif_plevel(screen) && settings.getnotif_plocation(screen) && settings.getnotif_palarm(screen));

		((CheckBoxPreference) root.findPreference("notif_plevel")).setChecked(false);
		((CheckBoxPreference) root.findPreference("coarse")).setChecked(true);
		// Checking a box writes through to the default shared preferences, and the static getters
		// read them back.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("notif_plevel", true));
		assertFalse(settings.getnotif_plevel(screen));
		assertTrue(settings.getCoarseLocation(screen));
	}

	@Test
	public void aboutShowsTheNameInPlankAndDismissCloses() {
		about screen = Robolectric.buildActivity(about.class).setup().get();
		assertEquals("fonts/PLANK.TTF", fontOf((TextView) screen.findViewById(R.id.about_appname)));
		screen.findViewById(R.id.about_dismiss).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tutorialsPickTheImageForTheLanguage() {
		// Each row is a locale qualifier and the image-name suffix its tutorials must show; nl and
		// af fall back to the English images.
		String[][] cases = {{"en", "english"}, {"fr", "french"}, {"de", "german"}, {"nl", "english"}, {"af", "english"}};
		Class<?>[] tutorials = {tutorialMain.class, tutorialPlevel.class, tutorialPlocation.class, tutorialPalarm.class};
		String[] names = {"tutorialmain", "tutorialplevel", "tutorialplocation", "tutorialpalarm"};
		for (String[] language : cases) {
			// The qualifier applies to activities built after it, so each tutorial is built inside
			// this loop.
			RuntimeEnvironment.setQualifiers(language[0]);
			for (int t = 0; t < tutorials.length; t++) {
				@SuppressWarnings("unchecked")
				Activity screen = Robolectric.buildActivity((Class<Activity>) tutorials[t]).setup().get();
				android.content.res.Resources res = screen.getResources();
				// Ids are looked up by name from the tutorial's prefix; for fr and tutorialplevel,
				// the view is tutorialplevel_image1 and the expected drawable is
				// tutorialplevel_french.
				int image = res.getIdentifier(names[t] + "_image1", "id", screen.getPackageName());
				int expected = res.getIdentifier(names[t] + "_" + language[1], "drawable", screen.getPackageName());
				assertEquals(language[0] + " " + names[t], expected,
						shadowOf(((ImageView) screen.findViewById(image)).getDrawable()).getCreatedFromResId());
				// The dismiss button of every tutorial must finish it.
				screen.findViewById(res.getIdentifier(names[t] + "_dismiss", "id", screen.getPackageName())).performClick();
				assertTrue(screen.isFinishing());
			}
		}
	}
}
