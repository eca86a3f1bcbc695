/*
 * Shows the order-message tab as a vertical list that reuses the system message adapter and
 * layout. initView fills it once with two NewsEntity items built from empty strings, and nothing
 * is fetched or refreshed after that.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.adapter.SysMessageAdapter;
import com.dalralor.sleepwell.model.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderMessageFragment extends BaseFragment {

    @BindView(R.id.recycle)
    RecyclerView mRecyclerView;
    private SysMessageAdapter adapter;

    /**
     * Appended to by loadMessages and then passed to the adapter, so each call adds two more
     * entries.
     */
    private List<NewsEntity> messages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sys_message;
    }

    private void loadMessages() {
        messages.add(new NewsEntity("", "", ""));
        messages.add(new NewsEntity("", "", ""));
        adapter.setNewData(messages);
    }

    /**
     * Returns a fragment with an empty argument bundle, which this class never reads.
     */
    public static OrderMessageFragment newInstance() {
        OrderMessageFragment fragment = new OrderMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter has to exist before loadMessages calls setNewData on it.
     */
    @Override
    public void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SysMessageAdapter(activity);
        mRecyclerView.setAdapter(adapter);
        loadMessages();
    }

}
