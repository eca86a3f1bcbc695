/*
 * Wires PersonalInfoActivity's views and clicks. The constructor assigns seven display views into
 * the activity's fields. It also attaches a listener to six rows that all route to btnClick, which
 * tells them apart by view. unbind reverses all of this, and it may run only once.
 */
package com.dalralor.sleepwell.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

/**
 * ButterKnife binder for PersonalInfoActivity: the seven profile views, and the six rows that call
 * btnClick.
 */
public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  /**
   * The rows are kept so that unbind can detach their listeners later.
   */
  private View viewUpdateNickName;
  private View viewUpdateUserHead;
  private View viewSex;
  private View viewHeight;
  private View viewWeight;
  private View viewJw;

  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    // A required view missing from the layout throws right away and names the field in the
    // message.
    target.img_user_head = Utils.findRequiredViewAsType(source, R.id.img_user_head, "field 'img_user_head'", ImageView.class);
    target.tv_cellphone = Utils.findRequiredViewAsType(source, R.id.tv_cellphone, "field 'tv_cellphone'", TextView.class);
    target.tv_nickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tv_nickName'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_height = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tv_height'", TextView.class);
    target.tv_weight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tv_weight'", TextView.class);
    target.tv_jw = Utils.findRequiredViewAsType(source, R.id.tv_jw, "field 'tv_jw'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_update_nickName, "method 'btnClick'");
    viewUpdateNickName = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so btnClick is not run twice for one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_update_user_head, "method 'btnClick'");
    viewUpdateUserHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_sex, "method 'btnClick'");
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_height, "method 'btnClick'");
    viewHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_weight, "method 'btnClick'");
    viewWeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_jw, "method 'btnClick'");
    viewJw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // A second unbind fails loudly instead of silently, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views.
    target.img_user_head = null;
    target.tv_cellphone = null;
    target.tv_nickName = null;
    target.tv_sex = null;
    target.tv_height = null;
    target.tv_weight = null;
    target.tv_jw = null;

    // Removing each listener also releases the captured target reference.
    viewUpdateNickName.setOnClickListener(null);
    viewUpdateNickName = null;
    viewUpdateUserHead.setOnClickListener(null);
    viewUpdateUserHead = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewHeight.setOnClickListener(null);
    viewHeight = null;
    viewWeight.setOnClickListener(null);
    viewWeight = null;
    viewJw.setOnClickListener(null);
    viewJw = null;
  }
}
