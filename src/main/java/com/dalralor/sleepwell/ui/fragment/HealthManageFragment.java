/*
 * Shows the health-management tab: an auto-playing two-image banner with dot indicators, a
 * clock-status label, and entries for sleep reminders and alarm settings. On start it refreshes
 * the label if the user is logged in, and subscribes to the app event bus so that event code 10007
 * triggers a refetch. Tapping either entry first makes sure the user is logged in, showing the
 * privacy dialog if it was never agreed to. It then fetches the health entity and opens the
 * matching screen with it. The alarm screen's result updates the label without another request.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.model.BannerEntity;
import com.dalralor.sleepwell.model.HealthManagerEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.ui.activity.AlarmSetActivity;
import com.dalralor.sleepwell.ui.activity.LoginActivity;
import com.dalralor.sleepwell.ui.activity.SleepReminderActivity;
import com.dalralor.sleepwell.utils.DialogUtils;
import com.dalralor.sleepwell.utils.GlideImageLoader;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class HealthManageFragment extends BaseFragment implements CustomAdapt {

    @BindView(R.id.lv_head)
    LinearLayout lv_head;

    @BindView(R.id.lv_content)
    LinearLayout lv_content;

    @BindView(R.id.banner)
    Banner banner;

    @BindView(R.id.tv_clock_tip)
    TextView tv_clock_tip;

    /**
     * Holds the last fetched entity; every fetchHealthEntity response overwrites it.
     */
    private HealthManagerEntity healthEntity;

    //存放轮播图小点列表
    private List<ImageView> indicatorViews = new ArrayList<>();
    /**
     * These drawables are swapped by onPageSelected; dot 0 starts selected in initIndicators.
     */
    private int selectedIndicatorRes = R.drawable.page_indicator_select;
    private int unselectedIndicatorRes = R.drawable.page_indicator_unselect;

    @BindView(R.id.indicator)
        //存放轮播图小点的视图
    LinearLayout indicator;

    /**
     * Raw position from the last page change, reduced modulo the image count before it is used as
     * an index.
     */
    private int currentPosition = 0;    //选中图片的position

    //广播监听
    private Disposable busSubscription;
    //是否同意隐私协议
    private boolean isPolicyAgreed;

    /**
     * Must be filled before initIndicators runs, so that the dot count equals the image count.
     */
    private List<BannerEntity> bannerItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_health_manager;
    }

    @Override
    public void initData() {
        initTitleBar();
        initBanner();

        // Only a logged-in user triggers the first refresh; type 3 updates tv_clock_tip without
        // navigating.
        if (sessionManager.isLogin()) {
            fetchHealthEntity(3);
        }

        //接收到通知时需要重新调用接口获取最新数据
        busSubscription = EventBus.getInstance().subscribe(CodeEvent.class, codeEvent -> handleEventResult(codeEvent)
                , throwable -> printError(throwable));
    }

    private void handleEventResult(final CodeEvent result) throws Exception {
        // Any other event code is ignored.
        if (result.getCode() == 10007) {
            //重新获取最新健康管家数据
            fetchHealthEntity(3);
        }
    }

    private static void printError(final Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // Both entries use an empty first argument and a local drawable.
        bannerItems.add(new BannerEntity("", R.drawable.icon_banner));
        bannerItems.add(new BannerEntity("", R.drawable.icon_banner1));

        //根据list生成指示器
        initIndicators();
        //设置banner主题样式
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播动画
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置自动轮播时间间隔
        //单位：毫秒
        banner.setDelayTime(1500);
        //设置banner中显示的图片列表
        banner.setImages(bannerItems);
        // Keeps the dots in step with the pages; the other two callbacks are left empty.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                //取消上一个position的小点的选中
                indicatorViews.get((currentPosition + bannerItems.size()) % bannerItems.size()).setImageResource(unselectedIndicatorRes);

                //选中当前position的小点
                indicatorViews.get((bannerItems.size() + pos) % bannerItems.size()).setImageResource(selectedIndicatorRes);
                // Stored raw and mapped by the modulo on the next change. With two images, moving
                // from 0 to 1 clears dot 0 and selects dot 1, and a later pos of 2 maps back to
                // dot 0.
                currentPosition = pos;
            }
        });
        //生成完banner开始轮播
        banner.start();
    }

    /**
     * 根据图片列表生成指示器小点
     */
    private void initIndicators() {
        // One dot per image, added in list order, so dot i stands for image i.
        for (int i = 0; i < bannerItems.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are raw pixel values.
            imgParams.leftMargin = 4;
            imgParams.rightMargin = 4;
            if (i == 0) {
                imageView.setImageResource(selectedIndicatorRes);
            } else {
                imageView.setImageResource(unselectedIndicatorRes);
            }
            indicatorViews.add(imageView);
            indicator.addView(imageView, imgParams);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        //标题栏高度根据状态栏修改
        ImmersionBar.setTitleBar(activity, lv_head);

        //修改内容布局底部间距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取statusBarHeight状态栏高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv_content.getLayoutParams();
            // On KitKat and later, the content's bottom margin is set equal to the status bar
            // height.
            layoutParams.bottomMargin = ImmersionBar.getStatusBarHeight(activity);
            lv_content.setLayoutParams(layoutParams);
        }
    }

    @OnClick({R.id.lv_sleep_tip, R.id.lv_alarm_set})
    public void btnClick(View v) {
        boolean isLoggedIn = sessionManager.isLogin();
        // Read again on every tap, since the dialog may have set it since the last tap.
        isPolicyAgreed = sessionManager.getBoolean("isAgreePrivacyPolicy");
        if (!isLoggedIn) {
            //未登录时跳转登录页
            if (isPolicyAgreed) {
                gotoActivity(LoginActivity.class);
            } else {
                //弹出隐私政策对话框
                DialogUtils.showPrivacyPolicyDialog(getActivity(), new OnBtnClickListener() {
                    @Override
                    public void onBtnConfirmClick(int type) {
                        // Stored so that later taps skip the dialog and go straight to login.
                        sessionManager.putBoolean("isAgreePrivacyPolicy", true);
                        //跳转至登录页
                        gotoActivity(LoginActivity.class);
                    }

                    @Override
                    public void onBtnCancelClick() {
                        //不处理
                    }
                });
            }
            // Nothing is fetched while logged out, even right after agreeing.
            return;
        }
        // Each entry fetches a fresh entity before navigating, so the target screen receives
        // current data.
        switch (v.getId()) {
            case R.id.lv_sleep_tip:
                //睡眠提醒
                fetchHealthEntity(1);
                break;
            case R.id.lv_alarm_set:
                //闹钟设置
                fetchHealthEntity(2);
                break;
        }
    }

    /**
     * type decides what to do with the response: 3 only updates the label, 1 opens the
     * sleep-reminder screen, and any other value opens the alarm screen for result 3009. The model
     * is passed in the "entity" extra.
     */
    public void fetchHealthEntity(int type) {
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).getHealthManage()
                .compose(RxLifecycleHelper.bindActivityLifecycle(activity))
                .subscribe(new GenericObserver<HealthManagerEntity>(activity, "") {
                    @Override
                    public void onSuccess(HealthManagerEntity model) {
                        healthEntity = model;
                        if (type == 3) {
                            // The label shows "on" only when the flag equals "1"; a null entity or
                            // any other value counts as off.
                            if (healthEntity == null || !"1".equals(healthEntity.getIsClockReminder())) {
                                tv_clock_tip.setText("未开启闹钟哦");
                            } else {
                                tv_clock_tip.setText("闹钟已开启");
                            }
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("entity", model);
                        if (type == 1) {
                            intent.setClass(context, SleepReminderActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(context, AlarmSetActivity.class);
                            // Request code 3009 is matched in onActivityResult.
                            startActivityForResult(intent, 3009);
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.show(context, throwable.getErrorMsg());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3009: //健康闹钟设置
                // Only an OK result updates the label, using the returned "isClockReminder" extra,
                // where "1" means on.
                if (activity.RESULT_OK == resultCode) {
                    String isClockReminder = data.getStringExtra("isClockReminder");
                    if ("1".equals(isClockReminder)) {
                        tv_clock_tip.setText("闹钟已开启");
                    } else {
                        tv_clock_tip.setText("未开启闹钟哦");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The arguments bundle is empty; it only gives the fragment a non-null arguments object.
     */
    public static HealthManageFragment newInstance() {
        HealthManageFragment fragment = new HealthManageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消订阅
        if (EventBus.getInstance().isSubscribed()) {
            // Stops event delivery so no refetch runs after the fragment is destroyed.
            EventBus.getInstance().unsubscribe(busSubscription);
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        // For the AndroidAutoSize library, this selects height-based screen adaptation, with the
        // 700 dp returned below as the design height.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 700;
    }
}
