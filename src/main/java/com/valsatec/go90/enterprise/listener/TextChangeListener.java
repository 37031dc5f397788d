/*
 * Relies on Java 8 default methods, so it stays an interface and a lambda can supply
 * onTextChanged, the only abstract method left.
 */
package com.valsatec.go90.enterprise.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for those that only care about onTextChanged; the other two callbacks do
 * nothing.
 */
public interface TextChangeListener extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void afterTextChanged(Editable s) {
    }
}
