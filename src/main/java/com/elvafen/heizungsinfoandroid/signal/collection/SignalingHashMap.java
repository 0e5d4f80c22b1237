/*
 * A HashMap that reports value changes on two signals: puts send the new values on the add signal,
 * and removals and clear send the dropped values on the remove signal. Payloads carry values only,
 * never keys. The static factory must be injected before construction, because the field
 * initializers call it.
 */
package com.elvafen.heizungsinfoandroid.signal.collection;

import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V> {

    private static final long serialVersionUID = 6199928296346095212L;

    @Inject
    static SignalFactory _signalFactory;

    protected final SignalFactory.SignalImpl<List<V>> _addSignal = _signalFactory.createSignal();
    protected final SignalFactory.SignalImpl<List<V>> _removeSignal = _signalFactory.createSignal();

    @Override
    public void clear() {
        // Values are copied before clearing, so the signal can carry them; an empty map sends
        // nothing.
        List<V> objectsToRemove = new ArrayList<>(values());
        super.clear();
        if (!objectsToRemove.isEmpty()) {
            _removeSignal.dispatch(objectsToRemove);
        }
    }

    @Override
    public V put(K k, V v) {
        // Every put signals, even a repeat of the same pair; a replaced value is returned but
        // never sent on the remove signal.
        V replacedObject = super.put(k, v);
        List<V> addedObjects = new ArrayList<>();
        addedObjects.add(v);
        _addSignal.dispatch(addedObjects);
        return replacedObject;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        for (Entry<? extends K, ? extends V> e : map.entrySet()) {
            // super.put avoids one add signal per entry; a single signal follows for the whole
            // map.
            super.put(e.getKey(), e.getValue());
        }

        if (!map.isEmpty()) {
            // Example: putAll of {a=1, b=2} sends one add signal carrying [1, 2], in the
            // argument's iteration order.
            _addSignal.dispatch(new ArrayList<>(map.values()));
        }
    }

    @Override
    public V remove(Object k) {
        // An absent key, or one mapped to null, sends no signal.
        V objectToRemove = super.remove(k);
        if (objectToRemove != null) {
            List<V> removedObjects = new ArrayList<>();
            removedObjects.add(objectToRemove);
            _removeSignal.dispatch(removedObjects);
        }
        return objectToRemove;
    }

    /**
     * Example: keys [a, x, b] with x absent send one signal with the values of a and b; a repeated
     * key finds nothing the second time.
     */
    public void removeAll(List<? extends K> keysToRemove) {
        List<V> removedObjects = new ArrayList<>();
        for (K key : keysToRemove) {
            V objectToRemove = super.remove(key);
            if (objectToRemove != null) {
                removedObjects.add(objectToRemove);
            }
        }
        if (!removedObjects.isEmpty()) {
            _removeSignal.dispatch(removedObjects);
        }
    }

    @Override
    public Signal<List<V>> getAddSignal() {
        return _addSignal;
    }

    @Override
    public Signal<List<V>> getRemoveSignal() {
        return _removeSignal;
    }

    @Override
    public Map<K, V> clone() {
        // A plain HashMap copy, so changes to it send no signals.
        return new HashMap<>(this);
    }
}
