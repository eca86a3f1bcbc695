/*
 * Declares the sleep service's HTTP endpoints as a Retrofit interface: each method maps one
 * relative path under api/slept-well to a reply wrapped in BaseResponse, typed by its data or left
 * raw when no data is read. Callers get an implementation from Retrofit and subscribe to the
 * returned RxJava Observable. The one exception is refreshTokenSync, which returns a Call so the
 * token refresh interceptor can execute it on its own thread. Login and SMS send a single form
 * field holding an already encrypted JSON string. Other endpoints take named form fields, query
 * parameters, a caller-built RequestBody, multipart parts or no arguments.
 */
package com.dalralor.sleepwell.net.api;

import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.BindStatusEntity;
import com.dalralor.sleepwell.model.DeviceParameterEntity;
import com.dalralor.sleepwell.model.EvaluateEntity;
import com.dalralor.sleepwell.model.GoldCoinEntity;
import com.dalralor.sleepwell.model.HealthManagerEntity;
import com.dalralor.sleepwell.model.PicEntity;
import com.dalralor.sleepwell.model.SecurityTokenEntity;
import com.dalralor.sleepwell.model.SignEntity;
import com.dalralor.sleepwell.model.SleepMonitorEntity;
import com.dalralor.sleepwell.model.TokenEntity;
import com.dalralor.sleepwell.model.TreatReportEntity;
import com.dalralor.sleepwell.model.UrlEntity;
import com.dalralor.sleepwell.model.UserInfo;
import com.dalralor.sleepwell.model.VersionEntity;
import com.dalralor.sleepwell.model.appVerifyEntity;
import com.dalralor.sleepwell.model.data.NewsData;
import com.dalralor.sleepwell.model.data.UserData;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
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
 * A RequestBody parameter is sent exactly as the caller built it, because Retrofit's built-in
 * converter handles RequestBody before any added converter factory. Only typed parameters would
 * pass through a JSON converter. In the two single-file multipart methods, the part name embeds a
 * quote and filename, so the part's Content-Disposition header carries name "file" and a fixed
 * file name. refreshToken and refreshTokenSync post to the same path with the same refresh_token
 * query parameter; they differ only in being observed or executed.
 */
public interface SleepWellApi {

    /**
     * 生成token
     */
    @POST("api/slept-well/pub/token/gen")
    Observable<BaseResponse<TokenEntity>> generateToken();

    /**
     * 会员登录
     */
    @FormUrlEncoded
    @POST("api/slept-well/sys/login")
    Observable<BaseResponse<TokenEntity>> login(@Field("encryptJson") String encryptJson);

    /**
     * 发送短信
     */
    @FormUrlEncoded
    @POST("api/slept-well/sys/sms/send")
    Observable<BaseResponse> sendSms(@Field("encryptJson") String encryptJson);


    /**
     * 初始化录音库
     */
    @FormUrlEncoded
    @POST("api/slept-well/tape/init")
    Observable<BaseResponse<String>> initTape(@Field("type") String type, @Field("phoneMode") String phoneMode, @Field("appVersion") String appVersion);

    /**
     * 提交反馈
     */
    @POST("api/slept-well/feedback")
    Observable<BaseResponse> submitFeedback(@Body RequestBody body);

    /**
     * 获取用户信息
     */
    @POST("api/slept-well/getUserInfo")
    Observable<BaseResponse<UserInfo>> getUserInfo();

    /**
     *  获取阿里云秘钥
     */
    @POST("api/slept-well/aliyun/getSecurityToken")
    Observable<BaseResponse<SecurityTokenEntity>> getSecurityToken();


    /**
     * 健康管理-获取信息
     */
    @POST("api/slept-well/swhealth/healthmanage")
    Observable<BaseResponse<HealthManagerEntity>> getHealthManage();

    /**
     * 健康管理-保存信息
     */
    @POST("api/slept-well/swhealth/healthmanagesave")
    Observable<BaseResponse> saveHealthManage(@Body RequestBody body);


    /**
     * 刷新token
     */
    @POST("api/slept-well/sys/refresh/token")
    Observable<BaseResponse<UserData>> refreshToken(@Query("refresh_token") String refreshToken);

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
    Observable<BaseResponse<appVerifyEntity>> verifyApp(@Field("appVersion") String appVersion, @Field("osType") String osType);

    /**
     *  检查App是否需要更新
     */
    @POST("api/slept-well/sys/appversion")
    Observable<BaseResponse<VersionEntity>> checkAppVersion(@Body RequestBody body);


    /**
     *  修改会员信息
     */
    @POST("api/slept-well/material/save")
    Observable<BaseResponse> saveMaterial(@Body RequestBody body);

    /**
     *  提交公告信息
     */
    @POST("api/slept-well/tape/noticeInfo")
    Observable<BaseResponse> uploadNoticeInfo(@Body RequestBody body);


    /**
     *  上传头像
     */
    @Multipart
    @POST("api/slept-well/hand/upload")
    Observable<BaseResponse<String>> uploadHeadImage(@Part("file\"; filename=\"userHead.jpeg") RequestBody photo);


    /**
     *  上传监控图片
     */
    @Multipart
    @POST("api/slept-well/tape/upload_img")
    Observable<BaseResponse> uploadImage(@Query("batchNo") String batchNo, @Part("file\"; filename=\"userPhoto.jpeg") RequestBody photo);

    /**
     *  上传手机端睡眠情况接口
     */
    @POST("api/slept-well/tape/sleepInfo")
    Observable<BaseResponse> uploadSleepStart(@Query("batchNo") String batchNo,
                                     @Query("audioStartTime") String audioStartTime,
                                     @Query("audioTimeZone") String audioTimeZone);
    @POST("api/slept-well/tape/sleepInfo")
    Observable<BaseResponse> uploadSleepEnd(@Query("batchNo") String batchNo,
                                     @Query("audioEndTime") String audioEndTime);

    /**
     *  获取睡眠监控信息
     */
    @GET("api/slept-well/tape/sleepMonitor")
    Observable<BaseResponse<SleepMonitorEntity>> getSleepMonitor();

    /**
     *  用户注销
     */
    @FormUrlEncoded
    @POST("api/slept-well/cancel")
    Observable<BaseResponse<String>> cancelAccount(@Field("smsCode") String smsCode);

    /**
     *  保存问卷（症状、想解决的问题）
     */
    @POST("api/slept-well/questionnaire/save")
    Observable<BaseResponse> saveQuestionnaire(@Body RequestBody body);

    /**
     *  查询二维码对应的页面
     */
    @POST("api/slept-well/scan/url")
    Observable<BaseResponse<UrlEntity>> queryScanUrl(@Body RequestBody body);

    /**
     *  上传照片（整个文件为请求体）
     */
    @POST("api/slept-well/pic/upload")
    Observable<BaseResponse<PicEntity>> uploadPic(@Body RequestBody photo);

    /**
     *  上传多张照片
     */
    @Multipart
    @POST("api/slept-well/files/upload")
    Observable<BaseResponse<PicEntity>> uploadFiles(@Part List<MultipartBody.Part> files);

    /**
     *  照片评估
     */
    @POST("api/slept-well/photo/evaluate")
    Observable<BaseResponse<EvaluateEntity>> evaluatePhoto(@Body RequestBody body);

    /**
     *  治疗报告页面地址
     */
    @POST("api/slept-well/treat/reportUrl")
    Observable<BaseResponse<UrlEntity>> getReportUrl(@Body RequestBody body);

    /**
     *  最新治疗报告
     */
    @POST("api/slept-well/treat/latest")
    Observable<BaseResponse<TreatReportEntity>> getLatestTreatReport();

    /**
     *  设备绑定状态
     */
    @POST("api/slept-well/device/bindStatus")
    Observable<BaseResponse<BindStatusEntity>> getBindStatus();

    /**
     *  设备参数
     */
    @POST("api/slept-well/device/parameters")
    Observable<BaseResponse<DeviceParameterEntity>> getDeviceParameters();

    /**
     *  消息列表
     */
    @FormUrlEncoded
    @POST("api/slept-well/news/list")
    Observable<BaseResponse<NewsData>> getNewsList(@Field("type") String type);

    /**
     *  签到
     */
    @POST("api/slept-well/sign")
    Observable<BaseResponse> sign(@Body RequestBody body);

    /**
     *  本周签到情况
     */
    @POST("api/slept-well/sign/days")
    Observable<BaseResponse<List<SignEntity>>> getSignDays();

    /**
     *  金币信息
     */
    @POST("api/slept-well/gold/info")
    Observable<BaseResponse<GoldCoinEntity>> getGoldCoinInfo();
}
