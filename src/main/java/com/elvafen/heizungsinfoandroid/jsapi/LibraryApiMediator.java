/*
 * Mediator that answers to LibraryAPIReady and LibraryAPIActions events and registers eight
 * injected services, keyed by each service's own name, for initialization and action routing.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class LibraryApiMediator extends JsApiMediator {
	@Inject
	AuthenticationApi _authenticationApi;
	@Inject
	LibraryApi _libraryApi;
	@Inject
	TransactionApi _transactionApi;
	@Inject
	DialogApi _dialogApi;
	@Inject
	DeviceApi _deviceApi;
	@Inject
	SettingsApi _settingsApi;
	@Inject
	ConfigurationApi _configurationApi;
	@Inject
	AnalyticsApi _analyticsApi;

	public LibraryApiMediator(WebView webView) {
		super(webView);

		// The map keeps insertion order, so services are activated and their init data is sent in
		// the order they are put here, with settings last. A repeated name would replace the
		// earlier service but keep its original slot.
		_services.put(_authenticationApi.getName(), _authenticationApi);
		_services.put(_libraryApi.getName(), _libraryApi);
		_services.put(_transactionApi.getName(), _transactionApi);
		_services.put(_dialogApi.getName(), _dialogApi);
		_services.put(_deviceApi.getName(), _deviceApi);
		_services.put(_configurationApi.getName(), _configurationApi);
		_services.put(_analyticsApi.getName(), _analyticsApi);
		_services.put(_settingsApi.getName(), _settingsApi);
	}

	@Override
	protected String getJsApiReadyEventType() {
		return "LibraryAPIReady";
	}

	@Override
	protected String getJsApiActionsEventType() {
		return "LibraryAPIActions";
	}
}
