/*
 * Retrofit endpoints taking full or relative URLs: one streams raw file bodies, the other returns
 * the parsed asset list.
 */
package com.galvavex.videoeditor.segmentDemo.service;

import com.galvavex.videoeditor.segmentDemo.bean.SegmentInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface SegmentService {
    @Streaming
    @GET
    Observable<ResponseBody> loadSegmentAssets(@Url String url);

    @GET
    Observable<SegmentInfoBean> loadSegmentInfo(@Url String url);
}
