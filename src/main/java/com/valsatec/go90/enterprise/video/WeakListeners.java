/*
 * Holds listeners through weak references, in the order they were added. Dead references are
 * pruned whenever remove or snapshot walks the list. add prunes too, because it checks membership
 * through snapshot. Listeners are compared by identity, not by equals.
 */
package com.valsatec.go90.enterprise.video;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listeners of an app-wide controller that are held by views and screens: the controller keeps
 * them only as long as their owners do, so a screen that is gone drops out without having to
 * remove its listeners (and without removing another screen's). Main thread only.
 */
final class WeakListeners<T> {

    private final List<WeakReference<T>> references = new ArrayList<>();

    /**
     * A listener added twice is kept once.
     */
    void add(T listener) {
        if (listener != null && !contains(listener)) {
            references.add(new WeakReference<>(listener));
        }
    }

    void remove(T listener) {
        Iterator<WeakReference<T>> iterator = references.iterator();
        while (iterator.hasNext()) {
            T held = iterator.next().get();
            // Dead entries are dropped along the way, so calling remove with a listener that was
            // never added still prunes the list.
            if (held == null || held == listener) {
                iterator.remove();
            }
        }
    }

    /**
     * The live listeners in the order they were added.
     */
    List<T> snapshot() {
        // Callers iterate over the returned copy, so adding or removing a listener during a
        // notification does not affect that loop.
        List<T> live = new ArrayList<>(references.size());
        Iterator<WeakReference<T>> iterator = references.iterator();
        while (iterator.hasNext()) {
            T held = iterator.next().get();
            if (held == null) {
                iterator.remove();
            } else {
                live.add(held);
            }
        }
        return live;
    }

    private boolean contains(T listener) {
        for (T held : snapshot()) {
            if (held == listener) {
                return true;
            }
        }
        return false;
    }
}
