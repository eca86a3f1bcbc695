/*
 * Shows a sign-in dialog at 90% of the screen width, with the user's coin total, a four-column
 * grid of sign days, a sign button and a close icon. The constructor receives all the data, and
 * setUiBeforShow draws it into the views bound in onCreateView. Tapping the sign button while
 * isAllowSign is "1" posts id and weekSignCount as JSON. On success the dialog marks itself signed
 * and posts app events. It then re-fetches the sign days and the coin total, whose callbacks
 * update the grid adapter and the coin text.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.adapter.SignDayAdapter;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.GoldCoinEntity;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.SignEntity;
import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SignDialog extends BaseDialog<SignDialog> {
    /**
     * Used only for the grid layout manager; the base class's mContext serves everywhere else.
     */
    private Context context;
    @BindView(R.id.tv_my_jb)
    TextView tv_my_jb;
    @BindView(R.id.rv_sign_days)
    RecyclerView rvDays;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.iv_close)
    ImageView iv_close;

    private List<SignEntity> mList;
    private SignDayAdapter adapter;
    /**
     * Only the exact string "1" allows signing; null or any other value shows the signed
     * background and makes the button do nothing.
     */
    private String isAllowSign;
    private String id;
    private String weekSignCount;
    /**
     * Shown in the coin label, and replaced by the fetched total after a successful sign.
     */
    private String totalGold;
    /**
     * When this is 1, a successful sign posts event 10020 in addition to 10019.
     */
    private int type;

    public SignDialog(Context context, String isAllowSign, String id, String weekSignCount, List<SignEntity> list, String totalGold, int type) {
        super(context);
        this.context = context;
        this.isAllowSign = isAllowSign;
        this.id = id;
        this.weekSignCount = weekSignCount;
        this.mList = list;
        this.totalGold = totalGold;
        this.type = type;
    }

    @Override
    public View onCreateView() {
        widthScale(0.90f);
        View view = View.inflate(mContext, R.layout.layout_sign_tip, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        tv_my_jb.setText("我的金币：" + totalGold);
        // The adapter is built here before any sign can happen, because querySignInfo writes into
        // it.
        setRecycleViewInfo();
        if ("1".equals(isAllowSign)) {
            tv_sign.setBackgroundResource(R.drawable.sign_btn_bg);
        } else {
            tv_sign.setBackgroundResource(R.drawable.have_sign_btn_bg);
        }
        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked at click time, so once a sign succeeds and sets it to "0",
                // further taps are ignored.
                if (!"1".equals(isAllowSign)) {
                    return;
                }
                sign();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setRecycleViewInfo() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        rvDays.setLayoutManager(layoutManager);
        adapter = new SignDayAdapter(mContext);
        // the seventh day takes two columns
        adapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                // With four columns, positions 0–3 fill the first row, and positions 4 and 5 plus
                // the two-column position 6 fill the second row; every other position spans one
                // column.
                if (position == 6){
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        rvDays.setAdapter(adapter);
        // Initial rows come from the constructor's list; querySignInfo later replaces them
        // wholesale.
        adapter.setNewData(mList);
    }

    private void sign() {
        JsonRequestParameter jsonParam = new JsonRequestParameter();
        jsonParam.setId(id);
        jsonParam.setWeekSignCount(weekSignCount);
        String json = jsonParam.toJson();
        // The body carries the JSON that JsonRequestParameter produces, sent with the
        // application/json media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // The request is tied to mContext's lifecycle through RxLifecycleHelper before the
        // observer subscribes.
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .sign(requestBody)
                .compose(RxLifecycleHelper.bindLifecycle(mContext))
                .subscribe(new ResponseObserver(mContext, "") {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtils.show(SignDialog.this.mContext, "签到成功");
                        // Set before the refreshes start, so a tap while they run is already
                        // blocked.
                        isAllowSign = "0";
                        tv_sign.setBackgroundResource(R.drawable.have_sign_btn_bg);
                        EventBus.getDefault().post(new Event<>(10019));
                        if (type == 1) {
                            EventBus.getDefault().post(new Event<>(10020));
                        }
                        // Both refreshes run independently and may finish in either order; each
                        // one updates only its own view.
                        querySignInfo();
                        queryGoldCoinInfo();
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        // A failed sign leaves isAllowSign unchanged, so the button can be tapped
                        // again.
                        ToastUtils.show(SignDialog.this.mContext, throwable.getErrorMsg());
                    }
                });
    }

    private void querySignInfo() {
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .getSignDays()
                .compose(RxLifecycleHelper.bindLifecycle(mContext))
                .subscribe(new GenericObserver<List<SignEntity>>(mContext) {
                    @Override
                    public void onSuccess(List<SignEntity> signEntities) {
                        // Replaces the whole grid list with the server's current sign days.
                        adapter.setNewData(signEntities);
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.show(SignDialog.this.mContext, throwable.getErrorMsg());
                    }
                });
    }

    private void queryGoldCoinInfo() {
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .getGoldCoinInfo()
                .compose(RxLifecycleHelper.bindLifecycle(mContext))
                .subscribe(new GenericObserver<GoldCoinEntity>(mContext) {
                    @Override
                    public void onSuccess(GoldCoinEntity goldCoinEntity) {
                        // Stored as well as shown, which keeps totalGold in step with the label.
                        totalGold = goldCoinEntity.getTotalGold();
                        tv_my_jb.setText("我的金币：" + totalGold);
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.show(SignDialog.this.mContext, throwable.getErrorMsg());
                    }
                });
    }
}
