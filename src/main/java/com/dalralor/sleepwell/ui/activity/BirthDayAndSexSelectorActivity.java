/*
 * Collects the user's sex and age group from two radio groups and saves them to the server.
 * Tapping next step records a click, reads both groups into fields, then posts them as JSON
 * through saveMaterial. Only on success are the values cached locally and the screen closed with
 * RESULT_OK. Back navigation is blocked with a toast, so within this class the screen finishes
 * only after a successful save or after a child screen returns OK.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.AnalyticsUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class BirthDayAndSexSelectorActivity extends BaseActivity implements CustomAdapt {


    /**
     * Holds the label text of the checked age-group button, sent as-is. It is null until a checked
     * button is read.
     */
    private String ageGroup;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.btn_boy)
    RadioButton btn_boy;
    @BindView(R.id.btn_girl)
    RadioButton btn_girl;
    @BindView(R.id.group2)
    RadioGroup group2;
    /**
     * Holds the sex code "1" or "2" set by readSex. It is null until a checked button is found.
     */
    private String selectedSex;


    @Override
    public int getLayoutId() {
        return R.layout.activity_birthday_and_sex_selector;
    }


    @OnClick({
            R.id.btn_nextStep})
    public void btnClick(View view) {
        switch (view.getId()) {
            //下一步
            case R.id.btn_nextStep:
                AnalyticsUtils.trackClick(context,"first_click_envent");
                // Both groups are read right before submitting, so the request carries the
                // selection as it stands at the moment of the tap.
                readSex();
                readAgeGroup();
                submitInfo();
                break;

            default:
                break;
        }
    }

    /**
     * 向服务器提交信息
     */
    private void submitInfo() {
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            // JSONObject.put with a null value removes the key, so a group with nothing selected
            // is left out of the body rather than sent as null.
            jsonParams.put("sex", selectedSex);
            jsonParams.put("ageGroup", ageGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());

        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .saveMaterial(body)
                .compose(RxLifecycleHelper.bindLifecycle(this))
                .subscribe(new ResponseObserver(this, "") {
                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.show(context, throwable.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtils.show(context, "保存成功");
                        // Local copies are written under cache_inssex and cache_agegroup only
                        // after the server accepts the save.
                        sessionManager.putSecureString("cache_inssex", selectedSex);
                        sessionManager.putSecureString("cache_agegroup", ageGroup);
                        // RESULT_OK tells the caller that the information was saved.
                        setResult(RESULT_OK);
                        finish();

                    }


                });


    }


    @Override
    public void initData(Bundle savedInstanceState) {
        AnalyticsUtils.trackView(BirthDayAndSexSelectorActivity.this,"first_uv");
    }

    private void readSex() {

        // Maps by child position, not by button identity. The first child gives "1" and any later
        // checked child gives "2". A RadioGroup keeps one child checked, so at most one branch
        // fires. With none checked, selectedSex keeps its previous value.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.isChecked()) {
                if (i == 0) {
                    selectedSex = "1";
                } else {
                    selectedSex = "2";
                }
            }

        }

    }

    private void readAgeGroup() {

        // The visible label of the checked button becomes the value. With nothing checked,
        // ageGroup keeps its previous value.
        for (int i = 0; i < group2.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group2.getChildAt(i);
            if (rb.isChecked()) {
                ageGroup = rb.getText().toString();
            }

        }

    }


    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AutoSize scales layouts so that the screen height maps to 740
        // dp.
        return 740.0F;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void backClick(View view) {
        // Sends the title-bar back button into the overridden onBackPressed, so it too only shows
        // the toast.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3012 is the request code HeightAndWeightSelectorActivity uses for its child. An OK
        // result from a child started with it closes this screen with OK as well.
        if (requestCode == 3012 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so system back does not leave this screen.
        ToastUtils.show(context,"请先完善信息后点击完成");
    }
}
