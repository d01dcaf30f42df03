/*
 * Main menu screen that opens the floor level, location and alarm activities from three buttons
 * and the settings, help and about screens from the options menu. Every resume reapplies the
 * custom font, reads the help flag from this activity's own preferences and opens the tutorial if
 * the flag is not yet 1. Because showing the tutorial stores 1 first, it opens once, on the first
 * resume. A configuration change reloads the layout, so the fonts and button listeners are set
 * again there.
 */
package com.telmetro.parkingbuddyfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Locale;

public class ParkingBuddyMain extends Activity {
	/**
	 * Set to 1 once the tutorial has been shown; loaded from the "helpdialog" preference in
	 * onResume.
	 */
	private int helpDialog;
	GoogleAnalyticsTracker tracker;
	public boolean adfreeflag;
	
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.main); //load xml
	        
	        // Must follow setContentView, since setFonts looks up the buttons in the loaded layout
	        // and findViewById would return null before it.
	        setFonts();
	        
	        final Button blevel = (Button) findViewById(R.id.start_plevel);
	        blevel.setOnClickListener(new Button.OnClickListener(){
	        	public void onClick(View v){
	        		Intent plevel1 = new Intent(getApplicationContext(), plevel.class);
	        		startActivity(plevel1); //launches floor level activity
	        	}
	        });
	        
	        final Button blocation = (Button) findViewById(R.id.start_plocation);
	        blocation.setOnClickListener(new Button.OnClickListener(){
	        	public void onClick(View v){
	        		Intent plocation1 = new Intent(getApplicationContext(), plocation.class);
	        		startActivity(plocation1); //launches plocation activity
	        	}
	        });
	        
	        final Button balarm = (Button) findViewById(R.id.start_palarm);
	        balarm.setOnClickListener(new Button.OnClickListener(){
	        	public void onClick(View v){
	        		Intent palarm1 = new Intent(getApplicationContext(), palarm.class);
	        		startActivity(palarm1); //launches palarm activity
	        	}
	        });
	  }
	  
	 
	 
	  /**
	   * Relies on restorePrefs having run first; any value other than 1, such as the default 0 on
	   * first launch, opens the tutorial.
	   */
	  private void checkHelpStatus() {
			if (helpDialog != 1){
				showHelpDialogMain();
			}
		}
	  
	  private void showHelpDialogMain(){
		  // The flag is saved before the tutorial starts, so the onResume that runs on returning
		  // from it reads 1 and does not open it again.
		  helpDialog = 1;
		  saveHelpPref();
		  //show tutorial
		  Intent i = new Intent(getApplicationContext(), tutorialMain.class);
		  startActivity(i);
		}
	  
	  private void saveHelpPref() {
			// Preferences
			SharedPreferences prefs = getPreferences(MODE_PRIVATE); 
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putInt("helpdialog", helpDialog);
			
			// Commit the edits!
			editor.commit();
		}
	  private void setFonts(){
		  // The three buttons are Buttons, which extend TextView, so the casts to TextView
		  // succeed.
		  Typeface font5 = Typeface.createFromAsset(getAssets(), "fonts/MASTERPLAN.ttf");
	        TextView customText11 = (TextView) findViewById(R.id.start_plevel);
	        customText11.setTypeface(font5);
	        TextView customText12 = (TextView) findViewById(R.id.start_plocation);
	        customText12.setTypeface(font5);
	        TextView customText13 = (TextView) findViewById(R.id.start_palarm);
	        customText13.setTypeface(font5);
	  }
	  
	  @Override
		protected void onResume() {
			super.onResume();
			setFonts();
			
			// Prefs must be restored before checkHelpStatus, or it would test the stale in-memory
			// value.
			restorePrefs();
			checkHelpStatus();
			
	
		}
	  @Override
		protected void onPause() {
			super.onPause();
		}
	  private void restorePrefs() {
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		
			// Falls back to 0 when no value has been stored yet, for example on first run.
			helpDialog = prefs.getInt("helpdialog", 0); //0 is default
		}
	  @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);

			getMenuInflater().inflate(R.menu.menu, menu);
			
			// Returning true makes the inflated menu visible.
			return true;
		}
	  @Override
		public boolean onOptionsItemSelected(MenuItem item){
			boolean result = true;
			Intent intent;

			switch (item.getItemId()){
			
			case R.id.settings:
				intent = new Intent(this, settings.class);
				startActivity(intent);
				break;
			case R.id.help:
				//show tutorial
				intent = new Intent(this, tutorialMain.class);
				startActivity(intent);
				break;
			case R.id.about:
				//show about
				intent = new Intent(this, about.class);
				startActivity(intent);
				break;
				
			default:
				// Unknown item ids report false, so the item is not treated as handled here.
				result = false;
				break;
			}
			return result;
		}
	  @ Override
	    public void onConfigurationChanged(Configuration newConfig){
	    	super.onConfigurationChanged(newConfig);
	    	
	    	// Reload the layout, its fonts, and rebind the buttons
	    	setContentView(R.layout.main);
	    	setFonts();
	    	
	    	final Button blevel = (Button) findViewById(R.id.start_plevel);
	        blevel.setOnClickListener(new Button.OnClickListener(){
	        	public void onClick(View v){
	        		Intent plevel1 = new Intent(getApplicationContext(), plevel.class);
	        		startActivity(plevel1); //launches floor level activity
	        	}
	        });
	        
	        final Button blocation = (Button) findViewById(R.id.start_plocation);
	        blocation.setOnClickListener(new Button.OnClickListener(){
	        	public void onClick(View v){
	        		Intent plocation1 = new Intent(getApplicationContext(), plocation.class);
	        		startActivity(plocation1); //launches plocation activity
	        	}
	        });
	        
	        final Button balarm = (Button) findViewById(R.id.start_palarm);
	        balarm.setOnClickListener(new Button.OnClickListener(){
	        	public void onClick(View v){
	        		Intent palarm1 = new Intent(getApplicationContext(), palarm.class);
	        		startActivity(palarm1); //launches palarm activity
	        	}
	        });
	    }

	  private void languageCheck(){
		    // getCountry gives the region code of the default locale, not its language; the toast
		    // shows that code followed by a suffix for the matched branch.
		    String currentlang = Locale.getDefault().getCountry();
		    if(currentlang == ("EN")){
		    	Toast.makeText(this, currentlang + "- en", Toast.LENGTH_LONG).show();
		    	
		    }
		    else if(currentlang == ("FR")){
		    	Toast.makeText(this, currentlang +"- fr", Toast.LENGTH_LONG).show();
		    }
		    else if(currentlang == ("DE")){
		    	Toast.makeText(this, currentlang +"- de", Toast.LENGTH_LONG).show();
		    }
		    else {
		    	Toast.makeText(this,currentlang + " else", Toast.LENGTH_LONG).show();
		    }
		}
}
