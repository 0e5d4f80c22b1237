/*
 * Offers a signaling list to its holders with only reading methods (indexed get, size, array copy,
 * iteration) plus the add, remove and reorder signals.
 */
package com.elvafen.heizungsinfoandroid.signal.collection;

import com.elvafen.heizungsinfoandroid.signal.Signal;

import java.util.List;

public interface SignalingList<E> extends Iterable<E> {

    E get(int location);

    int size();

    <T> T[] toArray(T[] array);

    //region SignalingList implementation code

    Signal<List<E>> getAddSignal();

    Signal<List<E>> getRemoveSignal();

    Signal<List<E>> getReorderSignal();
    //endregion
}
