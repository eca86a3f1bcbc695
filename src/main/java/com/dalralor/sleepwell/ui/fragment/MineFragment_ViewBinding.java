/*
 * Binds MineFragment's five view fields to the views in the layout and routes clicks on nine views
 * to btnClick, following ButterKnife's Unbinder contract. The constructor finds each view by id
 * and assigns it to the fragment. Each click view gets a DebouncingOnClickListener that forwards
 * the view to btnClick. It keeps its own reference to every click view so that unbind can detach
 * the listeners and clear the fragment's fields. unbind may run only once.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalralor.sleepwell.R;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private MineFragment target;

    /**
     * These references exist only so unbind can remove the listeners; they are not exposed to the
     * fragment.
     */
    private View viewUserHead;
    private View viewHealthRecord;
    private View viewAboutUs;
    private View viewSystemSet;
    private View viewLogin;
    private View viewFeedBack;
    private View viewSleepReport;
    private View viewQuestionRecord;
    private View viewAccountInfo;

    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        // The quoted description is used in the error ButterKnife raises when the id is missing
        // from the layout or the view has the wrong type.
        target.lv_head = Utils.findRequiredViewAsType(source, R.id.lv_head, "field 'lv_head'", LinearLayout.class);
        target.lv_content = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lv_content'", LinearLayout.class);
        target.tv_nickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tv_nickName'", TextView.class);
        target.tv_info_tip = Utils.findRequiredViewAsType(source, R.id.tv_info_tip, "field 'tv_info_tip'", TextView.class);
        // img_user_head is both a field and a click target, so it is looked up once and then cast,
        // and its description mentions both uses.
        View view = Utils.findRequiredView(source, R.id.img_user_head, "field 'img_user_head' and method 'btnClick'");
        target.img_user_head = Utils.castView(view, R.id.img_user_head, "field 'img_user_head'", ImageView.class);
        viewUserHead = view;
        // The anonymous listener captures target, so the fragment stays reachable from the view
        // until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        // The remaining click views are not fields of the fragment and are only wired to btnClick.
        view = Utils.findRequiredView(source, R.id.lv_login, "method 'btnClick'");
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_feed_back, "method 'btnClick'");
        viewFeedBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_account_info, "method 'btnClick'");
        viewAccountInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_about_us, "method 'btnClick'");
        viewAboutUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_system_set, "method 'btnClick'");
        viewSystemSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sleep_report, "method 'btnClick'");
        viewSleepReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_question_record, "method 'btnClick'");
        viewQuestionRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_health_record, "method 'btnClick'");
        viewHealthRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call sees the bindings as gone.
        this.target = null;

        target.lv_head = null;
        target.lv_content = null;
        target.tv_nickName = null;
        target.tv_info_tip = null;
        target.img_user_head = null;

        // Detaching each listener drops the captured reference to the fragment before the stored
        // view is released.
        viewUserHead.setOnClickListener(null);
        viewUserHead = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewFeedBack.setOnClickListener(null);
        viewFeedBack = null;
        viewAccountInfo.setOnClickListener(null);
        viewAccountInfo = null;
        viewAboutUs.setOnClickListener(null);
        viewAboutUs = null;
        viewSystemSet.setOnClickListener(null);
        viewSystemSet = null;
        viewSleepReport.setOnClickListener(null);
        viewSleepReport = null;
        viewQuestionRecord.setOnClickListener(null);
        viewQuestionRecord = null;
        viewHealthRecord.setOnClickListener(null);
        viewHealthRecord = null;
    }
}
