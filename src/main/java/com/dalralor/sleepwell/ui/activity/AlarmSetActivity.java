/*
 * Edits a sleep time, a wake time, their repeat days and an on/off reminder switch, saves them to
 * the server and mirrors them into system alarms through AlarmManagerUtil. The entity passed in
 * the "entity" extra seeds the fields. Each change from the time pickers, the repeat screen or the
 * switch goes through saveSettings, which posts the whole set as JSON. Only after the server
 * accepts it are ids 0 to 16 cancelled and, when reminders are on, the sleep and wake alarms
 * rescheduled from the fields. The reminder state is kept as the string "1" for on and "2" for off
 * and is handed back to the caller on leaving.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AlarmSetActivity extends BaseActivity {
    @BindView(R.id.id_switch_lock_on_off)
    ToggleButton id_switch_lock_on_off;
    @BindView(R.id.tv_sleep_time)
    TextView tv_sleep_time;
    @BindView(R.id.tv_sleep_repeat)
    TextView tv_sleep_repeat;
    @BindView(R.id.tv_wake_time)
    TextView tv_wake_time;
    @BindView(R.id.tv_wake_repeat)
    TextView tv_wake_repeat;

    private TimePickerView sleepTimePicker;
    private TimePickerView wakeTimePicker;

    /**
     * Times hold an hour and minute joined by a colon, such as "23:30", and repeats hold
     * comma-separated day numbers such as "1,3,5". Any of them may be null until set.
     * clockReminder is "1" when reminders are on and "2" when off.
     */
    private String clockReminder, sleepTime, sleepRepeat, wakeTime, wakeRepeat;
    private HealthManagerEntity healthEntity;
    private List<Integer> alarmIds = new ArrayList<>();
    /**
     * Alarm ids are the base plus the index of the repeat day, so sleep alarms start at 0 and wake
     * alarms at 10. The cancel loops clear ids 0 to 16, the highest a seven-day wake repeat uses.
     */
    private int sleepAlarmBaseId = 0;
    private int wakeAlarmBaseId = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_set;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * refreshUi runs before the listener is attached, so restoring the switch from stored state
     * does not fire onSwitchChanged and posts no save.
     */
    @Override
    public void initData(Bundle bundle) {
        healthEntity = (HealthManagerEntity) getIntent().getSerializableExtra("entity");
        refreshUi();
        id_switch_lock_on_off.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSwitchChanged(buttonView, isChecked));
    }

    /**
     * Turning the switch on with neither time set is refused with a toast, and the switch is
     * flipped back. That setChecked(false) fires this listener again with false, which passes the
     * guard and calls saveSettings(false). Any other change saves with the new state.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (StringUtils.isEmpty(sleepTime) && StringUtils.isEmpty(wakeTime) && id_switch_lock_on_off.isChecked()) {
            ToastUtils.showToast(context, "请先设置闹钟入睡或者唤醒时间");
            id_switch_lock_on_off.setChecked(false);
            return;
        }
        saveSettings(isChecked);
    }

    /**
     * Loads the stored values, or defaults to off when no entity was passed. Opening the screen
     * reschedules every alarm when reminders are on, and cancels ids 0 to 16 when off.
     */
    private void refreshUi() {
        if (healthEntity != null) {
            sleepTime = healthEntity.getFallSleep();
            wakeTime = healthEntity.getWakeSleep();
            clockReminder = healthEntity.getIsClockReminder();
            sleepRepeat = healthEntity.getFallSleepRepeat();
            wakeRepeat = healthEntity.getWakeSleepRepeat();
        } else {
            // With no entity the reminder starts off, and all times and repeats stay null, so the
            // labels are blank and nothing is scheduled.
            clockReminder = "2";
        }
        id_switch_lock_on_off.setChecked("1".equals(clockReminder));
        tv_sleep_time.setText(sleepTime);
        tv_wake_time.setText(wakeTime);
        tv_sleep_repeat.setText(StringUtils.formatRepeat(sleepRepeat));
        tv_wake_repeat.setText(StringUtils.formatRepeat(wakeRepeat));

        if ("1".equals(clockReminder)) {
            scheduleSleepAlarms();
            scheduleWakeAlarms();
        } else {
            for (int i = 0; i < 17; i++) {
                AlarmManagerUtil.cancelAlarm(this, AlarmManagerUtil.ALARM_ACTION, i);
            }
        }
    }

    /**
     * Posts all five settings at once, so a change to one field resends the others as they stand.
     * clockReminder is updated before the request goes out, and wasOn keeps the state from before
     * the call for the failure path. Example: switching on from off gives wasOn false and sends
     * "1".
     */
    private void saveSettings(final boolean isOpenClockReminder) {
        final boolean wasOn = "1".equals(clockReminder);
        clockReminder = isOpenClockReminder ? "1" : "2";
        JsonRequestParameter param = new JsonRequestParameter();
        param.setIsClockReminder(clockReminder);
        param.setFallSleep(sleepTime);
        param.setFallSleepRepeat(sleepRepeat);
        param.setWakeSleep(wakeTime);
        param.setWakeSleepRepeat(wakeRepeat);
        // OkHttp 3's RequestBody.create(MediaType, String) sends the JSON text as the body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toJson());
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .saveHealthManage(body)
                .compose(RxLifecycleHelper.bindActivityLifecycle(this))
                .subscribe(new ResponseObserver(this, "") {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Every id is cancelled first, so days dropped from a repeat list ring no more.
                        for (int i = 0; i < 17; i++) {
                            AlarmManagerUtil.cancelAlarm(AlarmSetActivity.this, AlarmManagerUtil.ALARM_ACTION, i);
                        }
                        // When reminders are off nothing is rescheduled, so the loop above leaves
                        // every alarm cleared and no success toast is shown.
                        if (isOpenClockReminder) {
                            scheduleSleepAlarms();
                            scheduleWakeAlarms();
                            ToastUtils.showToast(AlarmSetActivity.this.context, "闹钟设置成功");
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.showToast(AlarmSetActivity.this.context, throwable.getErrorMsg());
                        // Only a failed switch-on is undone: unchecking fires the listener, which
                        // calls saveSettings(false). A failed time or day change leaves the switch.
                        if (!wasOn) {
                            id_switch_lock_on_off.setChecked(false);
                        }
                    }
                });
    }

    /**
     * Schedules sleep alarms from sleepTime: one per listed day, or a single alarm at the base id
     * when no repeat is set. Nothing is scheduled when sleepTime is empty. Example: sleepTime
     * "23:30" with sleepRepeat "1,3,5" gives three alarms at 23:30 with ids 0, 1 and 2 for days 1,
     * 3 and 5.
     */
    private void scheduleSleepAlarms() {
        if (StringUtils.isNotEmpty(sleepTime)) {
            String[] times = sleepTime.split(":");
            if (StringUtils.isNotEmpty(sleepRepeat)) {
                String[] days = sleepRepeat.split(",");
                for (int i = 0; i < days.length; i++) {
                    AlarmManagerUtil.setAlarm(this, 2, Integer.parseInt(times[0]),
                            Integer.parseInt(times[1]), sleepAlarmBaseId + i, Integer.parseInt(days[i]),
                            "您设置的入睡闹钟时间到啦", 2);
                    alarmIds.add(i);
                }
            } else {
                if (times != null && times.length > 0) {
                    // With no repeat list, the call passes 1 and day 0 in place of 2 and a parsed
                    // day, and it uses the base id alone.
                    AlarmManagerUtil.setAlarm(this, 1, Integer.parseInt(times[0]),
                            Integer.parseInt(times[1]), sleepAlarmBaseId, 0,
                            "您设置的入睡闹钟时间到啦", 2);
                    alarmIds.add(21);
                }
            }
        }
    }

    /**
     * Uses the same scheme as scheduleSleepAlarms with the wake fields and ids from 10, but each
     * call also requires both the hour and minute parts to be non-empty. Example: wakeTime "07:00"
     * with wakeRepeat "1,2" gives ids 10 and 11.
     */
    private void scheduleWakeAlarms() {
        if (StringUtils.isNotEmpty(wakeTime)) {
            String[] times = wakeTime.split(":");
            if (StringUtils.isNotEmpty(wakeRepeat)) {
                String[] days = wakeRepeat.split(",");
                for (int i = 0; i < days.length; i++) {
                    if (StringUtils.isNotEmpty(times[0]) && StringUtils.isNotEmpty(times[1])) {
                        AlarmManagerUtil.setAlarm(this, 2, Integer.parseInt(times[0]),
                                Integer.parseInt(times[1]), wakeAlarmBaseId + i, Integer.parseInt(days[i]),
                                "您设置的唤醒闹钟时间到啦", 2);
                        alarmIds.add(i + 8);
                    }
                }
            } else {
                if (times != null && times.length > 0 && StringUtils.isNotEmpty(times[0]) && StringUtils.isNotEmpty(times[1])) {
                    AlarmManagerUtil.setAlarm(this, 1, Integer.parseInt(times[0]),
                            Integer.parseInt(times[1]), wakeAlarmBaseId, 0,
                            "您设置的唤醒闹钟时间到啦", 2);
                    alarmIds.add(22);
                    LogUtils.debug("唤醒闹钟：" + "h:" + Integer.parseInt(times[0]) + " m:" + Integer.parseInt(times[1]));
                }
            }
        }
    }

    /**
     * Time rows open an hour-and-minute picker that saves on selection. Repeat rows open
     * AlarmRepeatSetActivity for a result, which onActivityResult picks up.
     */
    @OnClick({R.id.lv_wake_time, R.id.lv_sleep_time, R.id.lv_wake_repeat, R.id.lv_sleep_repeat})
    public void btnClick(View view) {
        Calendar calendar;
        switch (view.getId()) {
            case R.id.lv_sleep_time:
                // The picker opens at the current time, or at the stored hour and minute when a
                // sleep time is set. The calendar's date stays today.
                calendar = Calendar.getInstance();
                if (StringUtils.isNotEmpty(sleepTime)) {
                    String[] sleepTimes = sleepTime.split(":");
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sleepTimes[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(sleepTimes[1]));
                }
                sleepTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A pick saves immediately with the current switch state, so changing the
                        // time while reminders are off still posts and then cancels ids 0 to 16 on
                        // success.
                        sleepTime = DateUtils.formatHourMinute(date);
                        tv_sleep_time.setText(sleepTime);
                        saveSettings("1".equals(clockReminder));
                    }
                }).setType(new boolean[]{false, false, false, true, true, false}).setDate(calendar).build();
                sleepTimePicker.show();
                break;
            case R.id.lv_sleep_repeat:
                Intent intent = new Intent(context, AlarmRepeatSetActivity.class);
                // Type 0 with the current sleep list, returned under request code 3003.
                intent.putExtra("type", 0);
                intent.putExtra("fallSleepRepeat", sleepRepeat);
                startActivityForResult(intent, 3003);
                break;
            case R.id.lv_wake_time:
                calendar = Calendar.getInstance();
                if (StringUtils.isNotEmpty(wakeTime)) {
                    String[] wakeTimes = wakeTime.split(":");
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(wakeTimes[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(wakeTimes[1]));
                }
                wakeTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        wakeTime = DateUtils.formatHourMinute(date);
                        tv_wake_time.setText(wakeTime);
                        saveSettings("1".equals(clockReminder));
                    }
                }).setType(new boolean[]{false, false, false, true, true, false}).setDate(calendar).build();
                wakeTimePicker.show();
                break;
            case R.id.lv_wake_repeat:
                Intent intents = new Intent(context, AlarmRepeatSetActivity.class);
                // Type 1 and request code 3004 mark the wake list.
                intents.putExtra("type", 1);
                intents.putExtra("wakeSleepRepeat", wakeRepeat);
                startActivityForResult(intents, 3004);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or data-less result changes nothing and triggers no save.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        //入睡周期结果的回调
        if (requestCode == 3003) {
            // The chosen days come back as one string. An empty or null value clears both the
            // label and the stored repeat, so the next schedule falls back to the single no-repeat
            // alarm.
            sleepRepeat = data.getStringExtra("selectWeekNum");
            LogUtils.debug("selectWeekNum:" + sleepRepeat);
            if (StringUtils.isNotEmpty(sleepRepeat)) {
                tv_sleep_repeat.setText(StringUtils.formatRepeat(sleepRepeat));
            } else {
                tv_sleep_repeat.setText("");
            }
            saveSettings("1".equals(clockReminder));
        }
        //叫醒周期结果的回调
        if (requestCode == 3004) {
            wakeRepeat = data.getStringExtra("selectWeekNum");
            if (StringUtils.isNotEmpty(wakeRepeat)) {
                tv_wake_repeat.setText(StringUtils.formatRepeat(wakeRepeat));
            } else {
                tv_wake_repeat.setText("");
            }
            saveSettings("1".equals(clockReminder));
        }
    }

    @Override
    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with isClockReminder set to "1" or "2", including when the last
        // save failed.
        Intent intent = new Intent();
        intent.putExtra("isClockReminder", clockReminder);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initImmersionBar() {
        // Uses the layout's top_view as the status bar spacer for the immersive bar.
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }
}
