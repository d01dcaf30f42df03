/*
 * Shows a whole number from 0 up to a maximum and steps it with two buttons. Both buttons and
 * outside callers go through setCurrent, which clamps the value and rewrites the text field, so
 * the stored value and the shown text change together.
 */
package com.telmetro.parkingbuddyfree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Hour picker: increment and decrement buttons around the value shown, which stays within 0-23.
 */
public class NumberPicker extends LinearLayout {

	private final int maxValue;
	private final TextView input;
	private int current;

	public NumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.number_picker, 23);
	}

	protected NumberPicker(Context context, AttributeSet attrs, int layout, int maxValue) {
		super(context, attrs);
		this.maxValue = maxValue;
		setOrientation(VERTICAL);
		// Inflating into this view first is what lets the findViewById calls below find the
		// layout's text field and buttons.
		LayoutInflater.from(context).inflate(layout, this, true);
		input = (TextView) findViewById(R.id.timepicker_input);
		findViewById(R.id.increment).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCurrent(current + 1);
			}
		});
		findViewById(R.id.decrement).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCurrent(current - 1);
			}
		});
		setCurrent(0);
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * Values outside the range are held at its nearest end.
	 */
	public void setCurrent(int value) {
		// The ends do not wrap: at 23 an increment asks for 24 and stays at 23; at 0 a decrement
		// asks for -1 and stays at 0.
		current = Math.max(0, Math.min(maxValue, value));
		input.setText(String.valueOf(current));
	}
}
