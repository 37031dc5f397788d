/*
 * Wraps one value for Listener.onStateChanged; ClearableStore sends one after each change.
 */
package com.valsatec.go90.enterprise.settings;

/**
 * A change of a stored or observed value, handed to each registered listener.
 */
public class Event<T> {

    public interface Listener<T> {
        void onStateChanged(Event<T> event);
    }

    private final T value;

    public Event(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
