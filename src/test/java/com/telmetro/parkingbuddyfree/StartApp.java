package com.telmetro.parkingbuddyfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: launches ParkingBuddyMain through create,
 * start and resume and prints what its screen shows. Run by the README's start command; not a
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		ParkingBuddyMain main = Robolectric.buildActivity(ParkingBuddyMain.class).create().start().resume().visible().get();
		System.out.println("Screen: " + main.getTitle());
		print(main.getWindow().getDecorView());
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next != null) {
			System.out.println("Opened next: " + next.getComponent().getShortClassName());
		}
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
