package com.dalralor.sleepwell.net.api;

import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.HealthManagerEntity;
import com.dalralor.sleepwell.model.SecurityTokenEntity;
import com.dalralor.sleepwell.model.SleepMonitorEntity;
import com.dalralor.sleepwell.model.TokenEntity;
import com.dalralor.sleepwell.model.UserInfo;
import com.dalralor.sleepwell.model.VersionEntity;
import com.dalralor.sleepwell.model.appVerifyEntity;
import com.dalralor.sleepwell.model.data.UserData;

import io.reactivex.k;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit service for the sleep-well backend. Every path is relative and resolves against the
 * base URL of the Retrofit instance that creates it. Parameters typed RequestBody are sent as
 * given by Retrofit's built-in converter, not by the Gson factory. In the two upload parts, the
 * escaped quotes in the part name end name="file" early, so Content-Disposition also carries a
 * fixed filename. refreshTokenSync hits the same endpoint as refreshToken but returns a Call, so
 * an interceptor can block on it.
 */
public interface SleepWellApi {

    /**
     * 生成token
     */
    @POST("api/slept-well/pub/token/gen")
    k<BaseResponse<TokenEntity>> generateToken();

    /**
     * 会员登录
     */
    @FormUrlEncoded
    @POST("api/slept-well/sys/login")
    k<BaseResponse<TokenEntity>> login(@Field("encryptJson") String encryptJson);

    /**
     * 发送短信
     */
    @FormUrlEncoded
    @POST("api/slept-well/sys/sms/send")
    k<BaseResponse> sendSms(@Field("encryptJson") String encryptJson);


    /**
     * 初始化录音库
     */
    @FormUrlEncoded
    @POST("api/slept-well/tape/init")
    k<BaseResponse<String>> initTape(@Field("type") String type, @Field("phoneMode") String phoneMode, @Field("appVersion") String appVersion);

    /**
     * 提交反馈
     */
    @POST("api/slept-well/feedback")
    k<BaseResponse> submitFeedback(@Body RequestBody body);

    /**
     * 获取用户信息
     */
    @POST("api/slept-well/getUserInfo")
    k<BaseResponse<UserInfo>> getUserInfo();

    /**
     *  获取阿里云秘钥
     */
    @POST("api/slept-well/aliyun/getSecurityToken")
    k<BaseResponse<SecurityTokenEntity>> getSecurityToken();


    /**
     * 健康管理-获取信息
     */
    @POST("api/slept-well/swhealth/healthmanage")
    k<BaseResponse<HealthManagerEntity>> getHealthManage();

    /**
     * 健康管理-保存信息
     */
    @POST("api/slept-well/swhealth/healthmanagesave")
    k<BaseResponse> saveHealthManage(@Body RequestBody body);


    /**
     * 刷新token
     */
    @POST("api/slept-well/sys/refresh/token")
    k<BaseResponse<UserData>> refreshToken(@Query("refresh_token") String refreshToken);

    /**
     * 刷新token（同步）
     */
    @POST("api/slept-well/sys/refresh/token")
    Call<BaseResponse<UserData>> refreshTokenSync(@Query("refresh_token") String refreshToken);

    /**
     * 判断app是否可以使用
     */
    @FormUrlEncoded
    @POST("api/slept-well/appVerify")
    k<BaseResponse<appVerifyEntity>> verifyApp(@Field("appVersion") String appVersion, @Field("osType") String osType);

    /**
     *  检查App是否需要更新
     */
    @POST("api/slept-well/sys/appversion")
    k<BaseResponse<VersionEntity>> checkAppVersion(@Body RequestBody body);


    /**
     *  修改会员信息
     */
    @POST("api/slept-well/material/save")
    k<BaseResponse> saveMaterial(@Body RequestBody body);

    /**
     *  提交公告信息
     */
    @POST("api/slept-well/tape/noticeInfo")
    k<BaseResponse> uploadNoticeInfo(@Body RequestBody body);


    /**
     *  上传头像
     */
    @Multipart
    @POST("api/slept-well/hand/upload")
    k<BaseResponse<String>> uploadHeadImage(@Part("file\"; filename=\"userHead.jpeg") RequestBody photo);


    /**
     *  上传监控图片
     */
    @Multipart
    @POST("api/slept-well/tape/upload_img")
    k<BaseResponse> uploadImage(@Query("batchNo") String batchNo, @Part("file\"; filename=\"userPhoto.jpeg") RequestBody photo);

    /**
     *  上传手机端睡眠情况接口
     */
    @POST("api/slept-well/tape/sleepInfo")
    k<BaseResponse> uploadSleepStart(@Query("batchNo") String batchNo,
                                     @Query("audioStartTime") String audioStartTime,
                                     @Query("audioTimeZone") String audioTimeZone);
    /**
     * Same endpoint as uploadSleepStart. The two calls differ only in which query parameters they
     * send: audioStartTime with audioTimeZone, or audioEndTime. batchNo is the shared key in both.
     */
    @POST("api/slept-well/tape/sleepInfo")
    k<BaseResponse> uploadSleepEnd(@Query("batchNo") String batchNo,
                                     @Query("audioEndTime") String audioEndTime);

    /**
     *  获取睡眠监控信息
     */
    @GET("api/slept-well/tape/sleepMonitor")
    k<BaseResponse<SleepMonitorEntity>> getSleepMonitor();

    /**
     *  用户注销
     */
    @FormUrlEncoded
    @POST("api/slept-well/cancel")
    k<BaseResponse<String>> cancelAccount(@Field("smsCode") String smsCode);
}
