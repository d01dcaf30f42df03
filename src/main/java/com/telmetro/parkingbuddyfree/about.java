/*
 * Shows the about screen, setting a typeface loaded from the app's font assets on the app-name
 * text and closing the screen when the dismiss text is tapped.
 */
package com.telmetro.parkingbuddyfree;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class about extends Activity{
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about);
        
        // Must follow setContentView, since setFonts looks its view up in the inflated layout.
        setFonts();
		
		final TextView txdismiss = (TextView) findViewById(R.id.about_dismiss);
		txdismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes this screen, returning to whatever was beneath it.
				finish();
			}
		});          
    }
	
	private void setFonts(){
		Typeface masterPlanFont = Typeface.createFromAsset(getAssets(), "fonts/MASTERPLAN.ttf");
		Typeface plankFont = Typeface.createFromAsset(getAssets(), "fonts/PLANK.TTF");
		
		TextView appNameText = (TextView)findViewById(R.id.about_appname);
		appNameText.setTypeface(plankFont);
	}
	
}
