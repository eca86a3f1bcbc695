/*
 * Shows the signed-in user's profile from the session cache and lets the user edit it. Nickname,
 * height, weight and jw open UpdatePersonallnfoActivity with a fromType code under request 3008;
 * on success the labels are reloaded and CodeEvent 10006 is posted. Sex is chosen in place with a
 * picker and saved to the server. The head image goes from camera (3005) or gallery (3006) through
 * cropping (3007) and compression before upload.
 */
package com.dalralor.sleepwell.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.FileUtils;
import com.dalralor.sleepwell.utils.ImageHelper;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.progressdialog.MProgressDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.img_user_head)
    ImageView img_user_head;
    @BindView(R.id.tv_cellphone)
    TextView tv_cellphone;
    @BindView(R.id.tv_nickName)
    TextView tv_nickName;
    @BindView(R.id.tv_sex)
    TextView tv_sex;

    /**
     * Built in initSexPicker. Index 0 is 男 and 1 is 女, which updateSex maps to "1" and "2".
     */
    private OptionsPickerView<String> sexPicker;
    private final List<String> sexOptions = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * Pads the status bar through the view with id top_view.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .init();
    }

    @Override
    public void initData(Bundle savedInstances) {
        // showUserInfo reads only the session cache; nothing is fetched here.
        showUserInfo();
        loadHeadImage();
        initSexPicker();
    }

    private void loadHeadImage() {
        RequestOptions options = new RequestOptions();
        // The default head icon shows while loading and when the photo cannot be loaded;
        // circleCrop draws it round.
        options.placeholder(R.drawable.icon_head_default);
        options.error(R.drawable.icon_head_default);
        options.circleCrop();
        Glide.with(context).load(sessionManager.getPhoto())
                .apply(options)
                .into(img_user_head);
    }

    private void showUserInfo() {
        tv_cellphone.setText(sessionManager.getUsername());
        // Empty values show "待完善". Height and jw get "cm" and weight gets "kg". Sex "1" shows 男,
        // and any other non-empty value shows 女.
        tv_nickName.setText(StringUtils.isEmpty(sessionManager.getNickname()) ? "待完善" : sessionManager.getNickname());
        if (StringUtils.isEmpty(sessionManager.getSex())){
            tv_sex.setText("待完善");
        }else{
            tv_sex.setText(("1".equals(sessionManager.getSex()) ? "男" : "女"));
        }
        tv_height.setText(StringUtils.isEmpty(sessionManager.getHeight()) ? "待完善" : (sessionManager.getHeight() + "cm"));
        tv_weight.setText(StringUtils.isEmpty(sessionManager.getWeight()) ? "待完善" : (sessionManager.getWeight() + "kg"));
        tv_jw.setText(StringUtils.isEmpty(sessionManager.getJw()) ? "待完善" : (sessionManager.getJw() + "cm"));
    }

    @OnClick({R.id.lv_update_nickName, R.id.rv_update_user_head, R.id.lv_sex,
            R.id.lv_height, R.id.lv_weight, R.id.lv_jw})
    public void btnClick(View view) {
        // One intent serves every edit screen: fromType 0, 2, 3 or 4 picks the field, and all use
        // request code 3008. The head image and sex cases leave the intent unused.
        Intent intent = new Intent(context, UpdatePersonallnfoActivity.class);
        switch (view.getId()) {
            case R.id.lv_update_nickName://昵称
                intent.putExtra("fromType", 0);
                startActivityForResult(intent, 3008);
                break;
            case R.id.rv_update_user_head://修改头像
                // onActivityResult handles camera results as 3005 and gallery results as 3006.
                ImageHelper.chooseImage(this);
                break;
            case R.id.lv_sex:
                sexPicker.show();
                break;
            case R.id.lv_height:
                intent.putExtra("fromType", 2);
                startActivityForResult(intent, 3008);
                break;
            case R.id.lv_weight:
                intent.putExtra("fromType", 3);
                startActivityForResult(intent, 3008);
                break;
            case R.id.lv_jw:
                intent.putExtra("fromType", 4);
                startActivityForResult(intent, 3008);
                break;

        }
    }

    /**
     * Called once from initData; a second call would append the options again.
     */
    private void initSexPicker() {
        sexOptions.add("男");
        sexOptions.add("女");
        sexPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String sex = sexOptions.get(options1);
                // The label changes before the server confirms, so a failed save still shows the
                // new choice until showUserInfo runs again.
                tv_sex.setText(sex);
                updateSex(sex);
            }
        }).setTitleText("选择性别").build();
        sexPicker.setPicker(sexOptions);
    }

    /**
     * 更新性别：1 男 2女
     */
    private void updateSex(final String sex) {
        // 男 maps to "1" and anything else to "2", matching the mapping in showUserInfo.
        final String savedSex = "男".equals(sex) ? "1" : "2";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sex", savedSex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MProgressDialog.showProgress(this, "");
        RequestBody body = RequestBody.create(MediaType.parse("application/json")
                , jsonObject.toString());
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).saveMaterial(body)
                .compose(RxLifecycleHelper.bindLifecycle(this))
                .subscribe(new ResponseObserver(this, "") {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtils.show(context, "修改成功");
                        // The session is updated only after the server accepts the change.
                        sessionManager.putSecureString("cache_inssex", savedSex);
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.show(context, throwable.getErrorMsg());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera photo at ImageHelper.tempImagePath is cropped into the temp directory; the
        // crop result comes back as 3007.
        if (requestCode == 3005 && resultCode == Activity.RESULT_OK) {//拍照获取的图片
            String imagePath = ImageHelper.tempImagePath;
            if (StringUtils.isNotEmpty(imagePath)) {
                ImageHelper.crop(this, Uri.fromFile(new File(imagePath)), FileUtils.getTempDir(this, null), 1, 1, 500, 500, false);
            } else {
                ToastUtils.show(context, "图片获取失败");
            }
        }
        // resultCode is not checked here; a null intent is simply skipped.
        if (requestCode == 3006 && data != null) {//图库获取的图片
            Uri uri = data.getData();
            if (uri != null) {
                ImageHelper.crop(this, uri, FileUtils.getTempDir(this, null), 1, 1, 500, 500, false);
            } else {
                ToastUtils.show(context, "未在存储卡中找到这个文件");
            }
        }
        if (requestCode == 3007 && resultCode == Activity.RESULT_OK) {//裁剪回调
            // The cropped file is compressed with Luban into the temp directory, and files under
            // 50 KB are left as they are. Only a successful compression triggers the upload.
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                File file = new File(resultUri.getPath());
                final String cacheDir = FileUtils.getTempDir(this, null).getAbsolutePath();
                Luban.with(this)
                        .load(file)
                        .ignoreBy(50)
                        .setTargetDir(cacheDir)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                uploadHeadImage(file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show(context, "图片裁剪失败,请重新选取");
                            }
                        })
                        .launch();
                //上传图片
            } else {
                ToastUtils.show(context, "Cannot retrieve cropped image");
            }
        }
        // A crop failure shows UCrop's error message, or a generic one if none is present.
        if (requestCode == 3007 && resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                ToastUtils.show(context, cropError.getMessage());
            } else {
                ToastUtils.show(context, "Unexpected error");
            }
        }
        // Only a successful edit reloads the labels; event 10006 tells other screens to refresh.
        if (requestCode == 3008 && resultCode == Activity.RESULT_OK) {//更新数据成功后
            showUserInfo();
            //更新首页展示信息和内容
            EventBus.getDefault().post(new CodeEvent(10006));
        }

    }

    /**
     * 上传头像
     */
    private void uploadHeadImage(File file) {
        // The compressed file is the whole multipart/form-data body. On success the local file is
        // shown at once, and the photo string the server returns is cached as "cache_photo".
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).uploadHeadImage(body)
                .compose(RxLifecycleHelper.bindLifecycle(PersonalInfoActivity.this))
                .subscribe(new GenericObserver<String>(this, "更新中...") {
                    @Override
                    public void onSuccess(String photo) {
                        ToastUtils.show(context, "更新成功");
                        Glide.with(context).load(file).into(img_user_head);
                        sessionManager.putSecureString("cache_photo", photo);
                        EventBus.getDefault().post(new CodeEvent(10006));
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.show(context, throwable.getErrorMsg());
                    }
                });
    }

    /**
     * Bound like the fields above and used by showUserInfo.
     */
    @BindView(R.id.tv_height)
    TextView tv_height;
    @BindView(R.id.tv_weight)
    TextView tv_weight;
    @BindView(R.id.tv_jw)
    TextView tv_jw;
}
