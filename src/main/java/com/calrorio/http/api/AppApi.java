/*
 * Declares the Retrofit contract the app uses for its HTTP calls: accounts and profiles, home
 * content and search, courses and video playback, orders and payment, articles, messages and
 * notifications, following, comments and collections, question practice and exam papers. Retrofit
 * builds the implementation from these annotations, resolving each relative path against its base
 * URL. GET methods put arguments in the query string, @FormUrlEncoded POST methods put them in a
 * form body, and @Multipart methods send the given parts. Each response body is parsed into
 * BaseModel carrying the declared payload type. Except for the two multipart uploads, every method
 * ends with timestamp and signature, and calls that take a token place it before those two.
 */
package com.calrorio.http.api;

import com.telmelin.fragment.email.bean.EmailDetailBean;
import com.telmelin.fragment.email.bean.EmailParentBean;
import com.telmelin.fragment.fans.bean.FollowBean;
import com.telmelin.fragment.home.bean.HomeBannerBean;
import com.telmelin.fragment.home.bean.HomeCourseBean;
import com.telmelin.fragment.home.bean.HomeInforBean;
import com.telmelin.fragment.mine.bean.UserData;
import com.telmelin.fragment.question.bean.ExamClassifyBean;
import com.telmelin.fragment.question.bean.QuestionHome;
import com.telmelin.fragment.question.bean.QuestionParent;
import com.telmelin.fragment.question.bean.TestListBean;
import com.calrorio.model.AddLearnBean;
import com.calrorio.model.AreaBeans;
import com.calrorio.model.BaseModel;
import com.calrorio.model.CatalogueBean;
import com.calrorio.model.CommitBean;
import com.calrorio.model.CouponBean;
import com.calrorio.model.CouponListBean;
import com.calrorio.model.CourseBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.DealBean;
import com.calrorio.model.DiscussBean;
import com.calrorio.model.ErrorKnowledge;
import com.calrorio.model.HandoutsBean;
import com.calrorio.model.ImageAddress;
import com.calrorio.model.InformationBean;
import com.calrorio.model.JobsBean;
import com.calrorio.model.LiveVideo;
import com.calrorio.model.MessageCode;
import com.calrorio.model.NestErrorBean;
import com.calrorio.model.NotificationBean;
import com.calrorio.model.NullBean;
import com.calrorio.model.OrderBean;
import com.calrorio.model.ParentIcon;
import com.calrorio.model.QuestionBean;
import com.calrorio.model.QuestionQuick;
import com.calrorio.model.ReportBean;
import com.calrorio.model.ResultBean;
import com.calrorio.model.SearchResultBean;
import com.calrorio.model.SubJectParent;
import com.calrorio.model.UnReadBean;
import com.calrorio.model.UniqueBean;
import com.calrorio.model.UserInfo;
import com.calrorio.model.UserMessage;
import com.calrorio.model.UserNewsBean;
import com.calrorio.model.UserSuggestList;
import com.calrorio.model.VideoAuthBean;
import com.calrorio.model.VideoSTSBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface AppApi {

    /**
     * 验证用户名
     */
    @FormUrlEncoded
    @POST("user/username-unique")
    Observable<BaseModel<UniqueBean>> unique(@Field("username") String username, @Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("sms/send-sms-code")
    Observable<BaseModel<MessageCode>> sendcode(@Field("mobile") String mobile,
                                                @Field("unique") String unique, @Field("type") String type, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /**
     * 手机登录
     */
    @FormUrlEncoded
    @POST("user/entry")
    Observable<BaseModel<UniqueBean>> entry(@Field("mobile") String mobile, @Field("unique") String unique, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("user/signup")
    Observable<BaseModel<UserInfo>> register(@Field("mobile") String mobile, @Field("password") String password,
                                             @Field("smsCode") String smsCode, @Field("client") String client, @Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseModel<UserInfo>> login(@Field("username") String username, @Field("password") String password, @Field("client") String client,@Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("user/third-party-login")
    Observable<BaseModel<UserInfo>> thirdLogin(@Field("source") String source, @Field("openId") String openId,
                                               @Field("accessToken") String accessToken, @Field("client") String client, @Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 第三方注册
     */
    @FormUrlEncoded
    @POST("user/third-party-signup")
    Observable<BaseModel<UserInfo>> thirdRegister(@Field("source") String source, @Field("openId") String openId,
                                                  @Field("accessToken") String accessToken, @Field("mobile") String mobile, @Field("password") String password,
                                                  @Field("smsCode") String smsCode, @Field("client") String client, @Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 当前用户信息
     */
    @GET("user/info")
    Observable<BaseModel<UserMessage>> getUserInfo(@Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 上传头像
     */
    @Multipart
    @POST("user/update")
    Observable<BaseModel<ParentIcon>> uploadMemberIcon(@Part List<MultipartBody.Part> part);

    /**
     * 上传图片
     */
    @Multipart
    @POST("other/upload-image")
    Observable<BaseModel<ImageAddress>> commitImage(@Part List<MultipartBody.Part> part);


    /**
     * 获取地址列表
     */
    @GET("other/get-area-list")
    Observable<BaseModel<AreaBeans>> getAreaList(@Query("pid") String pid, @Query("timestamp") String timestamp, @Query("signature") String signature);


    /**
     * 获取职业信息
     */
    @GET("other/get-job-list")
    Observable<BaseModel<JobsBean>> getUserJob(@Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("user/update")
    Observable<BaseModel<NullBean>> upDateUser(@Field("nickname") String nickname, @Field("avatar") String avatar, @Field("sex") String sex,
                                               @Field("intro") String intro, @Field("jobId") String job, @Field("areaId") String area,
                                               @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 学科树
     */
    @GET("other/get-subject-list")
    Observable<BaseModel<SubJectParent>> getSubJectList(@Query("hasFirst") String hasFirst, @Query("timestamp") String timestamp, @Query("signature") String signature);


    /**
     * 设置学科
     */
    @FormUrlEncoded
    @POST("exam/choice-subject")
    Observable<BaseModel<NullBean>> setSubJect(@Field("token") String token,
                                               @Field("subjectId") String subjectId, @Field("subjectName") String subjectName, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /**
     * 教学阶段
     */
    @GET("other/get-stage-list")
    Observable<BaseModel<SubJectParent>> getChioceList(@Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 用户收货地址
     */
    @FormUrlEncoded
    @POST("business/post-delivery")
    Observable<BaseModel<NullBean>> commitAddress(@Field("name") String name, @Field("phone") String phone,
                                                  @Field("address") String address, @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /*********************************************************首页**************************************************************/

    /**
     * 获取首页轮播数据
     */
    @GET("other/focus-list")
    Observable<BaseModel<ResultBean<HomeBannerBean>>> getHomeBanner(@Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 获取首页课程
     */
    @GET("course/get-recommend-course")
    Observable<BaseModel<ResultBean<HomeCourseBean>>> getHomeCourse(@Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 获取首页资讯
     */
    @GET("article/get-index-article")
    Observable<BaseModel<HomeInforBean>> getHomeInformation(@Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);


    /**
     * 获取搜索热词
     */
    @GET("other/hot-search")
    Observable<BaseModel<ResultBean<String>>> getSearchHot(@Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 获取搜索结果
     */
    @GET("other/search")
    Observable<BaseModel<SearchResultBean>> getSearchResult(@Query("keyword") String keyword, @Query("timestamp") String timestamp, @Query("signature") String signature);



    /*********************************************************首页**************************************************************/



    /*********************************************************课程**************************************************************/

    /**
     * 获取课程列表
     */
    @GET("course/get-course-list")
    Observable<BaseModel<ResultBean<CourseBean>>> getCourseList(@Query("stage") String stage, @Query("type") String type,
                                                                @Query("cost") String cost, @Query("orderBy") String orderBy, @Query("page") String page, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 获取课程详情
     */
    @GET("course/get-course-info")
    Observable<BaseModel<CoursePublicBean>> getCoursePublic(@Query("courseId") String courseId, @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 获取课程大纲
     */
    @GET("course/get-course-chapter")
    Observable<BaseModel<ResultBean<CatalogueBean>>> getCourseCatalogue(@Query("courseId") String courseId, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 获取课程讲义
     */
    @GET("course/get-course-handouts")
    Observable<BaseModel<HandoutsBean>> getCourseHandouts(@Query("chapterId") String chapterId, @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 获取我的课程
     */
    @GET("course/get-my-course-list")
    Observable<BaseModel<ResultBean<CourseBean>>> getLearningCourse(@Query("page") String page, @Query("pageSize") String pageCount, @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 添加课程到我的学习
     */
    @FormUrlEncoded
    @POST("business/buy-course")
    Observable<BaseModel<AddLearnBean>> addLearn(@Field("courseId") String courseId, @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 搜索课程列表
     */
    @GET("course/search-course")
    Observable<BaseModel<ResultBean<CourseBean>>> getCourseMore(@Query("keyword") String keyword, @Query("page") String page,
                                                                @Query("pageSize") String pageSize, @Query("timestamp") String timestamp, @Query("signature") String signature);


    /**
     * 获取视频播放授权
     */
    @GET("other/get-video-play-auth")
    Observable<BaseModel<VideoAuthBean>> getVideoAuth(@Query("chapterId") String chapterId, @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 获取视频STS授权信息
     */
    @GET("other/get-sts")
    Observable<BaseModel<VideoSTSBean>> getVideoSTS(@Query("chapterId") String chapterId, @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 获取直播回放信息
     */
    @GET("course/get-chapter-live")
    Observable<BaseModel<LiveVideo>> getLiveVideoAuth(@Query("chapterId") String chapterId, @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);


    /**
     * 刷新授权
     */
    @GET("other/refresh-video-play-auth")
    Observable<BaseModel<VideoAuthBean>> refreshVideoAuth(@Query("videoId") String videoId, @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);


    /*********************************************************课程**************************************************************/


    /*********************************************************交易**************************************************************/

    /**
     * 可用的优惠劵
     */
    @GET("business/get-usable-coupon-list")
    Observable<BaseModel<ResultBean<CouponBean>>> getCouponCanUse(@Query("courseId") String courseId, @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);


    /**
     * 提交订单
     */
    @FormUrlEncoded
    @POST("business/post-order")
    Observable<BaseModel<DealBean>> commitDeal(@Field("courseId") String courseId, @Field("couponId") String couponId,
                                               @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /**
     * 获取订单列表
     */
    @GET("business/get-order-list")
    Observable<BaseModel<ResultBean<DealBean>>> getDealList(@Query("type") String type, @Query("page") String page,
                                                            @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);


    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("business/cancel-order")
    Observable<BaseModel<NullBean>> cancelDeal(@Field("orderId") String orderId,
                                               @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST("business/delete-order")
    Observable<BaseModel<NullBean>> deleteDeal(@Field("orderId") String orderId,
                                               @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 支付
     */
    @FormUrlEncoded
    @POST("business/pay")
    Observable<BaseModel<OrderBean>> getaliOrder(@Field("orderId") String orderId, @Field("payment") String payment,
                                                 @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /**
     * 支付结果回调
     */
    @FormUrlEncoded
    @POST("business/pay-notify")
    Observable<BaseModel<NullBean>> checkPayResult(@Field("orderNo") String orderNo, @Field("payment") String payment,
                                                   @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);



    /**
     * 优惠列表
     */
    @GET("business/get-coupon-list")
    Observable<BaseModel<CouponListBean>> getCouponList(@Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 我的收藏
     */
    @GET("course/get-collect-list")
    Observable<BaseModel<ResultBean<CourseBean>>> getCourseCollectList(@Query("page") String page, @Query("pageSize") String pageCount,
                                                                                @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 保存播放记录
     */
    @FormUrlEncoded
    @POST("other/save-video-progress")
    Observable<BaseModel<NullBean>> saveVideoPlay(@Field("chapterId") String chapterId, @Field("currentTime") String time,@Field("isFinish") String finish,
                                                              @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /*********************************************************交易**************************************************************/

    /*********************************************************新闻资讯**************************************************************/

    /**
     * 获取资讯列表
     */
    @GET("article/get-list")
    Observable<BaseModel<ResultBean<InformationBean>>> getInformationList(@Query("page") String page, @Query("pageSize") String pageCount,
                                                                                @Query("categoryId") String categoryId, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 搜索资讯列表
     */
    @GET("article/search-article")
    Observable<BaseModel<ResultBean<InformationBean>>> getInformationMore(@Query("keyword") String keyword, @Query("page") String page,
                                                                          @Query("pageSize") String pageSize, @Query("timestamp") String timestamp, @Query("signature") String signature);
    /**
     * 收藏资讯列表
     */
    @GET("article/get-collect-list")
    Observable<BaseModel<ResultBean<InformationBean>>> getInformaitionCollectList(@Query("page") String page,
                                                                          @Query("pageSize") String pageSize,@Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 推荐资讯列表
     */
    @GET("article/get-recommend-article")
    Observable<BaseModel<ResultBean<InformationBean>>> getInformationBanner(@Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 资讯详情
     */
    @GET("article/get-detail")
    Observable<BaseModel<InformationBean>> getInforDetail(@Query("token")String token,@Query("articleId") String articleId,@Query("timestamp")String timestamp,@Query("signature")String signature);


    /*********************************************************消息模块**************************************************************/
    /**
     * 消息未读数量
     */
    @GET("user/get-unread-num")
    Observable<BaseModel<UnReadBean>> getUnRead(@Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("user/update-password")
    Observable<BaseModel<NullBean>> resetPassword(@Field("newPassword") String newPassword, @Field("smsCode") String smsCode,
                                                  @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 通知列表
     */
    @GET("message/get-notification-list")
    Observable<BaseModel<ResultBean<NotificationBean>>> getNotificationList(@Query("page") String page, @Query("pageSize") String pageCount,
                                                                                @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 设置提醒消息为已读
     */
    @FormUrlEncoded
    @POST("message/set-notification-read")
    Observable<BaseModel<NullBean>> setNotifyIsRead(@Field("notificationId") String notificationId,
                                                    @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /*********************************************************个人中心**************************************************************/
    /**
     * 个人信息模块
     */
    @GET("user/my")
    Observable<BaseModel<UserData>> getUserData(@Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 发送意见
     */
    @FormUrlEncoded
    @POST("other/send-feedback")
    Observable<BaseModel> commitSuggest(@Field("type") String type, @Field("content") String content,
                                                           @Field("contact") String contact, @Field("imgPath1") String imgPath1, @Field("imgPath2") String imgPath2,@Field("imgPath3") String imgPath3
            ,@Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);

    /**
     * 我的评论
     */
    @GET("comment/get-my-comment-list")
    Observable<BaseModel<ResultBean<DiscussBean>>> getMyDiscuss(@Query("page") String page, @Query("pageSize") String pageCount,
                                                                                @Query("token") String token, @Query("timestamp") String timestamp, @Query("signature") String signature);

    /**
     * 意见反馈列表
     */
    @GET("other/get-feedback")
    Observable<BaseModel<UserSuggestList>> getSuggest(@Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * 保存我的设备ID
     */
    @FormUrlEncoded
    @POST("user/set-umeng-device-token")
    Observable<BaseModel<NullBean>> setDiviceToken(@Field("deviceToken") String deviceToken, @Field("token") String token,@Field("timestamp") String timestamp,@Field("signature") String signature);

    /*********************************************************粉丝关注**************************************************************/
    /**
     * account的关注列表
     */
    @GET("user/get-following")
    Observable<BaseModel<FollowBean>> getFollowing(@Query("userId") String userId, @Query("page") String page, @Query("pageSize") String pageCount,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * account的粉丝列表
     */
    @GET("user/get-follower")
    Observable<BaseModel<FollowBean>> getFans(@Query("userId") String userId, @Query("page") String page, @Query("pageSize") String pageCount, @Query("token") String token
            ,@Query("timestamp") String timestamp,@Query("signature") String signature);


    /**
     * 关注用户
     */
    @FormUrlEncoded
    @POST("user/follow")
    Observable<BaseModel<NullBean>> addFollow(@Field("userId") String userId, @Field("token") String token,@Field("timestamp") String timestamp,@Field("signature") String signature);

    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST("user/cancel-follow")
    Observable<BaseModel<NullBean>> cancelFollow(@Field("userId") String userId, @Field("token") String token,@Field("timestamp") String timestamp,@Field("signature") String signature);



    /**
     * 我和account的私信
     */
    @GET("message/get-msg-chat")
    Observable<BaseModel<ResultBean<EmailDetailBean>>> getDetailEmails(@Query("userId") String userId, @Query("page") String page,@Query("pageSize") String pageSize,@Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * 用户的课程
     */
    @GET("course/get-user-course-list")
    Observable<BaseModel<ResultBean<CourseBean>>> getUserCourse(@Query("userId") String userId, @Query("page") String page,@Query("pageSize") String pageSize,@Query("timestamp") String timestamp,@Query("signature") String signature);


    /**
     * 获取课程销售用户列表
     */
    @GET("course/get-course-user-list")
    Observable<BaseModel<ResultBean<UserMessage>>> getCourseStudentList(@Query("courseId") String courseId, @Query("page") String page,@Query("pageSize") String pageSize,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * 获取课程学员列表
     */
    @GET("course/get-course-user-list")
    Observable<BaseModel<ResultBean<UserMessage>>> getStudents(@Query("courseId") String courseId, @Query("page") String page,@Query("timestamp") String timestamp,@Query("signature") String signature);


    /*********************************************************我的动态**************************************************************/

    /**
     * 用户的其他动态
     */
    @GET("user/track")
    Observable<BaseModel<ResultBean<UserNewsBean>>> getUserNews(@Query("userId") String userId, @Query("page") String page,@Query("pageSize") String pageSize,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * 用户的主页面信息
     */
    @GET("user/show")
    Observable<BaseModel<UserMessage>> getUserShow(@Query("userId") String userId, @Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * 评论问答
     */
    @FormUrlEncoded
    @POST("question/post-question")
    Observable<BaseModel<NullBean>> commitCourseAnswer(@Field("type") String type, @Field("objectId") String objectId,@Field("title") String title,
                                                           @Field("content") String content, @Field("token") String token,@Field("timestamp") String timestamp,@Field("signature") String signature);


    /**
     * 评论课程
     */
    @FormUrlEncoded
    @POST("course/post-review")
    Observable<BaseModel<NullBean>> commitCourseDiscuss(@Field("courseId") String courseId, @Field("content") String content,@Field("token") String token,
                                                       @Field("timestamp") String timestamp,@Field("signature") String signature);

    /**
     * 发帖子
     */
    @FormUrlEncoded
    @POST("note/post-note")
    Observable<BaseModel<NullBean>> commitCourseNote(@Field("type") String type, @Field("objectId") String objectId,@Field("content") String content,
                                                        @Field("token") String token,@Field("timestamp") String timestamp,@Field("signature") String signature);

    /*********************************************************收藏相关**************************************************************/

    /**
     * 收藏NOTE或者问答
     */
    @FormUrlEncoded
    @POST("module/collect")
    Observable<BaseModel<NullBean>> collectQuestion(@Field("type") String type, @Field("objectId") String objectId,@Field("token") String token,
                                                     @Field("timestamp") String timestamp,@Field("signature") String signature);


    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("module/cancel-collect")
    Observable<BaseModel<NullBean>> collectCancle(@Field("type") String type, @Field("objectId") String objectId,@Field("token") String token,
                                                    @Field("timestamp") String timestamp,@Field("signature") String signature);

    /**
     * 提交问题的回答
     */
    @FormUrlEncoded
    @POST("question/post-question-answer")
    Observable<BaseModel<NullBean>> commitMyAnswer(@Field("questionId") String questionId, @Field("content") String content,@Field("token") String token,
                                                   @Field("timestamp") String timestamp,@Field("signature") String signature);


    /**
     * 提交一个评论
     */
    @FormUrlEncoded
    @POST("comment/post")
    Observable<BaseModel<NullBean>> commitInforDiscuss(@Field("type") String type, @Field("targetId") String targetId,@Field("content") String content,
                                                            @Field("token") String token,@Field("timestamp") String timestamp,@Field("signature") String signature);





    /*********************************************************聊天部分**************************************************************/
    /**
     * 消息和消息列表
     */
    @GET("message/get-msg-list")
    Observable<BaseModel<EmailParentBean>> getEmail(@Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * 发送一个消息
     */
    @FormUrlEncoded
    @POST("message/send-msg")
    Observable<BaseModel<NullBean>> sendEmail(@Field("toId") String toId, @Field("content") String content,@Field("token") String token,
                                              @Field("timestamp") String timestamp,@Field("signature") String signature);


    /**
     * 删除与某用户的私信
     */
    @FormUrlEncoded
    @POST("message/delete-msg")
    Observable<BaseModel<NullBean>> deleteEmail(@Field("userId") String userId, @Field("token") String token,
                                              @Field("timestamp") String timestamp,@Field("signature") String signature);

    /*********************************************************练习部分**************************************************************/
    /**
     * 题库首页
     */
    @GET("exam/index")
    Observable<BaseModel<QuestionHome>> getQuestionHome(@Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * 获取新的试题
     */
    @GET("exam/quick-practice")
    Observable<BaseModel<QuestionQuick>> getQuickPractice(@Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * 获取知识点树结构
     */
    @GET("exam/knowledge-list")
    Observable<BaseModel<QuestionParent>> getKnowledge(@Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * The values go out as type, mode, knowledgeId, token, timestamp and signature, in that order.
     */
    @GET("exam/knowledge-practice")
    Observable<BaseModel<QuestionQuick>> getchapterPractice(@Query("type") String type,@Query("mode") String mode,@Query("knowledgeId") String knowledgeId,
                                                            @Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * Takes only the token besides timestamp and signature, so it has no page or filter argument
     * and fetches in one request. The payload type, a ResultBean of QuestionBean, is the same as
     * for getCollectList, getErrorDetail and getErrorAnalysis, so all four results can go through
     * the same parsing and display.
     */
    @GET("exam/question-collect-content")
    Observable<BaseModel<ResultBean<QuestionBean>>> getCollectDetail(@Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * Unlike most list calls here, paging uses the query key "limit" rather than "pageSize"; the
     * Java parameter is named number but fills "limit". The token comes first, ahead of page.
     * Retrofit writes query keys in parameter order, so getCollectList(token, "1", "20", ts, sig)
     * requests token, then page=1, then limit=20, then timestamp and signature.
     */
    @GET("exam/collect-question-list")
    Observable<BaseModel<ResultBean<QuestionBean>>> getCollectList(@Query("token") String token,@Query("page") String page,@Query("limit") String number,
                                                                   @Query("timestamp") String timestamp,@Query("signature") String signature);


    /**
     * The first argument fills "knowledgeId" and the second fills "token". Swapping them at a call
     * site sends the token as the knowledge id.
     */
    @GET("exam/question-error-content")
    Observable<BaseModel<ResultBean<QuestionBean>>> getErrorDetail(@Query("knowledgeId") String knowledgeId,@Query("token") String token,
                                                                   @Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * Filters by subjectId and has no page argument, so the list comes back in a single response,
     * typed as a ResultBean of ErrorKnowledge. The subjectId comes before the token, and both are
     * plain Strings, so swapping them at a call site still compiles without complaint.
     */
    @GET("exam/question-error-knowledge-list")
    Observable<BaseModel<ResultBean<ErrorKnowledge>>> getErrorKnowledgeList(@Query("subjectId") String subjectId,@Query("token") String token,
                                                                            @Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * The first argument fills "page" and the second fills "knowledgeId"; the token is the third
     * argument. The result type matches getNestError, and only the knowledgeId filter is added here.
     */
    @GET("exam/knowledge-question-error")
    Observable<BaseModel<ResultBean<NestErrorBean>>> getClassifyError(@Query("page") String page,@Query("knowledgeId") String knowledgeId,
                                                                      @Query("token") String token,@Query("timestamp") String timestamp,@Query("signature") String signature);

    @GET("exam/question-error")
    Observable<BaseModel<ResultBean<NestErrorBean>>> getNestError(@Query("page") String page,@Query("token") String token,
                                                                  @Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * Form fields go out as eqId, answer, token, timestamp and signature.
     */
    @FormUrlEncoded
    @POST("exam/commit-error-question-answer")
    Observable<BaseModel<NullBean>> commitError(@Field("eqId") String eqId, @Field("answer") String answer, @Field("token") String token,
                                                @Field("timestamp") String timestamp, @Field("signature") String signature);


    /*********************************************************试卷部分**************************************************************/

    @GET("exam/testpaper-list")
    Observable<BaseModel<TestListBean>> getTestList(@Query("type") String type,@Query("token") String token,
                                                    @Query("timestamp") String timestamp,@Query("signature") String signature);


    /**
     * Sends the paper identifier under the query key "etId", the same key name that
     * commitAnswerUnfinished uses as a form field. The result is parsed as ExamClassifyBean, the
     * same type that getExamErrorAnalysis returns, so both responses can be handled alike.
     */
    @GET("exam/testpaper-practice")
    Observable<BaseModel<ExamClassifyBean>> getTestPractice(@Query("etId") String etId,@Query("token") String token,
                                                            @Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * Takes eurId, type and token in that order, the same three leading arguments as
     * getExamErrorAnalysis, but calls the "practice" path and parses a ResultBean of QuestionBean.
     * getReport takes the same eurId key, so one eurId value can be passed to this call, to
     * getExamErrorAnalysis and to getReport.
     */
    @GET("exam/practice-question-content")
    Observable<BaseModel<ResultBean<QuestionBean>>> getErrorAnalysis(@Query("eurId") String eurId,@Query("type") String type,@Query("token") String token,
                                                                     @Query("timestamp") String timestamp,@Query("signature") String signature);


    /**
     * Same argument list and key names as getErrorAnalysis, but it calls the "testpaper" path and
     * parses an ExamClassifyBean instead of a list of QuestionBean. Picking the wrong one of the
     * two still compiles, because both signatures match, but the body is then parsed into the
     * other result type.
     */
    @GET("exam/testpaper-question-content")
    Observable<BaseModel<ExamClassifyBean>> getExamErrorAnalysis(@Query("eurId") String eurId,@Query("type") String type,@Query("token") String token,
                                                                     @Query("timestamp") String timestamp,@Query("signature") String signature);

    /**
     * 答题报告
     */
    @GET("exam/report")
    Observable<BaseModel<ReportBean>> getReport(@Query("eurId") String eurId,@Query("token") String token,
                                                @Query("timestamp") String timestamp,@Query("signature") String signature);


    /*********************************************************答题问答**************************************************************/

    @FormUrlEncoded
    @POST("exam/commit-answer")
    Observable<BaseModel<CommitBean>> commitAnswer(@Field("objectId") String eurId, @Field("doData") String doData,
                                                   @Field("startTime") String startTime, @Field("usedTime") String usedTime,
                                                   @Field("type") String type,
                                                   @Field("token") String token, @Field("timestamp") String timestamp,@Field("signature") String signature);


    /**
     * Posts to "exam/quit-commit". Unlike commitAnswer, it sends "etId" and "answer" instead of
     * "objectId" and "doData", adds an "index" field, and parses only a NullBean. The order is
     * etId, answer, startTime, usedTime, type, index, token, timestamp, signature.
     */
    @FormUrlEncoded
    @POST("exam/quit-commit")
    Observable<BaseModel<NullBean>> commitAnswerUnfinished(@Field("etId") String etId, @Field("answer") String answer,
                                                   @Field("startTime") String startTime, @Field("usedTime") String usedTime,@Field("type") String type,
                                                   @Field("index") String index,
                                                   @Field("token") String token, @Field("timestamp") String timestamp,@Field("signature") String signature);


    /**
     * 绑定第三方账号
     */
    @FormUrlEncoded
    @POST("user/binding")
    Observable<BaseModel<NullBean>> bindThird(@Field("source") String source,
                                              @Field("openId") String openId, @Field("accessToken") String accessToken,
                                              @Field("token") String token, @Field("timestamp") String timestamp, @Field("signature") String signature);


    /**
     * Needs no token. It sends the mobile number, the new password, the SMS code and the client
     * value, the same fields register uses except that "newPassword" replaces "password". Like
     * register and login, it parses a UserInfo, while resetPassword, which takes a token, parses
     * only a NullBean.
     */
    @FormUrlEncoded
    @POST("user/find-password")
    Observable<BaseModel<UserInfo>> findPassword(@Field("mobile") String mobile, @Field("newPassword") String newPassword,
                                             @Field("smsCode") String smsCode, @Field("client") String client, @Field("timestamp") String timestamp, @Field("signature") String signature);
}
