/*
 * Publishes whether the reader is signed in and publishes it again whenever the authentication
 * provider signals a change.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider;
import com.elvafen.heizungsinfoandroid.signal.Signal;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether the reader is signed in.
 */
@Singleton
public class AuthenticationApi extends JsApiService {

    private final AuthenticationProvider _authenticationProvider;

    @Inject
    AuthenticationApi(AuthenticationProvider authenticationProvider) {
        _authenticationProvider = authenticationProvider;
        // Registered in the constructor, so each change from the service's creation on sends an
        // update.
        _authenticationProvider.getAuthenticationChangedSignal().add(new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean authenticated) {
                // The dispatched value is ignored; the state is read again from the provider.
                sendUpdate(getInitJson());
            }
        });
    }

    @Override
    public String getName() {
        return "authenticationService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            // A signed-in reader gives {"path": "authenticationService", "update": {"isSignedIn":
            // true}}.
            return JsApiJson.update(getName(), new JSONObject().put("isSignedIn", _authenticationProvider.isAuthenticated()));
        } catch (JSONException e) {
            return null;
        }
    }
}
