/*
 * Collects a feedback message, a contact and a category, then posts them as JSON through
 * SleepWellApi.submitFeedback. Text changes in the content field keep feedbackContent current,
 * enable the submit button only when it is non-empty and update the character counter. The radio
 * group keeps feedbackType current. On success the activity shows a toast and closes; on failure
 * it shows the error message from ResponeThrowable and stays open.
 */
package com.dalralor.sleepwell.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.InputMethodHelper;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedBackActivity extends BaseActivity implements InputMethodHelper.OnTextChangedListener {
  @BindView(R.id.et_content)
  EditText et_content;

  @BindView(R.id.et_contact_way)
  EditText et_contact_way;

  @BindView(R.id.radio_group)
  RadioGroup radio_group;

  @BindView(R.id.radio_function_suggestion)
  RadioButton radio_function_suggestion;

  @BindView(R.id.radio_ui_style)
  RadioButton radio_ui_style;

  @BindView(R.id.radio_mobile_fit)
  RadioButton radio_mobile_fit;

  @BindView(R.id.btn_commit)
  Button btn_commit;

  @BindView(R.id.tv_text_num)
  TextView tv_text_num;

  /**
   * Category code sent as the request tag: 1 for function suggestion, 2 for UI style, 3 for mobile
   * fit. The constructor starts it at 1.
   */
  private int feedbackType;

  private String contactWay;

  /**
   * Last text reported by onTextChanged; btnClick sends this value rather than reading et_content
   * again.
   */
  private String feedbackContent;

  public FeedBackActivity() {
    this.feedbackType = 1;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    InputMethodHelper.get(this).bindEditText(this.et_content);
    // Starts disabled because the content is empty until the first text change enables it.
    this.btn_commit.setEnabled(false);
    this.radio_group.setOnCheckedChangeListener((group, checkedId) -> {
      this.updateFeedbackType(group, checkedId);
    });
  }

  private void updateFeedbackType(RadioGroup group, int checkedId) {
    switch(checkedId) {
      case R.id.radio_function_suggestion:
        this.feedbackType = 1;
        break;
      case R.id.radio_mobile_fit:
        this.feedbackType = 3;
        break;
      case R.id.radio_ui_style:
        // An id outside these three leaves feedbackType at its previous value.
        this.feedbackType = 2;
    }

  }

  @OnClick({R.id.btn_commit})
  public void btnClick(View view) {
    this.contactWay = this.et_contact_way.getText().toString();
    JsonRequestParameter feedbackParams = new JsonRequestParameter();
    // The type is sent as a string, so choosing mobile fit gives the tag "3".
    feedbackParams.setTag(this.feedbackType + "");
    feedbackParams.setContent(this.feedbackContent);
    feedbackParams.setContact(this.contactWay);
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), feedbackParams.toJson());
    // The request goes through the cached service from HttpClientManager and is bound to this
    // activity's lifecycle via RxLifecycleHelper before subscribing.
    HttpClientManager.getInstance().createCachedService(SleepWellApi.class).submitFeedback(requestBody).compose(RxLifecycleHelper.bindActivityLifecycle(this)).subscribe(new ResponseObserver(this, "") {
      @Override
      public void onSuccess(BaseResponse response) {
        ToastUtils.show(FeedBackActivity.this.context, "提交成功");
        FeedBackActivity.this.finish();
      }

      @Override
      public void onFailure(ResponeThrowable responeThrowable) {
        ToastUtils.show(FeedBackActivity.this.context, responeThrowable.getErrorMsg());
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
  public int getLayoutId() {
    return R.layout.activity_feed_back;
  }

  @Override
  public void afterTextChanged(TextView textView, Editable editable) {
  }

  @Override
  public void beforeTextChanged(TextView textView, CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(TextView textView, CharSequence s, int start, int before, int count) {
    this.feedbackContent = s.toString();
    // The button follows the text, so deleting every character disables submit again. The counter
    // shows the length over 200, so 15 typed characters display 15/200.
    this.btn_commit.setEnabled(StringUtils.isNotEmpty(this.feedbackContent));
    this.tv_text_num.setText(s.length() + "/200");
  }
}
