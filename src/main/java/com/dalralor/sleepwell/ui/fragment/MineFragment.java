/*
 * Shows the signed-in user's name, join-day count and round avatar on a profile tab, and sends
 * taps on its entries to other screens. initData fits the title bar under the status bar and
 * paints the view from locally stored user data. It then subscribes to CodeEvent broadcasts that
 * repaint the view, and asks the server for fresh user info, which is saved and painted again.
 * Each click re-reads the login state. Every entry except about-us sends a logged-out user to
 * checkPrivacyAndLogin, which shows the privacy dialog until it is accepted and then opens
 * LoginActivity. onDestroy releases the event subscription.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.model.UserInfo;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.ui.activity.AboutUsActivity;
import com.dalralor.sleepwell.ui.activity.FeedBackActivity;
import com.dalralor.sleepwell.ui.activity.LoginActivity;
import com.dalralor.sleepwell.ui.activity.PersonalInfoActivity;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;
import com.dalralor.sleepwell.ui.activity.SystemSetActivity;
import com.dalralor.sleepwell.utils.DialogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.disposables.Disposable;

public class MineFragment extends BaseFragment {
    @BindView(R.id.lv_head)
    LinearLayout lv_head;
    @BindView(R.id.lv_content)
    LinearLayout lv_content;

    @BindView(R.id.tv_nickName)
    TextView tv_nickName;
    @BindView(R.id.tv_info_tip)
    TextView tv_info_tip;

    @BindView(R.id.img_user_head)
    ImageView img_user_head;

    /**
     * Subscription created in initData and handed to EventBus.unsubscribe in onDestroy; it is null
     * until initData runs.
     */
    private Disposable disposable;

    /**
     * Copy of the login state that is overwritten from userManager at the start of
     * requestUserInfo, refreshUserView and btnClick, so no method relies on a value left by
     * another call.
     */
    private boolean isLogin;
    /**
     * Read again from the stored "isAgreePrivacyPolicy" flag on every checkPrivacyAndLogin call.
     */
    private boolean isAgreePrivacy;

    @Override
    public void initData() {
        setupTitleBar();
        // Paints from stored data before the network request so the header is filled while the
        // request is in flight.
        refreshUserView();

        // Only codes 10006 and 10007 cause a repaint; errors from the stream are printed and never
        // reach the UI.
        disposable = EventBus.getInstance()
                .subscribe(CodeEvent.class, this::onCodeEvent, MineFragment::logError);
        //刷新个人信息
        requestUserInfo();
    }

    private void onCodeEvent(CodeEvent event) throws Exception {
        // Both codes lead to the same repaint, which re-reads everything from userManager; any
        // other code is ignored.
        if (event.getCode() == 10006) {
            refreshUserView();
        } else if (event.getCode() == 10007) {
            refreshUserView();
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * 通过接口获取个人信息
     */
    private void requestUserInfo() {
        isLogin = userManager.isLogin();
        // A logged-out user gets no request, so the header keeps the logged-out text set by
        // refreshUserView.
        if (!isLogin) {
            return;
        }
        HttpClientManager.getInstance()
                .createCachedService(SleepWellApi.class)
                .getUserInfo()
                .compose(RxLifecycleHelper.bindLifecycle(activity))
                .subscribe(new GenericObserver<UserInfo>(activity) {

                    @Override
                    public void onSuccess(UserInfo value) {
                        // A null body leaves the stored info and the current view unchanged.
                        if (value == null) {
                            return;
                        }
                        // Saving must come first because refreshUserView reads from userManager
                        // rather than from value.
                        userManager.saveUserInfo(value);
                        refreshUserView();
                    }

                    // Failures are dropped and the view keeps showing the locally stored info.
                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                    }
                });
    }

    /**
     * 根据当前登录用户更新头像和名称
     */
    private void refreshUserView() {
        isLogin = userManager.isLogin();
        if (isLogin) {
            String nickName = userManager.getNickname();
            // An empty nickname falls back to the username, so a user with nickname "" and
            // username "abc" sees "abc".
            tv_nickName.setText(StringUtils.isEmpty(nickName) ? userManager.getUsername() : nickName);
            // The day count is inserted into the sentence; getDays() returning 12 yields "…第12天".
            tv_info_tip.setText("加入睡好了么的第" + userManager.getDays() + "天");
        } else {
            tv_nickName.setText("欢迎加入睡好了么");
            tv_info_tip.setText("登录帐号");
        }

        // The same default head image is used while loading and when the load fails, and the
        // result is cropped to a circle.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.icon_head_default);
        options.error(R.drawable.icon_head_default);
        options.circleCrop();

        Glide.with(context).load(userManager.getPhoto())
                .apply(options)
                .into(img_user_head);
    }

    /**
     * 标题栏与状态栏适配
     */
    private void setupTitleBar() {
        // ImmersionBar pads lv_head by the status bar height so the title bar sits below it.
        ImmersionBar.setTitleBar(activity, lv_head);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires lv_content to sit inside a LinearLayout; any other parent makes
            // getLayoutParams return another type and the cast throws.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_content.getLayoutParams();
            params.bottomMargin = ImmersionBar.getStatusBarHeight(activity);
            lv_content.setLayoutParams(params);
        }
    }

    @OnClick({R.id.tv_sleep_report, R.id.tv_health_record, R.id.tv_question_record
            , R.id.tv_about_us, R.id.tv_system_set, R.id.tv_feed_back, R.id.tv_account_info
            , R.id.lv_login, R.id.img_user_head})
    public void btnClick(View view) {
        // Read on every click because a login or logout in another screen can change the state
        // after this fragment was painted.
        isLogin = userManager.isLogin();
        switch (view.getId()) {
            case R.id.img_user_head:
                //头像点击
                if (!isLogin) {
                    checkPrivacyAndLogin();
                } else {
                    gotoActivityForResult(PersonalInfoActivity.class, 3002);
                }
                break;
            // For a logged-in user this area does nothing.
            case R.id.lv_login:
                //点击区域
                if (!isLogin) {
                    checkPrivacyAndLogin();
                }
                break;
            case R.id.tv_account_info:
                //账户
                if (!isLogin) {
                    checkPrivacyAndLogin();
                } else {
                    gotoActivityForResult(PersonalInfoActivity.class, 3002);
                }
                break;
            case R.id.tv_sleep_report:
                //睡眠报告
                if (!isLogin) {
                    checkPrivacyAndLogin();
                } else {
                    // The web screen takes its page title and address from the "title" and "url"
                    // extras; the two report entries below follow the same pattern.
                    Intent intent = new Intent(context, SleepWellWebviewActivity.class);
                    intent.putExtra("title", "睡眠报告");
                    intent.putExtra("url", "http://app.example/#/home");
                    startActivity(intent);
                }
                break;
            case R.id.tv_health_record:
                //健康报告
                if (!isLogin) {
                    checkPrivacyAndLogin();
                } else {
                    Intent intent = new Intent(context, SleepWellWebviewActivity.class);
                    intent.putExtra("title", "健康报告");
                    intent.putExtra("url", "http://app.example/#/report/health");
                    startActivity(intent);
                }
                break;
            case R.id.tv_question_record:
                //问卷记录
                if (!isLogin) {
                    checkPrivacyAndLogin();
                } else {
                    Intent intent = new Intent(context, SleepWellWebviewActivity.class);
                    intent.putExtra("title", "问卷记录");
                    intent.putExtra("url", "http://app.example/#/report/question");
                    startActivity(intent);
                }
                break;
            case R.id.tv_about_us:
                //关于我们
                gotoActivity(AboutUsActivity.class);
                break;
            case R.id.tv_feed_back:
                //反馈
                if (!isLogin) {
                    checkPrivacyAndLogin();
                } else {
                    gotoActivity(FeedBackActivity.class);
                }
                break;
            case R.id.tv_system_set:
                //系统设置
                if (!isLogin) {
                    checkPrivacyAndLogin();
                } else {
                    gotoActivity(SystemSetActivity.class);
                }
                break;
            // Every view bound to this method has a case above, so this branch does not run for
            // those ids.
            default:
                break;
        }
    }

    /**
     * 检测是否同意协议并跳转登录页面
     */
    private void checkPrivacyAndLogin() {
        // The same key is read and written by SleepRecordFragment, so accepting the policy on
        // either tab skips the dialog on both.
        isAgreePrivacy = userManager.getBoolean("isAgreePrivacyPolicy");
        if (!isAgreePrivacy) {
            //提示协议内容
            DialogUtils.showPrivacyPolicyDialog(getActivity(), new OnBtnClickListener() {
                @Override
                public void onBtnConfirmClick(int tag) {
                    // Stored before navigating so that later taps go straight to the login page.
                    userManager.putBoolean("isAgreePrivacyPolicy", true);
                    gotoActivityForResult(LoginActivity.class, 3001);
                }

                // Cancelling leaves the user on this tab without opening the login page.
                @Override
                public void onBtnCancelClick() {

                }
            });

        } else {
            //直接通过登录页面
            gotoActivityForResult(LoginActivity.class, 3001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Arguments are set to an empty Bundle; the fragment reads no arguments.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unsubscribe is called only when isRegistered reports true.
        if (EventBus.getInstance().isRegistered()) {
            EventBus.getInstance().unsubscribe(disposable);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }


}
