/*
 * Robolectric tests of the level screen: turning its three wheels by simulated drags, its note
 * field, the level notification and the preference that turns it off, taking a photo with the
 * camera played by the test, and showing the photo. The helpers for reading posted notifications,
 * their text and tap intents, and for dragging wheels, are shared with the other test classes.
 */
package com.telmetro.parkingbuddyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The level screen's wheels, note, notification, photo and photo view. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	/**
	 * The id the level notification is posted under.
	 */
	static final int LEVEL_NOTIFICATION = 63661;

	/**
	 * The device's media store, which the platform asks to scan a file:// camera output of an
	 * app targeting SDK 22 and which hands the camera a content URI for that file.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Keeps the argument of the latest call, which the photo helper checks against the photo's
		 * path.
		 */
		static String scanned;
		@Override public boolean onCreate() { return true; }
		@Override public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Starts the level screen as the app does: the main screen's level button. */
	static ActivityController<plevel> openLevel() {
		// Registered before the screen opens, so the camera step can reach a media store.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		return MainScreenTest.openFromMain(R.id.start_plevel, plevel.class);
	}

	/** Drags a wheel up by the given number of items, as a finger would (item height 32 here). */
	static void drag(View wheel, int items) {
		long now = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Moving up by a whole number of 32-pixel rows plus 5 more pixels keeps the wheel's
		// truncating division from falling short, e.g. 2 items gives 300 to 231, a drag of 69
		// pixels, and 69 / 32 cuts to 2.
		float[] ys = {300, 300 - items * 32 - 5, 300 - items * 32 - 5};
		for (int i = 0; i < 3; i++) {
			// Every event carries the same times and x, which is enough for the wheel, since it
			// reads only y and the action.
			MotionEvent event = MotionEvent.obtain(now, now, actions[i], 10, ys[i], 0);
			wheel.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	static Notification posted(Context context, int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null if nothing is posted under that id.
		return shadowOf(manager).getNotification(id);
	}

	static String text(Notification notification, int id) {
		Context context = RuntimeEnvironment.getApplication();
		// The notification uses custom views, so they are inflated into a throwaway parent to read
		// a TextView's text.
		View shown = notification.contentView.apply(context, new FrameLayout(context));
		return ((TextView) shown.findViewById(id)).getText().toString();
	}

	static Intent tapOf(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	static File photo() {
		// The same path picview reads the photo from.
		return new File(Environment.getExternalStorageDirectory(), "ParkingBuddy/ParkingBuddyFree_Photo.jpg");
	}

	/** Plays the camera's part: writes a small JPEG where it was asked to and returns RESULT_OK. */
	static void takePhoto(plevel level) throws Exception {
		level.findViewById(R.id.takepic_button).performClick();
		Intent camera = shadowOf(level).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The screen passes the photo's path for scanning before it starts the camera.
		assertEquals(photo().getPath(), MediaStoreProvider.scanned);
		// Stands in for the camera by writing a 160-by-120 JPEG where the camera was told to; the
		// width is checked later on the photo screen.
		ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", photo());
		shadowOf(level).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void turningAWheelSavesAndPostsTheLevelAndNote() {
		ActivityController<plevel> controller = openLevel();
		plevel level = controller.get();
		assertEquals(tutorialPlevel.class.getName(), MainScreenTest.startedClass(level));
		((EditText) level.findViewById(R.id.plevel_manual)).setText("  by the lift  ");
		drag(level.findViewById(R.id.p1), 2);
		drag(level.findViewById(R.id.p2), 3);
		drag(level.findViewById(R.id.p3), 1);

		Notification notification = posted(level, LEVEL_NOTIFICATION);
		// The note is trimmed in the notification, and the three wheels' labels come before the
		// separator.
		assertEquals(" L2 - C - Green  | by the lift", text(notification, R.id.plevel_textloc));
		assertEquals("Tap to open the level screen", text(notification, R.id.notifplevel_texthint));
		assertEquals(plevel.class.getName(), tapOf(notification).getComponent().getClassName());

		// After the screen is rebuilt, the wheels and the note come back, the note untrimmed, and
		// the tutorial is not started again.
		controller.pause().stop().destroy();
		ActivityController<plevel> again = openLevel();
		assertNull(shadowOf(again.get()).getNextStartedActivity());
		assertEquals(2, ((WheelView) again.get().findViewById(R.id.p1)).getCurrentItem());
		assertEquals(3, ((WheelView) again.get().findViewById(R.id.p2)).getCurrentItem());
		assertEquals(1, ((WheelView) again.get().findViewById(R.id.p3)).getCurrentItem());
		assertEquals("  by the lift  ", ((EditText) again.get().findViewById(R.id.plevel_manual)).getText().toString());
	}

	@Test
	public void theNoteIsShortenedOrNa() {
		plevel level = openLevel().get();
		EditText note = (EditText) level.findViewById(R.id.plevel_manual);
		drag(level.findViewById(R.id.p1), 1);
		// With only the first wheel moved, the other two add nothing to the label, and an empty
		// note is shown as n/a.
		assertEquals(" L1 -- | n/a", text(posted(level, LEVEL_NOTIFICATION), R.id.plevel_textloc));
		note.setText(" Level by the lift near the exit ");
		drag(level.findViewById(R.id.p1), 1);
		// The trimmed note is cut to its first 25 characters followed by "...".
		assertEquals(" L2 -- | Level by the lift near th...", text(posted(level, LEVEL_NOTIFICATION), R.id.plevel_textloc));
	}

	@Test
	public void noLevelNotificationWhileTheSettingIsOff() {
		plevel level = openLevel().get();
		PreferenceManager.getDefaultSharedPreferences(level).edit().putBoolean("notif_plevel", false).commit();
		drag(level.findViewById(R.id.p1), 2);
		assertNull(posted(level, LEVEL_NOTIFICATION));
		// The wheel's position is still saved in the screen's own preferences when the
		// notification is turned off.
		assertEquals(2, level.getPreferences(0).getInt("wheel1", 0));
	}

	@Test
	public void aPhotoTakenMakesTheNotificationOpenIt() throws Exception {
		plevel level = openLevel().get();
		// Takes away the tutorial launch so later started-activity checks see only the camera or
		// the photo screen.
		shadowOf(level).getNextStartedActivity();
		// Deleted first so each test starts with no saved photo.
		photo().delete();
		takePhoto(level);
		assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
		Notification notification = posted(level, LEVEL_NOTIFICATION);
		assertEquals("Tap to view the photo", text(notification, R.id.notifplevel_texthint));
		assertEquals(picview.class.getName(), tapOf(notification).getComponent().getClassName());

		level.findViewById(R.id.takepic_button).performClick();
		// With a photo already saved, the button asks first instead of opening the camera, and the
		// negative answer goes on to the camera.
		assertNull(shadowOf(level).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Keep", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the dialog button posts to the main looper, which starts the camera.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(level).getNextStartedActivity().getAction());
	}

	@Test
	public void aCancelledCaptureChangesNothing() {
		plevel level = openLevel().get();
		shadowOf(level).getNextStartedActivity();
		photo().delete();
		level.findViewById(R.id.takepic_button).performClick();
		Intent camera = shadowOf(level).getNextStartedActivity();
		shadowOf(level).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// A cancelled capture brings no toast and no notification.
		assertNull(ShadowToast.getLatestToast());
		assertNull(posted(level, LEVEL_NOTIFICATION));
	}

	@Test
	public void viewPhotoShowsTheSavedPhotoOrSaysThereIsNone() throws Exception {
		plevel level = openLevel().get();
		shadowOf(level).getNextStartedActivity();
		photo().delete();
		level.findViewById(R.id.getpic_button).performClick();
		assertEquals("No photo available", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(level).getNextStartedActivity());

		takePhoto(level);
		level.findViewById(R.id.getpic_button).performClick();
		Intent open = shadowOf(level).getNextStartedActivity();
		assertEquals(picview.class.getName(), open.getComponent().getClassName());
		picview view = Robolectric.buildActivity(picview.class, open).setup().get();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) view.findViewById(R.id.picview)).getDrawable();
		assertEquals(160, shown.getBitmap().getWidth());
		view.findViewById(R.id.exitpic_button).performClick();
		assertTrue(view.isFinishing());

		// Deleting the storage directory itself, after emptying it, is how the test makes external
		// storage look absent.
		File storage = Environment.getExternalStorageDirectory();
		photo().delete();
		photo().getParentFile().delete();
		assertTrue(storage.delete());
		level.findViewById(R.id.getpic_button).performClick();
		assertEquals("Please insert external storage i.e. SDCard", ShadowToast.getTextOfLatestToast());
	}
}
