/*
 * Second step of the detection reminder flow: it shows a tip text with one recolored clickable
 * span, forwards the batch number to CustomCameraActivity and relays a successful camera result
 * back. When the camera screen returns RESULT_OK for request 3010, this screen sets RESULT_OK
 * itself and finishes. That in turn lets DetectionReminderActivity finish, so one success closes
 * both reminder screens.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.gyf.immersionbar.ImmersionBar;

import me.jessyan.autosize.internal.CustomAdapt;

public class DetectionReminderNextActivity extends BaseActivity implements CustomAdapt {
  @BindView(R.id.tv_detect_reminder)
  TextView tv_detect_reminder;

  private String batchNo;

  @Override
  public void initData(Bundle savedInstanceState) {
    this.batchNo = this.getIntent().getStringExtra("batchNo");
    this.setupHighlightText();
  }

  private void setupHighlightText() {
    // The span covers characters 12 to 16 of the tip string, so the string must be at least 17
    // characters long or setSpan throws.
    SpannableStringBuilder tipText = new SpannableStringBuilder(this.getString(R.string.sj_fz_tip_txt));
    // updateDrawState removes the underline and applies fztx_color, so the span reads as colored
    // text rather than a styled link.
    tipText.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(ContextCompat.getColor(DetectionReminderNextActivity.this, R.color.fztx_color));
      }

      @Override
      public void onClick(View view) {
      }
    }, 12, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    this.tv_detect_reminder.setText(tipText);
    // LinkMovementMethod is what routes taps inside the text to the ClickableSpan; the highlight
    // color is the tint shown behind the span while it is pressed.
    this.tv_detect_reminder.setMovementMethod(LinkMovementMethod.getInstance());
    this.tv_detect_reminder.setHighlightColor(ContextCompat.getColor(this, R.color.main_all_alpha));
  }

  @OnClick({R.id.btn_nextStep})
  public void btnClick() {
    Intent intent = new Intent(this.context, CustomCameraActivity.class);
    intent.putExtra("batchNo", this.batchNo);
    // Reuses request code 3010, which onActivityResult checks before passing the result up.
    this.startActivityForResult(intent, 3010);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 3010 && resultCode == RESULT_OK) {
      this.setResult(RESULT_OK);
      this.finish();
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
  public int getLayoutId() {
    return R.layout.activity_detection_reminder_next;
  }

  @Override
  public float getSizeInDp() {
    // Height-based AutoSize scaling at 780 dp, the same as the previous reminder screen.
    return 780.0F;
  }

  @Override
  public boolean isBaseOnWidth() {
    return false;
  }
}
