/*
 * Splash entry screen: it exits at once when the task was only brought to front. Otherwise it asks
 * for privacy consent on first run, starts crash reporting once consent exists, and opens
 * MainActivity after a two-second delay. Declining consent still continues to the main screen but
 * stores nothing and skips crash reporting, so the dialog shows again on the next launch.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.utils.DialogUtils;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class LaunchActivity extends BaseActivity {
  private boolean privacyAgreed;

  @Override
  public int getLayoutId() {
    return R.layout.activity_launch;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // FLAG_ACTIVITY_BROUGHT_TO_FRONT: the task is already running, so leave without the splash.
    if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      this.finish();
    } else {
      this.privacyAgreed = this.sessionManager.getBoolean("isAgreePrivacyPolicy");
      if (!this.privacyAgreed) {
        DialogUtils.showPrivacyPolicyDialog(this, new OnBtnClickListener() {
          @Override
          public void onBtnConfirmClick(int type) {
            LaunchActivity.this.sessionManager.putBoolean("isAgreePrivacyPolicy", true);
            CrashReport.initCrashReport(LaunchActivity.this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            LaunchActivity.this.delayToMain();
          }

          @Override
          public void onBtnCancelClick() {
            LaunchActivity.this.delayToMain();
          }
        });
      } else {
        CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        this.delayToMain();
      }

    }
  }

  private void delayToMain() {
    // The timer is bound to this activity's lifecycle through RxLifecycleHelper, and its single
    // tick after two seconds calls navigateToMain.
    Observable.timer(2L, TimeUnit.SECONDS).compose(RxLifecycleHelper.bindActivityLifecycle(this)).subscribe((aLong) -> {
      this.navigateToMain(aLong);
    });
  }

  /**
   * The throws clause lets this method serve as the body of the subscribe lambda; the emitted tick
   * value is not used.
   */
  private void navigateToMain(Long aLong) throws Exception {
    this.startActivity(new Intent(this.context, MainActivity.class));
    // The splash leaves the task, so back from the main screen leaves the app.
    this.finish();
  }
}
