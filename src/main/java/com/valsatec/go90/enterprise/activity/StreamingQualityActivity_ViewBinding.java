/*
 * Assigns StreamingQualityActivity's tab layout and pager fields from the root view after the base
 * binding runs. unbind reads the target before the base unbind, then nulls both fields so the
 * activity drops the views.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class StreamingQualityActivity_ViewBinding<T extends StreamingQualityActivity> extends BaseActivity_ViewBinding<T> {

    public StreamingQualityActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();

        target.tabLayout = null;
        target.viewPager = null;
    }
}
