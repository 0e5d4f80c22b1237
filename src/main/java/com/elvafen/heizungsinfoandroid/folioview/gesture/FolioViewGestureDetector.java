package com.elvafen.heizungsinfoandroid.folioview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns the reading screen's touches into the gestures of FolioViewGestureListener.
 */
@Singleton
public class FolioViewGestureDetector
{
	private final GestureDetector _detector;

	@Inject
	public FolioViewGestureDetector(Context context, FolioViewGestureListener listener)
	{
		// The listener is also the double-tap listener, which is what confirms single taps.
		_detector = new GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return _detector.onTouchEvent(event);
	}
}
