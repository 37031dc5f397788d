/*
 * Binds WebViewActivity's views from the inflated layout, with webView required and title
 * optional. unbind releases the base class bindings first and then nulls both fields.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> extends BaseActivity_ViewBinding<T> {
    public WebViewActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        // This lookup is optional, so title stays null when the layout has no tvTitle, a case
        // WebViewActivity.setTitle checks for.
        target.title = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = (T) this.target;
        super.unbind();

        target.webView = null;
        target.title = null;
    }
}
