/*
 * A single no-argument callback; each implementer decides what it redraws.
 */
package com.valsatec.go90.enterprise.view;

/**
 * A view that can redraw what it shows from its current data, such as resume points and badges
 * that changed while the screen was in the background. Rails pass the call on to their items.
 */
public interface Refreshable {

    void refresh();
}
