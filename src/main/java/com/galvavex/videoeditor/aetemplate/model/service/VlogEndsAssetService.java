/*
 * Reads the vlog ending list as AssetsInfo from a full URL, and downloads one ending asset as a
 * streamed ResponseBody that the caller reads and closes.
 */
package com.galvavex.videoeditor.aetemplate.model.service;

import com.galvavex.videoeditor.aetemplate.bean.AssetsInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface VlogEndsAssetService {
    @GET
    Observable<AssetsInfo> getVlogEndsInfo(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> getVlogEndsAssets(@Url String url);
}
