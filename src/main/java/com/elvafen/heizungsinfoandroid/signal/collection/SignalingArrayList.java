/*
 * An ArrayList that reports its changes through signals: successful adds dispatch the added
 * elements on the add signal, and removals and clear dispatch the removed elements on the remove
 * signal. The signals come from a static SignalFactory that must be injected before any instance
 * exists, because the instance field initializers call it. Each dispatch follows the change to the
 * backing list, so listeners already see the new contents. Every payload is a separate list, not
 * the list itself.
 */
package com.elvafen.heizungsinfoandroid.signal.collection;

import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class SignalingArrayList<E> extends ArrayList<E> implements SignalingList<E> {

    private static final long serialVersionUID = 4281171889657403472L;

    /**
     * Static, so all lists share one factory; it is set by SignalingArrayList$$StaticInjection.
     */
    @Inject
    static SignalFactory _signalFactory;

    /**
     * Each list owns its own signals, so listeners on one list hear nothing from another.
     */
    protected final SignalFactory.SignalImpl<List<E>> _addSignal = _signalFactory.createSignal();
    protected final SignalFactory.SignalImpl<List<E>> _removeSignal = _signalFactory.createSignal();
    protected final SignalFactory.SignalImpl<List<E>> _reorderSignal = _signalFactory.createSignal();

    @Override
    public boolean add(E object) {
        // ArrayList.add returns true for every element, including null and duplicates.
        if (super.add(object)) {
            // The one-element payload is a new list, so listeners cannot change this list through
            // it.
            List<E> addedObjects = new ArrayList();
            addedObjects.add(object);
            _addSignal.dispatch(addedObjects);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void add(int location, E object) {
        // An out-of-range location throws here, before any signal is sent.
        super.add(location, object);
        List<E> addedObjects = new ArrayList();
        addedObjects.add(object);
        _addSignal.dispatch(addedObjects);
        return;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        // ArrayList.addAll returns false only when c is empty, so an empty collection sends no
        // signal.
        if (super.addAll(c)) {
            // The payload copies c in c's own order, whatever the insert position.
            _addSignal.dispatch(new ArrayList<>(c));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> c) {
        if (super.addAll(location, c)) {
            _addSignal.dispatch(new ArrayList<>(c));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void clear() {
        if (!isEmpty()) {
            // The copy is taken before clearing so the signal can carry every removed element in
            // list order; an empty list sends nothing.
            List<E> objectsToRemove = (List<E>) clone();
            super.clear();
            _removeSignal.dispatch(objectsToRemove);
        }
    }

    @Override
    public E remove(int location) {
        List<E> removedObjects = new ArrayList();
        // An out-of-range location throws here, before any signal.
        E object = super.remove(location);
        if (object != null) {
            removedObjects.add(object);
            _removeSignal.dispatch(removedObjects);
        }
        return object;
    }

    @Override
    public boolean remove(Object object) {
        if (super.remove(object)) {
            List<E> removedObjects = new ArrayList();
            // The payload holds the argument, which equals the removed element; only the first
            // equal element is removed.
            removedObjects.add((E) object);
            _removeSignal.dispatch(removedObjects);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeAll(Collection<?> objects) {
        // The elements that go, duplicates included, taken before they are gone.
        List<E> removedObjects = new ArrayList<>(this);
        // Example: for [a, b, a, c] and objects {a}, removedObjects becomes [a, a], in list order.
        removedObjects.retainAll(objects);
        // False means no element matched, and the computed list is discarded unsent.
        if (super.removeAll(objects)) {
            _removeSignal.dispatch(removedObjects);
            return true;
        } else {
            return false;
        }
    }

    //region SignalingList implementation code

    @Override
    public Signal<List<E>> getAddSignal() {
        // The same signal object is returned on every call, so subscribers attach to this list's
        // own signal.
        return _addSignal;
    }

    @Override
    public Signal<List<E>> getRemoveSignal() {
        return _removeSignal;
    }

    @Override
    public Signal<List<E>> getReorderSignal() {
        return _reorderSignal;
    }
    //endregion
}
