/*
 * Hosts two message tabs, system messages and order messages, under a tab bar, and swaps child
 * fragments inside the R.id.content container. Each child is created on first selection and
 * afterwards only shown or hidden, so it keeps its state between switches. switchTab runs one
 * transaction that hides every existing child, then adds or shows the chosen one. initView must
 * build the tab data and fetch the child fragment manager before its first switchTab(0).
 */
package com.dalralor.sleepwell.ui.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.tb)
    CommonTabLayout tb;
    /**
     * Filled in initView with one entry per title in tabTitles order, so tab position i matches
     * case i in switchTab.
     */
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    private SysMessageFragment sysMessageFragment;
    private OrderMessageFragment orderMessageFragment;
    private FragmentManager fragmentManager;
    private int currentTab;
    private String[] tabTitles = new String[]{
            "系统消息",
            "订单消息"
    };

    private void hideFragments(FragmentTransaction transaction) {
        if (sysMessageFragment != null) {
            transaction.hide(sysMessageFragment);
        }
        if (orderMessageFragment != null) {
            transaction.hide(orderMessageFragment);
        }
    }

    /**
     * Example: the first tap on tab 1 hides the system fragment, then creates and adds the order
     * fragment; a later tap on tab 0 hides that fragment and shows the existing system one. Any
     * index other than 0 or 1 only hides both children, but it still records the index and moves
     * the tab bar.
     */
    private void switchTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (sysMessageFragment == null) {
                    sysMessageFragment = SysMessageFragment.newInstance();
                    transaction.add(R.id.content, sysMessageFragment);
                } else {
                    transaction.show(sysMessageFragment);
                }
                break;
            case 1:
                if (orderMessageFragment == null) {
                    orderMessageFragment = OrderMessageFragment.newInstance();
                    transaction.add(R.id.content, orderMessageFragment);
                } else {
                    transaction.show(orderMessageFragment);
                }
                break;
            default:
        }
        currentTab = index;
        tb.setCurrentTab(index);
        // The fragment manager applies the committed transaction asynchronously, not before commit
        // returns.
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }
        // Using the child manager ties the tab fragments to this fragment's own lifecycle.
        fragmentManager = getChildFragmentManager();
        tb.setTabData(tabEntities);
        tb.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                switchTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        switchTab(0);
    }


    @OnClick(R.id.iv_scan)
    public void btnClick() {
    }
}
