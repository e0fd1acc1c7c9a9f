/*
 * Two GETs against full URLs, both returning Observables: one reads the old-film style info bean,
 * the other streams a material file's bytes, which the caller must read and close.
 */
package com.galvavex.videoeditor.editvideo.model.net.service;

import com.galvavex.videoeditor.editvideo.model.net.bean.OldStyleInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 老电影风格素材信息及下载
 */

public interface OldStyleService {
    @GET
    Observable<OldStyleInfoBean> loadOldStyleAssetInfo(@Url String path);


    @GET
    @Streaming
    Observable<ResponseBody> loadOldStyleAsset(@Url String url);

}
