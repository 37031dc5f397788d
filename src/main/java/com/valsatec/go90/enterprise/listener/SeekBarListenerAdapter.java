/*
 * Abstract base for the platform's three-method seek bar listener. A subclass reacting to drags
 * checks fromUser in onProgressChanged to skip progress set from code.
 */
package com.valsatec.go90.enterprise.listener;

import android.widget.SeekBar;

/**
 * A seek bar listener with empty bodies, so a listener overrides only what it follows.
 */
public abstract class SeekBarListenerAdapter implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
