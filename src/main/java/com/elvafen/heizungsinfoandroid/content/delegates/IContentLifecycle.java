package com.elvafen.heizungsinfoandroid.content.delegates;

import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.signal.Signal;

/**
 * How ready a piece of content is to be shown.
 */
public interface IContentLifecycle
{
	/**
	 * Declared from least to most ready: readiness is compared by ordinal.
	 */
	enum ReadyState
	{
		NOT_LOADED, LOADING, READY_TO_DISPLAY
	}

	ReadyState getReadyState();

	/**
	 * The handler receives the content each time its ready state changes, either way.
	 */
	void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

	void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
