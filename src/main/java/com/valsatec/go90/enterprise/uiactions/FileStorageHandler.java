/*
 * Applies a storage action to the shared preferences through one editor: an optional removal, then
 * an optional typed put, saved together by a single apply(). The lowercased type selects the put
 * method, so the value is stored with the type that a later getBoolean, getInt, getLong or
 * getFloat expects. A secure value bypasses the type and goes through CredentialCipher.encrypt.
 */
package com.valsatec.go90.enterprise.uiactions;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.util.CredentialCipher;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Carries out the FileStorage action of a modal button on the app's stored settings: "delete"
 * names a key to remove, "set" a key to write with "value". The value is stored as the "type"
 * says (bool, int, long or float; anything else is a string), so the app's preference classes
 * read it back under the same key. A secure value is stored encrypted, as a string.
 */
public class FileStorageHandler {

    private static final String TAG = FileStorageHandler.class.getSimpleName();

    @Inject
    SharedPreferences preferences;

    public FileStorageHandler() {
        // Injection happens in the constructor, so preferences is set before handle can be called.
        Go90Application.getInstance().getComponent().inject(this);
    }

    /**
     * The delete runs before the set, so an action naming one key in both leaves the new value.
     * A value that does not parse as its type is not stored.
     */
    public void handle(ModalResponse.ModalFileStorage action) {
        if (action == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (!TextUtils.isEmpty(action.getDeleteKey())) {
            editor.remove(action.getDeleteKey());
        }
        String key = action.getSetAction();
        if (!TextUtils.isEmpty(key)) {
            try {
                put(editor, key, action);
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "Not a " + action.getType() + " value for " + key, e);
            }
        }
        // apply() runs even when the put failed, so the removal still takes effect.
        editor.apply();
    }

    private static void put(SharedPreferences.Editor editor, String key,
            ModalResponse.ModalFileStorage action) {
        String value = action.getValue();
        if (action.isSecure()) {
            editor.putString(key, CredentialCipher.encrypt(value));
            return;
        }
        // Locale.US keeps the match the same in every device locale, so "INT" always becomes
        // "int".
        String type = action.getType() == null ? "" : action.getType().toLowerCase(Locale.US);
        switch (type) {
            case "bool":
            case "boolean":
                // parseBoolean never throws: "TRUE" gives true, and anything else, null included,
                // gives false.
                editor.putBoolean(key, Boolean.parseBoolean(value));
                break;
            case "int":
            case "integer":
                // A null or non-numeric value throws NumberFormatException, which handle catches.
                // For example, "12" stores 12, while "12.5" stores nothing.
                editor.putInt(key, Integer.parseInt(value));
                break;
            case "long":
                editor.putLong(key, Long.parseLong(value));
                break;
            case "float":
            case "double":
                // parseFloat throws NullPointerException on null, so null is swapped for "" to get
                // the NumberFormatException that handle catches. A "double" is also stored as a
                // float, which is what FloatPreference reads back.
                editor.putFloat(key, Float.parseFloat(value == null ? "" : value));
                break;
            default:
                // Passing null to putString removes the key, as SharedPreferences defines it.
                editor.putString(key, value);
                break;
        }
    }
}
