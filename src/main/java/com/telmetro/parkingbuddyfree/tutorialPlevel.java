package com.telmetro.parkingbuddyfree;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class tutorialPlevel extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before languageCheck and setFonts, because both look up views in
		// it.
		setContentView(R.layout.tutorialplevel);
		languageCheck();
		setFonts();
		
		TextView txdismiss = (TextView) findViewById(R.id.tutorialplevel_dismiss);
		txdismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setFonts() {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PLANK.TTF");
		
		TextView appNameText = (TextView) findViewById(R.id.tutorialplevel_appname);
		appNameText.setTypeface(font);
	}
	
	private void languageCheck()
	{
		// The language code, e.g. "de" or "fr", matched whole: a language name such as
		// "nederlands" would contain "de".
		String currentlang = getResources().getConfiguration().locale.getLanguage();
		currentlang = currentlang.toLowerCase();
		
		ImageView im = (ImageView) findViewById(R.id.tutorialplevel_image1);

		// The checks run in order and the first match wins. Any other language falls
		// back to the English image.
		if (currentlang.equals("en"))
			im.setImageResource(R.drawable.tutorialplevel_english);
		else if (currentlang.equals("fr"))
			im.setImageResource(R.drawable.tutorialplevel_french);
		else if (currentlang.equals("de"))
			im.setImageResource(R.drawable.tutorialplevel_german);
		else 
			im.setImageResource(R.drawable.tutorialplevel_english);
	}
}
