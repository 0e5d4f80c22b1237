/*
 * Renews the sign-in ticket at the entitlement server by sending a GET request to the configured
 * endpoint plus /RenewAuthToken, with the ticket, app id, version and device id as parameters.
 * Both public methods only queue work on the background executor and return at once. renewTicket
 * is synchronized, so renewals run one at a time. A successful answer with a token replaces the
 * ticket, and a non-success status clears it. Having no connection, or an exception, keeps the old
 * ticket.
 */
package com.elvafen.heizungsinfoandroid.entitlement;

import com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider;
import com.elvafen.heizungsinfoandroid.configuration.SettingsService;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;
import com.elvafen.heizungsinfoandroid.utils.HttpUtils;
import com.elvafen.heizungsinfoandroid.utils.UriUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;
import com.google.common.base.Strings;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the sign-in ticket valid: renews it at the entitlement server, in the background.
 */
@Singleton
public class EntitlementService {

    /**
     * Both read and written: the current ticket is read, and the ticket is replaced or cleared
     * after the answer.
     */
    private final AuthenticationProvider _authenticationProvider;
    private final SettingsService _settingsService;
    /**
     * Opens the connection; a null result is treated as being offline.
     */
    private final HttpUtils _httpUtils;
    /**
     * Supplies the app and device identifiers sent with each request, and resets the device id.
     */
    private final DeviceUtils _deviceUtils;
    private final DirectEntitlementParser _parser;
    /**
     * Runs each queued renewal off the calling thread.
     */
    private final BackgroundExecutor _executor;

    @Inject
    public EntitlementService(AuthenticationProvider authenticationProvider, SettingsService settingsService, HttpUtils httpUtils,
                              DeviceUtils deviceUtils, DirectEntitlementParser parser, BackgroundExecutor executor) {
        _authenticationProvider = authenticationProvider;
        _settingsService = settingsService;
        _httpUtils = httpUtils;
        _deviceUtils = deviceUtils;
        _parser = parser;
        _executor = executor;
    }

    /**
     * Queues a renewal and returns without waiting for it; the result shows only in the ticket.
     */
    public void queueAuthenticate() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                renewTicket();
            }
        });
    }

    /**
     * The device gets a new id, and the ticket is renewed for it.
     */
    public void queueReregisterDevice() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // The id is reset before renewing, so the request sends the new id as uuid.
                _deviceUtils.resetDeviceId();
                renewTicket();
            }
        });
    }

    /**
     * A new token replaces the ticket and a refusal clears it; without an answer it is kept.
     * Renewals run one at a time: a token is good for one renewal, so each must use the last.
     */
    private synchronized void renewTicket() {
        // Without a ticket there is nothing to renew, and without an endpoint there is nowhere to
        // send the request; both return without a request or any change.
        final String ticket = _authenticationProvider.getTicket();
        final String endpointUrl = _settingsService.getString("Endpoints/DirectEntitlement");
        if (ticket == null || Strings.isNullOrEmpty(endpointUrl)) {
            return;
        }

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("authToken", ticket));
        params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
        params.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
        params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));
        final List<Header> headers = new ArrayList<Header>();
        // Asks the server for an XML answer, which goes to the parser.
        headers.add(new BasicHeader("Accept", "application/xml"));

        HttpURLConnection connection = null;
        try {
            // The endpoint and path are combined into one URL, and the parameters go on a GET
            // request.
            connection = _httpUtils.createConnection(UriUtils.combinePathParts(endpointUrl, "/RenewAuthToken"),
                    params, null, headers, null, "GET", 0L);
            // A null connection counts as offline: the ticket is kept and no error is raised.
            if (connection == null) {
                DpsLog.w(DpsLogCategory.ENTITLEMENT, "Offline: the ticket is renewed later");
                return;
            }
            final int responseCode = connection.getResponseCode();
            if (HttpUtils.isHttpSuccessful(responseCode)) {
                final DirectEntitlementResponse response = _parser.parseSignInResponse(connection.getInputStream());
                // A successful answer with no token leaves the current ticket in place.
                if (!Strings.isNullOrEmpty(response.token)) {
                    _authenticationProvider.setTicket(response.token);
                }
            } else {
                // Any non-success code, a server error included, signs the reader out by clearing
                // the ticket.
                DpsLog.w(DpsLogCategory.ENTITLEMENT, "Ticket refused with [%d]: signed out", responseCode);
                _authenticationProvider.setTicket(null);
            }
        } catch (Exception e) {
            // Parse and network failures end up here; the ticket is kept.
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Cannot renew the ticket");
        } finally {
            // Runs for both outcomes once a connection exists, so it is released even after an
            // exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
