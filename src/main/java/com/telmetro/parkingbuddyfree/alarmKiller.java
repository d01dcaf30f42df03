/*
 * Cancels the parking alarm as soon as it opens: it rebuilds the broadcast PendingIntent aimed at
 * notificationUpdater, asks AlarmManager to drop any alarm holding a matching one, removes the
 * alarm notification by its fixed id, shows a toast and finishes without waiting for input.
 */
package com.telmetro.parkingbuddyfree;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Toast;

public class alarmKiller extends Activity {
	private Context c;

	private static final int NOTIFICATION_ID 	= 63665;

    private String ALARM_ID = "ONE";
	private Uri data;
	private PendingIntent sender, sender2;
	private String ALARM = "ALARM_SERVICE";
	private String ns = "NOTIFICATION_SERVICE";
	private String vb = "VIBRATOR_SERVICE";
    public int ALARMNOTIFICATION_ID = 6366124;
    public int ALARMNOTIFICATION_ID_2 = 6366125;
    private Resources res;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmkiller);
        c = palarm.getAppContext();
        res = getResources();
        
        //cancel pending alarm intent (if alarm has not yet occurred)
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(c, notificationUpdater.class);
        Uri data = Uri.parse(ALARM_ID);
        // Component, data URI and request code all take part in PendingIntent matching, so cancel
        // only removes an alarm registered with these same three values.
        intent.setData(data);
        sender = PendingIntent.getBroadcast(c, ALARMNOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling when no matching alarm exists does nothing, so this is harmless after the
        // alarm has already fired.
        am.cancel(sender);
        
        //remove notification (if alarm is currently ON)
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// This is likewise a no-op when no notification with this id is showing.
		nm.cancel(NOTIFICATION_ID);
        
        Toast.makeText(c, res.getString(R.string.toast_alarmcancelled), Toast.LENGTH_LONG).show();
        // Finishing inside onCreate closes the screen right away; the toast, already queued, still
        // appears.
        finish();
    }
    
    private void soundStop(){
    	try {
			//stop sound
			MediaPlayer mp = new MediaPlayer();
			if (mp!=null){
				mp.stop();
				mp.release();
			}
		} catch (Exception e) {
			Toast.makeText(c, res.getString(R.string.toast_alarmerror), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
    }
    
    private void vibrateStop(){
    	//stop vibration
    	Vibrator v = (Vibrator) c.getSystemService(vb);	    	
    	if (v!=null) v.cancel();
    }
}
