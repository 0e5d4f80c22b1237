/*
 * Fills the static SignalFactory field of SignalingArrayList: attach asks the linker for the
 * factory binding, and inject later copies its value into the field, so attach must run first.
 */
package com.elvafen.heizungsinfoandroid.signal.collection;

import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * A injector for {@link SignalingArrayList#_signalFactory}
 *
 */
public final class SignalingArrayList$$StaticInjection extends StaticInjection {
    private Binding<SignalFactory> _signalFactory;

    @Override public void attach(Linker linker) {
        // SignalingArrayList.class is passed as the class that requires this binding.
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.signal.SignalFactory", SignalingArrayList.class);
    }

    @Override public void inject() {
        // This must happen before the first list is built, because each list's signal fields read
        // this static field while initialising.
        SignalingArrayList._signalFactory = _signalFactory.get();
    }
}
