/*
 * Screen where the user sets a parking meter timer from an hours picker and a minutes picker,
 * chooses an alarm tone, and stops the timer. Saving turns the picked duration into an absolute
 * expiry Calendar and packs it, with the tone URI and localized display strings, into
 * updaterIntent. If enabled in settings, that intent is scheduled as a repeating broadcast to
 * notificationUpdater every minute. The request code, data URI and notification ID here must equal
 * those in notificationUpdater, since both sides cancel the same alarm and notification. Picker
 * values, the tone and a first-run help flag persist in the activity's private preferences.
 */
package com.telmetro.parkingbuddyfree;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.adl.actionbar.ActionBarActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Calendar;

public class palarm extends ActionBarActivity{

	/**
	 * Set to this activity in onCreate and used as the context for the broadcast PendingIntents.
	 */
	public static Context appContext;

	public int REQUEST_CODE;
	private String vb = Context.VIBRATOR_SERVICE;
	
	/**
	 * Static so notificationUpdater can reach it through getLocalResource; it stays null until
	 * onCreate has run in this process.
	 */
	private static Resources res;
	
	public int hoursmCurrent, minsmCurrent, mStart, mEnd;
	public Calendar cal;
	public AlarmManager amUpdater;
	public Notification notification;
	/**
	 * 1 × 60 × 1000 = 60,000 ms, so the receiver refreshes the notification once a minute.
	 */
	public long NOTIFICATION_INTERVAL = 1*60*1000;
	/**
	 * Must equal notificationUpdater's NOTIFICATION_ID so the stop button removes the notification
	 * that the receiver posts.
	 */
	final int NOTIFICATION_ID = 63665; 
	
	public int alarmCurrent, alarmtimeint;
	
	public static long remainTimeMillis;
	public long remainTime, currentTime, diffTime;
	private String remainTimeString;
	
	public static Intent intent, updaterIntent;
	private static PendingIntent sender, updaterSender;

	public static AlarmManager am;
	
    /**
     * Used as the data URI of both the scheduling and the cancelling intent; a PendingIntent only
     * matches when the data is equal.
     */
    private String ALARM_ID = "ONE";
    protected static int requestCode;
    public int ONETIMEALARM_ID = 6366123;
    /**
     * Request code shared by scheduling and cancelling here and by cancelling in
     * notificationUpdater.
     */
    public int ALARMNOTIFICATION_ID = 6366124;
	private Button buttonStop;
	
	private AdView adView;
	
	public String ringTonePath;
	
	/**
	 * Left at its default 0 and passed as the ringtone picker's request code; onActivityResult
	 * does not check it.
	 */
	protected int Set_Ringtone;
	public NumberPicker hoursNumberPicker;
	public NumberPicker2 minsNumberPicker;

	private int helpDialog3;
	
	
	GoogleAnalyticsTracker tracker;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palarm);
		
		res = getResources();
		
        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        
        //////GOOGLE ANALYTICS//////
        tracker = GoogleAnalyticsTracker.getInstance();
        
        // Start the tracker in manual dispatch mode...
        tracker.startNewSession("UA-XXXXXXXX-X", this);
        
        //ADMOB//
        loadAdmob();
		
		appContext = palarm.this;
		
		buttonStop = (Button) findViewById(R.id.buttonStop_alarmkiller);
		
		Button saveAlarmButton= (Button) findViewById(R.id.savealarmbutton);
		saveAlarmButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{



				getNumberPickerCurrent();
				
				// Total minutes, e.g. 1 hour and 30 minutes gives 90.
				alarmCurrent = (hoursmCurrent*60)+minsmCurrent;
				
				cal = Calendar.getInstance();
				// The expiry is now plus alarmCurrent minutes, a fixed point in time that later
				// broadcasts compare against the clock.
				cal.add(Calendar.MINUTE, alarmCurrent);
				
				// Cancel alarms
				
				cancelAlarms();
				
				// Build the broadcast that updates the notification every interval
				updaterIntent = new Intent(palarm.this, notificationUpdater.class);
				// Calendar is Serializable, so it travels as a Serializable extra and
				// notificationUpdater casts it back.
				updaterIntent.putExtra("cal", cal);
				updaterIntent.putExtra("tonestring", ringTonePath);
				Uri data = Uri.parse(ALARM_ID);
				updaterIntent.setData(data);
				updaterIntent.putExtra("palarm_name", res.getString(R.string.palarm_name));
				updaterIntent.putExtra("meterexpiry_expired", res.getString(R.string.meterexpiry_expired));
				updaterIntent.putExtra("meterexpiry_min", res.getString(R.string.meterexpiry_min));
				updaterIntent.putExtra("meterexpiry_mins", res.getString(R.string.meterexpiry_mins));
				updaterIntent.putExtra("palarm_texthint", res.getString(R.string.palarm_texthint));
				updaterIntent.putExtra("mins", res.getString(R.string.mins));
			    
				Toast.makeText(palarm.this, res.getString(R.string.toast_palarmset), Toast.LENGTH_LONG).show();
				
				buttonStop.setEnabled(true);

				// When notifications are off in settings, nothing is scheduled; the toast and the
				// enabled stop button still appear.
				if(settings.getnotif_palarm(getBaseContext()))	{

					// FLAG_UPDATE_CURRENT writes this intent's extras, including the new cal, into
					// any existing matching PendingIntent.
					updaterSender = PendingIntent.getBroadcast(appContext, ALARMNOTIFICATION_ID, updaterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					// A trigger time of 0 lies in the past, so the first broadcast fires at once
					// and then every NOTIFICATION_INTERVAL; RTC_WAKEUP wakes the device for each.
					am.setRepeating(AlarmManager.RTC_WAKEUP, 0, NOTIFICATION_INTERVAL, updaterSender);
				}


			}
		});

		buttonStop.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				cancelAlarms();
			}
		});

		Button ringtonePickerButton= (Button) findViewById(R.id.ringtonepickerbutton);
		ringtonePickerButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) {
				
				// existingUri is always null here, so the picker opens with no preselected tone.
				String existingUri = null;
				final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
				if (existingUri != null) {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingUri));
				} else {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
				}
				startActivityForResult(intent, Set_Ringtone);
				
			}
		});
	}
	
	private void getNumberPickerCurrent()	{
		
		hoursNumberPicker = (NumberPicker) findViewById(R.id.num_picker);
		hoursmCurrent = hoursNumberPicker.getCurrent();
		
		minsNumberPicker = (NumberPicker2) findViewById(R.id.num_picker2);
		minsmCurrent = minsNumberPicker.getCurrent();
		
	}
	
	private void setFonts()	{
		Typeface motorwayFont = Typeface.createFromAsset(getAssets(), "fonts/motorway.ttf");
		Typeface masterPlanFont = Typeface.createFromAsset(getAssets(), "fonts/MASTERPLAN.ttf");
		TextView saveAlarmView= (TextView) findViewById(R.id.savealarmbutton);
		saveAlarmView.setTypeface(masterPlanFont);
		TextView ringtonePickerView= (TextView) findViewById(R.id.ringtonepickerbutton);
		ringtonePickerView.setTypeface(masterPlanFont);
		TextView stopView= (TextView) findViewById(R.id.buttonStop_alarmkiller);
		stopView.setTypeface(masterPlanFont);

	}
	

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{   
		// Only a confirmed pick with a non-null URI changes ringTonePath; cancelling the picker
		// keeps the previous tone.
		if ( resultCode == RESULT_OK )
		{
			Uri uri = data.getParcelableExtra( RingtoneManager.EXTRA_RINGTONE_PICKED_URI );
			if ( uri != null )
			{
				ringTonePath = uri.toString();
			}
		}
	}
	
	
	
	@Override
    protected void onResume() {
		super.onResume();
        // restorePrefs must run first because it loads the helpDialog3 flag that checkHelpStatus
        // tests.
        restorePrefs();
        checkHelpStatus();
        
	}

	
	@Override
    protected void onStart() {
        super.onStart();
        
        /////GOOGLE ANALYTICS/////
        tracker.trackPageView("/ParkingLocation");
        tracker.dispatch(); 

	}
	
	
    /**
     * Missing keys default to 0 hours and 0 minutes. The saved tone is loaded only while
     * ringTonePath is null; since a picker result arrives before onResume, a fresh pick is not
     * overwritten by the older saved one.
     */
    private void restorePrefs() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        hoursmCurrent = settings.getInt("alarm_hoursmCurrent", 0);
        minsmCurrent = settings.getInt("alarm_minsmCurrent", 0);
        hoursNumberPicker = (NumberPicker) findViewById(R.id.num_picker);
        hoursNumberPicker.setCurrent(hoursmCurrent);
        minsNumberPicker = (NumberPicker2) findViewById(R.id.num_picker2);
        minsNumberPicker.setCurrent(minsmCurrent);
        helpDialog3 = settings.getInt("helpdialog3", 0);
        
        if (ringTonePath == null)	{
            ringTonePath= settings.getString("palarmtone", null);
        }
        
    }
	

    
    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the picker values and tone for the next resume.
        savePrefs();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	adView.destroy();
    	
    	///GOOGLE ANALYTICS////
    	tracker.stopSession();
    }
    
    
    /**
     * Reads the pickers again rather than trusting the fields, so unsaved picker changes are
     * stored too. The tone is written only when non-null, so an earlier saved tone is not erased.
     */
    private void savePrefs() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        hoursNumberPicker = (NumberPicker) findViewById(R.id.num_picker);
        hoursmCurrent = hoursNumberPicker.getCurrent();
        
        editor.putInt("alarm_hoursmCurrent", hoursmCurrent);
        
        minsNumberPicker = (NumberPicker2) findViewById(R.id.num_picker2);
        minsmCurrent = minsNumberPicker.getCurrent();
        
        editor.putInt("alarm_minsmCurrent", minsmCurrent);
        
        if (ringTonePath != null)	{
            editor.putString("palarmtone", ringTonePath);
        }
        
        // Commit the edits!
        editor.commit();
    }

    
    //MENU METHOD
  	@Override
     public boolean onCreateOptionsMenu(Menu menu) {
     	super.onCreateOptionsMenu(menu);
       	MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.menu.menu, menu);
         return true;
     }
     
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
     	boolean retValue = true;
         switch (item.getItemId()) {
         case R.id.settings:
         	startActivity(new Intent(this, settings.class));
         	break;
         case R.id.help:
         	startActivity(new Intent(this, tutorialPalarm.class));
         	break;
         case R.id.about:
         	startActivity(new Intent(this, about.class));
         	break;
         default:
         	// Unknown item IDs return false so the framework can handle them.
         	retValue = false;
         }
         return retValue;
     }
	
	
	/**
	 * Static getters that hand this activity's state to other classes; each returns null until the
	 * matching field has been set.
	 */
	public static Context getAppContext() {
		return appContext;
	}
	
	public static AlarmManager getAlarmManager(){
		return am;
	}
	
	public static Intent getIntent1(){
		return intent;
	}
	
	public static Resources getLocalResource()	{
		return res;
	}
	
	public static PendingIntent getSender()	{
		return sender;
	}
	

	
	//cancel all alarms
	private void cancelAlarms(){

		// Rebuilds the intent that was scheduled: same component and data URI, no extras.
		Intent iParking = new Intent(this, notificationUpdater.class);
		Uri data = Uri.parse(ALARM_ID);
		iParking.setData(data);

		// Matches updaterSender through the same request code, component and data. Extras are
		// ignored in the match.
		sender = PendingIntent.getBroadcast(appContext, ALARMNOTIFICATION_ID, iParking, PendingIntent.FLAG_UPDATE_CURRENT);
		
    	am.cancel(sender);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Also removes the notification that notificationUpdater may already have posted.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	
	private void vibrate()	{
		Vibrator vib = (Vibrator) getSystemService(vb);
		vib.vibrate(3000);
	}
	
	
	private void soundStop()	{
		try	{
			MediaPlayer mp = new MediaPlayer();
			if(mp!=null)
			{
				mp.stop();
				mp.release();
			}
		} catch(Exception e) {
			Toast.makeText(this, res.getString(R.string.toast_alarmerror), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void vibrateStop()	{
		Vibrator vib = (Vibrator) getSystemService(vb);
		if(vib != null)	{
			vib.cancel();
		}
	}
	
	
	//////help dialog for first run/////
	  
    private void checkHelpStatus()  {
        
        // Any stored value other than 1, including the default 0, counts as first run.
        if (helpDialog3 != 1)
            //checks the helpdialog3 flag and shows the tutorial on first run
            showHelpDialogMain();
    }
    
    private void showHelpDialogMain() {
        
        // The flag is saved before the tutorial starts, so the tutorial shows only once even if
        // the user leaves it early.
        helpDialog3 = 1;
        saveHelpPref();
        
        Intent i = new Intent(getApplicationContext(), tutorialPalarm.class);
        startActivity(i);
    }
    

    //SharedPreference to save HelpDialog Flag only
    private void saveHelpPref() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("helpdialog3", helpDialog3);
        editor.commit(); 
    }
    
    private void loadAdmob()	{
        LinearLayout layout = (LinearLayout) findViewById(R.id.palarm_ad);

		// Create the adView.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// Add the adView to the layout.
		layout.addView(adView);
		
        // Initiate a generic request to load it with an ad.
        AdRequest request = new AdRequest();
        adView.loadAd(request);
    }

	
	
}
