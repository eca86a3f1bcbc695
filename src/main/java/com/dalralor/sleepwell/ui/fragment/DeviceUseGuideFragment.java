/*
 * Shows a device usage guide screen: a how-to video in a GSY video player above a list of four
 * built-in question and answer pairs whose answers expand and collapse on tap. initView sets up
 * the list adapter, fills it, subscribes to the app-wide event bus and sets up the video. After
 * that, playback is paused and resumed by the fragment's own pause and resume, by hide and show
 * changes, and by bus events 10017 and 10016. A text button opens the in-app web view on a fixed
 * service page. Teardown releases the player in onDestroyView, then drops the bus subscription and
 * orientation listener in onDestroy.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.adapter.CommonQuestionAdapter;
import com.dalralor.sleepwell.model.CommonQuestionEntity;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;

import io.reactivex.disposables.Disposable;

public class DeviceUseGuideFragment extends BaseFragment {
    @BindView(R.id.recycle)
    RecyclerView mRecyclerView;


    /**
     * Backing list handed to the adapter; loadQuestions appends to it rather than replacing its
     * contents.
     */
    private List<CommonQuestionEntity> questions = new ArrayList<>();
    /**
     * Created in initView before loadQuestions runs; onQuestionItemClick redraws through this
     * field, not through its adapter argument.
     */
    private CommonQuestionAdapter questionAdapter;
    @BindView(R.id.video_player)
    StandardGSYVideoPlayer videoPlayer;

    /**
     * Handle returned by the event-bus subscription in initView, passed back to the bus in
     * onDestroy.
     */
    private Disposable eventSubscription;
    /**
     * Set only inside initVideo, so it stays null until the video is set up, which is why
     * onDestroy checks it before releasing.
     */
    private OrientationUtils orientationUtils;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_use_guide;
    }


    /**
     * Loads the given url into the player with an empty title and hides the title and back views.
     * The fullscreen button is rewired to open a window-level fullscreen that hides both the
     * action bar and the status bar.
     */
    private void initVideo(String url) {
        videoPlayer.setUp(url, true, "");
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        //设置旋转
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(activity, true, true);
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.setNeedOrientationUtils(true);
    }

    /**
     * Flips the tapped entry's expanded flag and redraws the whole list; a null entry at that
     * position is ignored. Example: tapping position 2 while collapsed sets expand to true, and
     * notifyDataSetChanged rebinds every row so its answer shows.
     */
    private void onQuestionItemClick(BaseQuickAdapter adapter, View view, int position) {
        CommonQuestionEntity questionEntity = (CommonQuestionEntity) adapter.getData().get(position);
        if (questionEntity == null) {
            return;
        }
        questionEntity.setExpand(!questionEntity.isExpand());
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Called for every Event on the bus: 10017 (device centre hidden) pauses, 10016 (shown) resumes.
     */
    private void handleVideoEvent(Event event) throws Exception {
        if (event.getCode() == 10017) {
            pauseVideo();
        } else if (event.getCode() == 10016) {
            resumeVideo();
        }
    }

    /**
     * Builds four fixed question and answer entries and appends them in order 0 to 3, then hands
     * the list to the adapter. Each call appends, so the list grows by four entries per call.
     */
    private void loadQuestions() {


        CommonQuestionEntity question0 = new CommonQuestionEntity(
                "白天经常犯困，佩戴有效果？",
                "效果非常明显，相当于强制你用鼻子吸气一样，由此打呼噜的问题便解决了，就能进入深睡眠状态，白天自然就有了精气神。"
        );
        CommonQuestionEntity question1 = new CommonQuestionEntity(
                "面罩佩戴一夜，脸上回留下印子吗？",
                "不会。面罩是软的材质。"
        );
        CommonQuestionEntity question2 = new CommonQuestionEntity(
                "佩戴呼吸机后，有副作用吗？",
                "不会有副作用。"
        );
        CommonQuestionEntity question3 = new CommonQuestionEntity(
                "重度呼吸暂停用哪款呼吸机好？",
                "用双水平的。"
        );

        questions.add(question0);
        questions.add(question1);
        questions.add(question2);
        questions.add(question3);
        questionAdapter.setNewData(questions);
    }

    /**
     * Returns a fragment with an empty argument bundle; no arguments are read anywhere in this
     * class.
     */
    public static DeviceUseGuideFragment newInstance() {
        DeviceUseGuideFragment fragment = new DeviceUseGuideFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Opens the in-app web view with an empty title on a fixed service-chat page; the generated
     * binding delivers these clicks through a debouncing listener.
     */
    @OnClick(R.id.tv_service_center)
    public void btnClick() {
        Intent intent = new Intent(context, SleepWellWebviewActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", "https://service-host.example/#/robotService/chat?entranceType=2");
        startActivity(intent);
    }

    /**
     * The adapter must exist before loadQuestions calls setNewData on it. The bus subscription
     * receives every Event and leaves filtering by code to handleVideoEvent, while errors from the
     * stream are only printed.
     */
    @Override
    public void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        questionAdapter = new CommonQuestionAdapter();
        questionAdapter.setOnItemClickListener((adapter, view, position) -> {
            onQuestionItemClick(adapter, view, position);
        });
        mRecyclerView.setAdapter(questionAdapter);
        loadQuestions();

        eventSubscription = EventBus.getInstance().subscribe(Event.class, event -> {
            handleVideoEvent(event);
        }, throwable -> {
            logError(throwable);
        });

        // A centre-cropped local image serves as the player's cover until playback starts.
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.icon_test_vedio);
        videoPlayer.setThumbImageView(imageView);
        initVideo("https://service-host.example/video/czzn.mp4");
    }

    /**
     * The subscription is handed back only when the bus reports itself registered; the orientation
     * listener is released only if initVideo ran and created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getInstance().isRegistered()) {
            EventBus.getInstance().unsubscribe(eventSubscription);
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onDestroyView() {
        // The player is released before super clears the bindings.
        videoPlayer.release();
        super.onDestroyView();
    }

    /**
     * Pauses and resumes the player with visibility, separately from onPause and onResume, so
     * switching this fragment out of view stops the video.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            videoPlayer.onVideoResume();
        } else {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    /**
     * These two hooks are used by handleVideoEvent; the null check covers events arriving after
     * unbind has set videoPlayer to null.
     */
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    public void resumeVideo() {
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }

    /**
     * Only prints the stack trace of an error raised on the event stream.
     */
    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
