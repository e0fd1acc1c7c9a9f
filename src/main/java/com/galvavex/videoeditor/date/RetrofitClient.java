/*
 * Builds one Retrofit client over OkHttp on first use and hands out the CommonApi proxy it
 * creates. Later getInstance calls return that same object, so every caller shares one OkHttp
 * client and one set of timeouts.
 */
package com.galvavex.videoeditor.date;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 账号服务器的 Retrofit 单例 (Gson + RxJava2 over OkHttp).
 */
public class RetrofitClient {

    public static final String BASE_URL = "http://api.example/";

    /**
     * Volatile so that a thread reading it outside the lock never sees a reference to a half-built
     * instance.
     */
    private static volatile RetrofitClient instance;

    private final CommonApi commonApi;

    private RetrofitClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        commonApi = retrofit.create(CommonApi.class);
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                // Checked again under the lock because two threads may both pass the first check,
                // and only the first to enter should build the client.
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public CommonApi getCommonApi() {
        return commonApi;
    }
}
