/*
 * Activity screen where the user records where they parked. Three scroll wheels pick a level, a
 * floor and a colour, a text field holds a free-form note, and a camera button saves a photo to
 * one fixed file on external storage. Wheel positions and the note are loaded from this activity's
 * private preferences in onResume, then written back on pause and whenever a wheel settles. Each
 * settle also posts a status-bar notification summarising the choice when the notification setting
 * is on. The restoredWheel fields are the shared state: updateStatus copies the wheels into them
 * before savePrefs and startNotif read them.
 */
package com.telmetro.parkingbuddyfree;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.adl.actionbar.ActionBarActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class plevel extends ActionBarActivity {

	private AdView adView;
	private TextView text;

	GoogleAnalyticsTracker tracker;

	/**
	 * Filled from the default display in onCreate; width then picks the wheel text size in
	 * setWheelSize.
	 */
	public int height = 0;
	public int width = 0;

	private Resources res;
	private Intent notificationIntent;

	/**
	 * Index 0 of each menu is an empty entry, so a wheel at its default position 0 shows no
	 * choice.
	 */
	private String[] wheelMenu1; // Levels of parking
	private String[] wheelMenu2; // floor of parking
	private String[] wheelMenu3; // Colour field

	/**
	 * Indexes into the matching wheelMenu array, loaded from the keys wheel1 to wheel3; they must
	 * stay below that array's length because startNotif indexes with them directly.
	 */
	private int restoredWheel1;
	private int restoredWheel2;
	private int restoredWheel3;

	private String plevelText;
	private String wheels;
	private String manual_text;
	private String manual_text_previous;

	/**
	 * 0 until the tutorial has been shown once, then 1; persisted under "helpdialog1".
	 */
	private int helpDialog1;

	/**
	 * True between scroll start and scroll end, so changedListener ignores the intermediate
	 * positions of a drag and only one save happens when the wheel stops.
	 */
	private boolean wheelScrolled = false;

	/**
	 * A fixed id, so each startNotif call replaces the previous notification instead of adding
	 * another.
	 */
	private final int NOTIFICATION_ID = 63661;

	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	int TAKE_PICTURE = 1;

	/**
	 * The camera writes here and checkPicExists reads here, so each new photo overwrites the last
	 * one.
	 */
	File file = new File(Environment.getExternalStorageDirectory().getPath()+"/ParkingBuddy/ParkingBuddyFree_Photo.jpg");

	/**
	 * Set to 1 only when a capture succeeds. Android calls onActivityResult before onResume, which
	 * resets this to 0, so only the notification posted from onActivityResult links to the photo.
	 */
	private int PHOTO_STATUS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, including those in setWheelSize's
		// callers and setFonts.
		setContentView(R.layout.plevel);

		// Kept in a field because the menu arrays, notifications and dialogs all read strings
		// through it.
		res = getResources();

		// Each label is padded with a space on both sides; these padded strings are also joined
		// into the notification text.
		wheelMenu1 = new String[] {
				"", 
				" " + res.getString(R.string.plevel_level_1) + " ", 
				" " + res.getString(R.string.plevel_level_2) + " ", 
				" " + res.getString(R.string.plevel_level_3) + " ", 
				" " + res.getString(R.string.plevel_level_4) + " ", 
				" " + res.getString(R.string.plevel_level_5) + " ", 
				" " + res.getString(R.string.plevel_level_5) + " ", 
				" " + res.getString(R.string.plevel_level_6) + " ",  
				" " + res.getString(R.string.plevel_level_7) + " ", 
				" " + res.getString(R.string.plevel_level_8) + " ", 
				" " + res.getString(R.string.plevel_level_9) + " ", 
				" " + res.getString(R.string.plevel_level_10) + " "  
		};		  

		wheelMenu2 = new String[] {
				"", 
				" " + res.getString(R.string.plevel_floor_a) + " ", 
				" " + res.getString(R.string.plevel_floor_b) + " ", 
				" " + res.getString(R.string.plevel_floor_c) + " ", 
				" " + res.getString(R.string.plevel_floor_d) + " ", 
				" " + res.getString(R.string.plevel_floor_e) + " ", 
				" " + res.getString(R.string.plevel_floor_f) + " ", 
				" " + res.getString(R.string.plevel_floor_g) + " ",  
				" " + res.getString(R.string.plevel_floor_h) + " "
		};		  

		wheelMenu3 = new String[] {
				"",  
				" " + res.getString(R.string.plevel_colour_green) + " ", 
				" " + res.getString(R.string.plevel_colour_red) + " ", 
				" " + res.getString(R.string.plevel_colour_blue) + " ", 
				" " + res.getString(R.string.plevel_colour_yellow) + " ", 
				" " + res.getString(R.string.plevel_colour_black) + " ", 
				" " + res.getString(R.string.plevel_colour_white) + " ", 
				" " + res.getString(R.string.plevel_colour_purple) + " "
		};

		// Dimensions must be read first, since width is 0 until then. For example, width 320 gives
		// text size 16, 720 gives 70, and 480 leaves the WheelView default.
		getDisplayDimensions();
		setWheelSize();
		setFonts();


		// The session started here is used by onStart and ended in onDestroy.
		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		
		loadAdmob();

		//camera code
		Button camviewbut = (Button)findViewById(R.id.takepic_button);
		camviewbut.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				// If a photo already decodes, the user is asked before it is overwritten;
				// otherwise the camera opens directly.
				if(checkPicExists()){
					picDialog();
				} else if (!checkPicExists()){
					onTakePic();
				}

			}

		});


		Button getpicbut = (Button)findViewById(R.id.getpic_button);
		getpicbut.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				// The storage root must exist and be readable before the photo file is decoded or
				// viewed.
				if (
						Environment.getExternalStorageDirectory().exists() //check if sd is mounted
						&&   Environment.getExternalStorageDirectory().canRead() //check if sd is readable
						) {

					if(checkPicExists()){
						Intent picIntent = new Intent(getApplicationContext(),picview.class);
						startActivity(picIntent);
					} else if (!checkPicExists()){
						Toast.makeText(plevel.this,"No photo available",Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(plevel.this,"Please insert external storage i.e. SDCard",Toast.LENGTH_SHORT).show();
				}

			}

		});


	}

	/**
	 * Adds a banner to the plevel_ad container; the adView field is kept so onDestroy can release
	 * it.
	 */
	private void loadAdmob() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.plevel_ad);

		// Setup AdMob
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(adView);

		AdRequest adrequest = new AdRequest();
		adView.loadAd(adrequest);
		
	}

	/**
	 * Loads two asset typefaces: one for the note field, the other for both photo buttons.
	 */
	private void setFonts() {
		Typeface masterFont = Typeface.createFromAsset(getAssets(), "fonts/MASTERPLAN.ttf");
		Typeface dinFont = Typeface.createFromAsset(getAssets(), "fonts/DINSRG__.TTF");


		TextView manualView = (TextView)findViewById(R.id.plevel_manual);
		manualView.setTypeface(dinFont); 

		TextView takePicView = (TextView)findViewById(R.id.takepic_button);
		takePicView.setTypeface(masterFont); 

		TextView getPicView = (TextView)findViewById(R.id.getpic_button);
		getPicView.setTypeface(masterFont); 


	}
	/**
	 * setTextSize is called on the WheelView class, not on an instance, so it affects every wheel;
	 * widths from 401 to 600 keep the current size.
	 */
	private void setWheelSize() {
		if(width<=400)
		{WheelView.setTextSize(16);
		}

		else if (width>600)
		{WheelView.setTextSize(70);

		}
	}

	private void getDisplayDimensions() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	/**
	 * When a drag ends, the final positions are saved and notified once.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollStarts(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollEnds(WheelView wheel) {
			wheelScrolled = false;

			updateStatus();
		}
	};

	/**
	 * Reacts to position changes made outside a drag; changes during a drag are left to
	 * scrolledListener.
	 */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {

				updateStatus();
			}
		}
	};

	/**
	 * The wheels are read into the fields first because savePrefs and startNotif both read those
	 * fields, not the views.
	 */
	private void updateStatus() {
		restoredWheel1 = getWheel(R.id.p1).getCurrentItem();
		restoredWheel2 = getWheel(R.id.p2).getCurrentItem();
		restoredWheel3 = getWheel(R.id.p3).getCurrentItem();

		savePrefs();
		startNotif();
	}

	private void initWheel1(int id){
		final WheelView wheel = (WheelView)findViewById(id);
		wheel.setAdapter(new ArrayWheelAdapter<String>(wheelMenu1));
		// Shows two items at a time; initWheel2 and initWheel3 do the same for the other menus.
		wheel.setVisibleItems(2);

		// The position is set before the listeners are attached, so restoring a saved value does
		// not trigger updateStatus.
		wheel.setCurrentItem (restoredWheel1);

		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
	}

	private void initWheel2(int id){
		final WheelView wheel = (WheelView)findViewById(id);
		wheel.setAdapter(new ArrayWheelAdapter<String>(wheelMenu2));
		wheel.setVisibleItems(2);

		wheel.setCurrentItem (restoredWheel2);

		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
	}

	private void initWheel3(int id){
		final WheelView wheel = (WheelView)findViewById(id);
		wheel.setAdapter(new ArrayWheelAdapter<String>(wheelMenu3));
		wheel.setVisibleItems(2);

		wheel.setCurrentItem (restoredWheel3);

		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
	}

	private WheelView getWheel(int id)
	{
		return (WheelView) findViewById(id);
	}

	private int getWheelValue(int id)
	{
		return getWheel(id).getCurrentItem();
	}

	@Override
	protected void onResume() {

		// Preferences must load before restoreText and the wheel setup, which read manual_text and
		// the restoredWheel fields.
		super.onResume();
		restorePrefs();
		restoreText();

		initWheel1(R.id.p1);
		initWheel2(R.id.p2);
		initWheel3(R.id.p3);

		PHOTO_STATUS = 0; 
		
		// Runs last, so the tutorial opens over a screen that is already filled in.
		checkHelpStatus();

	}

	private void restorePrefs() {
		// Restore Preferences
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// A first run gets the note text from a resource and wheel index 0, the blank entry.
		manual_text = prefs.getString ("manualtext", res.getString(R.string.plevel_manualtext));
		helpDialog1 = prefs.getInt("helpdialog1", 0);
		restoredWheel1 = prefs.getInt("wheel1", 0);
		restoredWheel2 = prefs.getInt("wheel2", 0);
		restoredWheel3 = prefs.getInt("wheel3", 0);
	}

	private void restoreText() {
		EditText manualEdit = (EditText)findViewById(R.id.plevel_manual);
		manualEdit.setText(manual_text); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stores the last settled wheel indexes and the note as it is in the field now.
		savePrefs();
	}



	/**
	 * Shows a short toast saying whether the note matches manual_text_previous, then a long toast
	 * with both values separated by "|".
	 */
	private void compareManualText() {

		if(manual_text_previous==getManualText())
		{
			Toast.makeText(this, "SAME", Toast.LENGTH_SHORT).show();
			Toast.makeText(this, manual_text_previous+"|"+getManualText(), Toast.LENGTH_LONG).show();
		}

		else
		{
			Toast.makeText(this, "NOT SAME", Toast.LENGTH_SHORT).show();
			Toast.makeText(this, manual_text_previous+"|"+getManualText(), Toast.LENGTH_LONG).show();
		}


	}

	/**
	 * manual_text is refreshed from the field so the value saved and the value held in memory
	 * agree; commit writes synchronously before returning.
	 */
	private void savePrefs() {
		// Save user preferences
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("wheel1", restoredWheel1);
		editor.putInt("wheel2", restoredWheel2);
		editor.putInt("wheel3", restoredWheel3);

		manual_text = getManualText();
		editor.putString("manualtext", manual_text);

		editor.commit();
	}

	/**
	 * Writes only the help flag, into the same per-activity preference file as savePrefs.
	 */
	private void saveHelpPref() {
		// Save user preferences
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("helpdialog1", helpDialog1);

		editor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// common menu ike Settings, Help, About
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.settings:
			startActivity(new Intent(this, settings.class));
			break;
		case R.id.help:
			startActivity(new Intent(this, tutorialPlevel.class));
			break;		
		case R.id.about:
			startActivity(new Intent(this, about.class));
			break;		
		default:
			// Returning false for other ids lets the system handle them.
			result = false;
		}
		return result;

	}

	private void onTakePic()
	{

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to the fixed file rather than return
		// a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		File pbdir = new File (Environment.getExternalStorageDirectory().getPath()+"/ParkingBuddy/");
		// The folder must exist before the camera tries to write into it; if it already exists,
		// mkdirs simply returns false.
		pbdir.mkdirs();

		startActivityForResult(intent, TAKE_PICTURE); 

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{

		if (requestCode == TAKE_PICTURE)
		{

			// A cancelled capture changes nothing and shows no message.
			if(resultCode == RESULT_OK) {

				Toast.makeText(plevel.this,"Photo Saved",Toast.LENGTH_SHORT).show();
				PHOTO_STATUS = 1;
				startNotif();
			}

		}

	}

	private void startNotif()
	{

		// Nothing is posted when the plevel notification setting is off.
		if(settings.getnotif_plevel(getBaseContext()))
		{
			//get a reference to the notification manager which is a system service
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

			int icon = R.drawable.icon;		// icon from resources 
			CharSequence tickerText = "ParkingBuddy";   // ticker-text
			long when = System.currentTimeMillis();         // notification time

			Notification notification = new Notification(icon, tickerText, when);

			// The notification is removed once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// text to display
			wheels = wheelMenu1[restoredWheel1] + "-" + wheelMenu2[restoredWheel2] + "-" + wheelMenu3[restoredWheel3];

			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.plevel_customnotif);
			contentView.setImageViewResource(R.id.plevel_image,R.drawable.icon);
			contentView.setTextViewText(R.id.plevel_texttitle,res.getString(R.string.plevel_name));
			contentView.setTextViewText(R.id.plevel_textloc,wheels+" | "+shortenManualText(getManualText())); 

			if(PHOTO_STATUS == 1)
			{
				contentView.setTextViewText(R.id.notifplevel_texthint,res.getString(R.string.plevel_tapphoto));
				notification.contentView = contentView;
				// tapping the notification opens the saved photo
				notificationIntent = new Intent(this, picview.class);
			}

			else
			{
				contentView.setTextViewText(R.id.notifplevel_texthint,res.getString(R.string.plevel_tappage));
				notification.contentView = contentView;
				// tapping the notification reopens this page
				notificationIntent = new Intent(this, plevel.class);
			}


			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent
			// instead of creating another.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);


			// the contentIntent will be executed when the user 
			// clicks the notification message in the notification drawer
			notification.contentIntent = contentIntent;

			mNotificationManager.notify(NOTIFICATION_ID, notification);

		}
	}

	/**
	 * Reads the live field on each call, so notifications reflect unsaved edits.
	 */
	private String getManualText()
	{
		EditText manualEdit = (EditText)findViewById(R.id.plevel_manual); 
		return manualEdit.getText().toString();
	}

	/**
	 * Null or empty input gives "n/a". Text of length 25 or more keeps its first 25 characters
	 * plus "...": a 30-character note becomes 28 characters. Whitespace-only text trims to an
	 * empty string, not "n/a".
	 */
	private String shortenManualText(String string) {
		String s;

		if(string!= null && string.length() > 0)
		{
			s = string.trim();
			if(s.length() >= 25)
			{
				s = s.substring(0,25)+"...";
			}
		}

		else {
			s = "n/a";
		}

		return s;

	}

	/**
	 * Presence means the file decodes: a missing file gives null through the caught IOException,
	 * and a file that is not an image makes decodeStream return null.
	 */
	private Boolean checkPicExists() {
		Bitmap bmp = decodeFile(file);

		Boolean picStatus;

		if (bmp!=null)
		{
			picStatus = true;
		}

		else
		{picStatus = false;
		}

		return picStatus;

	}

	/**
	 * Reads the field into manual_text, then toasts whether it matches manual_text_previous.
	 */
	private void manualtextStatus()
	{

		EditText manualEdit = (EditText)findViewById(R.id.plevel_manual);
		manual_text = manualEdit.getText().toString();

		if (manual_text_previous==manual_text)
		{
			Toast.makeText(this, "manualtext is SAME", Toast.LENGTH_SHORT).show();
		}


		else
		{

			Toast.makeText(this, "manualtext is NOT SAME", Toast.LENGTH_SHORT).show();
		}

	}

	private void picDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setMessage(res.getString(R.string.plevel_picmsg))
		.setCancelable(true)
		.setPositiveButton(res.getString(R.string.plevel_picposbutton), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();	
			}			
		});


		builder.setNegativeButton(res.getString(R.string.plevel_picnegbutton), new DialogInterface.OnClickListener() 
		{			
			public void onClick(final DialogInterface dialog, final int id) {

				// The negative button replaces the photo by launching the camera again.
				onTakePic();
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


	//decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f){
		Bitmap b = null;
		int IMAGE_MAX_SIZE = 70;

		try {
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first pass reads only the width and height; no pixels are allocated.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			// Each halving doubles scale, and halving stops once either side would fall below
			// 70. Example: 640x480 becomes 320x240 (scale 2), then 160x120 (scale 4); 80x60 fails,
			// so scale is 4. If the bounds are unknown (-1), the loop does not run and scale stays
			// 1.
			while (width_tmp / 2 >= IMAGE_MAX_SIZE && height_tmp / 2 >= IMAGE_MAX_SIZE) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// The second pass decodes every scale-th pixel in each direction, so scale 4 gives a
			// bitmap one sixteenth the size.
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (IOException e) {
			// no photo saved yet
		}
		// Null when the file is missing, unreadable or not an image.
		return b;
	}

	private void checkHelpStatus() {
		// Any value other than 1 opens the tutorial.
		if(helpDialog1!=1) //will be 0 initially, run the code below to show help dialog.
		{
			showHelpDialogMain();
		}
	}

	private void showHelpDialogMain() {
		// The flag is saved before the tutorial starts, so it is shown only once even if the user
		// leaves it early.
		helpDialog1 = 1;
		saveHelpPref();
		
		Intent helpIntent = new Intent(getApplicationContext(),tutorialPlevel.class);
		startActivity(helpIntent);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A page view is recorded on every start and sent at once, because the tracker does not
		// dispatch on its own.
		tracker.trackPageView("/ParkingLevel");
		tracker.dispatch();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Destroy the AdView.
		adView.destroy();
		tracker.stopSession();

	}

}
