/*
 * Lets Dagger build the singleton AssetUtils: attach resolves the Context binding, getDependencies
 * reports it as a construction need, and get passes its value to the constructor.
 */
package com.elvafen.heizungsinfoandroid.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code AssetUtils}
 *
 *
 */
public final class AssetUtils$$InjectAdapter extends Binding<AssetUtils> implements Provider<AssetUtils> {
    private Binding<Context> context;

    public AssetUtils$$InjectAdapter() {
        super("com.elvafen.heizungsinfoandroid.utils.AssetUtils", "members/com.elvafen.heizungsinfoandroid.utils.AssetUtils", true, com.elvafen.heizungsinfoandroid.utils.AssetUtils.class);
    }

    @Override
    public void attach(Linker linker) {
        // Requested under the key android.content.Context, so the object graph must provide a
        // Context.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", AssetUtils.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
    }

    @Override
    public AssetUtils get() {
        // attach must have run first, or the context binding is null.
        return new AssetUtils(context.get());
    }
}
