/*
 * Lets the user edit one profile attribute and saves it to the server: nickname, sex, height,
 * weight or neck girth, chosen by the "fromType" intent extra. initData sets the title, input
 * length limit and prefill for that type. The commit click checks the text, writes one key into a
 * JSON body and calls submitInfo. submitInfo posts the body, and only after a successful save
 * chains a user-info fetch; that result is stored in the session before the screen finishes with
 * RESULT_OK.
 */
package com.dalralor.sleepwell.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.UserInfo;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.InputMethodHelper;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.TitleView;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 修改个人信息
 */

public class UpdatePersonallnfoActivity extends BaseActivity implements InputMethodHelper.OnTextChangedListener {

    @BindView(R.id.title)
    TitleView titleView;

    @BindView(R.id.et_personal_info)
    EditText et_personal_info;

    @BindView(R.id.tv_text_num)
    TextView tv_text_num;
    //类型，0/1/2/3/4 分别对应：昵称,性别,身高,体重,颈围
    private int fromType;
    /**
     * Holds the submitted value; for sex it is rewritten to the server code before sending, so it
     * does not always match the field text.
     */
    private String inputText;
    /**
     * Kept across clicks; fromType does not change while the activity lives, so each commit
     * overwrites the same single key instead of adding new ones.
     */
    private JSONObject requestJson = new JSONObject();
    //选择器只用做了性别
    private OptionsPickerView<String> optionsPicker;
    /**
     * Filled once in initSexPicker, so picker index 0 maps to "男" and index 1 to "女".
     */
    private final List<String> sexOptions = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_personallnfo;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra gives 0, so the screen falls back to nickname editing.
        fromType = getIntent().getIntExtra("fromType", 0);
        // The helper gets this activity, which implements its text-change listener, and the field
        // to watch; onTextChanged below depends on this.
        InputMethodHelper.getInstance(this).bindEditText(et_personal_info);
        // The picker is built for every type but shown only by the sex branch; it must exist
        // before the click listener below can call show().
        initSexPicker();
        //根据类型显示界面
        if (fromType == 0) {
            titleView.setTitle("修改昵称");
            // The counter's limit matches the 10-character LengthFilter set next.
            tv_text_num.setText("0/10");
            et_personal_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)
            });
            if (StringUtils.isNotEmpty(sessionManager.getNickname())){
                et_personal_info.setText(sessionManager.getNickname());
            }else {
                et_personal_info.setHint("请输入昵称");
            }
        } else if (fromType == 1) {
            titleView.setTitle("修改性别");
            // The sex is taken from the picker alone: the field is not typed into, and a tap on it
            // opens the picker again.
            et_personal_info.setFocusable(false);
            et_personal_info.setOnClickListener(v -> optionsPicker.show());
            // Opened at once so the user can pick a sex without tapping the field first.
            optionsPicker.show();
        } else if (fromType == 2) {
            titleView.setTitle("修改身高");
            // Three characters allow up to 999; btnClick narrows height to 20–300.
            et_personal_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)
            });
            if (StringUtils.isNotEmpty(sessionManager.getHeight())){
                et_personal_info.setText(sessionManager.getHeight());
            }else {
                et_personal_info.setHint("请输入身高(单位cm)");
            }
        } else if (fromType == 3) {
            titleView.setTitle("修改体重");
            et_personal_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)
            });
            if (StringUtils.isNotEmpty(sessionManager.getWeight())){
                et_personal_info.setText(sessionManager.getWeight());
            }else {
                et_personal_info.setHint("请输入体重(单位kg)");
            }
        } else if (fromType == 4) {
            titleView.setTitle("修改颈围");
            // Two characters allow up to 99; the 20–60 range is enforced in btnClick.
            et_personal_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)  //取值范围20cm-60cm
            });
            if (StringUtils.isNotEmpty(sessionManager.getJw())){
                et_personal_info.setText(sessionManager.getJw());
            }else {
                et_personal_info.setHint("请输入颈围(单位cm)");
            }
        }
    }

    private void initSexPicker() {
        sexOptions.add("男");
        sexOptions.add("女");
        //创建对象
        optionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            //监听选中的item
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the row in the single-column list: 0 gives "男", 1 gives "女". The
                // label goes into the field, and btnClick converts it later.
                String sex = sexOptions.get(options1);
                et_personal_info.setText(sex);
            }
        }).setTitleText("选择性别").build();
        //设置选项数据
        optionsPicker.setPicker(sexOptions);
    }

    @OnClick({R.id.btn_commit})
    public void btnClick(View v) {
        // Read at click time, so for sex this is the picker label, not a code.
        inputText = et_personal_info.getText().toString();
        if (StringUtils.isEmpty(inputText)) {
            ToastUtils.show(context, "请先输入");
            return;
        }

        // Only the numeric types are checked; nickname and sex text pass through as typed.
        if (fromType == 2 || fromType == 3 || fromType == 4 ) {
            //需要验证必须是整数才是有效的输入
            if (!StringUtils.isNumeric(inputText)){
                ToastUtils.show(context, "请输入数字");
                return;
            }
        }

        //需要验证身高的取值范围
        if (fromType == 2  && (Integer.parseInt(inputText) < 20 || Integer.parseInt(inputText) > 300)){
            // Runs only after the isNumeric check above. For example, a height of 15 fails the
            // lower bound of 20 and stops here without a request.
            ToastUtils.show(context, "输入不符合规范，请控制在20—300之间");
            return;
        }

        //需要验证体重的取值范围
        if (fromType == 3  && (Integer.parseInt(inputText) < 2 || Integer.parseInt(inputText) > 300)){
            ToastUtils.show(context, "输入不符合规范，请控制在2—300之间");
            return;
        }

        //需要验证颈围的取值范围
        if (fromType == 4  && (Integer.parseInt(inputText) < 20 || Integer.parseInt(inputText) > 60)){
            ToastUtils.show(context, "输入不符合规范，请控制在20—60之间");
            return;
        }

        // Each branch adds exactly one key, so the body carries only the edited attribute;
        // JSONObject.put declares a checked JSONException, hence the try.
        try {
            if (fromType == 0) {
                requestJson.put("nickname", inputText);
            } else if (fromType == 1) {
                // The label becomes a code: "男" turns into "1", and anything else, including "女",
                // turns into "2".
                inputText = "男".equals(inputText) ? "1" : "2";
                requestJson.put("sex", inputText);
            }  else if (fromType == 2) {
                requestJson.put("height", inputText);
            } else if (fromType == 3) {
                requestJson.put("weight", inputText);
            } else if (fromType == 4) {
                requestJson.put("neckline", inputText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("json:" + requestJson.toString());
        //直接将json串提交上去
        submitInfo(requestJson.toString());
    }

    //保存个人信息
    private void submitInfo(String json) {
        // Both onSuccess and onFailure hide this again, so every outcome of the chain closes it.
        showProgress("");

        // The body is the raw JSON string, sent with the application/json media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                json);

        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .saveMaterial(requestBody)
                .flatMap(new Function<Object, ObservableSource<BaseResponse<UserInfo>>>() {
                    @Override
                    public ObservableSource<BaseResponse<UserInfo>> apply(Object o) throws Exception {
                        // The cast is needed because the Function declares its input as Object.
                        BaseResponse res = (BaseResponse)o;
                        if (res != null && res.isSuccess()){
                          // A successful save is followed by a fresh profile fetch, so the session
                          // is updated with the server's current data.
                          return   HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                                  .getUserInfo();
                        }else {
                            // When the save is not successful, its code and message are copied
                            // into a user-info response, so the observer downstream receives them
                            // instead of profile data.
                            BaseResponse<UserInfo> userInfoResponse = new BaseResponse<>();
                            userInfoResponse.setCode(res.getCode());
                            userInfoResponse.setMsg(res.getMsg());
                            return Observable.just(userInfoResponse);
                        }
                    }
                }).compose(RxLifecycleHelper.bindActivityLifecycle(this))
                .subscribe(new GenericObserver<UserInfo>(this) {
                    @Override
                    public void onSuccess(UserInfo data) {
                        hideProgress();
                        // A null profile ends here: the progress is closed, but the screen stays
                        // open and nothing is saved to the session.
                        if (data == null){
                            return;
                        }
                        sessionManager.saveUserInfo(data);
                        ToastUtils.show(context, "修改成功");
                        // Tells the launching screen that the profile changed.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        hideProgress();
                        ToastUtils.show(context, throwable.getErrorMsg());
                    }
                });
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
    public void beforeTextChanged(TextView view, CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(TextView view, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only the nickname type shows a counter; for example, 4 characters typed gives "4/10".
        if (fromType == 0){
            tv_text_num.setText(text.length()+"/10");
        }
        // The hint is restored when the field is cleared; sex gets no hint because its text comes
        // only from the picker.
        if (text.length() == 0){
            //恢复提示文字
            if (fromType == 0) {
                et_personal_info.setHint("请输入昵称");
            } else if (fromType == 2) {
                et_personal_info.setHint("请输入身高(单位cm)");
            } else if (fromType == 3) {
                et_personal_info.setHint("请输入体重(单位kg)");
            } else if (fromType == 4) {
                et_personal_info.setHint("请输入颈围(单位cm)");
            }
        }
    }

    @Override
    public void afterTextChanged(TextView view, Editable text) {

    }
}
