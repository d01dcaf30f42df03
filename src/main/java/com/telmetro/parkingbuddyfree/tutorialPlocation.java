/*
 * Shows a tutorial image picked by device language, sets a bundled font on the app-name text, and
 * closes when the dismiss text is tapped; onCreate sets the layout first because both helpers look
 * up its views.
 */
package com.telmetro.parkingbuddyfree;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class tutorialPlocation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before languageCheck and setFonts: until the layout is set, findViewById
		// returns null and their calls would throw.
		setContentView(R.layout.tutorialplocation);
		languageCheck();
		setFonts();
		
		TextView txdismiss = (TextView) findViewById(R.id.tutorialplocation_dismiss);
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
		// Loaded from assets on every creation of this screen; createFromAsset throws if the file
		// is absent.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PLANK.TTF");
		
		TextView appNameText = (TextView) findViewById(R.id.tutorialplocation_appname);
		appNameText.setTypeface(font);
	}
	
	private void languageCheck()
	{
		// This matches the language code whole, so German is "de"; a localized name such as
		// "nederlands" would also contain "de".
		String currentlang = getResources().getConfiguration().locale.getLanguage();
		currentlang = currentlang.toLowerCase();
		
		ImageView im = (ImageView) findViewById(R.id.tutorialplocation_image1);

		// Only "en", "fr" and "de" have their own images; a code such as "es" reaches the final
		// else and gets English.
		if (currentlang.equals("en"))
			im.setImageResource(R.drawable.tutorialplocation_english);
		else if (currentlang.equals("fr"))
			im.setImageResource(R.drawable.tutorialplocation_french);
		else if (currentlang.equals("de"))
			im.setImageResource(R.drawable.tutorialplocation_german);
		else 
			im.setImageResource(R.drawable.tutorialplocation_english);
	}
}
