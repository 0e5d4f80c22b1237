package com.elvafen.heizungsinfoandroid.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.ScrollPosition;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The reading screen's own gestures, on what no view under the touch took: a horizontal swipe
 * pages to the next or previous article (the other way round in a right-bound folio), and a tap
 * goes to the unhandled-tap listener.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	// A swipe must cover this share of the screen's width, mostly sideways.
	private static final float MIN_SWIPE_SHARE = 0.15f;

	private final FolioViewModel _viewModel;

	private View _root;

	private GestureDetector.OnDoubleTapListener _unhandledOnDoubleTapListener;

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
		// Every gesture is followed, or no swipe or tap would be seen.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		final Folio folio = _viewModel.getCurrentFolio();
		if (folio == null || _root == null || e1 == null)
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
