/*
 * Butter Knife binder that finds the tab bar, both info blocks and their text views in the
 * inflated view and stores them in DeviceInfoFragment's fields, then clears them in unbind.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;
import com.flyco.tablayout.CommonTabLayout;

public class DeviceInfoFragment_ViewBinding implements Unbinder {
  private DeviceInfoFragment target;

  public DeviceInfoFragment_ViewBinding(DeviceInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails during binding if the id is absent from the layout or the view
    // has another type. For that reason, both the plain block's views and the blood-oxygen block's
    // views must exist in fragment_device_info even though only one block is shown.
    target.tb = Utils.findRequiredViewAsType(source, R.id.tb, "field 'tb'", CommonTabLayout.class);
    target.tv_snNo = Utils.findRequiredViewAsType(source, R.id.tv_snNo, "field 'tv_snNo'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.lv_spo_hr = Utils.findRequiredViewAsType(source, R.id.lv_spo_hr, "field 'lv_spo_hr'", LinearLayout.class);
    // rv_bnd_info must be a RelativeLayout and lv_spo_hr a LinearLayout, as the fields declare.
    target.rv_bnd_info = Utils.findRequiredViewAsType(source, R.id.rv_bnd_info, "field 'rv_bnd_info'", RelativeLayout.class);
    target.tv_snNo2 = Utils.findRequiredViewAsType(source, R.id.tv_snNo2, "field 'tv_snNo2'", TextView.class);
    target.tv_date2 = Utils.findRequiredViewAsType(source, R.id.tv_date2, "field 'tv_date2'", TextView.class);
    target.tv_xy = Utils.findRequiredViewAsType(source, R.id.tv_xy, "field 'tv_xy'", TextView.class);
    target.tv_xy_date = Utils.findRequiredViewAsType(source, R.id.tv_xy_date, "field 'tv_xy_date'", TextView.class);
    target.tv_xl = Utils.findRequiredViewAsType(source, R.id.tv_xl, "field 'tv_xl'", TextView.class);
    target.tv_xl_date = Utils.findRequiredViewAsType(source, R.id.tv_xl_date, "field 'tv_xl_date'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceInfoFragment target = this.target;
    // The target is nulled on the first unbind, so unbinding twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is reset to null, so the fragment holds no views from the destroyed
    // layout.
    target.tb = null;
    target.tv_snNo = null;
    target.tv_date = null;
    target.lv_spo_hr = null;
    target.rv_bnd_info = null;
    target.tv_snNo2 = null;
    target.tv_date2 = null;
    target.tv_xy = null;
    target.tv_xy_date = null;
    target.tv_xl = null;
    target.tv_xl_date = null;
  }
}
