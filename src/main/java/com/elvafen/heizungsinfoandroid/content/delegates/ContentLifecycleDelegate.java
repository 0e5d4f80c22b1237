/*
 * Keeps one content's ready state, starting at NOT_LOADED, and notifies handlers with the content
 * itself whenever the state changes; handlers read the new state through getReadyState.
 */
package com.elvafen.heizungsinfoandroid.content.delegates;

import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

/**
 * The ready state of one piece of content, which the content sets and its handlers hear about.
 */
public class ContentLifecycleDelegate implements IContentLifecycle
{
	public ContentLifecycleDelegate(IContent content, SignalFactory signalFactory)
	{
		_content = content;
		_readySignal = signalFactory.createSignal();
	}

	@Override
	public synchronized ReadyState getReadyState()
	{
		return _readyState;
	}

	/**
	 * Signals only a change.
	 */
	public void setReadyState(ReadyState readyState)
	{
		synchronized (this)
		{
			if (_readyState == readyState)
			{
				return;
			}
			_readyState = readyState;
		}
		// Dispatched outside the lock, so handlers (a parent reading several layers' states, for
		// one) do not run while holding it. A repeated state has already returned above, so
		// setting NOT_LOADED first signals nothing.
		_readySignal.dispatch(_content);
	}

	@Override
	public void addReadyToDisplayHandler(Signal.Handler<IContent> handler)
	{
		_readySignal.add(handler);
	}

	@Override
	public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler)
	{
		_readySignal.remove(handler);
	}

	private final IContent _content;

	private final SignalFactory.SignalImpl<IContent> _readySignal;

	private ReadyState _readyState = ReadyState.NOT_LOADED;
}
