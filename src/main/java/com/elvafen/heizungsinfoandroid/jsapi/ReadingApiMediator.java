package com.elvafen.heizungsinfoandroid.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/**
 * The bridge of an article's HTML page to the reading API.
 */
public class ReadingApiMediator extends JsApiMediator {

	/** The name the page's bridge finds the mediator under. */
	public static final String NAME = "ReadingApi";

	@Inject
	ReadingApi _readingApi;

	public ReadingApiMediator(WebView webView) {
		// The superclass constructor runs the graph injection.
		super(webView);

		_services.put(_readingApi.getName(), _readingApi);
	}

	@Override
	protected String getJsApiReadyEventType() {
		return "ReadingAPIReady";
	}

	@Override
	protected String getJsApiActionsEventType() {
		return "ReadingAPIActions";
	}
}
