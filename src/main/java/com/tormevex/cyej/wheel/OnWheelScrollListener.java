package com.tormevex.cyej.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel picker's idle state is changed to DRAGGING/SCROLLING
 * <li>The onScrollingFinished() method is called when the wheel picker's state is changed to IDLE
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel      The source wheel view where the scrolling begins
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel      The source wheel view where the scrolling ends
	 */
	void onScrollingFinished(WheelView wheel);
}
