/*
 * Runs phone-number login with an SMS verification code. Tapping the send-code view requests a
 * token, then asks the server to send an SMS, then runs a 60-second countdown on that view.
 * Tapping the login view checks the inputs and the agreement checkbox, logs in, stores the
 * returned token, and then fetches and stores the user info. The fromType extra read at start
 * picks the exit path: 1 means back exits the app and a successful login opens MainActivity. Any
 * other value means back only closes this screen and a successful login posts an event and returns
 * RESULT_OK. Both network chains are bound to the activity lifecycle, and each shows a progress
 * dialog until its observer reports success or failure.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.RSAEncryptRequestParameter;
import com.dalralor.sleepwell.model.TokenEntity;
import com.dalralor.sleepwell.model.UserInfo;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.AppManager;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.widget.progressdialog.MProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 账号登录页
 *
 */
public class LoginActivity extends BaseActivity {

    // 输入框
    @BindView(R.id.et_cellphone)
    EditText et_cellphone;
    // 验证码输入框
    @BindView(R.id.et_code)
    EditText et_code;
    // 发送验证码
    @BindView(R.id.tv_send_code)
    TextView tv_send_code;
    // 协议选择
    @BindView(R.id.img_select)
    ImageView img_select;
    // 协议选择描述
    @BindView(R.id.tv_protocol_info)
    TextView tv_protocol_info;
    /**
     * 协议选择
     */
    private boolean protocolSelected;
    /**
     * 输入的手机号码
     */
    private String cellphone;
    /**
     * 验证码
     */
    private String verifyCode;
    // 来源类型
    private int fromType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData(Bundle bundle) {
        // Defaults to 0 when the caller passed no extra, which selects the finish-only back path
        // and the result-returning path after login.
        fromType = getIntent().getIntExtra("fromType", 0);
        setupProtocolText();
    }


    @Override
    public void backClick(View v) {
        // Sends the toolbar back action through the same fromType check as the hardware back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With fromType 1, back closes the whole app through AppManager instead of only this
        // activity.
        if (fromType == 1) {
            AppManager.getInstance().exitApp();
        } else {
            this.finish();
        }
    }

    @Override
    protected void initImmersionBar() {
        // Uses the layout's top_view as the status bar placeholder for the immersive bar.
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    private void setupProtocolText() {
        String primary = getString(R.string.ydbty_txt);
        String secondary = getString(R.string.fwtk_txt);
        // The spans below use fixed character offsets into primary + secondary, so the two string
        // resources must place the link words at positions 5–11 and 12–18. If the combined text is
        // shorter than 18 characters, setSpan throws.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(primary + secondary);
        // First link, characters 5 up to but not including 11, opens the user agreement page in
        // the in-app web view.
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent webIntent = new Intent(context, SleepWellWebviewActivity.class);
                // The page title comes from the fwxy_txt resource, while the second link uses a
                // literal title.
                webIntent.putExtra("title",getResources().getString(R.string.fwxy_txt));
                webIntent.putExtra("url", "http://portal.example/#/protocol/user");
                startActivity(webIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default span drawing but then removes the underline and paints the
                // link white instead of the theme's link colour.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
            }
        }, 5, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Second link, characters 12 up to but not including 18, opens the privacy policy page.
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent webIntent = new Intent(context, SleepWellWebviewActivity.class);
                webIntent.putExtra("title","隐私政策");
                webIntent.putExtra("url", "http://portal.example/#/protocol/privacy");
                startActivity(webIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.white));

            }
        }, 12, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_protocol_info.setText(spanBuilder);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // neither link would respond.
        tv_protocol_info.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the colour drawn behind a link while it is pressed.
        tv_protocol_info.setHighlightColor(ContextCompat.getColor(this, R.color.main_all_alpha));
    }




    @OnClick({R.id.tv_send_code, R.id.btn_login, R.id.img_select})
    public void btnClick(View view) {
        // Each case reads the EditTexts at tap time instead of tracking text changes, so the
        // latest typed values are always used.
        switch (view.getId()) {
            case R.id.tv_send_code:
                cellphone = et_cellphone.getText().toString();
                verifyCode = et_code.getText().toString();
                // Sending a code needs only a non-empty phone number. The code field is read here
                // but not checked.
                if (StringUtils.isEmpty(cellphone)) {
                    ToastUtils.show(context, getResources().getString(R.string.login_username_tip));
                    return;
                }
                sendVerifyCode(cellphone);
                break;
            case R.id.img_select:
                // Toggles the agreement flag, which starts false, and swaps the checkbox image to
                // match. Login stays blocked until the flag is true.
                protocolSelected = !protocolSelected;
                img_select.setImageResource(protocolSelected ? R.drawable.icon_protocol_select : R.drawable.icon_protocol_unselect);
                break;
            case R.id.btn_login:
                cellphone = et_cellphone.getText().toString();
                verifyCode = et_code.getText().toString();
                // Checks run in order: phone, then code, then agreement. The first failure shows
                // its toast and returns without any request.
                if (StringUtils.isEmpty(cellphone)) {
                    ToastUtils.show(context, getResources().getString(R.string.login_username_tip));
                    return;
                }
                if (StringUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(context, getResources().getString(R.string.login_code_tip));
                    return;
                }
                if (!protocolSelected) {
                    ToastUtils.show(context, getResources().getString(R.string.gxfwtk_txt));
                    return;
                }
                login(cellphone, verifyCode);
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phone) {

        // The dialog is dismissed in either onSuccess or onFailure of the observer below.
        MProgressDialog.showProgress(this, "");
        // 1:获取token
        HttpClientManager.getInstance().createService(SleepWellApi.class)
                .generateToken()
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    // 2:发送验证码
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse tokenAccessEntityBaseResponse) throws Exception {

                        // On a successful token response, the phone number and token go into a
                        // request parameter whose toString() becomes the sendSms body. Otherwise
                        // the token response itself is passed on unchanged to the observer.
                        if (null != tokenAccessEntityBaseResponse && tokenAccessEntityBaseResponse.isSuccess()) {
                            TokenEntity tokenEntity = (TokenEntity) tokenAccessEntityBaseResponse.getData();
                            RSAEncryptRequestParameter rsaEncryptRequestParameter = new RSAEncryptRequestParameter();
                            rsaEncryptRequestParameter.setUsername(phone);
                            rsaEncryptRequestParameter.setToken(tokenEntity.getToken());
                            return HttpClientManager.getInstance().createService(SleepWellApi.class).sendSms(rsaEncryptRequestParameter.toString());
                        }
                        return Observable.just(tokenAccessEntityBaseResponse);
                    }
                }).compose(RxLifecycleHelper.bindActivityLifecycle(this)).subscribe(new ResponseObserver(this) {
            @Override
            public void onSuccess(BaseResponse o) {
                MProgressDialog.dismissProgress();
                // The countdown starts only after the server reports the send as successful, so a
                // failed send leaves the view enabled.
                ToastUtils.show(context, getResources().getString(R.string.code_send_success_txt));
                // Interval emits 0, 1, 2… one second apart, starting after the first second.
                // take(60) stops after 60 ticks, and map turns tick n into 59 − n, so tick 0 shows
                // 59 and tick 59 shows 0. bindUntilEvent(DESTROY) disposes the timer when the
                // activity is destroyed, so no later tick touches the views.
                Observable.interval(1, TimeUnit.SECONDS)
                        .take(60)
                        .map(new io.reactivex.functions.Function<Long, Long>() {
                            @Override
                            public Long apply(Long aLong) throws Exception {
                                return (60 - 1) - aLong;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // observeOn(mainThread) above lets this callback change the view
                                // directly.
                                updateCountdown(aLong);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });

            }

            // 倒计时结束后恢复按钮，否则显示剩余秒数
            private void updateCountdown(Long remaining) {
                // The last tick (0) re-enables the view and restores its label and colour. Every
                // earlier tick keeps it disabled and shows the seconds left before the zchq_txt
                // suffix, which blocks another send until the countdown ends.
                if (remaining == 0L) {
                    tv_send_code.setEnabled(true);
                    tv_send_code.setText(getResources().getString(R.string.get_code_txt));
                    tv_send_code.setTextColor(getResources().getColor(R.color.btn_color));
                } else {
                    tv_send_code.setEnabled(false);
                    tv_send_code.setText(remaining + getResources().getString(R.string.zchq_txt));
                    tv_send_code.setTextColor(getResources().getColor(R.color.edittext_hint_color));
                }
            }

            @Override
            public void onFailure(ResponeThrowable responeThrowable) {
                // Hides the dialog and shows the error message from either the token or the SMS
                // step.
                MProgressDialog.dismissProgress();
                ToastUtils.show(context, responeThrowable.getErrorMsg());
            }
        });

    }

    /**
     * 登录
     */
    private void login(String name, String code) {
        // The dialog stays up through both the login and the user-info requests.
        MProgressDialog.showProgress(this, "");
        RSAEncryptRequestParameter rsaEncryptRequestParameter = new RSAEncryptRequestParameter();
        rsaEncryptRequestParameter.setUsername(name);
        // Sends login type "2" with the phone number and SMS code; the parameter's toString() is
        // the request body.
        rsaEncryptRequestParameter.setLoginType("2");
        rsaEncryptRequestParameter.setCode(code);
        HttpClientManager.getInstance().createService(SleepWellApi.class)
                .login(rsaEncryptRequestParameter.toString())
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse<UserInfo>>>() {
                    @Override
                    public ObservableSource<BaseResponse<UserInfo>> apply(BaseResponse tokenAccessEntityBaseResponse) throws Exception {
                        // On success the token is saved to sessionManager first, and only then
                        // does the chain switch to the user-info request from the cached service.
                        if (null != tokenAccessEntityBaseResponse && tokenAccessEntityBaseResponse.isSuccess()) {
                            TokenEntity tokenEntity = (TokenEntity) tokenAccessEntityBaseResponse.getData();
                            LogUtils.d("tokenEntity:" + tokenEntity.getAccess_token());
                            sessionManager.saveToken(tokenEntity);
                            return HttpClientManager.getInstance().createCachedService(SleepWellApi.class).getUserInfo();
                        } else {
                            // On failure, a BaseResponse<UserInfo> carrying the login response's
                            // code and message is built. This keeps the chain's element type as
                            // BaseResponse<UserInfo> so the error reaches GenericObserver.
                            BaseResponse<UserInfo> userInfoResponse = new BaseResponse<>();
                            userInfoResponse.setCode(tokenAccessEntityBaseResponse.getCode());
                            userInfoResponse.setMsg(tokenAccessEntityBaseResponse.getMsg());
                            return Observable.just(userInfoResponse);
                        }
                    }
                }).compose(RxLifecycleHelper.bindActivityLifecycle(this))
                .subscribe(new GenericObserver<UserInfo>(this) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        MProgressDialog.dismissProgress();
                        ToastUtils.show(context, getResources().getString(R.string.login_success_txt));
                        // Stores the user info and marks the session as logged in before leaving
                        // the screen.
                        sessionManager.saveUserInfo(userInfo);
                        sessionManager.setLogin(true);
                        // fromType 1 opens MainActivity. Otherwise it posts CodeEvent 10007 and
                        // returns RESULT_OK to the caller. finish() runs in both cases.
                        if (fromType == 1) {
                            LoginActivity.this.gotoActivity(MainActivity.class);
                        } else {
                            EventBus.getInstance().post(new CodeEvent(10007));
                            setResult(RESULT_OK);
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(ResponeThrowable responeThrowable) {
                        // Hides the dialog and shows the error message from either the login or
                        // the user-info step.
                        MProgressDialog.dismissProgress();
                        ToastUtils.show(context, responeThrowable.getErrorMsg());
                    }
                });
    }
}
