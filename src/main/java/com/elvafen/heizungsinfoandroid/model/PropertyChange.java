/*
 * Holds one change to a property of a source object: the property name plus the old and new
 * values, all fixed at construction.
 */
package com.elvafen.heizungsinfoandroid.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One changed property of a source object, as change signals send it.
 */
public class PropertyChange<T> {

    private final T _source;
    private final String _propertyName;
    private final Object _oldValue;
    private final Object _newValue;

    public PropertyChange(T source, String propertyName, Object oldValue, Object newValue) {
        _source = source;
        _propertyName = propertyName;
        _oldValue = oldValue;
        _newValue = newValue;
    }

    /**
     * Wraps a single change in a new list of capacity one, the form the changed signals of
     * ContentImpl and Subscription dispatch.
     */
    public static <T> List<PropertyChange<T>> createList(T source, String propertyName, Object oldValue, Object newValue) {
        final List<PropertyChange<T>> list = new ArrayList<PropertyChange<T>>(1);
        list.add(new PropertyChange<T>(source, propertyName, oldValue, newValue));
        return list;
    }

    public String getPropertyName() {
        return _propertyName;
    }
}
