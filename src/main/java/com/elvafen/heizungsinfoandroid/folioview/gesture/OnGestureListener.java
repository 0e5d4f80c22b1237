package com.elvafen.heizungsinfoandroid.folioview.gesture;

import android.view.MotionEvent;

/**
 * What a view of the reading screen says about the gestures on it.
 */
public interface OnGestureListener
{
	/**
	 * True to claim the gesture that starts with this touch.
	 */
	boolean onDown(MotionEvent e);

	/**
	 * True when the view handled the tap itself.
	 */
	boolean onSingleTapConfirmed(MotionEvent e);

	/**
	 * How much of a scroll by rawValue the view lets through.
	 */
	Vector2D allowScroll(Vector2D rawValue);

	/**
	 * Claims nothing and lets every scroll through; subclasses take what they need.
	 */
	class SimpleOnGestureListener implements OnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}

		@Override
		public Vector2D allowScroll(Vector2D rawValue)
		{
			return rawValue;
		}
	}

	/**
	 * A distance in pixels.
	 */
	class Vector2D
	{
		public final int x;
		public final int y;

		public Vector2D(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
	}
}
