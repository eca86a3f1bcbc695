/*
 * Deletes the signed-in account after an SMS code check. The phone number comes from the stored
 * username. Sending a code first fetches a token, then requests the SMS with the phone and token,
 * and on success locks the send label into a 60-second countdown. Submitting posts the entered
 * code to the cancel endpoint. On success the local login and user data are cleared, the login
 * screen starts, and AppManager finishes the tracked activities.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.RSAEncryptRequestParameter;
import com.dalralor.sleepwell.model.TokenEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.AppManager;
import com.dalralor.sleepwell.utils.PhoneUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.progressdialog.MProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class CancelAccountActivity extends BaseActivity {
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_send_code)
    TextView tv_send_code;

    /**
     * Read by cancelAccount. It is set only in btnClick, after the empty check.
     */
    private String verifyCode;
    private String phoneNumber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        phoneNumber = sessionManager.getUsername();
        // The tip shows the number as masked by PhoneUtils, not the full username.
        String num = PhoneUtils.maskPhone(3, 4, phoneNumber);
        tv_tip.setText("请输入手机号" + num + "的验证码");
    }

    @OnClick({R.id.tv_send_code, R.id.btn_commit})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                sendVerifyCode(phoneNumber);
                break;
            case R.id.btn_commit:
                verifyCode = et_code.getText().toString();
                // An empty code stops here with a toast, and no request is sent.
                if (StringUtils.isEmpty(verifyCode)) {
                    ToastUtils.showToast(context, "请输入短信验证码");
                    return;
                }
                cancelAccount();
                break;
        }
    }

    /**
     * Shows a progress dialog that both callbacks dismiss. flatMap chains the token and SMS calls,
     * so the SMS request starts only after a token response arrives and passes the check below.
     */
    private void sendVerifyCode(final String phone) {
        MProgressDialog.showProgress(this, "");
        HttpClientManager.getInstance().createService(SleepWellApi.class)
                .generateToken()
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return requestSendCode((BaseResponse) o);
                    }

                    public ObservableSource<BaseResponse> requestSendCode(BaseResponse<TokenEntity> response) throws Exception {
                        // A failed token response is passed on unchanged in place of sending the
                        // SMS, so the observer treats it as the result of the whole chain.
                        if (response == null || !response.isSuccess()) {
                            return Observable.just(response);
                        }
                        TokenEntity tokenEntity = response.getData();
                        RSAEncryptRequestParameter param = new RSAEncryptRequestParameter();
                        param.setUsername(phone);
                        param.setToken(tokenEntity.getToken());
                        // The request parameter is sent to sendSms as its toString() text.
                        return HttpClientManager.getInstance().createService(SleepWellApi.class).sendSms(param.toString());
                    }

                })
                .compose(RxLifecycleHelper.bindActivityLifecycle(this))
                .subscribe(new ResponseObserver(this) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        MProgressDialog.dismissProgress();
                        ToastUtils.showToast(CancelAccountActivity.this.context, "验证码发送成功");
                        // interval emits 0, 1, 2 and so on once a second, starting one second from
                        // now. take(60) stops after 60 ticks, and the map turns tick n into 59 -
                        // n, so the label counts from 59 down to 0. Example: the tenth tick, n =
                        // 9, shows 50. bindUntilEvent(DESTROY) stops the timer if the screen
                        // closes first.
                        Observable.interval(1, TimeUnit.SECONDS)
                                .take(60)
                                .map(aLong -> 59 - aLong)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(CancelAccountActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(aLong -> updateCountdown(aLong), throwable -> logError(throwable));
                    }

                    // Zero re-enables the label with its send text and colour. Any other value
                    // disables it and shows the seconds left in the hint colour.
                    private void updateCountdown(Long aLong) throws Exception {
                        if (aLong == 0) {
                            tv_send_code.setEnabled(true);
                            tv_send_code.setText("获取验证码");
                            tv_send_code.setTextColor(getResources().getColor(R.color.btn_color));
                        } else {
                            tv_send_code.setEnabled(false);
                            tv_send_code.setText(aLong + "秒再次获取");
                            tv_send_code.setTextColor(getResources().getColor(R.color.edittext_hint_color));
                        }
                    }

                    private void logError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        MProgressDialog.dismissProgress();
                        ToastUtils.showToast(CancelAccountActivity.this.context, throwable.getErrorMsg());
                    }
                });
    }

    /**
     * Posts verifyCode as captured by btnClick.
     */
    private void cancelAccount() {
        HttpClientManager.getInstance()
                .createCachedService(SleepWellApi.class)
                .cancelAccount(verifyCode)
                .compose(RxLifecycleHelper.bindActivityLifecycle(this))
                .subscribe(new ResponseObserver(this, "") {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtils.showToast(CancelAccountActivity.this.context, "注销成功");
                        // The login flag and user info are cleared before leaving. The login
                        // screen is then started with fromType 1, and AppManager finishes its
                        // tracked activities.
                        sessionManager.setLogin(false);
                        sessionManager.clearUserInfo();
                        Intent intent = new Intent(CancelAccountActivity.this.context, LoginActivity.class);
                        intent.putExtra("fromType", 1);
                        startActivity(intent);
                        AppManager.getInstance().finishAllActivities();
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.showToast(CancelAccountActivity.this.context, throwable.getErrorMsg());
                    }
                });
    }


    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }
}
