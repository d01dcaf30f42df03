package com.telmetro.parkingbuddyfree;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One-page alarm tutorial that shows an image matching the device language; tapping the dismiss
 * text closes it.
 */
public class tutorialPalarm extends Activity {
	
	
	// ==================================================================================
	// =============================== Event methods ====================================
	// ==================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorialpalarm);
		// check language
		languageCheck();
		// set fonts
		setFonts();
		
		TextView txdismiss = (TextView) findViewById(R.id.tutorialpalarm_dismiss);
		txdismiss.setOnClickListener(new View.OnClickListener(){
			 @Override
			public void onClick(View v){
				finish();
			}
		});
	}
// ====================================================================================
	
	@Override
	protected void onPause() {
	      super.onPause();
	}
	
	private void setFonts(){
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PLANK.TTF" );
		TextView appNameText = (TextView)findViewById( R.id.tutorialpalarm_appname );
		appNameText.setTypeface( font );    
	}
	
	
	private void languageCheck(){
		// languages check
		String currentlang = getResources().getConfiguration().locale.getLanguage();
		currentlang = currentlang.toLowerCase();
		ImageView im = (ImageView) findViewById(R.id.tutorialpalarm_image1);
		if(currentlang.equals("en")){
			im.setImageResource(R.drawable.tutorialpalarm_english);
		} else if(currentlang.equals("fr")){
			im.setImageResource(R.drawable.tutorialpalarm_french);
		} else if(currentlang.equals("de")){
			im.setImageResource(R.drawable.tutorialpalarm_german);
		} else {
			im.setImageResource(R.drawable.tutorialpalarm_english);
		}
	}	

}
