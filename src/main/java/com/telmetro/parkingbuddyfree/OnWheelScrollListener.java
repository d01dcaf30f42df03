package com.telmetro.parkingbuddyfree;

/**
 * Notified when a wheel's scrolling starts and again when it ends.
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 * 
	 */
	void onScrollStarts(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 * 
	 */
	void onScrollEnds(WheelView wheel);
}
