/*
 * Shows a captured photo from a local file path and lets the user confirm it or discard it.
 * Confirming uploads the file and then sends the returned file URL for evaluation. On success,
 * fromType 1 returns RESULT_OK at once; any other value opens the sleep monitor screen and returns
 * RESULT_OK only when that screen reports OK. Discarding deletes the file and closes without
 * setting a result, and the batchNo and showStatus extras are only passed on to the monitor
 * screen.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.EvaluateEntity;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.PicEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.FileUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.progressdialog.MProgressDialog;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PhotoConfirmActivity extends BaseActivity {

    @BindView(R.id.img_photo)
    ImageView img_photo;
    /**
     * Comes from the fromType extra and is 0 when the extra is absent; only the value 1 changes
     * what a successful upload does.
     */
    private int fromType;

    private String batchNo;
    private String photoUrl;
    private String showStatus;

    /**
     * Runs two requests in a chain. A failed upload is rewrapped as a typed error response, so the
     * evaluation call is skipped and the observer still receives the code and message.
     */
    private void uploadPhoto(String path) {
        MProgressDialog.showProgress(this,"");
        File file = new File(path);
        // The whole file at the path from the url extra becomes the request body, sent with the
        // multipart/form-data media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).uploadPic(requestBody)
                .flatMap(new Function<BaseResponse<PicEntity>, ObservableSource<BaseResponse<EvaluateEntity>>>() {
                    @Override
                    public ObservableSource<BaseResponse<EvaluateEntity>> apply(BaseResponse<PicEntity> picResponse) throws Exception {
                        if(picResponse==null || !picResponse.isSuccess()){
                            BaseResponse<EvaluateEntity> errorResponse=new BaseResponse<>();
                            errorResponse.setCode(picResponse.getCode());
                            errorResponse.setMsg(picResponse.getMsg());
                            return Observable.just(errorResponse);
                        }
                        PicEntity entity=picResponse.getData();
                        JsonRequestParameter parameter = new JsonRequestParameter();
                        parameter.setImgUrl(entity.getFileUrl());
                        // The evaluation request is a JSON body that holds only the uploaded image
                        // URL.
                        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), parameter.toJson());
                        return HttpClientManager.getInstance().createCachedService(SleepWellApi.class).evaluatePhoto(jsonBody);
                    }
                })
                .compose(RxLifecycleHelper.bindLifecycle(this)).subscribe(new GenericObserver<EvaluateEntity>(this) {
            @Override
            public void onFailure(ResponeThrowable e) {
                MProgressDialog.dismissProgress();
                ToastUtils.show(context, e.getErrorMsg());
            }

            @Override
            public void onSuccess(EvaluateEntity result) {
                MProgressDialog.dismissProgress();
                ToastUtils.show(context, "上传成功");
                // For any fromType other than 1, this screen stays open and onActivityResult
                // finishes it only when the monitor screen returns OK.
                if(fromType==1){
                    Intent intent=new Intent();
                    setResult(RESULT_OK, intent);
                    PhotoConfirmActivity.this.finish();
                } else {
                    Intent intent = new Intent(context, SleepMonitorActivity.class);
                    intent.putExtra("userName", sessionManager.getUsername());
                    intent.putExtra("batchNo", batchNo);
                    intent.putExtra("showStatus", showStatus);
                    // Request code 3010 is the value that onActivityResult matches.
                    startActivityForResult(intent, 3010);
                }
            }
        });
    }

    /**
     * Both retake controls delete the photo file and close without setting a result, which Android
     * reports to the caller as RESULT_CANCELED.
     */
    @OnClick({R.id.btn_take_photo,R.id.btn_confirm,R.id.img_take_photo})
    public void btnClick(View view){
        switch (view.getId()){
            case R.id.btn_confirm:
                uploadPhoto(photoUrl);
                break;
            case R.id.img_take_photo:
                FileUtils.deleteFile(photoUrl);
                finish();
                break;
            case R.id.btn_take_photo:
                FileUtils.deleteFile(photoUrl);
                finish();
                break;
        }
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_confirm;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        batchNo=getIntent().getStringExtra("batchNo");
        photoUrl=getIntent().getStringExtra("url");
        showStatus=getIntent().getStringExtra("showStatus");
        fromType=getIntent().getIntExtra("fromType",0);
        RequestOptions options = new RequestOptions();
        // Loads the image at its original width and at a height of 400dp converted to pixels.
        options.override(Target.SIZE_ORIGINAL,AppUtils.dp2px(this,400f));
        Glide.with(context).load(new File(photoUrl)).apply(options).into(img_photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from the monitor screen leaves this screen open, so the user can
        // confirm again or discard the photo.
        if(requestCode==3010 && resultCode==RESULT_OK){
            setResult(RESULT_OK,null);
            finish();
        }
    }
}
