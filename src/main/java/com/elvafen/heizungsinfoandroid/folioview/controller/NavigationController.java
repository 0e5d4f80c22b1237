package com.elvafen.heizungsinfoandroid.folioview.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.folioview.FolioActivity;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.ScrollPosition;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ExternalIntentHandler;
import com.elvafen.heizungsinfoandroid.utils.UriUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;
import com.elvafen.heizungsinfoandroid.web.WebViewUtils;
import com.elvafen.heizungsinfoandroid.webview.InAppBrowserClient;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the reader: to an article of the current folio (navto://ARTICLE_ID#anchor), back to the
 * positions left that way, to another folio (goto://FOLIO_ID), to the library, or out to a web
 * page. The reader follows the folio's scroll position.
 */
@Singleton
public class NavigationController
{
	@Inject
	public NavigationController(Context context, SignalFactory signalFactory, ExternalIntentHandler externalIntentHandler, WebViewUtils webViewUtils, ThreadUtils threadUtils)
	{
		_context = context;
		_externalIntentHandler = externalIntentHandler;
		_webViewUtils = webViewUtils;
		_threadUtils = threadUtils;
		_newPositionSavedSignal = signalFactory.createSignal();
		_navigatedBackSignal = signalFactory.createSignal();
	}

	/**
	 * Saved positions belong to their folio: another folio starts with none.
	 */
	public void setCurrentFolio(Folio folio)
	{
		if (folio != _folio)
		{
			_savedPositions.clear();
		}
		_folio = folio;
	}

	public Signal<Void> getNewPositionSavedSignal()
	{
		return _newPositionSavedSignal;
	}

	public Signal<Void> getNavigatedBackSignal()
	{
		return _navigatedBackSignal;
	}

	public boolean canGoToPreviousReadingPosition()
	{
		return !_savedPositions.isEmpty();
	}

	public void goToLastSavedPosition()
	{
		if (!_savedPositions.isEmpty())
		{
			_folio.setScrollPosition(_savedPositions.pop());
			_navigatedBackSignal.dispatch(null);
		}
	}

	/**
	 * Brings the library to the front, closing the reading screens above it.
	 */
	public void gotoLibrary()
	{
		final Intent intent = _context.getPackageManager().getLaunchIntentForPackage(_context.getPackageName());
		if (intent == null)
		{
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "The app has no launcher activity");
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		_context.startActivity(intent);
	}

	/**
	 * navto://ARTICLE_ID#anchor: the article of the current folio, at the anchor, after saving
	 * the position left.
	 */
	public void handleNavToUri(Uri uri)
	{
		final List<Article> articles = _folio.getArticles();
		for (int index = 0; index < articles.size(); index++)
		{
			if (articles.get(index).getId().equals(uri.getHost()))
			{
				_savedPositions.push(_folio.getScrollPosition());
				_newPositionSavedSignal.dispatch(null);
				articles.get(index).setNamedAnchor(uri.getFragment());
				_folio.setScrollPosition(new ScrollPosition(index));
				return;
			}
		}
		DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No article for %s", uri);
	}

	/**
	 * goto://FOLIO_ID: the folio of the library. The reading screen is single top, so the one
	 * showing takes it in onNewIntent.
	 */
	public void handleGoToUri(Uri uri)
	{
		final Intent intent = new Intent(_context, FolioActivity.class)
				.putExtra("folioId", uri.getHost())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		_context.startActivity(intent);
	}

	/**
	 * A file or web page in the app's own browser when inApplication, else whatever app takes it.
	 * Any thread: a page's bridge calls it on its own.
	 */
	public void handleUri(final Uri uri, boolean inApplication)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		if (inApplication && activity != null && (UriUtils.isFileUri(uri) || UriUtils.isHttpUri(uri)))
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showInAppBrowser(activity, uri);
				}
			});
		}
		else if (!_externalIntentHandler.handleUriWithAnalytics(uri, null, null))
		{
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "No activity for %s", uri);
		}
	}

	private void showInAppBrowser(Activity activity, Uri uri)
	{
		final WebView webView = new WebView(activity);
		_webViewUtils.applyViewerConfig(webView);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new InAppBrowserClient());
		webView.loadUrl(uri.toString());

		// Back closes it.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		dialog.setContentView(webView);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				webView.destroy();
			}
		});
		dialog.show();
	}

	private final Context _context;

	private final ExternalIntentHandler _externalIntentHandler;

	private final WebViewUtils _webViewUtils;

	private final ThreadUtils _threadUtils;

	private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;

	private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;

	private final Deque<ScrollPosition> _savedPositions = new ArrayDeque<ScrollPosition>();

	private Folio _folio;
}
