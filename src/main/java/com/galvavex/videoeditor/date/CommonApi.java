/*
 * Retrofit interface declaring the account server's calls. Retrofit generates the implementation,
 * and a request goes out only when its Observable is subscribed. Every result arrives wrapped in
 * ResultNewEntity, whose code and message the caller checks before reading data. POST calls send
 * their argument object as the request body through the configured converter. The two GETs send no
 * body, and getCatGet passes a Catid object as the catid query. Every call except
 * getEnantsAuthorize takes the Access-Token header as its first argument; getEnantsAuthorize, like
 * the login calls, answers with an AccessTokenEntity.
 */
package com.galvavex.videoeditor.date;

import com.galvavex.videoeditor.date.entity.BindMobileEntity;
import com.galvavex.videoeditor.date.entity.CatEEntity;
import com.galvavex.videoeditor.date.entity.Catid;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;
import com.galvavex.videoeditor.date.entity.FeedbackSubmit;
import com.galvavex.videoeditor.date.entity.MobilEntity;
import com.galvavex.videoeditor.date.entity.NameEntity;
import com.galvavex.videoeditor.date.entity.TypeEntity;
import com.galvavex.videoeditor.date.entity.Update;
import com.galvavex.videoeditor.date.entity.User1Entity;
import com.galvavex.videoeditor.date.entity.UserEntity;
import com.galvavex.videoeditor.date.entity.WxAuthEntity;
import com.galvavex.videoeditor.date.jsonentity.AboutusANDAgreementEntity;
import com.galvavex.videoeditor.date.jsonentity.AccessTokenEntity;
import com.galvavex.videoeditor.date.jsonentity.CatItemEntity;
import com.galvavex.videoeditor.date.jsonentity.CatNewEntity;
import com.galvavex.videoeditor.date.jsonentity.CatsearchEntity;
import com.galvavex.videoeditor.date.jsonentity.FeedbackEntity;
import com.galvavex.videoeditor.date.jsonentity.ItemsEntity;
import com.galvavex.videoeditor.date.jsonentity.MembersInfo;
import com.galvavex.videoeditor.date.jsonentity.SmsSendEntity;
import com.galvavex.videoeditor.date.jsonentity.UpdateEntity;
import com.galvavex.videoeditor.date.jsonentity.Upload;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 账号服务器接口 (RetrofitClient's base URL). The String before the body is the Access-Token
 * header: the store (goods) token, or the member token on member calls.
 */
public interface CommonApi {

    //店铺授权
    @POST("api/enants/authorize")
    Observable<ResultNewEntity<AccessTokenEntity>> getEnantsAuthorize(@Body EnantsAuthorize enantsAuthorize);

    //版本更新
    @POST("api/version/update")
    Observable<ResultNewEntity<UpdateEntity>> getVersionupdate(@Header("Access-Token") String token, @Body Update update);

    //一键登录
    @POST("api/members/authorize/mobile")
    Observable<ResultNewEntity<AccessTokenEntity>> getAuthorizemobile(@Header("Access-Token") String token, @Body Tokenentity tokenentity);

    //会员信息
    @GET("api/members/info")
    Observable<ResultNewEntity<MembersInfo>> getMembersInfo(@Header("Access-Token") String token);

    //发送验证码
    @POST("api/sms/send")
    Observable<ResultNewEntity<SmsSendEntity>> getSmsSend(@Header("Access-Token") String token, @Body MobilEntity mobilEntity);

    //验证码登录
    @POST("api/sms/auth")
    Observable<ResultNewEntity<AccessTokenEntity>> getSmsAuth(@Header("Access-Token") String token, @Body User1Entity user1Entity);

    //账号密码登录
    @POST("api/members/login")
    Observable<ResultNewEntity<AccessTokenEntity>> getLogin(@Header("Access-Token") String token, @Body UserEntity userEntity);

    //微信登录
    @POST("api/wx/auth")
    Observable<ResultNewEntity<AccessTokenEntity>> getWxAuth(@Header("Access-Token") String token, @Body WxAuthEntity wxAuthEntity);

    //单页: 关于我们, 用户协议, 隐私政策
    @POST("api/front/page")
    Observable<ResultNewEntity<AboutusANDAgreementEntity>> frontPageget(@Header("Access-Token") String token, @Body NameEntity nameEntity);

    //绑定手机
    @POST("api/members/bind/mobile")
    Observable<ResultNewEntity<AboutusANDAgreementEntity>> bindMobile(@Header("Access-Token") String token, @Body BindMobileEntity bindMobileEntity);

    //上传图片
    @POST("api/upload/image")
    Observable<ResultNewEntity<Upload>> getUploadimage(@Header("Access-Token") String token, @Body MultipartBody multipartBody);

    /**
     * Uses the same path, header, body type and result type as getUploadimage, so both methods
     * send identical requests. The MultipartBody is the whole request body: its parts, their names
     * and its boundary-based content type all come from the caller.
     */
    @POST("api/upload/image")
    Observable<ResultNewEntity<Upload>> getUploadimage1(@Header("Access-Token") String token, @Body MultipartBody multipartBody);

    //意见反馈
    @POST("api/front/feedback/submit")
    Observable<ResultNewEntity<FeedbackEntity>> frontFeedbacksubmit(@Header("Access-Token") String token, @Body FeedbackSubmit feedbackSubmit);

    //分类及其子分类 (贴纸, 音效)
    @GET("api/cat/get")
    Observable<ResultNewEntity<CatsearchEntity>> getCatGet(@Header("Access-Token") String token, @Query("catid") Catid catid);

    //按类型搜索分类 (特效)
    @POST("api/cat/search")
    Observable<ResultNewEntity<ItemsEntity<CatItemEntity>>> getcatsearch(@Header("Access-Token") String token, @Body TypeEntity typeEntity);

    //分类下的媒资文件 (贴纸, 音乐)
    @POST("api/media/search")
    Observable<ResultNewEntity<CatNewEntity>> getMediaSearch(@Header("Access-Token") String token, @Body CatEEntity catEEntity);
}
