/*
 * Keeps an integer in SharedPreferences through Preference and sends an Event to its listeners
 * after every set or clear.
 */
package com.valsatec.go90.enterprise.settings;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored count (the menu's badge count, the chosen player) that tells its listeners when it
 * changes. Unset reads as 0.
 */
public class ClearableStore extends Preference<Integer> {

    private final List<Event.Listener> listeners = new ArrayList<>();

    public ClearableStore(SharedPreferences preferences, String key) {
        super(preferences, key, 0);
    }

    public Integer getValue() {
        return get();
    }

    @Override
    public void set(Integer value) {
        super.set(value);
        notifyListeners();
    }

    public void clear() {
        delete();
        notifyListeners();
    }

    public void addListener(Event.Listener listener) {
        // A listener added twice is stored once, so it is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Event.Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // The event carries the value read back after the change, that is, what get() answers once
        // the write or delete is done.
        Event<Integer> event = new Event<>(get());
        // Iterates over a copy, so a listener may add or remove listeners while it is being
        // notified.
        for (Event.Listener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(event);
        }
    }

    @Override
    protected Integer read() {
        return preferences.getInt(key, 0);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, Integer value) {
        editor.putInt(key, value);
    }
}
