/*
 * Keeps a list of listeners and pushes the current geo state to them when asked. isEnabled reads
 * the state from the session at each call. notifyChanged takes that value once and delivers it to
 * every registered listener.
 */
package com.valsatec.go90.enterprise.activity;

import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.Event;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Whether geo-restricted (live) video may play: the session holds a geo access token for an
 * allowed location. The player screens listen for changes; the screen that obtained a new token
 * reports it with notifyChanged, and each listener gets the state as it is then.
 */
@Singleton
public class GeoPermission {

    /**
     * A Provider is used so that each isEnabled call reads the session as it is at that moment,
     * not the one from construction time.
     */
    private final Provider<Session> session;
    private final List<Event.Listener<Boolean>> listeners = new ArrayList<>();

    @Inject
    public GeoPermission(Provider<Session> session) {
        this.session = session;
    }

    public boolean isEnabled() {
        return session.get().isGeoAuthorized();
    }

    public void addListener(Event.Listener<Boolean> listener) {
        // Adding a listener that is already registered does nothing, so it is still called only
        // once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Event.Listener<Boolean> listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        // The state is read once, so every listener gets the same value even if the session
        // changes during delivery.
        Event<Boolean> event = new Event<>(isEnabled());
        // A copy of the list is iterated, so a listener can remove itself or add another inside
        // onStateChanged without disturbing the loop.
        for (Event.Listener<Boolean> listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(event);
        }
    }
}
