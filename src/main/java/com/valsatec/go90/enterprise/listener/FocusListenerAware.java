/*
 * Lets a view receive its FocusListener after construction, when an adapter binds it.
 */
package com.valsatec.go90.enterprise.listener;

/**
 * An item view that reports to a FocusListener; adapters hand theirs to each bound item.
 */
public interface FocusListenerAware {

    void setListener(FocusListener focusListener);
}
