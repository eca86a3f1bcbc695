/*
 * Connects DeviceParameterFragment's view fields to the views of an inflated layout and later
 * disconnects them. The constructor looks up each of the 31 views by id under source and stores it
 * in the matching fragment field. unbind clears those fields and the held target. It may run only
 * once per binding, because a second call finds target null and throws.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class DeviceParameterFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private DeviceParameterFragment target;

  /**
   * findRequiredViewAsType finds the view with the given id under source and casts it to the given
   * class. It fails when the view is absent or of another type, and the quoted field name labels
   * that error. So source must contain all 31 ids with matching view types, or construction stops
   * at the first missing one.
   */
  public DeviceParameterFragment_ViewBinding(DeviceParameterFragment target, View source) {
    this.target = target;

    // The lookups are independent of each other, so their order only decides which missing view is
    // reported first.
    target.tv_work_mode = Utils.findRequiredViewAsType(source, R.id.tv_work_mode, "field 'tv_work_mode'", TextView.class);
    target.lv_info1 = Utils.findRequiredViewAsType(source, R.id.lv_info1, "field 'lv_info1'", LinearLayout.class);
    target.lv_info2 = Utils.findRequiredViewAsType(source, R.id.lv_info2, "field 'lv_info2'", LinearLayout.class);
    target.lv_info3 = Utils.findRequiredViewAsType(source, R.id.lv_info3, "field 'lv_info3'", LinearLayout.class);
    target.lv_info4 = Utils.findRequiredViewAsType(source, R.id.lv_info4, "field 'lv_info4'", LinearLayout.class);
    target.lv_info5 = Utils.findRequiredViewAsType(source, R.id.lv_info5, "field 'lv_info5'", LinearLayout.class);
    target.lv_info6 = Utils.findRequiredViewAsType(source, R.id.lv_info6, "field 'lv_info6'", LinearLayout.class);
    target.lv_info7 = Utils.findRequiredViewAsType(source, R.id.lv_info7, "field 'lv_info7'", LinearLayout.class);
    target.lv_info8 = Utils.findRequiredViewAsType(source, R.id.lv_info8, "field 'lv_info8'", LinearLayout.class);
    target.lv_info9 = Utils.findRequiredViewAsType(source, R.id.lv_info9, "field 'lv_info9'", LinearLayout.class);
    target.lv_info10 = Utils.findRequiredViewAsType(source, R.id.lv_info10, "field 'lv_info10'", LinearLayout.class);
    target.tv_label1 = Utils.findRequiredViewAsType(source, R.id.tv_label1, "field 'tv_label1'", TextView.class);
    target.tv_label2 = Utils.findRequiredViewAsType(source, R.id.tv_label2, "field 'tv_label2'", TextView.class);
    target.tv_label3 = Utils.findRequiredViewAsType(source, R.id.tv_label3, "field 'tv_label3'", TextView.class);
    target.tv_label4 = Utils.findRequiredViewAsType(source, R.id.tv_label4, "field 'tv_label4'", TextView.class);
    target.tv_label5 = Utils.findRequiredViewAsType(source, R.id.tv_label5, "field 'tv_label5'", TextView.class);
    target.tv_label6 = Utils.findRequiredViewAsType(source, R.id.tv_label6, "field 'tv_label6'", TextView.class);
    target.tv_label7 = Utils.findRequiredViewAsType(source, R.id.tv_label7, "field 'tv_label7'", TextView.class);
    target.tv_label8 = Utils.findRequiredViewAsType(source, R.id.tv_label8, "field 'tv_label8'", TextView.class);
    target.tv_label9 = Utils.findRequiredViewAsType(source, R.id.tv_label9, "field 'tv_label9'", TextView.class);
    target.tv_label10 = Utils.findRequiredViewAsType(source, R.id.tv_label10, "field 'tv_label10'", TextView.class);
    target.tv_value1 = Utils.findRequiredViewAsType(source, R.id.tv_value1, "field 'tv_value1'", TextView.class);
    target.tv_value2 = Utils.findRequiredViewAsType(source, R.id.tv_value2, "field 'tv_value2'", TextView.class);
    target.tv_value3 = Utils.findRequiredViewAsType(source, R.id.tv_value3, "field 'tv_value3'", TextView.class);
    target.tv_value4 = Utils.findRequiredViewAsType(source, R.id.tv_value4, "field 'tv_value4'", TextView.class);
    target.tv_value5 = Utils.findRequiredViewAsType(source, R.id.tv_value5, "field 'tv_value5'", TextView.class);
    target.tv_value6 = Utils.findRequiredViewAsType(source, R.id.tv_value6, "field 'tv_value6'", TextView.class);
    target.tv_value7 = Utils.findRequiredViewAsType(source, R.id.tv_value7, "field 'tv_value7'", TextView.class);
    target.tv_value8 = Utils.findRequiredViewAsType(source, R.id.tv_value8, "field 'tv_value8'", TextView.class);
    target.tv_value9 = Utils.findRequiredViewAsType(source, R.id.tv_value9, "field 'tv_value9'", TextView.class);
    target.tv_value10 = Utils.findRequiredViewAsType(source, R.id.tv_value10, "field 'tv_value10'", TextView.class);
  }

  @Override
  public void unbind() {
    // Works through a local copy so the fields can still be cleared after this.target is nulled.
    DeviceParameterFragment target = this.target;
    // A second call throws IllegalStateException rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding drops its own reference to the fragment even
    // though clearing continues through the local copy.
    this.target = null;

    // Nulls every bound field so the fragment holds no views after unbind. The fragment's success
    // callback uses these fields without a null check, so it must not run after this point.
    target.tv_work_mode = null;
    target.lv_info1 = null;
    target.lv_info2 = null;
    target.lv_info3 = null;
    target.lv_info4 = null;
    target.lv_info5 = null;
    target.lv_info6 = null;
    target.lv_info7 = null;
    target.lv_info8 = null;
    target.lv_info9 = null;
    target.lv_info10 = null;
    target.tv_label1 = null;
    target.tv_label2 = null;
    target.tv_label3 = null;
    target.tv_label4 = null;
    target.tv_label5 = null;
    target.tv_label6 = null;
    target.tv_label7 = null;
    target.tv_label8 = null;
    target.tv_label9 = null;
    target.tv_label10 = null;
    target.tv_value1 = null;
    target.tv_value2 = null;
    target.tv_value3 = null;
    target.tv_value4 = null;
    target.tv_value5 = null;
    target.tv_value6 = null;
    target.tv_value7 = null;
    target.tv_value8 = null;
    target.tv_value9 = null;
    target.tv_value10 = null;
  }
}
