/*
 * Adds a save item to the toolbar of every editor built on this class. Picking the item calls the
 * subclass's save and closes with RESULT_OK only when save reports success.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.valsatec.go90.enterprise.R;

/**
 * Base of the advanced settings' editors that store their fields from the toolbar's save item.
 * A save that stores them closes the editor with RESULT_OK.
 */
public abstract class OverrideEditorActivity extends BaseActivity {

    /**
     * Stores the fields and returns true, or returns false and stores nothing, with a field
     * showing what is wrong.
     */
    protected abstract boolean save();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_override_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.miSave) {
            if (save()) {
                setResult(RESULT_OK);
                finish();
            }
            // The save item is consumed even when save fails, so the editor stays open with the
            // error shown and no result set.
            return true;
        }
        // Every other item is left to the base class.
        return super.onOptionsItemSelected(item);
    }
}
