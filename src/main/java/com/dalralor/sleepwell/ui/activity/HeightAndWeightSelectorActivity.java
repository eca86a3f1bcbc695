/*
 * Collects height and weight from two text fields, shows a live BMI, saves the three values to the
 * server, then opens SymptomListActivity. Every text change reaches onTextChanged, which stores
 * the raw text, enables next step once both fields are non-empty, and recomputes bmi. On a
 * successful save the values are cached and passed on to SymptomListActivity, together with the
 * sex and birthday this screen received, using request code 3012. An OK result from that screen
 * closes this one with OK too.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.dalralor.sleepwell.utils.InputMethodHelper;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HeightAndWeightSelectorActivity extends BaseActivity implements InputMethodHelper.OnTextChangedListener {

    /**
     * Raw text of et_height, read as centimetres because the BMI formula divides it by 100. It is
     * null until the field first changes.
     */
    private String height;
    private String weight;
    @BindView(R.id.et_height)
    EditText et_height;
    @BindView(R.id.et_weight)
    EditText et_weight;
    @BindView(R.id.btn_nextStep)
    Button btn_nextStep;
    @BindView(R.id.tv_bmi)
    TextView tv_bmi;
    /**
     * BMI as a two-decimal string, or null when either field is empty or is not a positive number.
     */
    private String bmi;
    /**
     * selectedSex and birthday arrive as intent extras and are only passed on to
     * SymptomListActivity.
     */
    private String selectedSex;
    private String birthday;

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_height_and_weight_selector;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        selectedSex=getIntent().getStringExtra("selectSex");
        birthday=getIntent().getStringExtra("birthday");
        // Binds both fields to the helper created with this listener, which is how onTextChanged
        // learns of their edits.
        InputMethodHelper.getInstance(this)
                .bindEditText(et_height)
                .bindEditText(et_weight);
        // The button stays disabled until onTextChanged sees text in both fields.
        btn_nextStep.setEnabled(false);
        AnalyticsUtils.trackView(HeightAndWeightSelectorActivity.this,"second_uv");
    }


    @OnClick({
            R.id.btn_nextStep})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nextStep:
                AnalyticsUtils.trackClick(context,"second_click_envent");
                submitInfo();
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
            // The values are sent as the raw typed text. A null bmi is dropped by put, so a
            // non-numeric pair still saves height and weight without a bmi.
            jsonParams.put("height", height);
            jsonParams.put("weight", weight);
            jsonParams.put("bmi", bmi);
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
                        // Cached only after the server accepts the save.
                        sessionManager.putSecureString("cache_weight", weight);
                        sessionManager.putSecureString("cache_height", height);
                        sessionManager.putSecureString("cache_bmi", bmi);
                        Intent intent = new Intent(context, SymptomListActivity.class);
                        intent.putExtra("height", height);
                        intent.putExtra("weight", weight);
                        intent.putExtra("bmi", bmi);
                        intent.putExtra("selectSex", selectedSex);
                        intent.putExtra("birthday", birthday);
                        // onActivityResult below matches 3012 and closes this screen when
                        // SymptomListActivity returns OK.
                        startActivityForResult(intent, 3012);

                    }


                });


    }

    @Override
    public void onTextChanged(TextView view, CharSequence s, int start, int before, int count) {

        switch (view.getId()) {
            case R.id.et_height:
                // Keeps the full current text, including an empty string after clearing, which
                // disables the button below.
                height = s.toString();
                break;
            case R.id.et_weight:
                weight = s.toString();
                break;
            default:
                break;
        }


        // Only non-emptiness is checked here, so text that fails to parse still enables the
        // button.
        btn_nextStep.setEnabled((StringUtils.isNotEmpty(height) && StringUtils.isNotEmpty(weight)
        ));

        //calculate bmi
        //bmi=体重（kg）/身高的平方（m²）
        //如果身高和体重都填写则及时计算BMI值
        // A BMI from earlier values is dropped, so only one computed from the current pair is sent.
        bmi = null;
        if (StringUtils.isNotEmpty(height) && StringUtils.isNotEmpty(weight)) {

            LogUtils.debug("height:" + height + "     ...weight:" + weight);
            double doubleHeightValue;
            double doubleWeightValue;
            try {
                // For example, "175" and "70" parse to 175.0 and 70.0.
                doubleHeightValue = Double.parseDouble(height);
                doubleWeightValue = Double.parseDouble(weight);
            } catch (NumberFormatException ex) {
                // Text such as "1.7.5" cannot be parsed. bmi stays null and the error text is
                // shown.
                tv_bmi.setText("体重或者身高值异常");
                return;
            }

            // Zero or negative values are rejected, which also keeps the division below away from
            // zero.
            if (doubleHeightValue <= 0 || doubleWeightValue <= 0) {
                tv_bmi.setText("体重或者身高值异常");
            } else {
                // Converts centimetres to metres: 175 becomes 1.75, so 70 / (1.75 × 1.75) = 70 /
                // 3.0625 ≈ 22.857, shown as 22.86.
                doubleHeightValue = doubleHeightValue / 100;
                double bmiDoubleValue = doubleWeightValue / (doubleHeightValue * doubleHeightValue);
                // Two decimals with a decimal point, whatever the device's locale.
                bmi = String.format(Locale.US, "%.2f", bmiDoubleValue);
                tv_bmi.setText("BMI：" + bmi);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes SymptomListActivity's OK back to whichever screen opened this one.
        if (requestCode == 3012 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Only onTextChanged does work. The other two listener callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(TextView view, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(TextView view, Editable s) {

    }


}
