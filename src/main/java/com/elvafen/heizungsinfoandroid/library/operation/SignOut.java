/*
 * Signs out by setting the authentication ticket to null when the operation runs; it takes no
 * input of its own.
 */
package com.elvafen.heizungsinfoandroid.library.operation;

import com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

/**
 * Signs out: the ticket is dropped.
 */
public class SignOut extends Operation<Void> {

    private final AuthenticationProvider _authenticationProvider;

    SignOut(OperationOwner owner, SignalFactory signalFactory, AuthenticationProvider authenticationProvider) {
        super(owner, true, signalFactory);
        _authenticationProvider = authenticationProvider;
    }

    @Override
    protected void doWork() {
        _authenticationProvider.setTicket(null);
    }
}
