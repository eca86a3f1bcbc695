/*
 * Shows the device page: a child container (R.id.content) that holds either a not-bound screen or
 * a device-info screen, picked from the bind status the server returns. initData sets up the
 * title-bar insets, stores the child fragment manager, subscribes to the event bus and does the
 * first load. The status is loaded again on event 10015, each time the fragment is shown again and
 * on resume while visible. Hiding and showing also post events 10017 and 10016. fragmentManager
 * must be set before any load, and the bus subscription is kept until onDestroy.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BindStatusEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.disposables.Disposable;
public class DeviceCenterFragment extends BaseFragment {

    @BindView(R.id.lv_head)
    LinearLayout lv_head;

    @BindView(R.id.lv_content)
    LinearLayout lv_content;

    /**
     * Child fragment manager of this fragment, set in initData. Each swap of R.id.content goes
     * through it.
     */
    private FragmentManager fragmentManager;//fragment管理器
    /**
     * Replaced by a fresh transaction on every successful load and used only inside that callback.
     */
    private FragmentTransaction fragmentTransaction;//fragment事务

    /**
     * Handle of the event-bus subscription made in initData, which onDestroy hands back to
     * unsubscribe.
     */
    private Disposable disposable;

    /**
     * Receives every Event posted on the bus. Only code 10015 triggers a reload, and other codes
     * are ignored. It declares Exception so it fits the bus subscriber callback.
     */
    private void handleEvent(Event event) throws Exception {
        switch (event.getCode()) {
            case 10015://绑定成功后刷新
                loadBindStatus();
                break;
        }
    }

    public static DeviceCenterFragment newInstance() {
        DeviceCenterFragment fragment = new DeviceCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_center;
    }

    /**
     * 获取绑定状态
     */
    private void loadBindStatus() {
        // Builds the request through the cached service and routes it through
        // RxLifecycleHelper.bindLifecycle with this context before subscribing. Each call makes a
        // new request, so several triggers close together give several replies, and each reply
        // replaces the child.
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).getBindStatus()
                .compose(RxLifecycleHelper.bindLifecycle(context))
                .subscribe(new GenericObserver<BindStatusEntity>(activity) {
                    @Override
                    public void onSuccess(BindStatusEntity data) {
                        // A transaction can be committed only once, so each reply begins its own.
                        fragmentTransaction = fragmentManager.beginTransaction();
                        // The status is tested first, so status "0" gives the not-bound screen
                        // even when isSpo2AndHr is "1". Status "1" with isSpo2AndHr "1" gives the
                        // info screen with type 1 and the readings. Any other pair, including a
                        // null status, gives the plain info screen.
                        if ("0".equals(data.getStatus())) {//未绑定
                            fragmentTransaction.replace(R.id.content, DeviceNotBindFragment.newInstance());
                        } else if ("1".equals(data.getIsSpo2AndHr())) {//是血氧
                            fragmentTransaction.replace(R.id.content, DeviceInfoFragment.newInstanceWithSpo2(data.getSnNo(), data.getBuildingDate(), 1, data.getSpo2(), data.getHr()));
                        } else {
                            fragmentTransaction.replace(R.id.content, DeviceInfoFragment.newInstance(data.getSnNo(), data.getBuildingDate()));
                        }
                        // The reply can come after the state was saved or the fragment was
                        // destroyed; a destroyed manager then drops the transaction.
                        fragmentTransaction.commitAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(ResponeThrowable t) {
                        // On failure only a toast shows, and whatever screen is already in
                        // R.id.content stays.
                        ToastUtils.show(context, t.getErrorMsg());
                    }
                });

    }


    /**
     * 设title置titlebar
     */
    private void initTitleBar() {
        // Pads the header for the status bar, then sets lv_content's bottom margin to the
        // status-bar height. The cast requires lv_content's parent to be a LinearLayout.
        ImmersionBar.setTitleBar(activity, lv_head);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lv_content.getLayoutParams();
        linearParams.bottomMargin = ImmersionBar.getStatusBarHeight(activity);
        lv_content.setLayoutParams(linearParams);
    }


    @Override
    public void initData() {
        initTitleBar();
        // This must be set before loadBindStatus, because its success callback begins a
        // transaction on it.
        fragmentManager = getChildFragmentManager();

        // Bus errors go to printError, which only prints the stack trace.
        disposable = EventBus.getDefault().subscribe(Event.class, this::handleEvent, DeviceCenterFragment::printError);

        loadBindStatus();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除监听
        if (EventBus.getDefault().isRegistered())
            EventBus.getDefault().unsubscribe(disposable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, posts 10017. When shown again, reloads the status first and then posts
        // 10016.
        if (hidden) {
            EventBus.getDefault().post(new Event<>(10017));
        } else {
            loadBindStatus();
            EventBus.getDefault().post(new Event<>(10016));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden, so a resume during a hide/show switch
        // does not start a second load.
        if (isVisible()) {
            loadBindStatus();
        }
    }

    private static void printError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

}
