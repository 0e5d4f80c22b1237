package com.elvafen.heizungsinfoandroid.content;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

/**
 * The layers of a page or overlay: the background until the foreground is ready, then the
 * foreground faded in over it; the viewport layer on top draws nothing until it is ready. Ready
 * as soon as the background or the foreground is.
 */
public class CrossfadeView extends FrameLayout implements IContent
{
	private static final int DEFAULT_FADE_MS = 300;

	/**
	 * @param background   May be null.
	 * @param viewport     May be null.
	 * @param fadeDuration The fade in milliseconds; negative for the default.
	 */
	public CrossfadeView(Context context, LoadPriority.ContentType contentType, IContent background, IContent foreground, IContent viewport, SignalFactory signalFactory, int fadeDuration)
	{
		super(context);
		_contentType = contentType;
		_background = background;
		_foreground = foreground;
		_fadeDuration = fadeDuration < 0 ? DEFAULT_FADE_MS : fadeDuration;
		_lifecycle = new ContentLifecycleDelegate(this, signalFactory);

		final Signal.Handler<IContent> layerChanged = new Signal.Handler<IContent>()
		{
			@Override
			public void onDispatch(IContent layer)
			{
				update();
			}
		};
		for (IContent layer : new IContent[] {background, foreground, viewport})
		{
			if (layer != null)
			{
				addView(layer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				layer.getLifecycleDelegate().addReadyToDisplayHandler(layerChanged);
			}
		}
	}

	@Override
	public ContentLifecycleDelegate getLifecycleDelegate()
	{
		return _lifecycle;
	}

	@Override
	public CrossfadeView getView()
	{
		return this;
	}

	private void update()
	{
		final View foregroundView = _foreground.getView();
		final ReadyState foregroundState = _foreground.getLifecycleDelegate().getReadyState();
		final boolean foregroundReady = foregroundState == ReadyState.READY_TO_DISPLAY;
		if (foregroundReady && !_foregroundShown)
		{
			_foregroundShown = true;
			foregroundView.setAlpha(0f);
			foregroundView.animate().alpha(1f).setDuration(_fadeDuration).withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					// Hidden once covered, so it is not drawn for nothing.
					if (_background != null)
					{
						_background.getView().setVisibility(INVISIBLE);
					}
				}
			});
		}
		else if (!foregroundReady && _foregroundShown)
		{
			_foregroundShown = false;
			foregroundView.animate().cancel();
			if (_background != null)
			{
				_background.getView().setVisibility(VISIBLE);
			}
		}

		ReadyState state = foregroundState;
		if (_background != null && _background.getLifecycleDelegate().getReadyState().ordinal() > state.ordinal())
		{
			state = _background.getLifecycleDelegate().getReadyState();
		}
		DpsLog.v(DpsLogCategory.FOLIO_VIEW, "CrossfadeView %s: %s", _contentType, state);
		_lifecycle.setReadyState(state);
	}

	private final LoadPriority.ContentType _contentType;

	private final IContent _background;

	private final IContent _foreground;

	private final int _fadeDuration;

	private final ContentLifecycleDelegate _lifecycle;

	private boolean _foregroundShown;
}
