package com.galvavex.videoeditor.date;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载: the whole URL is given per call; the body is streamed.
 */
public interface DownloadApi {

    @Streaming
    @GET
    Call<ResponseBody> retrofitDownload(@Url String url);
}
