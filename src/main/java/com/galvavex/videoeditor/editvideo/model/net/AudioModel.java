/*
 * Fetches the music listing for a fixed category, caches it as config.json, and downloads single
 * tracks into a music cache directory. loadAudioInfo answers at once from an in-memory listing
 * that has items. Otherwise it reads config.json on an IO thread and then refreshes from the
 * server, so onSuccess can arrive twice, first from the cache and then from the network. Tracks
 * are stored under the SHA-256 of their URL plus ".mp3", the name that loadAudioAsset,
 * getAudioAsset and resolveBeans all use. Requests share one CompositeDisposable, and release
 * cancels them and resets the loading flag.
 */
package com.galvavex.videoeditor.editvideo.model.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.CatEEntity;
import com.galvavex.videoeditor.date.jsonentity.CatEntity;
import com.galvavex.videoeditor.date.jsonentity.CatNewEntity;
import com.galvavex.videoeditor.editvideo.model.net.service.AudioAssetService;
import com.bridatix.common.bean.DownLoadFileDirectory;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AudioModel {
    /**
     * Current listing, set from the cache or the server and read by every asset method; those
     * methods do nothing or return null while it is null.
     */
    private CatNewEntity audioInfo;
    /**
     * Set before the cache read starts and cleared when the server request ends or on release;
     * while it is true, loadAudioInfo returns without calling the listener.
     */
    private boolean isLoading = false;
    private String cachePath;
    private CompositeDisposable mCompositeDisposable;
    private Context context;

    private String baseUrl = "https://api.videoapp.example/";
    Retrofit retrofit = new Retrofit.Builder().
            baseUrl(baseUrl).
            addConverterFactory(GsonConverterFactory.create()).
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public AudioModel(Context context) {
        this.context = context;
        cachePath = FileUtil.getAssetsCachePath(context, "/music");
        mCompositeDisposable = new CompositeDisposable();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Listener order is onPrepare, an optional onSuccess from the cache, then onSuccess or onFail
     * from the server.
     */
    public void loadAudioInfo(final OnLoadAssetsInfoListener<MediaEntityBean> onLoadAssetsInfoListener) {
        if (isLoading)
            return;

        // A listing that is already loaded and non-empty is answered synchronously, with no
        // onPrepare and no network call.
        if (audioInfo != null && audioInfo.getItems().size() != 0) {
            if (onLoadAssetsInfoListener != null)
                onLoadAssetsInfoListener.onSuccess(resolveBeans());
            return;
        }

        // Setting the flag here rather than in onSubscribe makes the guard above hold from the
        // first step of the load.
        isLoading = true;

        // Use the cached config first, then refresh it from the server
        Observable
                .just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, CatNewEntity>() {
                    @Override
                    public CatNewEntity apply(Integer integer) throws Exception {
                        // A null return makes RxJava 2's map signal an error, so a missing or
                        // empty cache goes to onError instead of onNext.
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CatNewEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (onLoadAssetsInfoListener != null)
                            onLoadAssetsInfoListener.onPrepare();
                    }

                    @Override
                    public void onNext(CatNewEntity audioInfo) {
                        // Cached data reaches the listener right away; the server reply later
                        // replaces it and calls onSuccess again.
                        if (audioInfo != null) {
                            AudioModel.this.audioInfo = audioInfo;
                            if (onLoadAssetsInfoListener != null)
                                onLoadAssetsInfoListener.onSuccess(resolveBeans());
                        }
                        loadAudioInfos(onLoadAssetsInfoListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no usable cache the server is the only source, and onPrepare has
                        // still been called.
                        loadAudioInfos(onLoadAssetsInfoListener);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The category id is fixed at 2 and sent with the stored access token. doOnNext writes the
     * reply to config.json on an IO thread, before the main thread stores it and builds the beans.
     */
    private void loadAudioInfos(final OnLoadAssetsInfoListener<MediaEntityBean> onLoadAssetsInfoListener) {
        AudioAssetService audioDownloadService = retrofit.create(AudioAssetService.class);
        int id = 2;
        Log.d("cat_id", "cat_id>>>>>>>>>>>>>>>>>>>>>>>>>>>><cat_id>>>>" + id);
        CatEEntity catEEntity = new CatEEntity();
        catEEntity.setCat_id(id);
        audioDownloadService.loadAudiosInfo(UserInfoCache.get().getAccess_tokengoods(), catEEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ResultNewEntity<CatNewEntity>>() {
                    @Override
                    public void accept(ResultNewEntity<CatNewEntity> entityResultNewEntity) throws Exception {
                        writeConfig(entityResultNewEntity.getData());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultNewEntity<CatNewEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResultNewEntity<CatNewEntity> entityResultNewEntity) {
                        // The server listing replaces whatever came from the cache, and the beans
                        // are rebuilt from it.
                        audioInfo = entityResultNewEntity.getData();
                        if (onLoadAssetsInfoListener != null)
                            onLoadAssetsInfoListener.onSuccess(resolveBeans());
                        // The flag is cleared in onNext as well as in onComplete, so a new load
                        // may start as soon as the data arrives.
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is reported through onFail only; a listing already delivered
                        // from the cache stays in audioInfo.
                        if (onLoadAssetsInfoListener != null)
                            onLoadAssetsInfoListener.onFail();
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }
                });
    }

    /**
     * Starts a download for the track at position when its cached file is missing. If the file
     * exists or no listing is loaded, nothing happens and the listener is not called. position
     * must index into the items, or List.get throws.
     */
    public void loadAudioAsset(int position, OnLoadAssetListener onLoadAssetListener) {
        AudioAssetService audioDownloadService = retrofit.create(AudioAssetService.class);
        if (audioInfo != null) {
            CatEntity assetsBean = audioInfo.getItems().get(position);
            final String fileName = EncryptionUtil.SHA256Encode(assetsBean.getUrl()) + ".mp3";
            String outputPath = cachePath + "/" + fileName;
            File file = new File(outputPath);
            if (!file.exists()) {
                DownLoadFileDirectory directory = new DownLoadFileDirectory();
                directory.fileDir = cachePath;
                directory.fileName = fileName;
                audioDownloadService
                        .loadAudioAsset(assetsBean.getUrl())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                // The file is saved on the IO thread before the main-thread
                                // callbacks run, so onLoadComplete means it has been written.
                                FileUtil.saveFile(responseBody, cachePath, fileName);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                if (onLoadAssetListener != null)
                                    onLoadAssetListener.onPrepare();
                                mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (onLoadAssetListener != null)
                                    onLoadAssetListener.onLoadFail(e);
                            }

                            @Override
                            public void onComplete() {
                                if (onLoadAssetListener != null)
                                    onLoadAssetListener.onLoadComplete();
                            }
                        });
            }
        }
    }

    /**
     * Returns a CatEntity whose URL is the local file path, but only when the position is in range
     * and the file has been downloaded. For example, with three items, position 3 or -1 returns
     * null, as does a valid position whose file is still missing.
     */
    public CatEntity getAudioAsset(int position) {
        if (audioInfo != null) {
            CatEntity assetsBean = new CatEntity();
            if (position < 0 || position >= audioInfo.getItems().size()) {
                return null;
            }

            String fileName = EncryptionUtil.SHA256Encode(audioInfo.getItems().get(position).getUrl()) + ".mp3";
            String outputPath = cachePath + "/" + fileName;
            File file = new File(outputPath);
            if (file.exists()) {
                assetsBean.setUrl(outputPath);
                return assetsBean;
            }
        }

        return null;
    }

    /**
     * Maps each item to a MediaEntityBean in listing order, and returns an empty list when no
     * listing is loaded.
     */
    private List<MediaEntityBean> resolveBeans() {
        List<MediaEntityBean> list = new ArrayList<>();

        if (audioInfo != null) {
            for (int i = 0; i < audioInfo.getItems().size(); i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.name = audioInfo.getItems().get(i).getTitle();
                // The length is multiplied by 1000 as a long, e.g. 30 becomes 30000, and the cut
                // range set below then spans the whole track, 0 to 30000.
                mediaEntityBean.duration = audioInfo.getItems().get(i).getLength() *1000L;
                String fileName = EncryptionUtil.SHA256Encode(audioInfo.getItems().get(i).getUrl()) + ".mp3";
                String outputPath = cachePath + "/" + fileName;
                // path is the expected local file and url the remote one; hasLocal records whether
                // the local file exists at this moment.
                mediaEntityBean.path = outputPath;
                mediaEntityBean.url = audioInfo.getItems().get(i).getUrl();
                mediaEntityBean.cutStartTime = 0L;
                mediaEntityBean.cutEndTime = mediaEntityBean.duration;
                mediaEntityBean.hasCutDuration = false;
                File file = new File(outputPath);
                if (file.exists()) {
                    mediaEntityBean.hasLocal = true;
                } else {
                    mediaEntityBean.hasLocal = false;
                }
                list.add(mediaEntityBean);
            }
        }

        return list;
    }

    /**
     * A missing file, a parse result of null and an empty item list all count as no cache and
     * return null.
     */
    private CatNewEntity readConfig() {
        String configPath = cachePath + "/config.json";
        if (FileUtil.fileExists(configPath)) {
            CatNewEntity assetsInfoBean = JSON.parseObject(FileUtil.readFile(configPath), CatNewEntity.class);
            if (assetsInfoBean == null || assetsInfoBean.getItems().size() == 0)
                return null;
            return assetsInfoBean;
        }
        return null;
    }

    /**
     * Replaces config.json with the fastjson text of the server listing; it runs on an IO thread
     * from loadAudioInfos.
     */
    private void writeConfig(CatNewEntity assetsInfoBean) {
        String configPath = cachePath + "/config.json";
        if (FileUtil.fileExists(configPath))
            FileUtil.deleteFile(configPath);
        Log.d("assets", "assets>>>>>>>>>>>>>>>>>>>>>" + JSON.toJSONString(assetsInfoBean));
        FileUtil.writeFile(configPath, JSON.toJSONString(assetsInfoBean));
    }

    /**
     * Besides cancelling requests, the flag is reset so that a cancelled load does not block the
     * next loadAudioInfo call.
     */
    public void release() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        isLoading = false;
    }

}
