package com.telmetro.parkingbuddyfree;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Minute picker: the hour picker's controls on its own layout, within 0-59.
 */
public class NumberPicker2 extends NumberPicker {

	public NumberPicker2(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.number_picker2, 59);
	}
}
