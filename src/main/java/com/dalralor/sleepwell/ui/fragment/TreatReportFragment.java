/*
 * Shows the latest treatment report in a fragment. initData reads an optional date argument and
 * requests the latest report. Its success callback either reveals the empty-state layout or,
 * through bindReport and showSummary, fills the score ring, three summary lines and three tinted
 * progress bars. A click on the check-report view posts the stored date as a JSON body to fetch a
 * URL, then opens that URL in the web view activity. All network callbacks write to view fields
 * that the companion binding class injects and later clears.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.TreatReportEntity;
import com.dalralor.sleepwell.model.UrlEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.AnnulusCustomizeView;

import okhttp3.MediaType;
import okhttp3.RequestBody;


public class TreatReportFragment extends BaseFragment {
    /**
     * Set from the "buildingDate" argument in initData and read only by openReportUrl; stays null
     * when the fragment has no arguments bundle.
     */
    private String targetDate;
    /**
     * These view fields are assigned and later nulled by TreatReportFragment_ViewBinding, not by
     * this class.
     */
    @BindView(R.id.lv_empty_report)
    LinearLayout lv_empty_report;
    @BindView(R.id.lv_treat_report)
    LinearLayout lv_treat_report;
    @BindView(R.id.tv_sysc)
    TextView tv_sysc;
    @BindView(R.id.tv_ahi)
    TextView tv_ahi;
    @BindView(R.id.tv_lql)
    TextView tv_lql;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_report)
    TextView tv_report;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.progressBar2)
    ProgressBar progressBar2;
    @BindView(R.id.progressBar3)
    ProgressBar progressBar3;
    @BindView(R.id.an_score)
    AnnulusCustomizeView an_score;

    /**
     * Stores the date under "buildingDate", the same key initData reads back; the two strings must
     * stay equal for the date to reach targetDate.
     */
    public static TreatReportFragment newInstance(String buildingDate) {
        TreatReportFragment treatReportFragment = new TreatReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("buildingDate", buildingDate);
        treatReportFragment.setArguments(bundle);
        return treatReportFragment;
    }

    /**
     * Wraps targetDate in a JSON request body and asks the API for a report URL, with the request
     * bound to the activity lifecycle. On success it starts the web view activity with that URL
     * and an empty title. On failure it shows the error message as a toast.
     */
    private void openReportUrl() {
        JsonRequestParameter jsonRequestParameter = new JsonRequestParameter();
        jsonRequestParameter.setTargetDate(targetDate);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonRequestParameter.toJson());
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).getReportUrl(body)
                .compose(RxLifecycleHelper.bindLifecycle(activity))
                .subscribe(new GenericObserver<UrlEntity>(activity, "") {
                    @Override
                    public void onSuccess(UrlEntity data) {
                        //开启webview
                        Intent intent = new Intent(context, SleepWellWebviewActivity.class);
                        intent.putExtra("url", data.getUrl());
                        intent.putExtra("title", "");
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(ResponeThrowable e) {
                        ToastUtils.showToast(context, e.getErrorMsg());
                    }
                });
    }

    /**
     * The binding class attaches this to the lv_check_report view through a debouncing listener.
     */
    @OnClick({R.id.lv_check_report})
    public void btnClick() {
        openReportUrl();
    }

    /**
     * Requests the latest report without any date. A non-null result hides the empty layout and
     * hands the data to bindReport. A null result hides the report layout and shows the empty one.
     */
    private void loadLatestReport() {
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).getLatestTreatReport()
                .compose(RxLifecycleHelper.bindLifecycle(context))
                .subscribe(new GenericObserver<TreatReportEntity>(activity) {
                    @Override
                    public void onSuccess(TreatReportEntity data) {
                        if (data != null) {
                            lv_empty_report.setVisibility(View.GONE);
                            bindReport(data);
                        } else {
                            lv_treat_report.setVisibility(View.GONE);
                            lv_empty_report.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable e) {
                        ToastUtils.showToast(context, e.getErrorMsg());
                    }
                });
    }

    /**
     * 绑定报告
     */
    private void bindReport(TreatReportEntity data) {
        //设置总分
        if (StringUtils.isNumeric(data.getTotalScore())) {
            // The ring is updated only when the score string is numeric, but tv_score shows the
            // raw string either way, so a non-numeric score still appears as text.
            an_score.setProgress(Integer.parseInt(data.getTotalScore()));
        }
        tv_score.setText(data.getTotalScore());
        tv_report.setText("当前最新治疗报告 " + data.getReportDate());
        //绑定报告文本
        showSummary(data.getTotalDurationDesc(), data.getLeakVolumeDesc(), data.getAhiDesc());

        //设置进度条
        if (StringUtils.isNotEmpty(data.getTotalDurationExceptionLevel())) {
            // All three bars follow the same pattern. The level string must be non-empty and
            // numeric; it is parsed as the progress, picks a tint by threshold and gets a white
            // background tint. A missing or non-numeric level leaves that bar unchanged.
            if (StringUtils.isNumeric(data.getTotalDurationExceptionLevel())) {
                int progress = Integer.parseInt(data.getTotalDurationExceptionLevel());
                ColorStateList progressColor;
                // Duration bar has two bands: level 4 or more uses tab_selectColor, lower uses
                // progressbar_read. For example, level 3 gives progressbar_read and is drawn as 3
                // on a maximum of 8.
                if (progress >= 4) {
                    progressColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tab_selectColor));
                } else {
                    progressColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.progressbar_read));
                }
                progressBar1.setProgressTintList(progressColor);
                progressBar1.setProgressBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                progressBar1.setProgress(progress);
                progressBar1.setMax(8);
            }
        }
        if (StringUtils.isNotEmpty(data.getAhiExceptionLevel())) {
            if (StringUtils.isNumeric(data.getAhiExceptionLevel())) {
                int progress = Integer.parseInt(data.getAhiExceptionLevel());
                ColorStateList progressColor;

                // AHI bar has three bands: below 15 uses tab_selectColor, 30 or more uses
                // progressbar_read, and 15 to 29 uses progressbar_yellow. For example, 20 gives
                // yellow, drawn as 20 on a maximum of 45.
                if (progress < 15) {
                    progressColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tab_selectColor));
                } else if (progress >= 30) {
                    progressColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.progressbar_read));
                } else {
                    progressColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.progressbar_yellow));
                }
                progressBar2.setProgressTintList(progressColor);
                progressBar2.setProgressBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                progressBar2.setProgress(progress);
                progressBar2.setMax(45);
            }
        }
        if (StringUtils.isNotEmpty(data.getLeakVolumeExceptionLevel())) {
            if (StringUtils.isNumeric(data.getLeakVolumeExceptionLevel())) {
                int progress = Integer.parseInt(data.getLeakVolumeExceptionLevel());
                ColorStateList progressColor;
                // Leak bar bands run the other way round: above 60 is progressbar_read, below 45
                // is tab_selectColor, and 45 to 60 inclusive is progressbar_yellow. For example,
                // 50 gives yellow on a 0 to 100 scale.
                if (progress > 60) {
                    progressColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.progressbar_read));
                } else if (progress < 45) {
                    progressColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tab_selectColor));
                } else {
                    progressColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.progressbar_yellow));
                }
                progressBar3.setProgressTintList(progressColor);
                progressBar3.setProgressBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                progressBar3.setProgress(progress);
                progressBar3.setMax(100);
            }
        }

        //显示
        lv_treat_report.setVisibility(View.VISIBLE);
    }

    /**
     * Builds three label-plus-description texts and colors only the label prefix, using a
     * ClickableSpan whose draw state removes the underline and uses tab_selectColor. The span ends
     * are fixed counts: 5 covers the four-character duration label plus its full-width colon, and
     * 4 covers "AHI：" and the leak label with its colon. Changing any label text therefore means
     * changing its end index.
     */
    private void showSummary(String totalDurationDesc, String leakVolumeDesc, String ahiDesc) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder("使用时长：" + totalDurationDesc);
        //部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    //去掉下划线
                ds.setColor(ContextCompat.getColor(context, R.color.tab_selectColor));
            }
        };
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at index 0 would join the span, but text at
        // index 5 would not.
        textBuilder.setSpan(clickableSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_sysc.setText(textBuilder);
        // LinkMovementMethod is what routes touches to the ClickableSpan; the highlight color is
        // the tint drawn while the span is pressed.
        tv_sysc.setMovementMethod(LinkMovementMethod.getInstance());
        tv_sysc.setHighlightColor(ContextCompat.getColor(context, R.color.main_all_alpha));


        // The range 5-15 is fixed text placed before the server's AHI description.
        SpannableStringBuilder textBuilder2 = new SpannableStringBuilder("AHI：5-15；" + ahiDesc);
        //部分文字点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    //去掉下划线
                ds.setColor(ContextCompat.getColor(context, R.color.tab_selectColor));
            }
        };
        textBuilder2.setSpan(clickableSpan2, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_ahi.setText(textBuilder2);
        tv_ahi.setMovementMethod(LinkMovementMethod.getInstance());
        tv_ahi.setHighlightColor(ContextCompat.getColor(context, R.color.main_all_alpha));


        SpannableStringBuilder textBuilder3 = new SpannableStringBuilder("漏气量：" + leakVolumeDesc);
        //部分文字点击事件
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    //去掉下划线
                ds.setColor(ContextCompat.getColor(context, R.color.tab_selectColor));
            }
        };
        textBuilder3.setSpan(clickableSpan3, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_lql.setText(textBuilder3);
        tv_lql.setMovementMethod(LinkMovementMethod.getInstance());
        tv_lql.setHighlightColor(ContextCompat.getColor(context, R.color.main_all_alpha));
    }

    /**
     * The date is read before the latest-report request starts, but that request does not send it;
     * only the later check-report click uses it.
     */
    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            targetDate = arguments.getString("buildingDate");
        }
        loadLatestReport();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_treat_report;
    }
}
