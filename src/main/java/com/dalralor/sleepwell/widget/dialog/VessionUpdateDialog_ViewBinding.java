/*
 * Binds the update dialog's message text, update button and cancel icon to its fields by resource
 * id, and nulls them on unbind. The one-argument constructor searches the dialog window's decor
 * view, and a missing view or a wrong view type raises an error that names the field.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class VessionUpdateDialog_ViewBinding implements Unbinder {
  private VessionUpdateDialog target;

  public VessionUpdateDialog_ViewBinding(VessionUpdateDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public VessionUpdateDialog_ViewBinding(VessionUpdateDialog target, View source) {
    this.target = target;

    target.tv_update_msg = Utils.findRequiredViewAsType(source, R.id.tv_update_msg, "field 'tv_update_msg'", TextView.class);
    target.btn_vession_update = Utils.findRequiredViewAsType(source, R.id.btn_vession_update, "field 'btn_vession_update'", Button.class);
    target.iv_update_cancel = Utils.findRequiredViewAsType(source, R.id.iv_update_cancel, "field 'iv_update_cancel'", ImageView.class);
  }

  @Override
  public void unbind() {
    VessionUpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind throw rather than run a second
    // time.
    this.target = null;

    target.tv_update_msg = null;
    target.btn_vession_update = null;
    target.iv_update_cancel = null;
  }
}
