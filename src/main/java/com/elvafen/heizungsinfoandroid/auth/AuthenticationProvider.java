package com.elvafen.heizungsinfoandroid.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.SharedPreferencesFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the sign-in ticket the entitlement server gave; signed in while there is one.
 */
@Singleton
public class AuthenticationProvider {

    private static final String TICKET_KEY = "entitlementTicket";

    private final SharedPreferences _preferences;
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;

    @Inject
    public AuthenticationProvider(SharedPreferencesFactory sharedPreferencesFactory, SignalFactory signalFactory) {
        // The names UpgradeHelper reads to find the ticket of an older install.
        _preferences = sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE);
        _authenticationChangedSignal = signalFactory.createSignal();
    }

    public boolean isAuthenticated() {
        return getTicket() != null;
    }

    public String getTicket() {
        return _preferences.getString(TICKET_KEY, null);
    }

    /**
     * Replaces the ticket; null signs out. The signal carries the new state when it changed.
     */
    public void setTicket(String ticket) {
        final boolean wasAuthenticated;
        synchronized (this) {
            wasAuthenticated = isAuthenticated();
            _preferences.edit().putString(TICKET_KEY, ticket).commit();
        }
        if (wasAuthenticated != (ticket != null)) {
            _authenticationChangedSignal.dispatch(ticket != null);
        }
    }

    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }
}
