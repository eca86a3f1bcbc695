/*
 * Edits which weekdays an alarm repeats on. Seven checkboxes are set from a comma-separated
 * string, and the current choice is returned on any back action. The layout's lv_week children
 * must all be CheckBoxes ordered Monday to Sunday, since child index i maps to day i+1.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.utils.StringUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Arrays;
import java.util.List;

/**
 * 闹钟重复周期：type 0 入睡、1 唤醒，返回时把选中的星期（1-7 为周一至周日，逗号分隔）放在 selectWeekNum 里
 */
public class AlarmRepeatSetActivity extends BaseActivity {
    private LinearLayout lv_week;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_repeat_set;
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
    public void initData(Bundle savedInstanceState) {
        // Type 0 reads fallSleepRepeat, and any other type reads wakeSleepRepeat.
        String repeat = getIntent().getStringExtra(getIntent().getIntExtra("type", 0) == 0 ? "fallSleepRepeat" : "wakeSleepRepeat");
        // A null or empty string checks nothing. Matching is by exact text, so "1,3,7" checks
        // children 0, 2 and 6, while " 3" with a space matches nothing.
        List<String> weeks = Arrays.asList(StringUtils.isEmpty(repeat) ? new String[0] : repeat.split(","));
        lv_week = findViewById(R.id.lv_week);
        for (int i = 0; i < lv_week.getChildCount(); i++) {
            ((CheckBox) lv_week.getChildAt(i)).setChecked(weeks.contains(String.valueOf(i + 1)));
        }
    }

    @Override
    public void backClick(View view) {
        // The top-bar back button goes through the same save-and-return path.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The comma is added only before days after the first. Checking Monday and Wednesday gives
        // "1,3", and checking none gives "".
        StringBuilder weeks = new StringBuilder();
        for (int i = 0; i < lv_week.getChildCount(); i++) {
            if (((CheckBox) lv_week.getChildAt(i)).isChecked()) {
                weeks.append(weeks.length() > 0 ? "," : "").append(i + 1);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("selectWeekNum", weeks.toString());
        // The result is always RESULT_OK, so backing out also saves the selection.
        setResult(RESULT_OK, intent);
        finish();
    }
}
