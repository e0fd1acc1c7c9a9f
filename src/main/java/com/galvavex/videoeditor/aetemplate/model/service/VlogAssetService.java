/*
 * Declares the same three calls for vlog templates. They read an AssetsInfo list from a full URL,
 * search templates by POST on a path resolved against the Retrofit base URL, and download one
 * asset as a streamed ResponseBody that the caller reads and closes.
 */
package com.galvavex.videoeditor.aetemplate.model.service;

import com.galvavex.videoeditor.aetemplate.bean.AssetsInfo;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.entity.Templatetitleid;
import com.galvavex.videoeditor.date.jsonentity.TemplateNewEntity;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface VlogAssetService {
    @GET
    Observable<AssetsInfo> getVlogListInfo(@Url String url);

    @POST("biz/editor/template/search")
    Observable<ResultNewEntity<TemplateNewEntity>> getVlogListInfo(@Header("Access-Token") String token, @Body Templatetitleid templatetitleid);

    @Streaming
    @GET
    Observable<ResponseBody> getVlogAssets(@Url String url);
}
