/*
 * Retrofit endpoints that each take a full URL per call: one GET parses audio metadata into
 * AudioInfoBean, and the other returns a raw audio asset body.
 */
package com.galvavex.videoeditor.shoot.model.service;

import com.galvavex.videoeditor.shoot.bean.AudioInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AudioAssetService {
    @GET
    Observable<AudioInfoBean> loadAudiosInfo(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> loadAudioAsset(@Url String url);
}
