/*
 * Reads flings on a view as swipes: onTouch passes every event to one GestureDetector, whose
 * listener picks a direction from the fling's start and end points and calls one empty hook for
 * subclasses to override.
 */
package com.cysato.shapesandcolors;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reads a fling as a swipe in the direction of its larger movement and calls
 * the matching onSwipe method, which subclasses override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	protected final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Ties go to the vertical branch; dx 20, dy -400 is a top swipe, since screen y
				// grows downward.
				if (Math.abs(dx) > Math.abs(dy)) {
					if (dx > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
				} else if (dy > 0) {
					onSwipeBottom();
				} else {
					onSwipeTop();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeTop() {
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeBottom() {
	}
}
