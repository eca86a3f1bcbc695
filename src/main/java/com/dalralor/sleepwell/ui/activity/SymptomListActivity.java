/*
 * Questionnaire step that asks which symptoms apply. It shows four fixed options in a two-column
 * grid, where the last option excludes all the others. Each tap updates the selections and
 * rebuilds selectedSymptoms. The next-step button submits that value as {"symptoms": ...} through
 * saveQuestionnaire. On success the value is cached as "cache_symptoms" and SolveProblemActivity
 * opens with the profile values from this intent plus the symptoms. When that step returns
 * RESULT_OK, this one also returns RESULT_OK and finishes, so both screens close together.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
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
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 类描述：是否有以下症状界面
 */

public class SymptomListActivity extends BaseActivity {
    @BindView(R.id.recycle)
    RecyclerView mRecyclerView;
    private SymptomAdapter symptomAdapter;
    /**
     * Shared with the adapter. The exclusive option must stay last, because the click handler
     * finds it with size() - 1.
     */
    private List<SymptomEntity> symptoms = new ArrayList<>();
    /**
     * Comma-joined selected names with a trailing comma, for example "A,B,". It stays null until
     * the first tap.
     */
    private String selectedSymptoms;

    private String selectSex;
    private String birthday;
    private String height;
    private String weight;
    private String bmi;
    @Override
    public int getLayoutId() {
        return R.layout.activity_symptom_list;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        selectSex = getIntent().getStringExtra("selectSex");
        birthday = getIntent().getStringExtra("birthday");
        height = getIntent().getStringExtra("height");
        weight = getIntent().getStringExtra("weight");
        bmi = getIntent().getStringExtra("bmi");
        loadSymptoms();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        symptomAdapter = new SymptomAdapter(this, R.layout.item_symptom, symptoms);
        symptomAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SymptomEntity symptomEntity = (SymptomEntity) adapter.getItem(position);
                // 最后一项“以上均无”与其它症状互斥
                if (position == (symptoms.size()-1)){
                    clearSelections();
                }else {
                    SymptomEntity noneOption = symptoms.get(symptoms.size() - 1);
                    noneOption.setSelect(false);
                }
                symptomEntity.setSelect(!symptomEntity.isSelect());
                symptoms.set(position, symptomEntity);
                symptomAdapter.notifyDataSetChanged();
                // Rebuilt after every tap, so it always reflects the grid.
                selectedSymptoms = joinSelectedNames();
            }
        });
        mRecyclerView.setAdapter(symptomAdapter);
        AnalyticsUtils.trackView(this, "third_uv");
    }

    @OnClick(R.id.btn_nextStep)
    public void btnClick(View view) {
        // Blocks submission when nothing has been selected yet or the joined string is empty.
        if (StringUtils.isEmpty(selectedSymptoms)) {
            ToastUtils.show(context, "请先选择是否有以下症状");
            return;
        }
        AnalyticsUtils.trackClick(context, "third_click_envent");
        submitSymptoms();
    }

    private void submitSymptoms() {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("symptoms", selectedSymptoms);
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
                        // Stores the submitted symptoms in session storage before moving to the
                        // next step.
                        sessionManager.putSecureString("cache_symptoms", selectedSymptoms);
                        Intent intent = new Intent(context,SolveProblemActivity.class);

                        intent.putExtra("height",height);
                        intent.putExtra("weight",weight);
                        // String concatenation turns a null bmi into the text "null". The other
                        // values are passed as received.
                        intent.putExtra("bmi",""+bmi);
                        intent.putExtra("selectSex",selectSex);
                        intent.putExtra("birthday",birthday);
                        // SolveProblemActivity reads this into its selectSymptom field.
                        intent.putExtra("selectSymptom",selectedSymptoms);
                        // Request code 3012 is matched in onActivityResult.
                        startActivityForResult(intent,3012);
                    }
                });
    }

    /**
     * 拼接选中的症状值
     */
    private String joinSelectedNames() {
        // Appends each selected name plus a comma, in list order. Only the last option selected
        // gives its name followed by ",".
        StringBuffer stringbuffer = new StringBuffer();
        for (SymptomEntity symptomEntity : symptoms) {
            if (symptomEntity.isSelect()) {
                stringbuffer.append(symptomEntity.getName());
                stringbuffer.append(",");
            }
        }
        return stringbuffer.toString();
    }

    private void loadSymptoms() {
        SymptomEntity symptomEntity1 = new SymptomEntity("晨起口干、白天很容易犯困、头昏头沉", R.drawable.icon_symptom_one);
        SymptomEntity symptomEntity2 = new SymptomEntity("夜间突然醒来或憋醒", R.drawable.icon_symptom_two);
        SymptomEntity symptomEntity3 = new SymptomEntity("夜尿增多", R.drawable.icon_symptom_three);
        // Must remain the fourth and last entry, because the click handler treats the final
        // position as the exclusive option.
        SymptomEntity symptomEntity4 = new SymptomEntity("以上均无", R.drawable.icon_symptom_four);
        symptoms.add(symptomEntity1);
        symptoms.add(symptomEntity2);
        symptoms.add(symptomEntity3);
        symptoms.add(symptomEntity4);
    }

    /**
     * Used only when the exclusive last option is tapped, just before it is toggled on.
     */
    private void clearSelections(){
        for (SymptomEntity s: symptoms
             ) {
            s.setSelect(false);
        }
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only on RESULT_OK. If the user backs out of the next step, the result defaults to
        // RESULT_CANCELED and this screen stays open so the symptoms can be changed.
        if (requestCode == 3012 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
