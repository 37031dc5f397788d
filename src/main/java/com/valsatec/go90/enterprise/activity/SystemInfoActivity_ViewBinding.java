/*
 * Binds the thirteen TextView fields of SystemInfoActivity to their view ids inside the given root
 * view, after the base binding has run. unbind reverses this by clearing every field it set.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SystemInfoActivity_ViewBinding<T extends SystemInfoActivity> extends BaseActivity_ViewBinding<T> {
  public SystemInfoActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails when the id is absent or the view is not a TextView. The quoted
    // field name is used only in that error message, so a layout lacking any of these ids fails at
    // bind time.
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'appVersion'", TextView.class);
    target.ipAddress = Utils.findRequiredViewAsType(source, R.id.tvIpAddress, "field 'ipAddress'", TextView.class);
    target.profileId = Utils.findRequiredViewAsType(source, R.id.tvProfileId, "field 'profileId'", TextView.class);
    target.deviceId = Utils.findRequiredViewAsType(source, R.id.tvDeviceId, "field 'deviceId'", TextView.class);
    target.serverAddress = Utils.findRequiredViewAsType(source, R.id.tvServerAddress, "field 'serverAddress'", TextView.class);
    target.make = Utils.findRequiredViewAsType(source, R.id.tvMake, "field 'make'", TextView.class);
    target.os = Utils.findRequiredViewAsType(source, R.id.tvOs, "field 'os'", TextView.class);
    target.osVersion = Utils.findRequiredViewAsType(source, R.id.tvOsVersion, "field 'osVersion'", TextView.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.tvModel, "field 'model'", TextView.class);
    target.internalStorage = Utils.findRequiredViewAsType(source, R.id.tvInternalStorage, "field 'internalStorage'", TextView.class);
    target.externalStorage = Utils.findRequiredViewAsType(source, R.id.tvExternalStorage, "field 'externalStorage'", TextView.class);
    target.carrier = Utils.findRequiredViewAsType(source, R.id.tvCarrier, "field 'carrier'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'location'", TextView.class);
  }

  @Override public void unbind() {
    // The target is copied into a local before super.unbind(), so the fields can still be cleared
    // after the base class has finished its own teardown.
    T target = this.target;
    super.unbind();

    // Clearing the fields drops the references to the views. Any code that touches these fields
    // after unbind sees null.
    target.appVersion = null;
    target.ipAddress = null;
    target.profileId = null;
    target.deviceId = null;
    target.serverAddress = null;
    target.make = null;
    target.os = null;
    target.osVersion = null;
    target.model = null;
    target.internalStorage = null;
    target.externalStorage = null;
    target.carrier = null;
    target.location = null;
  }
}
