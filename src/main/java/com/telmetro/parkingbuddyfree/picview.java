/*
 * Opens the saved parking photo from external storage in an image view, and the exit button closes
 * the screen.
 */
package com.telmetro.parkingbuddyfree;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the photo that plevel saves; the exit button closes it.
 */
public class picview extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picview);

		// The same file the level screen writes when a photo is taken.
		String path = Environment.getExternalStorageDirectory().getPath() + "/ParkingBuddy/ParkingBuddyFree_Photo.jpg";
		ImageView picture = (ImageView) findViewById(R.id.picview);
		// decodeFile returns null when the file is missing or cannot be read, and the image view
		// then shows nothing.
		picture.setImageBitmap(BitmapFactory.decodeFile(path));

		findViewById(R.id.exitpic_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
