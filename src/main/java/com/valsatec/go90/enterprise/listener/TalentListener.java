/*
 * One call per tap, passing the Celebrity bound to the tapped rail item.
 */
package com.valsatec.go90.enterprise.listener;

import com.valsatec.go90.enterprise.model.Celebrity;

/**
 * Told when a cast or crew member of a cast rail is tapped.
 */
public interface TalentListener {

    void onCelebrityClick(Celebrity celebrity);
}
