/*
 * Has one method per kind of item, so the caller picks focusTitle or focusSeries by the type it
 * holds.
 */
package com.valsatec.go90.enterprise.listener;

import com.valsatec.go90.enterprise.model.Series;
import com.valsatec.go90.enterprise.model.Title;

/**
 * Brings a title or a series into focus on the current screen, as a "more like this" tile asks.
 */
public interface FocusListener {

    void focusTitle(Title title);

    void focusSeries(Series series);
}
