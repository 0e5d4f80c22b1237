/*
 * Lets Dagger supply SignalingHashMap: the binding holds the keys and class, and get builds each
 * map with the no-argument constructor.
 */
package com.elvafen.heizungsinfoandroid.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@code SignalingHashMap}
 *
 *
 */
public final class SignalingHashMap$$InjectAdapter extends Binding<SignalingHashMap> implements Provider<SignalingHashMap> {
    public SignalingHashMap$$InjectAdapter() {
        // The false argument is the singleton flag, so no map is shared.
        super("com.elvafen.heizungsinfoandroid.signal.collection.SignalingHashMap<K, V>", "members/com.elvafen.heizungsinfoandroid.signal.collection.SignalingHashMap", false, com.elvafen.heizungsinfoandroid.signal.collection.SignalingHashMap.class);
    }

    @Override
    public SignalingHashMap get() {
        // Needs the static factory already injected, since the map's field initializers call it.
        return new SignalingHashMap();
    }
}
