/*
 * Robolectric tests of the location screen. A shadow geocoder answers every lookup with the test's
 * addresses, and the shadow location manager is fed fixes by hand. The tests cover GPS switched
 * off, a fix and its address, the 30-second timeout, the coarse setting, saving and finding the
 * car after a restart, no address, and auto-locate on each visit.
 */
package com.telmetro.parkingbuddyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Get, save and find the car, and auto-locate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.GeocodingService.class)
public class LocationTest {

	/**
	 * The id the saved-location notification is posted under.
	 */
	static final int LOCATION_NOTIFICATION = 63662;

	/** The geocoding service: answers every position with the addresses a test gives it. */
	@Implements(Geocoder.class)
	public static class GeocodingService {
		/**
		 * Returned as it is for any position, so setting it to null lets a test check the case
		 * where the geocoder finds no address.
		 */
		static List<Address> found = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return found;
		}
	}

	private LocationManager gps;

	/**
	 * Before each test, GPS is on and every lookup finds one address with two lines.
	 */
	@Before
	public void gpsOnWithAnAddress() {
		gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Address address = new Address(Locale.UK);
		address.setAddressLine(0, "1 Station Road, Little Snoring");
		address.setAddressLine(1, "Norfolk");
		GeocodingService.found = new ArrayList<Address>();
		GeocodingService.found.add(address);
	}

	static ActivityController<plocation> openLocation() {
		return MainScreenTest.openFromMain(R.id.start_plocation, plocation.class);
	}

	private void fix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// Idling afterwards runs the screen's location listener before the caller asserts.
		shadowOf(gps).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(plocation screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * True only while the latest dialog is a progress dialog still on screen.
	 */
	private static boolean searching() {
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest instanceof ProgressDialog && latest.isShowing();
	}

	@Test
	public void withGpsOffTheDialogOffersSettingsOrSwitchingOn() {
		// Switched off before the screen opens, so the get-location button opens the dialog
		// instead of searching.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<plocation> controller = openLocation();
		plocation screen = controller.get();
		assertEquals(tutorialPlocation.class.getName(), MainScreenTest.startedClass(screen));
		screen.findViewById(R.id.getlocationbutton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS is off. Open the location settings, or switch GPS on?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

		screen.findViewById(R.id.getlocationbutton).performClick();
		// The negative button switches GPS on and starts a search with one GPS listener.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(searching());
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

		// Switched on for the search, back off at the fix, and left alone when the screen pauses.
		fix(LocationManager.GPS_PROVIDER, 52.5, 1.25);
		controller.pause();
		int toggles = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Counts broadcasts aimed at the settings widget provider, the way the screen toggles
			// GPS; two means once on and once off.
			if (sent.getComponent() != null && sent.getComponent().getClassName().endsWith("SettingsAppWidgetProvider")) toggles++;
		}
		assertEquals(2, toggles);
	}

	@Test
	public void aFixShowsThePositionAndAddressAndEnablesSave() {
		plocation screen = openLocation().get();
		screen.findViewById(R.id.getlocationbutton).performClick();
		assertTrue(searching());
		assertEquals("n/a", text(screen, R.id.plocation));
		fix(LocationManager.GPS_PROVIDER, 52.5, 1.25);
		assertEquals("(52.5,1.25)", text(screen, R.id.plocation));
		// Each address line is followed by ", ", so the joined text ends with a trailing
		// separator.
		assertEquals("1 Station Road, Little Snoring, Norfolk, ", text(screen, R.id.plocation_currentaddress));
		assertEquals(R.drawable.green_30, shadowOf(((ImageView) screen.findViewById(R.id.location_status)).getDrawable()).getCreatedFromResId());
		assertTrue(screen.findViewById(R.id.savelocationbutton).isEnabled());
		assertFalse(searching());
	}

	@Test
	public void noFixWithin30SecondsOffersRetryOrLeave() {
		plocation screen = openLocation().get();
		screen.findViewById(R.id.getlocationbutton).performClick();
		// At 29 seconds the search is still running, and at 31 it has given way to the timeout
		// alert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertTrue(searching());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No location found within 30 seconds.", shadowOf(alert).getMessage().toString());
		// The positive button retries the search; the negative, after a second timeout, closes the
		// screen.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(searching());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theCoarseSettingAsksTheNetwork() {
		// With the coarse setting on, the fix comes from the network provider instead of GPS.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("coarse", true).commit();
		plocation screen = openLocation().get();
		screen.findViewById(R.id.getlocationbutton).performClick();
		fix(LocationManager.NETWORK_PROVIDER, 48.0, 2.0);
		assertEquals("(48.0,2.0)", text(screen, R.id.plocation));
	}

	@Test
	public void saveKeepsTheFixNotifiesAndFindsTheVehicleAfterARestart() {
		ActivityController<plocation> controller = openLocation();
		plocation screen = controller.get();
		assertFalse(screen.findViewById(R.id.locatevehiclebutton).isEnabled());
		screen.findViewById(R.id.getlocationbutton).performClick();
		fix(LocationManager.GPS_PROVIDER, 52.5, 1.25);
		screen.findViewById(R.id.savelocationbutton).performClick();
		assertEquals("(52.5,1.25)", text(screen, R.id.plocation_saved));
		assertEquals("Location saved", ShadowToast.getTextOfLatestToast());
		Notification notification = LevelTest.posted(screen, LOCATION_NOTIFICATION);
		// The notification shows only the address's first 35 characters followed by "...".
		assertEquals("1 Station Road, Little Snoring, Nor...", LevelTest.text(notification, R.id.ploc_textloc));
		assertEquals("Parking location", LevelTest.text(notification, R.id.ploc_texttitle));
		Intent map = LevelTest.tapOf(notification);
		// Tapping the notification opens a geo URI with the saved position and a label for the
		// car.
		assertEquals("geo:0,0?q=52.5,1.25(Your vehicle)", map.getDataString());

		controller.pause().stop().destroy();
		plocation again = openLocation().get();
		// The saved position and address outlive the screen, and finding the vehicle becomes
		// possible once one is saved.
		assertEquals("(52.5,1.25)", text(again, R.id.plocation_saved));
		assertEquals("1 Station Road, Little Snoring, Norfolk, ", text(again, R.id.plocation_savedaddress));
		assertTrue(again.findViewById(R.id.locatevehiclebutton).isEnabled());
		again.findViewById(R.id.locatevehiclebutton).performClick();
		Intent found = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, found.getAction());
		assertEquals("geo:0,0?q=52.5,1.25(Your vehicle)", found.getDataString());
	}

	@Test
	public void noAddressSavesNaAndTheSettingOffPostsNothing() {
		// A null list from the geocoder shows n/a both for the current and for the saved address.
		GeocodingService.found = null;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("notif_plocation", false).commit();
		plocation screen = openLocation().get();
		screen.findViewById(R.id.getlocationbutton).performClick();
		fix(LocationManager.GPS_PROVIDER, 52.5, 1.25);
		assertEquals("n/a", text(screen, R.id.plocation_currentaddress));
		screen.findViewById(R.id.savelocationbutton).performClick();
		assertEquals("n/a", text(screen, R.id.plocation_savedaddress));
		assertNull(LevelTest.posted(screen, LOCATION_NOTIFICATION));
	}

	@Test
	public void autoLocateIsKeptAndSearchesOnEveryVisit() {
		ActivityController<plocation> controller = openLocation();
		assertFalse(searching());
		((CheckBox) controller.get().findViewById(R.id.autoloc_checkbox)).setChecked(true);
		controller.pause().stop().destroy();
		ActivityController<plocation> again = openLocation();
		assertTrue(((CheckBox) again.get().findViewById(R.id.autoloc_checkbox)).isChecked());
		assertTrue(searching());
		again.pause();
		// Pausing dismisses the search dialog, and resuming starts a new search.
		assertFalse(searching());
		again.resume();
		assertTrue(searching());
	}
}
