package com.telmetro.parkingbuddyfree;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.adl.actionbar.ActionBarActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Screen that gets one position fix, shows it with its looked-up address, and saves it in this
 * activity's preferences so the saved spot survives restarts and can be opened in a maps app from
 * a button or a notification.
 */
public class plocation extends ActionBarActivity {
	
	public LocationManager mlocManager;
	public LocationListener mlocListener;
	
	public String currentLocation;
	private String currentaddress;
	private String restoredlocation;
	private String restoredlatstring;
	private String restoredlonstring;
	private String restoredaddress;
	
	private double currentlat;
	private double currentlon;
	private Context c;
	
	public int maxResults = 1;

	private AdView adView;
	private Button saveLocationButton;
	private Button locateVehicleButton;
	private CheckBox checkbox;
	private int helpDialog2;
	private Boolean autoloc;
	boolean coarselocation;
	
	private AlertDialog localert;
	private CountDownTimer waitTimer;
	
	private Resources res;
	private ProgressDialog pd;
	
	GoogleAnalyticsTracker tracker;
	
	// ==================================================================================
	// =============================== Event methods ====================================
	// ==================================================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.plocation);
	    
	    setFonts();

	    c = this;
	    // One dialog instance for the activity's life: startProgress shows it again and
	    // stopProgress cancels it. It must exist before onResume, which may call checkGPS.
	    pd = new ProgressDialog(c);
	    // Must run before onResume, because checkGPS, startLoc and removeLoc all use mlocManager
	    // and mlocListener.
	    initialiseLoc();
	    
	    res = getResources();
	    
	    checkbox = (CheckBox) findViewById(R.id.autoloc_checkbox);
	    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Persisted on every change. setChecked in restoreCheckboxPrefs also fires this
				// when the stored value differs from the box, writing that value back.
				autoloc = isChecked;
				saveCheckboxPrefs();
			}
		});
	    
		// tracking (GA)
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);

		// load admob ad
	    loadAdmob();
	    
	    // set the button with a listener
	    saveLocationButton = (Button) findViewById(R.id.savelocationbutton);
	    saveLocationButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Order matters. setsavedLocationText turns a null currentaddress into "n/a"
				// before savePrefs stores it and startNotif shows it. convertLocation must come
				// before startNotif, because the notification intent reads restoredlatstring and
				// restoredlonstring.
				setsavedLocationText();
				savePrefs();
				convertLocation();
				startNotif();
				stopLoading(); // just in case
				locateVehicleButton.setEnabled(true);
				Toast.makeText(getApplicationContext(), res.getString(R.string.toast_locsaved), Toast.LENGTH_SHORT).show();
			}
		});

	    // set the GoogleMaps button with a listener
	    locateVehicleButton = (Button) findViewById(R.id.locatevehiclebutton);
	    locateVehicleButton.setOnClickListener(new View.OnClickListener(){
	    	@Override
			public void onClick(View v){
				// Opens the saved coordinates, not the current fix.
				startActivity(loadGMaps());
			}
	    });
	    
	    Button buttonGET = (Button) findViewById(R.id.getlocationbutton);
	    buttonGET.setOnClickListener(new View.OnClickListener(){
	    	 @Override
			public void onClick(View v){
	    		// check GPS on/off
				checkGPS();
	    	}
	    });
	}
	
	
	// ==================================================================================

	@Override
	protected void onResume() {
		// 1: reset the current location TextViews
		super.onResume();
		clearcurrentLocationText();
		// 2: check if there is a location stored from a previous session (if yes, enable the GoogleMaps button)
		TextView savedlocText = (TextView) findViewById(R.id.plocation_saved);
		if(savedlocText.getText()!="n/a"){
			locateVehicleButton.setEnabled(true);
		}
		// 3: put red light
		setRedLight();
		// 4: reinitialize checkbox
		restoreCheckboxPrefs();
		// With auto-location on, every resume starts a new search. The box was just set from
		// preferences.
		CheckBox autoloc_checkbox = (CheckBox) findViewById(R.id.autoloc_checkbox);
		if(autoloc_checkbox.isChecked()){
			checkGPS();
		}	
		
		// 5: check help flag (only show on the first launch)
		checkHelpStatus();
	}

	// ==================================================================================
	
	private void setRedLight(){
		ImageView statusLight = (ImageView) findViewById(R.id.location_status);
		statusLight.setImageResource(R.drawable.red_30);
	}

	private void setGreenLight(){
		ImageView statusLight = (ImageView) findViewById(R.id.location_status);
		statusLight.setImageResource(R.drawable.green_30);
	}

	@Override
	protected void onStart() {
	      super.onStart();
	      // onStart runs before onResume, so helpDialog2 is loaded before checkHelpStatus reads
	      // it.
	      restorePrefs();
	      tracker.trackPageView("/ParkingLocation");
	      tracker.dispatch();
	}
	
	// ==================================================================================

	@Override
	protected void onStop() {
	   super.onStop();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates, the progress dialog and the 30 s timer, so no fix or timeout alert
		// arrives while the screen is hidden.
		stopLoading();
		if(localert!=null){
			localert.cancel();
		}
		if(myGPSstatus){
			toggleGPS();
		}
	}
	
	/**
	 * True while GPS stands as toggleGPS last switched it, so the next toggle switches it back.
	 */
	private Boolean myGPSstatus = false;
	
	private Boolean gpsStat = false;
	
	/**
	 * A fixed id, so each save replaces the earlier notification instead of adding one.
	 */
	private final int NOTIFICATION_ID = 63662;
	
	// ==================================================================================
	// ============  GPS ====================================
	// ==================================================================================
	
	private void startNotif(){
		// Nothing is posted unless the plocation notification setting is on.
		if(!settings.getnotif_plocation(getBaseContext())) return;
		//notif
		NotificationManager mNotificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;  // icon from resources
		CharSequence tickerText = "ParkingBuddy";  // ticker-text
		long when = System.currentTimeMillis(); // notification time
		Notification notification = new Notification(icon, tickerText, when); 
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.plocation_customnotif);
		contentView.setImageViewResource(R.id.ploc_image, R.drawable.icon);
		contentView.setTextViewText(R.id.ploc_texttitle, res.getString(R.string.plocation_name));
		contentView.setTextViewText(R.id.ploc_textloc, shortenAddress(currentaddress));
		contentView.setTextViewText(R.id.ploc_texthint, res.getString(R.string.ploc_texthint));
	 	notification.contentView = contentView;
	 	// Built from restoredlatstring and restoredlonstring, so convertLocation must already have
	 	// copied the current fix into them.
	 	Intent notificationIntent = loadGMaps();
	 	// pending
	 	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * Null or empty input gives "n/a". Otherwise the text is trimmed and, at 35 chars or more, cut
	 * to 35 plus "...". A 50-char address becomes 38 chars; one of exactly 35 also gets "...".
	 */
	private String shortenAddress(String string){
		String newaddress;
		if(string!=null && string.length()>0){
			newaddress = string.trim();
			if(newaddress.length()>=35){
				newaddress = newaddress.substring(0, 35) + "...";
			}
		} else {
			newaddress = "n/a";
		}
		return newaddress;
	}

	
		/**
		 * Not cancelable, so the user must pick one. Positive reopens the progress dialog and goes
		 * to location settings. Negative sends the toggle broadcast and starts the search.
		 */
		private void createGpsDisabledAlert(){  
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(res.getString(R.string.gpsdialog_msg))
			    .setCancelable(false)
			    .setPositiveButton(res.getString(R.string.gpsdialog_posbutton), new DialogInterface.OnClickListener(){
			        @Override
					public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, 
			        		@SuppressWarnings("unused") final int id) {
			        	// turn to cancel the previous pd
			        	stopProgress();
			        	// make a new one
			        	startProgress();
			        	showGpsOptions();
			        }
			    });
			builder.setNegativeButton(res.getString(R.string.gpsdialog_negbutton), new DialogInterface.OnClickListener(){
			    @Override
				public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, 
			    		@SuppressWarnings("unused") final int id) {
			    	// turn to cancel the previous pd
			    	stopProgress();
			    	// GPS control to ON
					toggleGPS();
					startLoading();
			    }
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}

		/*
		It toggles the GPS status
		*/
		private void toggleGPS(){
			Intent poke = new Intent();
			poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3")); 
			c.sendBroadcast(poke);
			// flip the check: the next toggle undoes this one
			myGPSstatus = !myGPSstatus;
		}
		
		
		/*
		It checks the GPS_PROVIDER Status if it is on or off
		*/
		private void checkGPS(){	
			//create the progress dialog
			startProgress();
			// Only the GPS provider is checked here, even when the coarse setting makes startLoc
			// use the network provider. startLoading shows the same progress dialog again.
			if(!mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				createGpsDisabledAlert();
			} else if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				startLoading();
			}
		}
		
		/*
		It shows an error alert when no GPS signal was found
		*/		
		private void locnotfoundAlert(){
			// stop the countdown
			stopCountdown();
			// stop the progress dialog
			stopProgress();
			// set up the alert
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Reached when the 30 s timer ends without a fix. Location updates are not removed
			// here, so a late fix still fills in the screen. Negative closes the activity.
			builder.setMessage(res.getString(R.string.locnotfound_msg))
			    .setCancelable(true)
			    .setPositiveButton(res.getString(R.string.locnotfound_posbutton), new DialogInterface.OnClickListener(){
			        @Override
					public void onClick(final DialogInterface dialog, 
			        		@SuppressWarnings("unused") final int id) {
			        	TextView t = (TextView) findViewById(R.id.plocation);
			        	if(t.getText()=="n/a"){
			        		checkGPS();
			        		dialog.cancel();
			        	} else {
			        		dialog.cancel();
			        	}
			        }
			    });
			builder.setNegativeButton(res.getString(R.string.locnotfound_negbutton), new DialogInterface.OnClickListener(){
			    @Override
				public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, 
			    		@SuppressWarnings("unused") final int id) {
			    	finish();
			    }
			});
			// create the alert
			localert = builder.create();
			localert.show();
		}	
		
		
		/*
		It stops the location updates
		*/
		private void removeLoc(){
			mlocManager.removeUpdates(mlocListener);		
		}
		
		/*
		It resets the location updates
		*/
		private void resetLoc(){
			removeLoc();
			startLoc();
		}
		
		/*
		It initializes the location manager and listener
		*/
		private void initialiseLoc(){
			mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			mlocListener = new MyLocationListener();
		}	
		
		/*
		It starts the location updates (network or GPS, depending on the settings)
		*/
		private void startLoc(){
			// This local hides the field of the same name, so it does not change what savePrefs
			// stores. The setting is reread on every start.
			boolean coarselocation;
			coarselocation = settings.getCoarseLocation(getBaseContext());
			if(coarselocation){
				// Arguments are minimum time in ms and minimum distance in metres: network every 8
				// s or 50 m, GPS every 10 s or 5 m.
				mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 8000, 50, mlocListener);
			} else {
				mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5, mlocListener);
			}
			
		}		
		
		/**
		 * Text and light are reset before updates are requested, so an old fix is never shown as
		 * new. The search then runs under the progress dialog and a 30 s timeout.
		 */
		private void startLoading(){
			clearcurrentLocationText();
			// turn the status light to red
			setRedLight();
			startLoc();
			startProgress();
			startCountdown();		
		}

		/**
		 * Called from the save button, onPause and each fix, even when nothing is running;
		 * stopCountdown tolerates a null timer.
		 */
		private void stopLoading(){
			removeLoc();			
			stopProgress();
			stopCountdown();
		}
		
		
		private void startProgress(){
			pd.setMessage(res.getString(R.string.pd_msg));
			pd.show();
		}		
		
		private void stopProgress(){
			if(pd!=null){
			        	pd.cancel();
			}
		}		
		
		
		/*
		It starts the CountDown
		*/
		private void startCountdown(){
			// 30000 ms total with 1000 ms ticks. onTick only reads the text and discards it;
			// onFinish shows the not-found alert.
			waitTimer = new CountDownTimer(30000, 1000){
			    @Override
				public void onTick(@SuppressWarnings("unused") final long millisUntilFinished){
			    	TextView plocText = (TextView) findViewById(R.id.plocation);
			    	plocText.getText();
				}
				@Override
				public void onFinish(){
				    // launch the alert
					locnotfoundAlert();
				}
		    }.start();
		}
		
		/*
		It stops the CountDown
		*/
		private void stopCountdown(){
			if(waitTimer!=null){
				waitTimer.cancel();
				// Cleared so a repeated stopCountdown does nothing.
				waitTimer = null;
			}
		}
	
	public class MyLocationListener implements LocationListener {
	    @Override
		public void onLocationChanged(final Location loc){
	        currentlat = loc.getLatitude();
	        currentlon = loc.getLongitude();
	        // Shown as e.g. "(48.85,2.35)", using Double.toString for each part.
	        currentLocation = "(" + currentlat + "," + currentlon + ")";
	        currentaddress = getAddress();
	        setcurrentLocationText();
	        // toggle GPS again if it was toggled by the app
			if(myGPSstatus){
				toggleGPS();
			}
			// enabling the save button
			saveLocationButton.setEnabled(true);
			// stop the updates, progress dialog and counter
			stopLoading();
			// turn the status light to green
			setGreenLight();
	    }

		@Override
		public void onProviderDisabled(@SuppressWarnings("unused") String provider) {
			/* do nothing */}
		
		@Override
		public void onProviderEnabled(@SuppressWarnings("unused") String provider) {
			/* do nothing */}
		
		@Override
		public void onStatusChanged(@SuppressWarnings("unused") String provider, 
	            @SuppressWarnings("unused") int status, 
	            @SuppressWarnings("unused") Bundle extras) {
			/* do nothing */}
	}
	
	
	
	// ==================================================================================
	// ============== General UI settings and user action methods =======================
	// ==================================================================================
	
	/*
	It sets the custom font on the titles and buttons
	*/
	private void setFonts(){
		Typeface masterPlanFont = Typeface.createFromAsset( getAssets(), "fonts/MASTERPLAN.ttf" );  
		TextView currentLocationTitle = (TextView)findViewById( R.id.currentlocation_title );
		currentLocationTitle.setTypeface( masterPlanFont );              
		TextView savedLocationTitle = (TextView)findViewById( R.id.savedlocation_title );
		savedLocationTitle.setTypeface( masterPlanFont );         
		TextView saveLocationView = (TextView)findViewById( R.id.savelocationbutton );
		saveLocationView.setTypeface( masterPlanFont );          
		TextView locateVehicleView = (TextView)findViewById( R.id.locatevehiclebutton );
		locateVehicleView.setTypeface( masterPlanFont );   
		TextView getLocationView = (TextView)findViewById( R.id.getlocationbutton );
		getLocationView.setTypeface( masterPlanFont );       
	}		
	
	/*
	Method to load intent that leads to GoogleMaps
	*/
	private Intent loadGMaps(){
	    // For example "geo:0,0?q=48.85,2.35(label)". The label in parentheses comes from
	    // R.string.yourvehicle.
	    Intent intent_locatevehicle = new Intent(Intent.ACTION_VIEW, 
	    		   Uri.parse("geo:0,0?q=" + restoredlatstring + "," + restoredlonstring + 
	    		   "(" + res.getString(R.string.yourvehicle) + ")"));	
	    return intent_locatevehicle;
	}
	
	/*
	It stores the current latitude and longitude values
	*/
	private void convertLocation(){
		restoredlatstring = Double.toString(currentlat);
		restoredlonstring = Double.toString(currentlon);
	}

	/*
	It opens the location source settings
	*/
	private void showGpsOptions(){
		Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
	}
	
	// ==================================================================================
	// ============================= Menu methods =====================================
	// ==================================================================================
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;            
    	}
   
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) { 
	    switch (item.getItemId()){
		case R.id.settings:
			startActivity(new Intent(this, settings.class));
		return true;
	    case R.id.help:
	    	startActivity(new Intent(this, tutorialPlocation.class));   	
	    	return true;
		case R.id.about:
			startActivity(new Intent(this, about.class));
			return true;
		default:
			return false;
	    }
	 }

	// ==================================================================================
	// ============================= Address methods =====================================
	// ==================================================================================
	
		private String getAddress(){
			String addressString = null;
			try {
				Geocoder gcd = new Geocoder(this, Locale.getDefault());
				
			     	// At most one result. Each address line is followed by ", ", so "1 Main St"
			     	// and "Springfield" give "1 Main St, Springfield, ". An address with no lines
			     	// gives "", and an IOException or no result (null) leaves null.
			     	List<Address> addresses = gcd.getFromLocation(currentlat, currentlon, 1);
			     	
			     	if (addresses != null && addresses.size() > 0) {
			     		StringBuilder result = new StringBuilder();
			    		int y = addresses.size();
			     		for(int i = 0; i < y; i++) {
			    			    Address address = addresses.get(i);
			    			    int x = 0;
						        while (x <= address.getMaxAddressLineIndex()) {
						            result.append(address.getAddressLine(x)).append(", ");
						            x++;
						        }
					    }	
					    addressString = result.toString();
			     	}
			} catch (IOException e) {
			}
			
			return addressString;		
		}
	
	
	
	// ==================================================================================
	// ============================= TextViews ==========================================
	// ==================================================================================
	
	
		/*
		Method to put the current location information on the TextView
		*/
		private void setcurrentLocationText(){
			TextView currentLocationText = (TextView) findViewById(R.id.plocation);
			currentLocationText.setText(currentLocation);
			TextView currentaddressText = (TextView) findViewById(R.id.plocation_currentaddress);
			if(currentaddress==null){
				currentaddressText.setText("n/a");
			} else {
				currentaddressText.setText(currentaddress);
			}
		}
	
		/*
		Method to put the defaut "n/a" information on the location TextView
		*/
		private void clearcurrentLocationText(){
			TextView currentLocationText = (TextView) findViewById(R.id.plocation);
			currentLocationText.setText("n/a");
			
			TextView currentaddressText = (TextView) findViewById(R.id.plocation_currentaddress);
			currentaddressText.setText("n/a");
		}	
		
		/*
		Method to put the current location information on the saved location TextView
		*/
		private void setsavedLocationText(){
			TextView savedLocationText = (TextView) findViewById(R.id.plocation_saved);
			savedLocationText.setText(currentLocation);
			TextView savedaddressText = (TextView) findViewById(R.id.plocation_savedaddress);
			// Writes "n/a" into currentaddress itself, so the later savePrefs and notification see
			// "n/a" and not null.
			if(currentaddress==null){
				currentaddress="n/a";
				savedaddressText.setText(currentaddress);
			} else {
				savedaddressText.setText(currentaddress);
			}
		}
	

	// ==================================================================================
	// ============================= Preferencess methods =================================
	// ==================================================================================
		/*
		Method to save location preferences
		*/
		private void savePrefs(){
			// getPreferences is private to this activity and separate from the default preferences
			// used by settings. Coordinates are stored as Double.toString text so restorePrefs can
			// reuse them directly for display and the geo URI.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("lat", Double.toString(currentlat));
			editor.putString("lon", Double.toString(currentlon));
			editor.putString("addr", currentaddress);
			editor.putBoolean("Coarse", coarselocation);
			editor.commit();		
		}
		
		
		/*
		Method to restore location preferences
		*/
		private void restorePrefs(){
			// data
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			restoredlatstring = prefs.getString("lat", null);
			restoredlonstring = prefs.getString("lon", null);
			restoredaddress = prefs.getString("addr", "n/a");
			// Whether a "lat" key exists decides if anything was saved. The address falls back to
			// "n/a".
			if(restoredlatstring!=null){
				restoredlocation = "(" + prefs.getString("lat", "") + "," +
				prefs.getString("lon", "") + ")";
			}
			else {
			restoredlocation = "n/a";
			}
			// 0 until the tutorial has been shown once, then 1.
			helpDialog2 = prefs.getInt("helpdialog2", 0);
			TextView restoredLocationText = (TextView) findViewById(R.id.plocation_saved);
			restoredLocationText.setText(restoredlocation);
			
			TextView restoredaddressText = (TextView) findViewById(R.id.plocation_savedaddress);
			restoredaddressText.setText(restoredaddress);
		}	
		
		
		/*
		Method to save checkbox preference
		*/
		private void saveCheckboxPrefs(){
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("autoloc", autoloc);
			editor.commit();		
		}
		
		/*
		Method to restore checkbox preference
		*/
		private void restoreCheckboxPrefs(){	
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			autoloc = prefs.getBoolean("autoloc", false);
			checkbox = (CheckBox) findViewById(R.id.autoloc_checkbox);
			checkbox.setChecked(autoloc);
		}
		
		
		/*
		It checks if the help dialog has already been shown
		*/
		private void checkHelpStatus(){
			// The flag is saved before the tutorial opens, so the onResume that follows its
			// closing skips it.
			if(helpDialog2!=1){
				showHelpDialogMain();
			}
		}
			
		/*
		It shows and handles the help dialog
		*/
		private void showHelpDialogMain(){
				
				// turn off dialog for future executions
				helpDialog2 = 1;
				
				// saving preference that the dialog has been shown once
				saveHelpPref();
				
				// launch the dialog activity
				Intent i = new Intent(getApplicationContext(), tutorialPlocation.class);
				startActivity(i);
		}

		
		/*
		Method to save the help preference (already been  shown)
		*/
		private void saveHelpPref(){
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("helpdialog2", helpDialog2);
			editor.commit();
		}
		
		
	// ==================================================================================
	// ============================= AdMob Methods ======================================
	// ================================================================================== 
		
	    @Override
	    protected void onDestroy() {
		  super.onDestroy();
		  // adView and the tracker session are both created in onCreate, so they exist here.
		  // onStart sends a page view each time the screen becomes visible.
		  adView.destroy();
		  tracker.stopSession();
	    }

		/*
		Method to load/show The AdMob banner (bottom of main screen)
		*/
		private void loadAdmob(){
			// Create the AdView, add it to the layout and load a request.
			LinearLayout layout = (LinearLayout)findViewById(R.id.plocation_ad);
		    adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		    layout.addView(adView);
		    AdRequest request = new AdRequest();
		    adView.loadAd(request);
		}	
	    

}
