/*
 * Robolectric tests that set the parking alarm through the picker buttons, then play the repeating
 * broadcast by hand with a chosen time left. They check the toasts, the countdown notification,
 * vibration, the tone that plays, and cancelling from the stop button or from a tap on the
 * notification. The helpers here are also what other tests use to open the alarm screen and set
 * it.
 */
package com.telmetro.parkingbuddyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Set the alarm, its tone, the countdown notification and stopping it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * The id the countdown notification is posted under; countdown reads it through this id.
	 */
	static final int ALARM_NOTIFICATION = 63665;

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	static ActivityController<palarm> openAlarm() {
		return MainScreenTest.openFromMain(R.id.start_palarm, palarm.class);
	}

	/** Sets the pickers with their buttons and sets the alarm. */
	static void setAlarm(palarm screen, int hours, int minutes) {
		// Each click adds one to whatever the picker shows already, so the arguments are steps on
		// top of the current value and not a new value.
		for (int i = 0; i < hours; i++) {
			screen.findViewById(R.id.num_picker).findViewById(R.id.increment).performClick();
		}
		for (int i = 0; i < minutes; i++) {
			screen.findViewById(R.id.num_picker2).findViewById(R.id.increment).performClick();
		}
		screen.findViewById(R.id.savealarmbutton).performClick();
	}

	/** Delivers the scheduled broadcast with its expiry moved to the given seconds from now. */
	private void deliver(Intent scheduled, int secondsLeft) {
		// The receiver is handed an expiry that the test chooses instead of the one set when the
		// alarm was armed. Idling the main looper runs the receiver before the caller asserts.
		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.SECOND, secondsLeft);
		app.sendBroadcast(new Intent(scheduled).putExtra("cal", expiry));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The broadcast that the first scheduled alarm sends. */
	private Intent firstScheduled() {
		// Reads the intent wrapped in the first scheduled PendingIntent; with no alarm scheduled,
		// get(0) throws.
		return shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent();
	}

	private String countdown() {
		Notification notification = LevelTest.posted(app, ALARM_NOTIFICATION);
		// Null means no countdown notification is posted.
		return notification == null ? null : LevelTest.text(notification, R.id.palarm_textloc);
	}

	private Vibrator vibrator() {
		return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void setAlarmSchedulesTheMinuteBroadcastAndKeepsThePickers() {
		ActivityController<palarm> controller = openAlarm();
		palarm screen = controller.get();
		// The first visit also launches the alarm tutorial.
		assertEquals(tutorialPalarm.class.getName(), MainScreenTest.startedClass(screen));
		long before = System.currentTimeMillis();
		setAlarm(screen, 1, 30);
		assertEquals("Alarm set", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.buttonStop_alarmkiller).isEnabled());
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(60 * 1000, alarm.getIntervalMs());
		// The first trigger is not in the future, so the first countdown comes at once and later
		// ones follow each minute.
		assertTrue(alarm.getTriggerAtMs() <= before);
		assertEquals(6366124, shadowOf(alarm.operation).getRequestCode());
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(notificationUpdater.class.getName(), sent.getComponent().getClassName());
		assertEquals("ONE", sent.getDataString());
		long expiry = ((Calendar) sent.getSerializableExtra("cal")).getTimeInMillis();
		// One hour thirty minutes from just before setting, allowing five seconds for the test's
		// own run time.
		assertTrue(Math.abs(expiry - before - 90 * 60 * 1000) < 5000);

		// Setting again with the pickers unchanged leaves still exactly one scheduled alarm.
		setAlarm(screen, 0, 0);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		controller.pause().stop().destroy();
		palarm again = openAlarm().get();
		// On a second visit the tutorial is not shown again, and the pickers come back at the
		// values last set.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(1, ((NumberPicker) again.findViewById(R.id.num_picker)).getCurrent());
		assertEquals(30, ((NumberPicker2) again.findViewById(R.id.num_picker2)).getCurrent());
	}

	@Test
	public void noBroadcastWhileTheSettingIsOff() {
		// With the notification setting off, the alarm is still confirmed by a toast but no
		// broadcast is scheduled.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notif_palarm", false).commit();
		palarm screen = openAlarm().get();
		setAlarm(screen, 0, 20);
		assertEquals("Alarm set", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void thePickedToneIsKeptAndSentWithTheAlarm() {
		ActivityController<palarm> controller = openAlarm();
		palarm screen = controller.get();
		// Takes away the tutorial launch so that the next started activity is the ringtone picker.
		shadowOf(screen).getNextStartedActivity();
		screen.findViewById(R.id.ringtonepickerbutton).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		controller.pause().stop().destroy();

		palarm again = openAlarm().get();
		setAlarm(again, 0, 10);
		Intent sent = firstScheduled();
		// The tone picked on one visit outlives the screen and is sent with the alarm set on the
		// next.
		assertEquals(tone.toString(), sent.getStringExtra("tonestring"));
	}

	@Test
	public void eachBroadcastPostsTheMinutesLeftAndAlertsNearTheEnd() {
		palarm screen = openAlarm().get();
		setAlarm(screen, 1, 30);
		Intent scheduled = firstScheduled();
		ShadowToast.reset();

		// 5,390 seconds are 89.8 minutes, shown as 90; no toast and no vibration yet.
		deliver(scheduled, 90 * 60 - 10);
		assertEquals("Parking meter expires in 90 min", countdown());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(shadowOf(vibrator()).isVibrating());

		// 270 seconds are 4.5 minutes, shown as 5; at this point a toast joins the notification
		// and the device vibrates.
		deliver(scheduled, 4 * 60 + 30);
		assertEquals("Parking meter expires in 5 min", countdown());
		assertEquals("Parking meter expires in 5 min", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(vibrator()).isVibrating());

		deliver(scheduled, 90);
		assertEquals("Parking meter expires in under 2 min!", countdown());

		// Past expiry: one last toast, the countdown notification is removed and the repeating
		// alarm is cancelled.
		deliver(scheduled, -60);
		assertEquals("Parking meter expired!", ShadowToast.getTextOfLatestToast());
		assertNull(countdown());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void withNoTonePickedTheAppsOwnTonePlays() {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every media player made, so the test can see which sound was loaded and what
		// became of it.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		DataSource own = DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/train_crossing"));
		// Without media info for its data source a shadow player cannot prepare; this one lasts
		// 1000 ms and has no preparation delay.
		ShadowMediaPlayer.addMediaInfo(own, new ShadowMediaPlayer.MediaInfo(1000, 0));
		palarm screen = openAlarm().get();
		setAlarm(screen, 0, 0);
		Intent scheduled = firstScheduled();
		assertNull(scheduled.getStringExtra("tonestring"));
		deliver(scheduled, 90);
		assertEquals(1, players.size());
		assertEquals(own, players.get(0).getDataSource());
		// END is the state after release, so the tone was played out and freed.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void stopButtonOrNotificationTapCancelsTheAlarm() {
		palarm screen = openAlarm().get();
		setAlarm(screen, 0, 20);
		Intent scheduled = firstScheduled();
		deliver(scheduled, 20 * 60);
		assertNotNull(countdown());
		screen.findViewById(R.id.buttonStop_alarmkiller).performClick();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertNull(countdown());

		// Arms again with the pickers still at 20 minutes, to check the second way of cancelling,
		// a tap on the notification.
		setAlarm(screen, 0, 0);
		deliver(scheduled, 20 * 60);
		Intent tap = LevelTest.tapOf(LevelTest.posted(app, ALARM_NOTIFICATION));
		// The notification's tap intent opens the cancelling screen, which cancels, says so and
		// closes itself.
		alarmKiller killer = Robolectric.buildActivity(alarmKiller.class, tap).setup().get();
		assertEquals("Alarm cancelled", ShadowToast.getTextOfLatestToast());
		assertTrue(killer.isFinishing());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertNull(countdown());
	}
}
