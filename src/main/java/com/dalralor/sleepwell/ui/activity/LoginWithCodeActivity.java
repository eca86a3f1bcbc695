/*
 * Logs a user in with a phone number and an SMS code. Tapping send-code fetches a token and then
 * asks the server to send a code to the entered number, after which a sixty-second countdown keeps
 * the button disabled. Tapping login checks the phone, the code and the agreement checkbox, sends
 * a login request, stores the returned token, fetches the user profile, saves it and finishes with
 * RESULT_OK. Device brand, model and OS version and the optional openid and unionid extras are
 * read once in initData and reused by every login request. The agreement line holds two tappable
 * links that open a web view.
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

import base.channel.source.reader.ChannelReader;

import butterknife.BindView;
import butterknife.OnClick;

import com.analysys.AnalysysAgent;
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
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.DeviceUtils;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.progressdialog.MProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so the screen-size library scales this layout by the values from
 * getSizeInDp and isBaseOnWidth instead of its global defaults.
 */
public class LoginWithCodeActivity extends BaseActivity implements CustomAdapt {

    @BindView(R.id.et_cellphone)
    EditText et_cellphone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tv_send_code)
    TextView tv_send_code;
    @BindView(R.id.img_select)
    ImageView img_select;
    @BindView(R.id.tv_protocol_info)
    TextView tv_protocol_info;

    /**
     * Last values read from the two input fields; both are read again on every send-code or login
     * tap.
     */
    private String phone;
    private String code;
    /**
     * Flipped by each tap on img_select and false at start, so login is refused until the user
     * ticks the agreement; send-code does not check it.
     */
    private boolean protocolChecked;

    /**
     * Device details read once in initData and joined into the mobile model and OS version fields
     * of each login request.
     */
    private String model;
    private String brand;
    private String systemVersion;

    /**
     * Taken from the openid and unionid intent extras; they are null when the launching intent
     * lacks them and are passed into the request as they are.
     */
    private String openId;
    private String unionId;

    /**
     * Sends the login request and chains a profile fetch onto a successful response. The password
     * argument goes into the request's code field. The progress dialog shown first is dismissed
     * only in the two observer callbacks, so every outcome of the chain has to end in one of them.
     */
    private void login(String username, String password, String loginType, String token, String wxCode) {
        MProgressDialog.showProgress(this, "");
        String channelNo = ChannelReader.getChannel(this.getApplicationContext());
        LogUtils.d("channel:" + channelNo);
        RSAEncryptRequestParameter parameter = new RSAEncryptRequestParameter();
        parameter.setUsername(username);
        parameter.setLoginType(loginType);
        parameter.setCode(password);
        parameter.setWxCode(wxCode);
        parameter.setChannelNo(channelNo);
        parameter.setToken(token);
        parameter.setOpenid(openId);
        parameter.setUnionid(unionId);
        parameter.setEquipmentId(DeviceUtils.getDeviceId(this));
        // A stored chanelID is sent only when it is non-empty; onSuccess blanks it, so it goes out
        // with every attempt until the first successful login.
        if (StringUtils.isNotEmpty(sessionManager.getSecureString("chanelID"))) {
            parameter.setChannelUserId(sessionManager.getSecureString("chanelID"));
        }
        parameter.setRegistrationId(sessionManager.getSecureString("registrationId"));
        parameter.setOs("android");
        parameter.setAppVersion(AppUtils.getVersionName(this));
        // Builds "brand model" with the space always added: brand "abc" and model "x1" give "abc
        // x1", and both empty give a single space.
        StringBuffer mobileModel = new StringBuffer();
        if (StringUtils.isNotEmpty(brand)) {
            mobileModel.append(brand);
        }
        mobileModel.append(" ");
        if (StringUtils.isNotEmpty(model)) {
            mobileModel.append(model);
        }
        parameter.setMobileModel(mobileModel.toString());
        // String concatenation turns a null systemVersion into "android null".
        parameter.setOsVersion("android " + systemVersion);
        LogUtils.d("json:" + parameter.toString());
        // flatMap starts the profile request only after the login response arrives, so the two
        // calls run in order and the observer sees only the profile result.
        HttpClientManager.getInstance().createService(SleepWellApi.class).login(parameter.toString()).flatMap(new Function<BaseResponse<TokenEntity>, ObservableSource<BaseResponse<UserInfo>>>() {
            @Override
            public ObservableSource<BaseResponse<UserInfo>> apply(BaseResponse<TokenEntity> tokenResponse) throws Exception {
                // A failed login is rewrapped as a BaseResponse<UserInfo> with the same code and
                // message, so the profile request is skipped and the same typed observer still
                // gets the error details.
                if (tokenResponse == null || !tokenResponse.isSuccess()) {
                    BaseResponse<UserInfo> userInfoResponse = new BaseResponse<>();
                    userInfoResponse.setCode(tokenResponse.getCode());
                    userInfoResponse.setMsg(tokenResponse.getMsg());
                    return Observable.just(userInfoResponse);
                }
                TokenEntity tokenEntity = tokenResponse.getData();
                LogUtils.d("tokenEntity received");
                // The token is stored before createCachedService is called. Keep this order if the
                // authorized client reads the stored token.
                sessionManager.saveToken(tokenEntity);
                return HttpClientManager.getInstance().createCachedService(SleepWellApi.class).getUserInfo();
            }
        }).compose(RxLifecycleHelper.bindLifecycle(this)).subscribe(new GenericObserver<UserInfo>(this) {

            @Override
            public void onFailure(ResponeThrowable e) {
                // Closes the dialog opened at the start of login and shows the error message; no
                // session state is changed on this path.
                MProgressDialog.dismissProgress();
                ToastUtils.show(context, e.getErrorMsg());
            }

            @Override
            public void onSuccess(final UserInfo result) {
                // Saves the profile and the login flag before finishing, so the activity that
                // started this one finds a logged-in session when it receives RESULT_OK.
                MProgressDialog.dismissProgress();
                ToastUtils.show(context, getResources().getString(R.string.login_success_txt));
                LogUtils.d("id:" + result.getId() + "   ....userName:" + result.getUserName());
                // Links the analytics identity to the returned user name.
                AnalysysAgent.alias(context, result.getUserName());
                sessionManager.saveUserInfo(result);
                sessionManager.setLogin(true);
                app.isLogout = false;

                // Blanking chanelID here means later logins send no channel user id.
                if (StringUtils.isNotEmpty(sessionManager.getSecureString("chanelID"))) {
                    sessionManager.putSecureString("chanelID", "");
                }
                setResult(RESULT_OK);
                LoginWithCodeActivity.this.finish();
            }
        });
    }

    /**
     * Two steps: fetch a token, then request the code for username with that token. A failed token
     * response is passed through unchanged, so sendSms is never called in that case.
     */
    private void sendCode(final String username) {
        MProgressDialog.showProgress(this, "");
        // A new token is requested on every send-code tap, and its token value goes into the SMS
        // request body together with the phone number.
        HttpClientManager.getInstance().createService(SleepWellApi.class).generateToken()
                .flatMap(new Function<BaseResponse<TokenEntity>, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse<TokenEntity> tokenResponse) throws Exception {
                        // The failed token response can be returned as it is because this stream
                        // is typed as the raw BaseResponse, so no rewrapping is needed here,
                        // unlike in login.
                        if (tokenResponse == null || !tokenResponse.isSuccess()) {
                            return Observable.just(tokenResponse);
                        }
                        TokenEntity entity = tokenResponse.getData();
                        RSAEncryptRequestParameter parameter = new RSAEncryptRequestParameter();
                        parameter.setUsername(username);
                        parameter.setToken(entity.getToken());
                        return HttpClientManager.getInstance().createService(SleepWellApi.class).sendSms(parameter.toString());
                    }
                })
                .compose(RxLifecycleHelper.bindLifecycle(this)).subscribe(new ResponseObserver(this) {
                    @Override
                    public void onFailure(ResponeThrowable e) {
                        MProgressDialog.dismissProgress();
                        ToastUtils.show(context, e.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BaseResponse result) {
                        MProgressDialog.dismissProgress();
                        ToastUtils.show(context, getResources().getString(R.string.code_send_success_txt));
                        // Counts down from 59 to 0 once per second; the button stays disabled until 0
                        Observable.interval(1, TimeUnit.SECONDS).take(60).map(new Function<Long, Long>() {
                            @Override
                            public Long apply(Long aLong) throws Exception {
                                // interval emits 0, 1, 2 and so on, and take(60) stops after 60
                                // ticks, so 59 minus the tick runs from 59 down to 0; for example,
                                // tick 2 shows 57.
                                return 59 - aLong;
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Consumer<Long>() {
                                               // The subscription is disposed on DESTROY, so no
                                               // tick touches tv_send_code after the activity is
                                               // destroyed.
                                               @Override
                                               public void accept(Long aLong) throws Exception {
                                                   // Only the final value 0 re-enables the button and
                                                   // restores its label and colour; each earlier value
                                                   // shows the remaining seconds followed by the
                                                   // zchq_txt string.
                                                   if (aLong == 0l) {
                                                       tv_send_code.setEnabled(true);
                                                       tv_send_code.setText(getResources().getString(R.string.get_code_txt));
                                                       tv_send_code.setTextColor(getResources().getColor(R.color.btn_color));
                                                   } else {
                                                       tv_send_code.setEnabled(false);
                                                       tv_send_code.setText(aLong + getResources().getString(R.string.zchq_txt));
                                                       tv_send_code.setTextColor(getResources().getColor(R.color.edittext_hint_color));
                                                   }
                                               }
                                           },
                                      new Consumer<Throwable>() {
                                          @Override
                                          public void accept(Throwable throwable) {
                                              // Errors only print a stack trace, and the button
                                              // keeps whatever state the last tick gave it.
                                              throwable.printStackTrace();
                                          }
                                      });
                    }
                });
    }

    /**
     * Builds the agreement line from two string resources and makes two fixed character ranges
     * tappable. The offsets do not follow the text, so they must be changed by hand if either
     * string changes length; character 11 belongs to neither link.
     */
    private void setupProtocolText() {
        SpannableStringBuilder protocol = new SpannableStringBuilder(getString(R.string.ydbty_txt) + getString(R.string.fwtk_txt));
        // Characters 5..11 link to the service agreement, 12..end to the privacy policy
        protocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the web view with a title extra and a fixed url extra.
                Intent intent = new Intent(context, SleepWellWebviewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.fwxy_txt));
                intent.putExtra("url", "http://app.example/v2/#/protocol/user");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link styling, then removes the underline and forces white text.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(LoginWithCodeActivity.this, R.color.white));
            }
        }, 5, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SleepWellWebviewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.yszc_txt));
                intent.putExtra("url", "http://app.example/v2/#/protocol/privacy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(LoginWithCodeActivity.this, R.color.white));
            }
        }, 12, protocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_protocol_info.setText(protocol);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // do nothing.
        tv_protocol_info.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the colour drawn behind a link while it is pressed.
        tv_protocol_info.setHighlightColor(ContextCompat.getColor(this, R.color.main_all_alpha));
    }

    /**
     * One handler for the three bound views, chosen by view id. Login checks stop at the first
     * failure with a toast, in this order: empty phone, empty code, then an unticked agreement.
     */
    @OnClick({R.id.btn_login, R.id.img_select, R.id.tv_send_code})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.img_select:
                protocolChecked = !protocolChecked;
                img_select.setImageResource(protocolChecked ? R.drawable.icon_protocol_select : R.drawable.icon_protocol_unselect);
                break;
            case R.id.tv_send_code:
                // Send-code needs only a non-empty phone; the number's format is not checked here.
                phone = et_cellphone.getText().toString();
                code = et_code.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(context, getResources().getString(R.string.login_username_tip));
                    return;
                }
                sendCode(phone);
                break;
            case R.id.btn_login:
                phone = et_cellphone.getText().toString();
                code = et_code.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(context, getResources().getString(R.string.login_username_tip));
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.show(context, getResources().getString(R.string.login_code_tip));
                    return;
                }
                if (!protocolChecked) {
                    ToastUtils.show(context, getResources().getString(R.string.gxfwtk_txt));
                    return;
                }
                // Passes the SMS code as the password, with login type "2" and an empty token and
                // wxCode.
                login(phone, code, "2", "", "");
                break;
        }
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        // Gives the view with id top_view the status bar's area, so the content does not sit
        // underneath it.
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Extras and device details are stored here for later login requests; absent extras leave
        // openId and unionId null.
        openId = getIntent().getStringExtra("openid");
        unionId = getIntent().getStringExtra("unionid");
        model = DeviceUtils.getModel();
        brand = DeviceUtils.getBrand();
        systemVersion = DeviceUtils.getSystemVersion();
        setupProtocolText();
    }

    @Override
    public float getSizeInDp() {
        // Because isBaseOnWidth returns false, 780 is the design height in dp that the screen-size
        // library scales against.
        return 780;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_with_code;
    }
}
