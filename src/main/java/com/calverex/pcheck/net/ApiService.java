/*
 * Declares the client's HTTP calls as a Retrofit interface. Each method maps to a path resolved
 * against the Retrofit base URL and sends a converted body object, query parameters, or a
 * multipart form built from a part map plus an optional file part. Every call except downloadApp
 * and URL returns an RxJava Observable, which sends nothing until subscribed and then emits one
 * parsed BaseBeanResponse or BaseListResponse. Those two return Call<ResponseBody>, which fires
 * only on execute or enqueue and hands back the raw body.
 */
package com.calverex.pcheck.net;

import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.base.BaseListResponse;
import com.calverex.pcheck.model.request.AdminCheckItemReq;
import com.calverex.pcheck.model.request.AdminCheckReq;
import com.calverex.pcheck.model.request.AdminCheckStudentReq;
import com.calverex.pcheck.model.request.CheckStateReq;
import com.calverex.pcheck.model.request.CommitUpdateStuLiveImgSignReq;
import com.calverex.pcheck.model.request.DataDownloadReq;
import com.calverex.pcheck.model.request.ExamDateReq;
import com.calverex.pcheck.model.request.ExamPlanReq;
import com.calverex.pcheck.model.request.ExamRoomsReq;
import com.calverex.pcheck.model.request.LoginReq;
import com.calverex.pcheck.model.request.OutlawRecordReq;
import com.calverex.pcheck.model.request.OutlawUploadReq;
import com.calverex.pcheck.model.request.SignInfoReq;
import com.calverex.pcheck.model.request.TimeUnitReq;
import com.calverex.pcheck.model.request.UpdateStuInfoReq;
import com.calverex.pcheck.model.response.AdminCheckItemRes;
import com.calverex.pcheck.model.response.AdminCheckRes;
import com.calverex.pcheck.model.response.AdmissionTimeRes;
import com.calverex.pcheck.model.response.AnswerSignRes;
import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.model.response.CheckUpdateRes;
import com.calverex.pcheck.model.response.ExamPlanRes;
import com.calverex.pcheck.model.response.ExamRoomsRes;
import com.calverex.pcheck.model.response.LoginRes;
import com.calverex.pcheck.model.response.OutlawRecords;
import com.calverex.pcheck.model.response.SignInfoRes;
import com.calverex.pcheck.model.response.SignStatusRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.model.response.StudentMark;
import com.calverex.pcheck.model.response.TimeUnitRes;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService{

    //检测版本
    @GET("examination/open/getJkyAppInfo")
    Observable<BaseBeanResponse<CheckUpdateRes>> checkUpdate(@Query("token")String token);
    @GET()
    @Streaming
    Call<ResponseBody> downloadApp(@Url() String url);
    //登录获取教师信息
    @POST("auth/open/teacherAuth")
    Observable<BaseBeanResponse<LoginRes>> Login(@Body LoginReq req);


    @GET()
    Call<ResponseBody> URL(@Url()String url);

    //获取第三方考试计划
    @POST("examination/Authentication/getksjh")
    Observable<BaseListResponse<ExamPlanRes>> getExamPlan(@Body ExamPlanReq req);


    @POST("examination/Authentication/getSpQk")
    Observable<BaseListResponse<CheckStateRes>> getCheckState(@Body CheckStateReq req);


    //获取考场信息
    @POST("examination/Authentication/getPlaceAndRooms")
    Observable<BaseBeanResponse<ExamRoomsRes>> getExamRooms(@Body ExamRoomsReq req);
    //获取场次以及遗漏的场次
    @POST("examination/Authentication/findTimeUnitList")
    Observable<BaseListResponse<TimeUnitRes>> getTimeUnit(@Body TimeUnitReq req);
    //判断学生是否存在接口
    @GET("examination/open/findExamineeTime")
    Observable<BaseBeanResponse<StudentInfoRes.Data>> getStuInfoByIDCard(@Query("planId") String planId, @Query("idCard") String idCard, @Query("type") String type);

    /**
     * Overloads the GET lookup above under the same Java name but sends a multipart POST to a
     * keyword path, so the argument type alone selects the endpoint. getOutlawStuInfo posts to
     * this same path with the same result type.
     */
    @Multipart
    @POST("examination/open/findAdmissionTicketByKeyword")
    Observable<BaseBeanResponse<StudentInfoRes.Data>> getStuInfoByIDCard(@PartMap Map<String, RequestBody> map);

    /**
     * Each map entry becomes a form part named by its key, and file is added as its own part with
     * the name and filename the caller built into it. A null map makes Retrofit throw, while a
     * null file part is skipped.
     */
    @Multipart
    @POST("examination/Authentication/saveSignInResult")
    Observable<BaseBeanResponse<String>> saveStu(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    /**
     * Same map-plus-file layout as saveStu, posted to a different path.
     */
    @Multipart
    @POST("examination/Authentication/uploadStudentVerImage")
    Observable<BaseBeanResponse<String>> updateStuImage(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    //超级管理员验证
    @POST("examination/Authentication/findSignIn")
    Observable<BaseBeanResponse<AdminCheckItemRes>> getAdminCheckItem(@Body AdminCheckItemReq req);
    //管理员审批签到
    @POST("examination/Authentication/approveSignIn")
    Observable<BaseBeanResponse<String>> adminCheckStudent(@Body AdminCheckStudentReq req);
    //考场状态
    @POST("examination/Authentication/getRoomCount")
    Observable<BaseBeanResponse<SignStatusRes>> getSignStatus(@Body DataDownloadReq req);
    /**
     * Takes AdminCheckReq, whereas getSignStatus above takes DataDownloadReq, the same body type
     * that dataDownload sends.
     */
    @POST("examination/Authentication/findSignDataList")
    Observable<BaseBeanResponse<AdminCheckRes>> getAdminCheckList(@Body AdminCheckReq req);
    //签到资料
    @POST("examination/Authentication/findSignInfo")
    Observable<BaseBeanResponse<SignInfoRes>> getSignInfo(@Body SignInfoReq req);

    /**
     * Form-only multipart call: the request carries just the map entries and no file part.
     */
    @Multipart
    @POST("examination/Authentication/saveMonitorLoginLog")
    Observable<BaseBeanResponse<String>> saveTeacherInfo(@PartMap Map<String, RequestBody> map);


    //违规登陆
    @Multipart
    @POST("examination/open/findAdmissionTicketByKeyword")
    Observable<BaseBeanResponse<StudentInfoRes.Data>> getOutlawStuInfo(@PartMap Map<String, RequestBody> map);
    /**
     * Uses the same map-only multipart form as saveTeacherInfo but returns an AnswerSignRes
     * payload.
     */
    @Multipart
    @POST("examination/Authentication/getAnswerSign")
    Observable<BaseBeanResponse<AnswerSignRes>> getAnswerSign(@PartMap Map<String, RequestBody> map);
    @POST("examination/Authentication/findBreachPrincipleList")
    Observable<BaseListResponse<OutlawRecords>> getOutlawRecord(@Body OutlawRecordReq req);

    /**
     * Yields a list of plain strings rather than beans, so each entry arrives as unparsed text.
     */
    @POST("examination/Authentication/findExamDateList")
    Observable<BaseListResponse<String>> getExamTime(@Body ExamDateReq req);

    @POST("examination/Authentication/submitBreachPrinciple")
    Observable<BaseBeanResponse<String>> outlawUpload(@Body OutlawUploadReq req);


    //签到后审 修改学生头像（弹窗拍照）
    @Multipart
    @POST("examination/Authentication/tjSqAndImg")
    Observable<BaseBeanResponse<String>> enterCommitUpdateStuLiveImg(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    //签到后审修改基本信息（弹窗拍照）
    @POST("examination/Authentication/tjSqSign")
    Observable<BaseBeanResponse<String>> enterCommitUpdateStuLiveImgSign(@Body CommitUpdateStuLiveImgSignReq req);

    //签到修改基本信息（弹窗拍照）
    @POST("examination/Authentication/saveOrUpdateStudent")
    Observable<BaseBeanResponse<String>> updateStuInfo(@Body UpdateStuInfoReq req);

    //签到修改基本信息（弹窗输密） 密码二次验证
    @POST("examination/Authentication/saveOrUpdateStudentSign")
    Observable<BaseBeanResponse<String>> updateStuInfoSign(@Body UpdateStuInfoReq req);


    //判断异地登陆
    @POST("auth/open/teacherAuthNew")
    Observable<BaseBeanResponse<LoginRes>> LoginNew(@Body LoginReq req);

    //终考时间
    @POST("examination/Authentication/getAdmissionTime")
    Observable<BaseBeanResponse<AdmissionTimeRes>> getAdmissionTime();

    //下载数据包
    @POST("examination/Authentication/getStudentPacket")
    Observable<BaseBeanResponse<String>> dataDownload(@Body DataDownloadReq req);

    /**
     * The only call under the discipline prefix; it sends form parts and yields a list of
     * StudentMark rows.
     */
    @Multipart
    @POST("discipline/verAfterExam/findStudentMark")
    Observable<BaseListResponse<StudentMark>> getStuMark(@PartMap Map<String, RequestBody> map);
}
