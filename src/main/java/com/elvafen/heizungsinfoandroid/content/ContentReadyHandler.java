package com.elvafen.heizungsinfoandroid.content;

import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle;
import com.elvafen.heizungsinfoandroid.content.overlays.IOverlayView;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles the flow of content into the ready to display state.
 */
public class ContentReadyHandler implements Signal.Handler<IContent>
{
	/**
	 * Interface for listening for ContentReadyHandler events.
	 */
	public interface ContentReadyListener
	{
		/**
		 * Called when the content is ready to display.
		 * @param key The key provided in the constructor.
		 */
		public void onShowContent(Object key);

		/**
		 * Called when the content is no longer ready to display.
		 * @param key The key provided in the constructor.
		 */
		public void onHideContent(Object key);
	}

	/**
	 * Construct a new ReadyHandler that listens to the given IContent objects.  The given key will be passed to the given listener.
	 *
	 * @param key         A key to pass to the listener.
	 * @param contentList A list of IContent objects to listen to.
	 * @param listener    The ContentReadyListener that receives hide/show events.
	 * @param readyState  The minimum ReadyState for content to count as ready.
	 * @param threadUtils The ThreadUtils to use for switching threads.
	 */
	public ContentReadyHandler(Object key, List<IContent> contentList, ContentReadyListener listener, IContentLifecycle.ReadyState readyState, ThreadUtils threadUtils)
	{
		_threadUtils = threadUtils;
		_key = key;
		_listener = listener;
		_contentList = contentList;
		_readyState = readyState;
		// Readiness is compared by enum ordinal, so ReadyState constants must stay declared from
		// least to most ready. Reordering them changes which content counts as ready.
		_readyStateOrdinal = _readyState.ordinal();

		// Each item lands in exactly one of the two sets. An empty list leaves pending empty, so
		// onShowContent fires from the constructor.
		for (IContent content : contentList)
		{
			if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
			{
				_readyContent.add(content);
			}
			else
			{
				_pendingContent.add(content);
			}
			// The handler stays registered with every item until setEnabled(false).
			content.getLifecycleDelegate().addReadyToDisplayHandler(this);
		}

		// The listener may be called before the constructor returns, on the caller's thread, so it
		// must already accept calls.
		updateContentShown();
	}

	/**
	 * Enable/Disable this ContentReadyHandler.  When disabled, the ContentReadyHandler unhooks from the Content and
	 * does not receive events.
	 * @param enabled True to enable the handler, false to disable it.
	 */
	public void setEnabled(boolean enabled)
	{
		// Repeating the current value does nothing, so this method never registers the handler
		// twice with an item.
		if (_enabled != enabled)
		{
			_enabled = enabled;
			for (IContent content : _contentList)
			{
				if (_enabled)
				{
					// Events were not received while disabled, so each item is classified again
					// from its current state.
					if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
					{
						_readyContent.add(content);
						_pendingContent.remove(content);
					}
					else
					{
						_pendingContent.add(content);
						_readyContent.remove(content);
					}
					content.getLifecycleDelegate().addReadyToDisplayHandler(this);
				}
				else
				{
					// Disabling unregisters every item and empties both sets. _contentShown is
					// kept, so after re-enabling the listener is called only if the shown state
					// differs.
					content.getLifecycleDelegate().removeReadyToDisplayHandler(this);
					_pendingContent.clear();
					_readyContent.clear();
				}
			}
			if (_enabled)
			{
				updateContentShown();
			}
		}
	}

	/**
	 * Called when the ready state of a tracked content changes.  Switches to the UI thread if necessary.
	 *
	 * @param data The content whose ready state changed.
	 */
	@Override
	public void onDispatch(final IContent data)
	{
		// Off the main thread the call is reposted and re-enters this method. Here the sets and
		// the listener are touched only on the main thread.
		if (!_threadUtils.isMainThread())
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					onDispatch(data);
				}
			});
		}
		else if (_enabled)
		{

			// The state is read at handling time, not taken from the event, so a reposted call
			// sees the latest state.
			IContentLifecycle.ReadyState readyState = data.getLifecycleDelegate().getReadyState();
			if (readyState.ordinal() >= _readyStateOrdinal)
			{
				// Set semantics make repeated events for the same state leave both counts
				// unchanged.
				_readyContent.add(data);
				_pendingContent.remove(data);
			}
			else
			{
				_pendingContent.add(data);
				_readyContent.remove(data);
			}

			DpsLog.v(DpsLogCategory.FOLIO_VIEW, "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s",
					_key,
					readyState, _readyState,
					_pendingContent.size(), _readyContent.size(),
					data.getClass().getSimpleName(),
					data instanceof IOverlayView ? ((IOverlayView) data).getData().id : null
					);

			updateContentShown();
		}
	}

	/**
	 * Called when _readyContent or _pendingContent changes in order to trigger a hide/show messages.
	 */
	private void updateContentShown()
	{
		// The listener is told only on transitions. Show fires when pending becomes empty and hide
		// when it stops being empty, so two shows or two hides never come in a row.
		if (_pendingContent.isEmpty())
		{
			if (!_contentShown)
			{
				_contentShown = true;
				_listener.onShowContent(_key);
			}
		}
		else
		{
			if (_contentShown)
			{
				_contentShown = false;
				_listener.onHideContent(_key);
			}
		}
	}

	/** Holds objects that were not ready yet when last checked. */
	private final Set<IContent> _pendingContent = new HashSet<>();

	/** Holds objects that are ready to display. */
	private final Set<IContent> _readyContent = new HashSet<>();

	/** The minimum ReadyState for content to count as ready. */
	private final IContentLifecycle.ReadyState _readyState;

	/** The ordinal of _readyState. */
	private final int _readyStateOrdinal;

	/** A key to pass to the listener. */
	private final Object _key;

	/**  The ContentReadyListener that receives hide/show events.*/
	private final ContentReadyListener _listener;

	/** The ThreadUtils to use to switch threads. */
	private final ThreadUtils _threadUtils;

	/** The full list of content being handled by this ReadyHandler. */
	private final List<IContent> _contentList;

	/** Are we currently showing the ready content? */
	private boolean _contentShown = false;

	/** Is the ReadyHandler enabled? */
	private boolean _enabled = true;
}
