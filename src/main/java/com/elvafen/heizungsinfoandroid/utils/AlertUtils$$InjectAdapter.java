/*
 * Lets Dagger build and fill AlertUtils, whose dependencies are fields, not constructor arguments.
 * attach resolves the preferences, network and thread bindings, getDependencies lists them as
 * member-injection needs, and get constructs the object and then calls injectMembers to set the
 * three fields. As a MembersInjector it can also fill an instance made elsewhere, and the true
 * flag makes the binding a singleton.
 */
package com.elvafen.heizungsinfoandroid.utils;

import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code AlertUtils}
 *
 *
 */
public final class AlertUtils$$InjectAdapter extends Binding<AlertUtils> implements MembersInjector<AlertUtils>, Provider<AlertUtils> {
    private Binding<PreferencesService> _preferencesService;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<ThreadUtils> _threadUtils;

    public AlertUtils$$InjectAdapter() {
        super("com.elvafen.heizungsinfoandroid.utils.AlertUtils", "members/com.elvafen.heizungsinfoandroid.utils.AlertUtils", true, com.elvafen.heizungsinfoandroid.utils.AlertUtils.class);
    }

    @Override
    public void attach(Linker linker) {
        _preferencesService = (Binding<PreferencesService>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.PreferencesService", AlertUtils.class);
        _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.NetworkUtils", AlertUtils.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils", AlertUtils.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // These go into injectMembersBindings because they are set on fields after construction,
        // not passed to the constructor.
        injectMembersBindings.add(_preferencesService);
        injectMembersBindings.add(_networkUtils);
        injectMembersBindings.add(_threadUtils);
    }

    @Override
    public AlertUtils get() {
        AlertUtils result = new AlertUtils();
        // Until this returns the three fields are null, so the constructor must not use them.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AlertUtils object) {
        // Writes the package-private fields directly, which works because the adapter is in the
        // same package.
        object._preferencesService = _preferencesService.get();
        object._networkUtils = _networkUtils.get();
        object._threadUtils = _threadUtils.get();
    }
}
