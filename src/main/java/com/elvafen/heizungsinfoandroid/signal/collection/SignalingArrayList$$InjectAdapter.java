/*
 * Lets Dagger supply SignalingArrayList: the binding carries the provide key, the members key and
 * the class, and get builds each list with the no-argument constructor.
 */
package com.elvafen.heizungsinfoandroid.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@code SignalingArrayList}
 *
 *
 */
public final class SignalingArrayList$$InjectAdapter extends Binding<SignalingArrayList> implements Provider<SignalingArrayList> {
    public SignalingArrayList$$InjectAdapter() {
        // The false argument is the singleton flag, so Dagger does not keep one shared list.
        super("com.elvafen.heizungsinfoandroid.signal.collection.SignalingArrayList<E>", "members/com.elvafen.heizungsinfoandroid.signal.collection.SignalingArrayList", false, com.elvafen.heizungsinfoandroid.signal.collection.SignalingArrayList.class);
    }

    @Override
    public SignalingArrayList get() {
        // A fresh, empty list on every call; the static factory must already be injected, because
        // the list's field initializers call it.
        return new SignalingArrayList();
    }
}
