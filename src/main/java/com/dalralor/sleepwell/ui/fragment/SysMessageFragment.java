/*
 * Shows the system-message tab: a list of news entries fetched from the API with the argument "2",
 * laid out around the status bar. refreshMessages reloads the list in four cases: from initView,
 * when the fragment is shown again, after returning from a web view opened by an item tap, and on
 * any bus event with code 10018. Tapping an item that has a link opens it in the in-app web view
 * at a fixed base address followed by the item's link. The bus subscription is made in initView
 * and given back in onDestroy.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.adapter.SysMessageAdapter;
import com.dalralor.sleepwell.model.NewsEntity;
import com.dalralor.sleepwell.model.data.NewsData;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;
import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class SysMessageFragment extends BaseFragment {

    @BindView(R.id.lv_head)
    LinearLayout lv_head;
    @BindView(R.id.lv_content)
    LinearLayout lv_content;
    @BindView(R.id.recycle)
    RecyclerView mRecyclerView;
    private SysMessageAdapter adapter;

    private List<NewsEntity> messages = new ArrayList<>();

    /**
     * Handle from the bus subscription in initView, handed back in onDestroy.
     */
    private Disposable eventSub;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sys_message;
    }


    /**
     * Requests the news list through the cached service and, on success, replaces the adapter's
     * data with the returned list. A null result leaves the current list unchanged, and failures
     * are ignored. Each call starts a new request, so overlapping refreshes each overwrite the
     * list when they finish.
     */
    private void refreshMessages() {
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .getNewsList("2")
                .compose(RxLifecycleHelper.bindLifecycle(context))
                .subscribe(new GenericObserver<NewsData>(activity) {
                    @Override
                    public void onSuccess(NewsData newsData) {
                        if (newsData == null) {
                            return;
                        }
                        adapter.setNewData(newsData.getList());
                    }

                    @Override
                    public void onFailure(ResponeThrowable responeThrowable) {

                    }
                });
    }

    public static SysMessageFragment newInstance() {
        SysMessageFragment fragment = new SysMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The header gets status-bar spacing from ImmersionBar, and the content gets a bottom margin
     * equal to the status bar height.
     */
    @Override
    public void initView() {
        ImmersionBar.setTitleBar(activity, lv_head);
        // The cast requires lv_content's parent to be a LinearLayout; any other parent type would
        // throw ClassCastException here.
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) lv_content.getLayoutParams();
        contentLayoutParams.bottomMargin = ImmersionBar.getStatusBarHeight(activity);
        lv_content.setLayoutParams(contentLayoutParams);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SysMessageAdapter(activity);

        // Entries with an empty link, as judged by StringUtils.isNotEmpty, are ignored. Linked
        // entries open for a result under request code 3021, so coming back triggers a refresh in
        // onActivityResult.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            NewsEntity newsEntity = (NewsEntity) quickAdapter.getData().get(position);
            if (newsEntity == null) {
                return;
            }
            if (StringUtils.isNotEmpty(newsEntity.getLinkUrl())) {
                Intent intent = new Intent(context, SleepWellWebviewActivity.class);
                // base address without the trailing slash
                String url = "https://service-host.example/".substring(0, 28);
                LogUtils.d("url:" + url + newsEntity.getLinkUrl());
                intent.putExtra("url", url + newsEntity.getLinkUrl());
                startActivityForResult(intent, 3021);
            }
        });
        mRecyclerView.setAdapter(adapter);
        refreshMessages();

        eventSub = EventBus.getInstance().subscribe(Event.class, event -> {
            handleEvent(event);
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    /**
     * Every bus event reaches this method; any code other than 10018 is ignored.
     */
    private void handleEvent(Event event) throws Exception {
        if (event.getCode() == 10018) {
            LogUtils.d("有消息更新了，去刷新消息");
            refreshMessages();
        }
    }

    /**
     * For request code 3021 the list reloads whatever the result code is, including a cancelled
     * return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3021) {
            refreshMessages();
        }
    }

    /**
     * The subscription is handed back only when the bus reports itself registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getInstance().isRegistered()) {
            EventBus.getInstance().unsubscribe(eventSub);
        }
    }

    /**
     * Only showing the fragment triggers a reload, so switching back to this tab in
     * MessageFragment fetches fresh messages; hiding it does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshMessages();
        }
    }
}
