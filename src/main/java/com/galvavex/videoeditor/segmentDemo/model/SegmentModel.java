/*
 * Fetches a list of segment-demo asset groups and downloads their media into a cache directory,
 * handing results to listener callbacks on the Android main thread. loadSegmentInfo first tries
 * config.json through readConfig; when that yields no usable list or fails, loadInfos fetches the
 * list over the network, saves it with writeConfig and stores it in infoBean. loadSegmentVideo and
 * loadAsset both read infoBean, so callers must wait for onLoadComplete before calling them.
 * Downloads are saved under a fixed name or a SHA-256 of the asset URL, so an existing file is
 * returned without a request. Callers share one object, created lazily by getInstance.
 */
package com.galvavex.videoeditor.segmentDemo.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.segmentDemo.bean.SegmentAssetBean;
import com.galvavex.videoeditor.segmentDemo.bean.SegmentAssetGroupBean;
import com.galvavex.videoeditor.segmentDemo.bean.SegmentInfoBean;
import com.galvavex.videoeditor.segmentDemo.service.SegmentService;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.util.EncryptionUtil;
import com.bridatix.common.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SegmentModel {
    private static SegmentModel instance;
    private boolean isLoading = false;
    private Context context;
    /**
     * Assigned only inside main-thread observer callbacks; stays null until a load delivers a
     * list.
     */
    private SegmentInfoBean infoBean;
    /**
     * Every cached path is built as cachePath + "/" + name, including config.json and each
     * downloaded file.
     */
    private String cachePath;
    private String baseUrl = "https://assets.example/";
    /**
     * Only loadSegmentInfo adds its subscription here; the network subscriptions ignore their
     * Disposable, so release() does not cancel them.
     */
    private CompositeDisposable mCompositeDisposable;
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public boolean isLoading() {
        return isLoading;
    }

    public SegmentInfoBean getInfoBean() {
        return infoBean;
    }

    /**
     * Synchronized so that two first calls racing each other still create a single object; the
     * context passed on any later call is ignored.
     */
    public static synchronized SegmentModel getInstance(Context context) {
        if (instance == null) {
            instance = new SegmentModel(context);
        }
        return instance;
    }

    /**
     * cachePath is fixed once here from the first caller's context and never changes afterwards.
     */
    private SegmentModel(Context context) {
        this.context = context;
        this.cachePath = FileUtil.getAssetsCachePath(context, "/segment_test");
        mCompositeDisposable = new CompositeDisposable();
    }


    /**
     * Reads the cached list on an io thread, then on the main thread either accepts it or falls
     * back to loadInfos; a fallback triggered by an error or an empty list never reports that
     * error to the listener.
     */
    public void loadSegmentInfo(OnLoadAssetListener onLoadAssetListener) {
        Observable.just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, SegmentInfoBean>() {
                    @Override
                    public SegmentInfoBean apply(Integer count) throws Exception {
                        // When readConfig returns null, RxJava 2 rejects the null value from map
                        // and signals onError, so a missing or empty cache reaches loadInfos
                        // through onError rather than through the else branch in onNext.
                        return readConfig();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SegmentInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs synchronously on the calling thread, so onPrepare fires
                        // before the file is read.
                        mCompositeDisposable.add(d);
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(SegmentInfoBean mBean) {
                        // A cached list with at least one group is accepted, and no network
                        // request is made at all.
                        if (mBean != null && mBean.getAssets() != null && mBean.getAssets().size() != 0) {
                            infoBean = mBean;
                            if (onLoadAssetListener != null) {
                                onLoadAssetListener.onLoadComplete();
                            }
                        } else {
                            loadInfos(onLoadAssetListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadInfos(onLoadAssetListener);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches the list, writes it to config.json on the io thread, and only then switches to the
     * main thread, so the file is already written when onNext runs.
     */
    private void loadInfos(OnLoadAssetListener onLoadAssetListener) {
        SegmentService segmentService = retrofit.create(SegmentService.class);
        // The path is relative and already percent-encoded, so Retrofit appends it to baseUrl
        // without encoding it again.
        segmentService.loadSegmentInfo("10%E6%99%BA%E8%83%BD%E6%8A%A0%E5%83%8F/030----segment%20.json").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).doOnNext(new Consumer<SegmentInfoBean>() {
            @Override
            public void accept(SegmentInfoBean infoBean) throws Exception {
                // If writing throws, the stream errors out, and onNext never stores the list.
                writeConfig(infoBean);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SegmentInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SegmentInfoBean segmentInfoBean) {
                        // Replaces infoBean only when no usable list is held, so a list loaded
                        // earlier is kept and onLoadComplete is not called again.
                        if (infoBean == null || infoBean.getAssets() == null || infoBean.getAssets().size() == 0) {
                            SegmentModel.this.infoBean = segmentInfoBean;
                            if (onLoadAssetListener != null) {
                                onLoadAssetListener.onLoadComplete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is reported only while infoBean is null; a non-null but empty
                        // list left from an earlier load makes the error silent.
                        if (onLoadAssetListener != null && infoBean == null) {
                            onLoadAssetListener.onLoadFail(e);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface OnAssetDownloadListener {
        void onSuccess(String filePath);

        void onFail();
    }

    /**
     * Downloads the demo video to the fixed name segment_video.mp4, or returns that file at once
     * when it exists. The source is the first asset of the group at index 2, and its videourl is
     * passed as it stands, without the baseUrl prefix that loadAsset adds.
     */
    public void loadSegmentVideo(final OnAssetDownloadListener onAssetDownloadListener) {
        if (infoBean == null) {
            if (onAssetDownloadListener != null) {
                onAssetDownloadListener.onFail();
            }
            return;
        }
        // Because the name is fixed, any file saved earlier is returned whatever URL the current
        // list holds.
        if (FileUtil.fileExists(cachePath + "/segment_video.mp4")) {
            if (onAssetDownloadListener != null) {
                onAssetDownloadListener.onSuccess(cachePath + "/segment_video.mp4");
            }

        } else {
            SegmentService segmentService = retrofit.create(SegmentService.class);
            SegmentAssetBean bean = infoBean.getAssets().get(2).getAssets().get(0);
            segmentService.loadSegmentAssets(bean.getVideourl()).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).map(new Function<ResponseBody, File>() {
                @Override
                public File apply(ResponseBody responseBody) throws Exception {
                    // Runs on the io thread; @Streaming on the service lets the body be written to
                    // disk as it arrives.
                    File file = FileUtil.saveFile(responseBody, cachePath, "segment_video.mp4");
                    return file;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(File file) {
                            if (onAssetDownloadListener != null) {
                                onAssetDownloadListener.onSuccess(file.getPath());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (onAssetDownloadListener != null) {
                                onAssetDownloadListener.onFail();
                            }
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Downloads one asset of one group, trying the image URL, then the mp3 URL, then the video
     * URL, and uses the first that is non-empty. A matching group label, an assetIndex outside
     * 0..size-1, and an asset with no URL all return without calling the listener. infoBean must
     * already be loaded.
     */
    public void loadAsset(int groupIndex, int assetIndex, final OnAssetDownloadListener onAssetDownloadListener) {
        SegmentAssetGroupBean bean = infoBean.getAssets().get(groupIndex);
        // Groups with this label return at once, before the index check, with no callback.
        if (bean.getText().equalsIgnoreCase("抠像视频")) {
            return;
        }
        final List<SegmentAssetBean> assets = bean.getAssets();
        SegmentService segmentService = retrofit.create(SegmentService.class);
        if (assetIndex >= 0 && assetIndex < assets.size()) {
            String name = null;
            Observable<ResponseBody> responseBodyObservable = null;
            SegmentAssetBean asset = assets.get(assetIndex);
            if (asset.getImageurl() != null && !asset.getImageurl().isEmpty()) {
                // The file name is the SHA-256 of the relative URL plus an extension, so the same
                // image URL always maps to cachePath/<hash>.png and a second call is answered from
                // disk.
                name = EncryptionUtil.SHA256Encode(asset.getImageurl()) + ".png";
                String filePath = cachePath + "/" + name;
                if (FileUtil.fileExists(filePath)) {
                    if (onAssetDownloadListener != null) {
                        onAssetDownloadListener.onSuccess(filePath);
                    }
                    return;
                }
                // Asset URLs in the list are relative and are joined to baseUrl here.
                responseBodyObservable = segmentService.loadSegmentAssets(baseUrl + asset.getImageurl());
            } else if (asset.getMp3url() != null && !asset.getMp3url().isEmpty()) {
                name = EncryptionUtil.SHA256Encode(asset.getMp3url()) + ".mp3";
                String filePath = cachePath + "/" + name;
                if (FileUtil.fileExists(filePath)) {
                    if (onAssetDownloadListener != null) {
                        onAssetDownloadListener.onSuccess(filePath);
                    }
                    return;
                }
                responseBodyObservable = segmentService.loadSegmentAssets(baseUrl + asset.getMp3url());
            } else if (asset.getVideourl() != null && !asset.getVideourl().isEmpty()) {
                name = EncryptionUtil.SHA256Encode(asset.getVideourl()) + ".mp4";
                String filePath = cachePath + "/" + name;
                if (FileUtil.fileExists(filePath)) {
                    if (onAssetDownloadListener != null) {
                        onAssetDownloadListener.onSuccess(filePath);
                    }
                    return;
                }
                responseBodyObservable = segmentService.loadSegmentAssets(baseUrl + asset.getVideourl());
            }
            // Reached as null only when none of the three URLs is set.
            if (responseBodyObservable == null) {
                return;
            }
            // The anonymous mapper needs a final copy, because name is assigned in several
            // branches.
            final String finalName = name;
            responseBodyObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new Function<ResponseBody, File>() {
                        @Override
                        public File apply(ResponseBody responseBody) throws Exception {
                            File file = FileUtil.saveFile(responseBody, cachePath, finalName);
                            return file;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(File file) {
                            if (onAssetDownloadListener != null) {
                                onAssetDownloadListener.onSuccess(file.getPath());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (onAssetDownloadListener != null) {
                                onAssetDownloadListener.onFail();
                            }
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Returns null when the file is missing or the parsed list has no groups, and the caller then
     * fetches from the network. A parse failure, or a bean whose assets are null, throws instead,
     * which also reaches onError and the same fallback.
     */
    private SegmentInfoBean readConfig() {
        String configPath = cachePath + "/config.json";
        if (!FileUtil.fileExists(configPath)) {
            return null;
        }
        String json = FileUtil.readFile(configPath);
        SegmentInfoBean bean = JSON.parseObject(json, SegmentInfoBean.class);
        if (bean == null || bean.getAssets().size() == 0) {
            return null;
        }
        return bean;
    }

    /**
     * Deletes and rewrites config.json using fastjson, the same library readConfig parses with;
     * the network copy itself was parsed by Gson.
     */
    private void writeConfig(SegmentInfoBean bean) {
        String configPath = cachePath + "/config.json";
        if (FileUtil.fileExists(configPath)) {
            FileUtil.deleteFile(configPath);
        }
        String json = JSON.toJSONString(bean);
        FileUtil.writeFile(configPath, json);
    }

    /**
     * clear() disposes the held subscriptions but leaves the container usable, so a later
     * loadSegmentInfo still registers normally.
     */
    public void release() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }
}
