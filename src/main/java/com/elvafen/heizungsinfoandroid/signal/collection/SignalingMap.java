/*
 * Declares a map view of lookups, key and value views, emptiness, a copy and the add and remove
 * signals, which carry affected values; it declares no put or remove.
 */
package com.elvafen.heizungsinfoandroid.signal.collection;

import com.elvafen.heizungsinfoandroid.signal.Signal;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SignalingMap<K, V> {

    V get(Object k);

    boolean containsKey(Object k);

    int size();

    Set<K> keySet();

    Collection<V> values();

    boolean containsValue(Object v);

    Map<K, V> clone();

    boolean isEmpty();

	Signal<List<V>> getAddSignal();

	Signal<List<V>> getRemoveSignal();
}
