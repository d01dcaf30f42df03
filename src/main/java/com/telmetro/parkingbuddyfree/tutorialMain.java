package com.telmetro.parkingbuddyfree;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One-page tutorial that shows an image matching the device language; tapping the dismiss text
 * closes it.
 */
public class tutorialMain extends Activity {
	
	
	// ==================================================================================
	// =============================== Event methods ====================================
	// ==================================================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorialmain);
		// check language
		languageCheck();
		// set fonts
		setFonts();
		
		TextView txdismiss = (TextView) findViewById(R.id.tutorialmain_dismiss);
		txdismiss.setOnClickListener(new View.OnClickListener(){
			 @Override
			public void onClick(View v){
				// finish the activity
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
		TextView appNameText = (TextView)findViewById( R.id.tutorialmain_appname );
		appNameText.setTypeface( font );    
	}
	
	
	private void languageCheck(){
		// languages check
		String currentlang = getResources().getConfiguration().locale.getLanguage();
		currentlang = currentlang.toLowerCase();
		ImageView im = (ImageView) findViewById(R.id.tutorialmain_image1);
		if(currentlang.equals("en")){
			im.setImageResource(R.drawable.tutorialmain_english);
		} else if(currentlang.equals("fr")){
			im.setImageResource(R.drawable.tutorialmain_french);
		} else if(currentlang.equals("de")){
			im.setImageResource(R.drawable.tutorialmain_german);
		} else {
			im.setImageResource(R.drawable.tutorialmain_english);
		}	
	}


	
	
	

}
