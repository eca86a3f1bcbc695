/*
 * First step of a detection reminder flow: it reads the batch number from the starting intent and
 * passes it on to DetectionReminderNextActivity when the next-step button is tapped. It closes
 * itself once that screen reports RESULT_OK for request code 3010.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.gyf.immersionbar.ImmersionBar;

import me.jessyan.autosize.internal.CustomAdapt;

public class DetectionReminderActivity extends BaseActivity implements CustomAdapt {
  private String batchNo;

  private String token;

  @Override
  public void initData(Bundle savedInstanceState) {
    this.batchNo = this.getIntent().getStringExtra("batchNo");
    this.token = this.sessionManager.getAccessToken();
  }

  @OnClick({R.id.btn_nextStep})
  public void btnClick(View view) {
    if (view.getId() == R.id.btn_nextStep) {
      Intent intent = new Intent(this.context, DetectionReminderNextActivity.class);
      intent.putExtra("batchNo", this.batchNo);
      // Request code 3010 is matched in onActivityResult; any other code or a cancelled result
      // leaves this screen open.
      this.startActivityForResult(intent, 3010);
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 3010 && resultCode == RESULT_OK) {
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
    return R.layout.activity_detection_reminder;
  }

  @Override
  public float getSizeInDp() {
    // With isBaseOnWidth false, AutoSize scales this layout so the screen height counts as 780 dp.
    return 780.0F;
  }

  @Override
  public boolean isBaseOnWidth() {
    return false;
  }
}
