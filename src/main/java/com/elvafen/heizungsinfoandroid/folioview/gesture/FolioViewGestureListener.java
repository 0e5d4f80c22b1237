package com.elvafen.heizungsinfoandroid.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.ScrollPosition;
import com.elvafen.heizungsinfoandroid.webview.DpsAbstractWebView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The reading screen's own gestures: a horizontal swipe pages to the next or previous article
 * (the other way round in a right-bound folio), and a tap that no view under it handled goes to the
 * unhandled-tap listener. A web view under the touch, hidden ones too, which Android gives no touch,
 * may claim the gesture through its OnGestureListener.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	// A swipe must cover this share of the screen's width, mostly sideways.
	private static final float MIN_SWIPE_SHARE = 0.15f;

	private final FolioViewModel _viewModel;

	private View _root;

	private GestureDetector.OnDoubleTapListener _unhandledOnDoubleTapListener;

	// The gesture under way: the web view's listener that claimed it, whether a view under it takes
	// its tap, and whether it may page.
	private OnGestureListener _claimant;

	private boolean _tapTaken;

	private boolean _swipeAllowed;

	@Inject
	public FolioViewGestureListener(FolioViewModel viewModel)
	{
		_viewModel = viewModel;
	}

	public void setRoot(View root)
	{
		_root = root;
	}

	public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
	{
		_unhandledOnDoubleTapListener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		_claimant = null;
		_tapTaken = false;
		_swipeAllowed = true;
		if (_root != null)
			visitViewsUnder(_root, e);
		// Every gesture is followed, or no swipe or tap would be seen.
		return true;
	}

	/**
	 * The views under the touch, hidden ones too, the topmost last.
	 */
	private void visitViewsUnder(View view, MotionEvent e)
	{
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		final float x = e.getRawX() - location[0];
		final float y = e.getRawY() - location[1];
		if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight())
			return;
		if (view instanceof DpsAbstractWebView)
		{
			final OnGestureListener listener = ((DpsAbstractWebView) view).getGestureListener();
			if (listener.onDown(e))
				_claimant = listener;
		}
		else if (view.isClickable() && view.isShown())
			_tapTaken = true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				visitViewsUnder(((ViewGroup) view).getChildAt(i), e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		if (_claimant != null && _claimant.onSingleTapConfirmed(e))
			return true;
		return !_tapTaken && _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onSingleTapConfirmed(e);
	}

	/**
	 * The web view that claimed the gesture says how much of a drag the reader follows; with none
	 * of it sideways, the drag pages no article.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		final OnGestureListener.Vector2D drag = new OnGestureListener.Vector2D(Math.round(distanceX), Math.round(distanceY));
		if (_claimant != null && _claimant.allowScroll(drag).x == 0 && drag.x != 0)
			_swipeAllowed = false;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		final Folio folio = _viewModel.getCurrentFolio();
		if (folio == null || _root == null || e1 == null || !_swipeAllowed)
			return false;

		final float dx = e2.getX() - e1.getX();
		final float dy = e2.getY() - e1.getY();
		if (Math.abs(dx) < _root.getWidth() * MIN_SWIPE_SHARE || Math.abs(dx) < Math.abs(dy))
			return false;

		// A swipe to the left moves on, unless the folio is read from right to left.
		int step = dx < 0 ? 1 : -1;
		if (folio.isRightBinding())
			step = -step;

		final int next = folio.getCurrentArticleIndex() + step;
		if (next < 0 || next >= folio.getArticles().size())
			return false;

		folio.setScrollPosition(new ScrollPosition(next));
		return true;
	}
}
