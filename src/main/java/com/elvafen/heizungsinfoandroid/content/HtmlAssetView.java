package com.elvafen.heizungsinfoandroid.content;

import android.content.Context;
import android.net.Uri;

import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.foliomodel.HtmlAsset;
import com.elvafen.heizungsinfoandroid.jsapi.ReadingApiMediator;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;
import com.elvafen.heizungsinfoandroid.webview.DpsAbstractWebView;

/**
 * An HTML page, at the anchor a link asked for. Ready once the page has loaded; while the
 * activity is paused, so are the page's scripts and media.
 */
public class HtmlAssetView extends DpsAbstractWebView implements IContent
{
	/**
	 * @param namedAnchor    May be null: the page starts at its top.
	 * @param trustedContent Lets the page's scripts read the folio's other files and use the
	 *                       reading API.
	 */
	public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType contentType, String namedAnchor, boolean trustedContent, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService)
	{
		super(context, null);
		_asset = asset;
		_namedAnchor = namedAnchor;
		pauseWithActivity(activityLifecycleService);
		_lifecycle = new ContentLifecycleDelegate(this, signalFactory);
		getSettings().setAllowFileAccessFromFileURLs(trustedContent);
		// Only trusted pages may use the reading API.
		if (trustedContent)
			addJavascriptInterface(new ReadingApiMediator(this), ReadingApiMediator.NAME);
		loadContent();
	}

	@Override
	public ContentLifecycleDelegate getLifecycleDelegate()
	{
		return _lifecycle;
	}

	@Override
	public HtmlAssetView getView()
	{
		return this;
	}

	@Override
	public boolean loadContent()
	{
		final Uri uri = _namedAnchor != null ? _asset.uri.buildUpon().fragment(_namedAnchor).build() : _asset.uri;
		_lifecycle.setReadyState(ReadyState.LOADING);
		loadUrl(uri.toString());
		return true;
	}

	@Override
	public void onPageFinished()
	{
		_lifecycle.setReadyState(ReadyState.READY_TO_DISPLAY);
	}

	private final HtmlAsset _asset;

	private final String _namedAnchor;

	private final ContentLifecycleDelegate _lifecycle;
}
