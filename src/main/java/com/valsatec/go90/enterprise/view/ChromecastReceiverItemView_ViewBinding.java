/*
 * Links the name and id fields of a ChromecastReceiverItemView to the tvName and tvId views under
 * a source view, and nulls them again on unbind.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class ChromecastReceiverItemView_ViewBinding<T extends ChromecastReceiverItemView>
        implements Unbinder {
    
    protected T target;

    public ChromecastReceiverItemView_ViewBinding(T target, View source) {
        this.target = target;
        
        // The quoted field name goes into the error raised when the view is missing or has another
        // type.
        target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'",
                TextView.class);
        target.id = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'id'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        
        target.name = null;
        target.id = null;
        
        this.target = null;
    }
}
