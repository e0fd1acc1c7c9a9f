/*
 * Retrofit endpoints for background music, each returning an RxJava Observable: one GET reads an
 * info bean from a full URL, one streams a file's raw bytes, and one POST searches the media
 * library with a token header.
 */
package com.galvavex.videoeditor.editvideo.model.net.service;

import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.entity.CatEEntity;
import com.galvavex.videoeditor.date.jsonentity.CatNewEntity;
import com.galvavex.videoeditor.editvideo.model.net.bean.AudioInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AudioAssetService {

    @GET
    Observable<AudioInfoBean> loadAudiosInfo(@Url String path);

    @GET
    @Streaming
    Observable<ResponseBody> loadAudioAsset(@Url String path);

    /**
     * This overloads the GET above by its parameters: the token goes in the Access-Token header
     * and the CatEEntity object is sent as the request body.
     */
    @POST("cms/media/file/search")
    Observable<ResultNewEntity<CatNewEntity>> loadAudiosInfo(@Header("Access-Token") String token, @Body CatEEntity catEEntity);

}
