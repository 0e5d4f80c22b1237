package com.elvafen.heizungsinfoandroid.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.view.WindowManager;

import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

/**
 * The HUD: the action bar with the folio's title, its table of contents and the way back to the
 * library. Once its timer is started it hides itself after a few seconds.
 */
public class HudViewController
{
	private static final long HUD_TIMEOUT_MS = 4000;

	private final Activity _activity;

	private final ThreadUtils _threadUtils;

	private final Runnable _hideHudRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hideHud();
		}
	};

	HudViewController(Activity activity, Folio folio, ThreadUtils threadUtils)
	{
		_activity = activity;
		_threadUtils = threadUtils;
		final ActionBar actionBar = activity.getActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(folio.getTitle());
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public boolean hudIsVisible()
	{
		final ActionBar actionBar = _activity.getActionBar();
		return actionBar != null && actionBar.isShowing();
	}

	public void showHud()
	{
		final ActionBar actionBar = _activity.getActionBar();
		if (actionBar != null)
		{
			// The bar needs the status bar back to show below it.
			_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.show();
		}
	}

	public void hideHud()
	{
		final ActionBar actionBar = _activity.getActionBar();
		if (actionBar != null)
		{
			actionBar.hide();
			_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Shows the HUD for a few seconds; a timer already running starts over.
	 */
	public void startHudTimer()
	{
		showHud();
		_threadUtils.postOnUiThread(_hideHudRunnable, HUD_TIMEOUT_MS, true);
	}
}
