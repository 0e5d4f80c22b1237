package com.elvafen.heizungsinfoandroid.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;

import com.elvafen.heizungsinfoandroid.folioview.gesture.FolioViewGestureDetector;

/**
 * The reading screen's root: the article, with the table of contents as its left drawer.
 */
public class FolioDrawerLayout extends DrawerLayout
{
	private final FolioViewGestureDetector _gestureDetector;

	// Whether the reader's gestures follow the touch under way, and whether its first event is
	// being handed down.
	private boolean _following;

	private boolean _goingDown;

	public FolioDrawerLayout(Context context, FolioViewGestureDetector gestureDetector)
	{
		super(context);
		_gestureDetector = gestureDetector;
	}

	/**
	 * Android hands the activity only the touches no view took, and the article's views take them
	 * all: so the reader's gestures follow each touch once the views under it had it, unless one of
	 * them claimed it as it went down (a pan, a scrolling frame) or the table of contents shows.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		_goingDown = event.getActionMasked() == MotionEvent.ACTION_DOWN;
		if (_goingDown)
			_following = true;
		final boolean handled = super.dispatchTouchEvent(event);
		_goingDown = false;
		_following &= !isDrawerVisible(Gravity.LEFT);
		if (_following)
			_gestureDetector.onTouchEvent(event);
		return handled;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
	{
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
		if (disallowIntercept && _goingDown)
			_following = false;
	}
}
