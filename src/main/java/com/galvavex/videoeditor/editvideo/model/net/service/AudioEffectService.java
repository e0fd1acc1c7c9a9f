/*
 * Retrofit endpoints for audio effects, each returning an RxJava Observable. There are two ways to
 * get the list: a GET of an info bean from a full URL, or a POST search to the same media path the
 * music service uses. A third, streamed GET downloads a file.
 */
package com.galvavex.videoeditor.editvideo.model.net.service;

import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.entity.CatEEntity;
import com.galvavex.videoeditor.date.jsonentity.CatNewEntity;
import com.galvavex.videoeditor.editvideo.model.net.bean.AudioEffectsInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AudioEffectService {

    @GET
    Observable<AudioEffectsInfoBean> loadAudioEffectsInfo(@Url String path);

    /**
     * The name is shared with the GET above, and the parameters pick the overload: the token goes
     * in the Access-Token header and the CatEEntity is the request body.
     */
    @POST("cms/media/file/search")
    Observable<ResultNewEntity<CatNewEntity>> loadAudioEffectsInfo(@Header("Access-Token") String token,@Body CatEEntity catEEntity);

    /**
     * The response is streamed, so the caller must read and close the ResponseBody.
     */
    @GET
    @Streaming
    Observable<ResponseBody> loadAudioEffectAsset(@Url String path);

}
