/*
 * Tells Dagger how to build ActivityLifecycleService. attach resolves the bindings for the
 * application and the signal factory, getDependencies reports both as construction needs, and get
 * passes their values to the constructor. The true flag makes the binding a singleton, matching
 * the class's annotation.
 */
package com.elvafen.heizungsinfoandroid.utils;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ActivityLifecycleService}
 *
 *
 */
public final class ActivityLifecycleService$$InjectAdapter extends Binding<ActivityLifecycleService> implements Provider<ActivityLifecycleService> {
    private Binding<MainApplication> app;
    private Binding<SignalFactory> signalFactory;

    public ActivityLifecycleService$$InjectAdapter() {
        super("com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService", "members/com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService", true, com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService.class);
    }

    @Override
    public void attach(Linker linker) {
        // ActivityLifecycleService.class is named as the class requiring each binding.
        app = (Binding<MainApplication>) linker.requestBinding("com.elvafen.heizungsinfoandroid.MainApplication", ActivityLifecycleService.class);
        signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.signal.SignalFactory", ActivityLifecycleService.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go into getBindings, not injectMembersBindings, because they are constructor
        // arguments, not injected fields.
        getBindings.add(app);
        getBindings.add(signalFactory);
    }

    @Override
    public ActivityLifecycleService get() {
        // attach must have run first, or both binding fields are still null here.
        return new ActivityLifecycleService(app.get(), signalFactory.get());
    }
}
