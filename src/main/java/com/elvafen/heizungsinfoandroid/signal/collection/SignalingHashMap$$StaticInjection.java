/*
 * Fills the static SignalFactory field of SignalingHashMap: attach asks the linker for the factory
 * binding, and inject later copies its value into the field, so attach must run first.
 */
package com.elvafen.heizungsinfoandroid.signal.collection;

import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * A injector for {@link SignalingHashMap#_signalFactory}
 *
 */
public final class SignalingHashMap$$StaticInjection extends StaticInjection {
    private Binding<SignalFactory> _signalFactory;

    @Override public void attach(Linker linker) {
        // SignalingHashMap.class is passed as the class that requires this binding.
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.signal.SignalFactory", SignalingHashMap.class);
    }

    @Override public void inject() {
        // This must run before the first map is built, because each map's signal fields read the
        // static field on creation.
        SignalingHashMap._signalFactory = _signalFactory.get();
    }
}
