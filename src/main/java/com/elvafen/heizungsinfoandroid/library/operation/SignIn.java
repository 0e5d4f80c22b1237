/*
 * Signs in by asking the entitlement service for a token with the stored user name and password,
 * and storing that token as the authentication ticket. Nothing is sent until the operation runs
 * doWork. A null or empty token fails the operation with the HTTP code and error code from the
 * response.
 */
package com.elvafen.heizungsinfoandroid.library.operation;

import com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider;
import com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementResponse;
import com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementService;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.google.common.base.Strings;

/**
 * Signs in with e-mail and password: the token the entitlement server gives becomes the ticket.
 */
public class SignIn extends Operation<Void> {

    private final DirectEntitlementService _entitlementService;
    private final AuthenticationProvider _authenticationProvider;
    private final String _username;
    private final String _password;

    SignIn(OperationOwner owner, SignalFactory signalFactory, DirectEntitlementService entitlementService,
           AuthenticationProvider authenticationProvider, String username, String password) {
        super(owner, true, signalFactory);
        _entitlementService = entitlementService;
        _authenticationProvider = authenticationProvider;
        _username = username;
        _password = password;
    }

    @Override
    protected void doWork() throws Exception {
        final DirectEntitlementResponse response = _entitlementService.getToken(_username, _password);
        if (Strings.isNullOrEmpty(response.token)) {
            throw new Exception(String.format("Sign-in refused: HTTP %d, error %s", response.httpResponseCode, response.errorCode));
        }
        // This is reached only after a non-empty token has come back, so a refused sign-in keeps
        // whatever ticket was set before.
        _authenticationProvider.setTicket(response.token);
    }
}
