/*
 * Binds the modal fragment's six view fields to views in the inflated layout and routes clicks on
 * the description and the three buttons to its handlers; unbind undoes both, and the binding can
 * be cleared only once.
 */
package com.valsatec.go90.enterprise.uiactions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class ModalDialogFragment_ViewBinding<T extends ModalDialogFragment> implements Unbinder {
    protected T target;
    /**
     * The clickable views are kept here so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View viewDescription;
    private View viewButton1;
    private View viewButton2;
    private View viewButton3;

    public ModalDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, naming the field in the message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.ivRemoteActionImage, "field 'imageView'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tvRemoteActionTitle, "field 'title'", TextView.class);
        // Each clickable view is looked up once and serves both as the field and as the click
        // source.
        View view = Utils.findRequiredView(source, R.id.tvRemoteActionDescription, "field 'description' and method 'onDescriptionClick'");
        target.description = Utils.castView(view, R.id.tvRemoteActionDescription, "field 'description'", TextView.class);
        this.viewDescription = view;
        // A debouncing listener ignores fast repeat clicks, so a quick double tap is not delivered
        // as two actions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDescriptionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRemoteActionButton1, "field 'button1' and method 'onButton1Click'");
        target.button1 = Utils.castView(view, R.id.tvRemoteActionButton1, "field 'button1'", TextView.class);
        this.viewButton1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButton1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRemoteActionButton2, "field 'button2' and method 'onButton2Click'");
        target.button2 = Utils.castView(view, R.id.tvRemoteActionButton2, "field 'button2'", TextView.class);
        this.viewButton2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButton2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRemoteActionButton3, "field 'button3' and method 'onButton3Click'");
        target.button3 = Utils.castView(view, R.id.tvRemoteActionButton3, "field 'button3'", TextView.class);
        this.viewButton3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButton3Click();
            }
        });
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A null target means unbind already ran; calling it again throws.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.imageView = null;
        t.title = null;
        t.description = null;
        t.button1 = null;
        t.button2 = null;
        t.button3 = null;
        // Listeners are removed so the views no longer reach the fragment through the anonymous
        // classes that capture target.
        this.viewDescription.setOnClickListener(null);
        this.viewDescription = null;
        this.viewButton1.setOnClickListener(null);
        this.viewButton1 = null;
        this.viewButton2.setOnClickListener(null);
        this.viewButton2 = null;
        this.viewButton3.setOnClickListener(null);
        this.viewButton3 = null;
        // Clearing target last marks the binding as unbound for the check above.
        this.target = null;
    }
}
