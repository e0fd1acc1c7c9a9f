/*
 * Retrofit endpoints for effects, each returning an RxJava Observable. The effect list comes
 * either as an info bean from a full URL or from a POST to the editor template search path, which
 * returns TemplateNewEntity1 rather than the media-file entity the audio services use. A streamed
 * GET downloads the effect file.
 */
package com.galvavex.videoeditor.editvideo.model.net.service;

import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.entity.Templatetitleid;
import com.galvavex.videoeditor.date.jsonentity.TemplateNewEntity1;
import com.galvavex.videoeditor.editvideo.model.net.bean.EffectInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 媒资库中效果信息
 */
public interface EffectService {

    @GET
    Observable<EffectInfoBean> loadEffectsInfo(@Url String path);

    /**
     * This is an overload chosen by its parameters: the token goes in the Access-Token header and
     * the Templatetitleid object is the request body.
     */
    @POST("biz/editor/template/search")
    Observable<ResultNewEntity<TemplateNewEntity1>> loadEffectsInfo(@Header("Access-Token") String token,@Body Templatetitleid catEEntity);

    //特效下载路径
    @GET
    @Streaming
    Observable<ResponseBody> loadEffectAsset(@Url String path);



}
