/*
 * Receives the repeating broadcast that palarm schedules about once a minute and turns the expiry
 * time in its extras into a custom status-bar notification. onReceive reads the expiry Calendar,
 * the tone and the display strings from the extras, works out whole minutes left and builds the
 * notification. remainTimeLogic then picks the text and decides whether to alert. Once the meter
 * has expired, it cancels the same repeating alarm and the notification, which ends the cycle. The
 * context and notification manager from the latest broadcast are kept in static fields for other
 * code to fetch.
 */
package com.telmetro.parkingbuddyfree;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Calendar;

public class notificationUpdater extends BroadcastReceiver {

	public Notification notification;
	/**
	 * Same ID as palarm uses, so each notice posted here replaces the last one, and either class
	 * can cancel it.
	 */
	private final int NOTIFICATION_ID = 63665;
	private long remainTime;
	private String am= Context.ALARM_SERVICE;
	private String ns = Context.NOTIFICATION_SERVICE;
	private String vb = Context.VIBRATOR_SERVICE;

	private Uri alarmtone;
	private String alarmtonestring;
	private AlarmManager alarmManager;
	
	/**
	 * Request code of palarm's repeating broadcast; cancelAlarms needs this same value for its
	 * PendingIntent to match and cancel it.
	 */
	public int ALARMNOTIFICATION_ID = 6366124;
	/**
	 * A separate request code for the tap action, so it does not collide with the broadcast
	 * PendingIntent.
	 */
	public int ALARMNOTIFICATION_ID_2 = 6366125;
	private PendingIntent contentIntent, sender;
	private Intent intent;
	private RemoteViews contentView;
	/**
	 * Static and overwritten on every broadcast; getAppContext and getNotificationManager return
	 * the values from the latest one.
	 */
	private static Context appContext;
	private static NotificationManager mNotificationManager;
	private Bundle bundle;
	private String ALARM_ID = "ONE";
	private Resources res;
	private Intent notificationIntent;


	@Override
	public void onReceive(Context context, Intent iUpdateParkTimer) {

		mNotificationManager =  (NotificationManager) context.getSystemService(ns);

		alarmManager = (AlarmManager) context.getSystemService(am);

		appContext = context;

		res = palarm.getLocalResource();

		bundle = iUpdateParkTimer.getExtras();
		// The "cal" extra is a Calendar holding the absolute expiry time, put by palarm. The cast
		// relies on that type.
		Calendar cal = (Calendar) bundle.get("cal");
		// May be null when no tone was picked; checkAlarmTone then falls back to the bundled tone.
		alarmtonestring = bundle.getString("tonestring");
		//get alarm time in MILLISECONDS
		long expiryTimeMillis = cal.getTimeInMillis();
		//get current time in MILLISECONDS
		Calendar currentCal = Calendar.getInstance();
		long currentTime = currentCal.getTimeInMillis();

		//remaining minutes between the two
		remainTime = (expiryTimeMillis-currentTime)/60000;

		//notification display
		int icon = R.drawable.icon;
		CharSequence tickerText = "ParkingBuddy";
		long when = System.currentTimeMillis();


		notification = new Notification(icon, tickerText, when);

		contentView = new RemoteViews(context.getPackageName(), R.layout.palarm_customnotif);

		contentView.setImageViewResource(R.id.palarm_image, R.drawable.icon);
		contentView.setTextViewText(R.id.palarm_texttitle, bundle.getString("palarm_name"));
		contentView.setTextViewText(R.id.palarm_texthint, bundle.getString("palarm_texthint"));

		notification.contentView = contentView;

		//open alarmKiller when the notification is pressed
		intent = new Intent(context, alarmKiller.class);
		// Tapping the notification opens alarmKiller; FLAG_UPDATE_CURRENT keeps one PendingIntent
		// across broadcasts instead of creating new ones.
		contentIntent = PendingIntent.getActivity(context, ALARMNOTIFICATION_ID_2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		/**
		 * remaintime below 2 min = show expiry notice, vibrate and play alarm tone
		 * remaintime below 5 min = also toast the remaining minutes
		 * remaintime below 0 = show expired, play alarm tone and cancel the updates
		 * else keep showing remain time
		 */

		remainTimeLogic();

	}


	/**
	 * remainTime comes from integer division, which truncates toward zero: 4 min 59 s left gives
	 * 4, shown as 5 through remainTime+1, and 90 s past expiry gives -1. Anything from 59 s before
	 * to 59 s after expiry yields 0, which matches neither branch, so that tick posts nothing; the
	 * expired branch first runs at least a full minute after expiry.
	 */
	private void remainTimeLogic() {
		if (remainTime > 0) {
			// Only 1 reaches here (60 to 119 s left): show the expiry notice and alert with
			// vibration and tone, but no toast.
			if (remainTime < 2) {
				contentView.setTextViewText(R.id.palarm_textloc, bundle.getString("meterexpiry_min"));
				notification.contentView = contentView;
				mNotificationManager.notify(NOTIFICATION_ID, notification);
				vibrate();
				playSound();
			}
			else if (remainTime < 5) {
				// For 2 to 4 minutes the notice, a toast and both alerts repeat on every
				// broadcast, so the user is alerted each minute in this span.
				contentView.setTextViewText(R.id.palarm_textloc, bundle.getString("meterexpiry_mins")+" "+(remainTime+1)+bundle.getString("mins"));
				notification.contentView = contentView;
				mNotificationManager.notify(NOTIFICATION_ID, notification);

				Toast.makeText(appContext, bundle.getString("meterexpiry_mins")+" "+(remainTime+1)+bundle.getString("mins"), Toast.LENGTH_LONG).show();
				vibrate();
				playSound();
			}
			else {
				// Five minutes or more only refreshes the text, without sound or vibration.
				contentView.setTextViewText(R.id.palarm_textloc, bundle.getString("meterexpiry_mins")+" "+(remainTime+1)+bundle.getString("mins"));
				notification.contentView = contentView;
				mNotificationManager.notify(NOTIFICATION_ID, notification);

			}

		}

		else if (remainTime < 0) {
			// Expired: show the notice and alert once more, then cancelAlarms stops further
			// broadcasts, so this branch runs only once.
			contentView.setTextViewText(R.id.palarm_textloc, bundle.getString("meterexpiry_expired"));
			notification.contentView = contentView;
			mNotificationManager.notify(NOTIFICATION_ID, notification);

			Toast.makeText(appContext, bundle.getString("meterexpiry_expired"), Toast.LENGTH_LONG).show();
			vibrate();
			playSound();

			//cancel alarm
			cancelAlarms();

		}
	}


	//cancel all alarms
	private void cancelAlarms(){

		// Component and data "ONE" must match palarm's updaterIntent. Extras are not part of
		// PendingIntent matching, so they can be left out here.
		Intent iParking = new Intent(appContext, notificationUpdater.class);
		Uri data = Uri.parse(ALARM_ID);
		iParking.setData(data);

		sender = PendingIntent.getBroadcast(appContext, ALARMNOTIFICATION_ID, iParking, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.cancel(sender);

		NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(ns);
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	private void checkAlarmTone()	{
		// A null tone string is replaced by the app's own raw resource URI, and the field keeps
		// that fallback afterwards.
		if (alarmtonestring == null) {
			alarmtonestring = "android.resource://com.telmetro.parkingbuddyfree/raw/train_crossing";
			alarmtone = Uri.parse(alarmtonestring);
		}
		else	{
			alarmtone = Uri.parse(alarmtonestring);

		}
	}

	/**
	 * Loops the tone for five seconds, blocking this thread meanwhile, then stops and releases the
	 * player. MediaPlayer.create returns null when the URI cannot be played, which ends up in the
	 * catch and is only printed.
	 */
	private void playSound()	{
		checkAlarmTone();
		try	{
			MediaPlayer mp = MediaPlayer.create(appContext, alarmtone);
			mp.setLooping(true);
			mp.start();
			Thread.sleep(5000);
			mp.stop();
			mp.release();
		} catch(Exception e) 
		{e.printStackTrace();}
	}

	public static Context getAppContext() {
		return appContext;
	}


	public static NotificationManager getNotificationManager(){
		return mNotificationManager;

	}


	private void vibrate()	{
		// No delay, buzz 1 s, pause 1 s, buzz 1 s; the repeat index -1 plays the pattern once.
		long[] alarmvibpattern = { 0, 1000, 1000, 1000};
		Vibrator vib = (Vibrator) appContext.getSystemService(vb);
		vib.vibrate(alarmvibpattern, -1);
	}


	private void soundStop()	{
		try	{
			MediaPlayer mp = new MediaPlayer();
			if(mp!=null)
			{
				mp.stop();
				mp.release();
			}
		} catch(Exception e) 
		{e.printStackTrace();}
	}

	private void vibrateStop()	{
		Vibrator vib = (Vibrator) appContext.getSystemService(vb);
		if(vib != null)	{
			vib.cancel();
		}
	}




}
