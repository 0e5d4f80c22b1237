package com.elvafen.heizungsinfoandroid.content;

import android.view.View;

import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle;

/**
 * Something the reader shows on a page: a view, and how ready it is.
 */
public interface IContent
{
	IContentLifecycle getLifecycleDelegate();

	View getView();
}
