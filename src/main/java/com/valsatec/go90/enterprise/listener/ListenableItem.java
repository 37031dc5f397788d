/*
 * Works like FocusListenerAware, but for a TalentListener: the listener is set on binding, not in
 * the constructor.
 */
package com.valsatec.go90.enterprise.listener;

/**
 * An item view that reports taps on its cast or crew member to a TalentListener; adapters hand
 * theirs to each bound item.
 */
public interface ListenableItem {

    void setListener(TalentListener listener);
}
