/*
 * Checks the scrolling wheel and the two number pickers as plain views on the application context.
 * The wheel gets raw touch events and the pickers get button clicks. The wheel test puts every
 * change and scroll notice in one list, so both their order and their count are checked.
 */
package com.telmetro.parkingbuddyfree;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules that the level wheels and the alarm pickers rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Sends one touch at x 10 and the given y straight to the wheel; the event is recycled
	 * afterwards because MotionEvent.obtain takes it from a pool.
	 */
	private static void touch(WheelView wheel, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		wheel.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void dragMovesOneItemPerItemHeightBetweenScrollStartAndEnd() {
		final List<String> events = new ArrayList<String>();
		WheelView.setTextSize(16); // item height 32
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] {"", "A", "B", "C", "D"}));
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				events.add(oldValue + ">" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollStarts(WheelView w) {
				events.add("starts");
			}

			public void onScrollEnds(WheelView w) {
				events.add("ends");
			}
		});
		// Distances are measured from the down point at y 300. A 10 px drag starts the scroll with
		// no change, 69 px reaches item 2 and 37 px goes back to item 1. At 288 px, nine items,
		// the wheel stops at the last index, 4. Each change is reported one step at a time.
		touch(wheel, MotionEvent.ACTION_DOWN, 300);
		touch(wheel, MotionEvent.ACTION_MOVE, 290);
		touch(wheel, MotionEvent.ACTION_MOVE, 300 - 2 * 32 - 5);
		touch(wheel, MotionEvent.ACTION_MOVE, 300 - 32 - 5);
		touch(wheel, MotionEvent.ACTION_MOVE, 300 - 9 * 32);
		touch(wheel, MotionEvent.ACTION_UP, 300 - 9 * 32);
		assertEquals("[starts, 0>1, 1>2, 2>1, 1>2, 2>3, 3>4, ends]", events.toString());
		assertEquals(4, wheel.getCurrentItem());

		// Setting the item it already shows fires nothing, so only one 4>1 is added, which makes
		// nine events.
		wheel.setCurrentItem(1);
		wheel.setCurrentItem(1);
		assertEquals("4>1", events.get(events.size() - 1));
		assertEquals(9, events.size());
	}

	@Test
	public void pickersHoldTheirRangeEnds() {
		Context context = RuntimeEnvironment.getApplication();
		NumberPicker hours = new NumberPicker(context, null);
		NumberPicker2 minutes = new NumberPicker2(context, null);
		// Hours run from 0 to 23: a click past either end and setCurrent(45) leave the value at
		// that end.
		hours.findViewById(R.id.decrement).performClick();
		assertEquals(0, hours.getCurrent());
		hours.setCurrent(23);
		hours.findViewById(R.id.increment).performClick();
		assertEquals(23, hours.getCurrent());
		hours.setCurrent(45);
		assertEquals(23, hours.getCurrent());
		// Minutes step by one and stop at 59: setCurrent(60) followed by an increment leaves 59,
		// and the text field shows the same value.
		minutes.setCurrent(45);
		minutes.findViewById(R.id.increment).performClick();
		assertEquals(46, minutes.getCurrent());
		minutes.setCurrent(60);
		minutes.findViewById(R.id.increment).performClick();
		assertEquals(59, minutes.getCurrent());
		assertEquals("59", ((android.widget.TextView) minutes.findViewById(R.id.timepicker_input)).getText().toString());
	}
}
