/*
 * Lets the user pick a bedtime and switch a daily sleep reminder on or off. initData reads the
 * entity passed in the intent, shows its state and brings the local alarm in line with it. After
 * that, the switch listener and the time picker both lead into saveReminder. saveReminder posts
 * the reminder flag and time to the server and sets or cancels the alarm only on success.
 * sleepTime and reminderState are shared by all these paths; reminderState "1" means on and "2"
 * means off.
 */
package com.dalralor.sleepwell.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.HealthManagerEntity;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.DateUtils;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.clock.AlarmManagerUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 睡眠闹铃设置页面
 */
public class SleepReminderActivity extends BaseActivity {

    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.id_switch_lock_on_off)
    ToggleButton id_switch_lock_on_off;

    /**
     * Bedtime as hour and minute joined by a colon, for example "22:30"; every alarm call splits
     * it on ':' and parses both halves as integers.
     */
    private String sleepTime;
    private String reminderState;
    private HealthManagerEntity healthEntity;
    private TimePickerView timePicker;

    /**
     * set and cancel use the same request code, so a cancel reaches the alarm that an earlier set
     * created.
     */
    private int alarmRequestCode = 50;

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_reminder;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        healthEntity = (HealthManagerEntity) getIntent().getSerializableExtra("entity");
        refreshAlarm();
        // The listener is attached after refreshAlarm has already called setChecked, so the
        // initial state shown on screen does not trigger a save.
        id_switch_lock_on_off.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> onSwitchChanged(buttonView, isChecked));
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on without a bedtime is refused and the switch is flipped back. That
        // setChecked(false) runs this method again with the switch off, which takes the else
        // branch and saves the off state.
        if (StringUtils.isEmpty(sleepTime) && id_switch_lock_on_off.isChecked()) {
            ToastUtils.showToast(context, "请先设置闹钟入睡时间");
            id_switch_lock_on_off.setChecked(false);
        } else {
            saveReminder(isChecked);
        }
    }

    private void refreshAlarm() {
        if (healthEntity != null) {
            reminderState = this.healthEntity.getIsSleepReminder();
            sleepTime = this.healthEntity.getSleepReminderTime();
        } else {
            // Without an entity, the reminder starts off and the current time is offered as the
            // default bedtime.
            reminderState = "2";
            sleepTime = DateUtils.formatHourMinute(new Date());
        }
        id_switch_lock_on_off.setChecked("1".equals(reminderState));
        tv_time.setText(sleepTime);
        // Brings the local alarm in line with the stored state: "23:05" with state "1" arms an
        // alarm for hour 23, minute 5, while any other state cancels it.
        if ("1".equals(reminderState)) {
            String[] time = sleepTime.split(":");
            AlarmManagerUtil.setAlarm(this, 1, Integer.parseInt(time[0]), Integer.parseInt(time[1]), alarmRequestCode, 0, "入睡时间到啦", 2);
        } else {
            AlarmManagerUtil.cancelAlarm(this, AlarmManagerUtil.ALARM_ACTION, alarmRequestCode);
        }
    }

    private void saveReminder(boolean isChecked) {
        // Captured before reminderState is overwritten, so onFailure can tell whether this request
        // was turning the reminder on.
        final boolean wasOn = "1".equals(reminderState);
        // The new state is recorded before the server answers; a failed request does not restore
        // it.
        reminderState = isChecked ? "1" : "2";
        JsonRequestParameter request = new JsonRequestParameter();
        request.setIsSleepReminder(reminderState);
        request.setSleepReminderTime(sleepTime);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), request.toJson());
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).saveHealthManage(requestBody)
                .compose(RxLifecycleHelper.bindLifecycle(this))
                .subscribe(new ResponseObserver(this, "") {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The alarm changes only after the server accepts the save, so the device
                        // alarm follows the saved setting.
                        if (isChecked) {
                            String[] time = sleepTime.split(":");
                            AlarmManagerUtil.setAlarm(SleepReminderActivity.this, 1, Integer.parseInt(time[0]), Integer.parseInt(time[1]), alarmRequestCode, 0, "入睡时间到啦", 2);
                            ToastUtils.showToast(SleepReminderActivity.this.context, "闹钟设置成功");
                            LogUtils.d("h:" + Integer.parseInt(time[0]) + " m:" + Integer.parseInt(time[1]));
                        } else {
                            AlarmManagerUtil.cancelAlarm(SleepReminderActivity.this, AlarmManagerUtil.ALARM_ACTION, alarmRequestCode);
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.showToast(SleepReminderActivity.this.context, throwable.getErrorMsg());
                        // Only a failed switch-on is undone; a failed time change leaves the switch as it was.
                        if (!wasOn) {
                            id_switch_lock_on_off.setChecked(false);
                        }
                    }
                });
    }

    /**
     * 时间选择器
     */
    private void showTimePicker() {
        // The picker opens at the current bedtime if there is one, otherwise at the current clock
        // time.
        Calendar calendar = Calendar.getInstance();
        if (StringUtils.isNotEmpty(sleepTime)) {
            String[] time = sleepTime.split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        }
        //时间选择器
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A picked time is saved at once with the current on/off state; it re-arms the
                // alarm only when the reminder is already on.
                sleepTime = DateUtils.formatHourMinute(date);
                tv_time.setText(sleepTime);
                saveReminder("1".equals(reminderState));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setDate(calendar).build();
        timePicker.show();
    }

    @OnClick({R.id.lv_select_time})
    public void btnClick(View view) {
        showTimePicker();
    }

}
