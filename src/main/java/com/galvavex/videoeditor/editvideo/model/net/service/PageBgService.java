/*
 * Two GETs against full URLs, both returning Observables: one reads the page background info bean,
 * the other streams a background file's bytes for the caller to consume.
 */
package com.galvavex.videoeditor.editvideo.model.net.service;

import com.galvavex.videoeditor.editvideo.model.net.bean.PageBgInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 页面背景素材信息及下载
 */

public interface PageBgService {

    @GET
    Observable<PageBgInfoBean> loadPageBgInfo(@Url String path);

    @GET
    @Streaming
    Observable<ResponseBody> loadPageBgAsset(@Url String url);


}
