/*
 * Questionnaire step that asks which problems the user wants to solve. It shows four fixed options
 * in a two-column grid, and each tap toggles one of them. After each tap, selectedProblems is
 * rebuilt from the list. The commit button sends that value only when something is selected. On
 * success the value is cached in sessionManager under "cache_problems", and the activity finishes
 * with RESULT_OK, which lets SymptomListActivity close as well.
 */
package com.dalralor.sleepwell.ui.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.adapter.SymptomAdapter;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.SymptomEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.AnalyticsUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 类描述：您主要想解决哪些问题界面
 */

public class SolveProblemActivity extends BaseActivity {
    @BindView(R.id.recycle)
    RecyclerView mRecyclerView;
    private SymptomAdapter symptomAdapter;
    /**
     * Shared with the adapter. Items are changed in place, so the adapter sees each selection
     * after notifyDataSetChanged.
     */
    private List<SymptomEntity> symptoms = new ArrayList<>();
    /**
     * Names of the selected options joined with commas, with a trailing comma, for example "A,B,".
     * It stays null until the first tap and becomes "" once every option is deselected.
     */
    private String selectedProblems;

    private String selectSex;
    private String birthday;
    private String height;
    private String weight;
    private String bmi;
    private String selectSymptom;


    @Override
    public int getLayoutId() {
        return R.layout.activity_solve_problem;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        selectSex = getIntent().getStringExtra("selectSex");
        birthday = getIntent().getStringExtra("birthday");
        height = getIntent().getStringExtra("height");
        weight = getIntent().getStringExtra("weight");
        bmi = getIntent().getStringExtra("bmi");
        selectSymptom = getIntent().getStringExtra("selectSymptom");
        // The list is filled before the adapter is built, so the grid shows all four options on
        // its first layout.
        loadProblems();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        symptomAdapter = new SymptomAdapter(this, R.layout.item_symptom, symptoms);
        symptomAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SymptomEntity symptomEntity = (SymptomEntity) adapter.getItem(position);
                // Plain toggle: any number of options may be selected at once, with no exclusive
                // choice.
                symptomEntity.setSelect(!symptomEntity.isSelect());
                symptoms.set(position, symptomEntity);
                symptomAdapter.notifyDataSetChanged();
                // Rebuilt after every tap so the submitted value always matches what the grid
                // shows.
                selectedProblems = joinSelectedNames();
            }
        });
        mRecyclerView.setAdapter(symptomAdapter);
        AnalyticsUtils.trackView(this, "fourth_uv");
    }

    @OnClick(R.id.btn_commit)
    public void btnClick(View view) {
        // Blocks submission both before any tap and after every option has been deselected.
        if (StringUtils.isEmpty(selectedProblems)) {
            ToastUtils.show(context, "请先选择您主要想解决的问题");
            return;
        }
        AnalyticsUtils.trackClick(context, "fourth_click_envent");
        submitProblems();
    }

    private void submitProblems() {
        JSONObject params = null;
        try {
            params = new JSONObject();
            // Produces a body such as {"problems":"A,B,"}.
            params.put("problems", selectedProblems);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .saveQuestionnaire(requestBody)
                .compose(RxLifecycleHelper.bindLifecycle(this))
                .subscribe(new ResponseObserver(this, "") {
                    @Override
                    public void onFailure(ResponeThrowable ex) {
                        ToastUtils.show(context, ex.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtils.show(context, "保存成功");
                        // The submitted string is stored in session storage before the screen
                        // closes.
                        sessionManager.putSecureString("cache_problems", selectedProblems);
                        // SymptomListActivity waits for RESULT_OK on request code 3012 to finish
                        // itself.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * 拼接选中的值
     */
    private String joinSelectedNames() {
        // Appends each selected name plus a comma, in list order. With the first and third options
        // selected the result is "A,C,"; with none it is "".
        StringBuffer stringbuffer = new StringBuffer();
        for (SymptomEntity symptomEntity : symptoms) {
            if (symptomEntity.isSelect()) {
                stringbuffer.append(symptomEntity.getName());
                stringbuffer.append(",");
            }
        }
        return stringbuffer.toString();
    }

    private void loadProblems() {
        // The order here sets each option's grid position, which the click handler uses as its
        // index.
        SymptomEntity symptomEntity1 = new SymptomEntity("监测打呼噜问题", R.drawable.icon_problem_one);
        SymptomEntity symptomEntity2 = new SymptomEntity("掌握自身睡眠情况", R.drawable.icon_problem_two);
        SymptomEntity symptomEntity3 = new SymptomEntity("改善睡眠质量", R.drawable.icon_problem_three);
        SymptomEntity symptomEntity4 = new SymptomEntity("其它睡眠问题", R.drawable.icon_problem_four);
        symptoms.add(symptomEntity1);
        symptoms.add(symptomEntity2);
        symptoms.add(symptomEntity3);
        symptoms.add(symptomEntity4);
    }
}
