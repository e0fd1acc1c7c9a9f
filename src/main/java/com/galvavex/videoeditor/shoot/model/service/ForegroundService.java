/*
 * Retrofit endpoints that each take a full URL: one GET parses foreground metadata into
 * ForegroundInfoBean, and the other returns a raw foreground asset body.
 */
package com.galvavex.videoeditor.shoot.model.service;

import com.galvavex.videoeditor.shoot.bean.ForegroundInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ForegroundService {
    @GET
    Observable<ForegroundInfoBean> loadForegroundsInfo(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> loadForegroundAsset(@Url String url);
}
