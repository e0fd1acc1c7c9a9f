/*
 * Fetches and caches the audio-effect listing for one category id and downloads single effect
 * files into a per-category cache directory. loadAudioEffectInfo reads a config.json snapshot on
 * an IO thread, then asks the server for a fresh list, whether or not the cache was usable. The
 * server reply is written back to config.json before it reaches the main thread and replaces
 * effectsInfoBean. loadAudioEffectAssets and resolveBeans name each local file by the SHA-256 of
 * its URL plus ".mp3", so a downloaded file is found again under the same name. All subscriptions
 * go into one CompositeDisposable that release clears.
 */
package com.galvavex.videoeditor.editvideo.model.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.CatEEntity;
import com.galvavex.videoeditor.date.jsonentity.CatNewEntity;
import com.galvavex.videoeditor.editvideo.model.net.service.AudioEffectService;
import com.bridatix.common.bean.DownLoadFileDirectory;
import com.bridatix.common.bean.MediaEntityBean;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AudioEffectModel {
    /**
     * Latest category listing, set first from the cached config and then from the server, and null
     * until one of them delivers. loadAudioEffectAssets does nothing while it is null, and
     * resolveBeans needs it set.
     */
    private CatNewEntity effectsInfoBean;
    /**
     * Set in onSubscribe of loadAudioEffectInfo and cleared only when the server request ends, so
     * calls made while a refresh is running are dropped.
     */
    private boolean isLoading = false;
    private Context context;
    /**
     * Per-category directory, e.g. id 7 gives the path FileUtil returns for "/audio_effect/7"; it
     * holds config.json and the downloaded .mp3 files.
     */
    private String cachePath;
    /**
     * Collects every request's Disposable so that release can cancel them all at once.
     */
    private CompositeDisposable mCompositeDisposable;
    private int id;

    private String baseUrl = "https://api.videoapp.example/";
    /**
     * The Gson converter decodes response bodies and the RxJava 2 adapter lets service methods
     * return Observables; one instance is built per model.
     */
    Retrofit retrofit = new Retrofit.Builder().
            baseUrl(baseUrl).
            addConverterFactory(GsonConverterFactory.create()).
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public AudioEffectModel(Context context, int id) {
        this.id = id;
        this.context = context;
        cachePath = FileUtil.getAssetsCachePath(context, "/audio_effect/" + id);
        mCompositeDisposable = new CompositeDisposable();
    }

    public CatNewEntity getEffectsInfoBean() {
        return effectsInfoBean;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Listener order is onPrepare at the start, then onLoadComplete or onLoadFail from the server
     * step; the cache read itself never reports to the listener.
     */
    public void loadAudioEffectInfo(OnLoadAssetListener onLoadAssetListener) {
        if (isLoading) {
            return;
        }

        // Use the cached config first, then refresh it from the server
        Observable
                .just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, CatNewEntity>() {
                    @Override
                    public CatNewEntity apply(Integer integer) throws Exception {
                        // A null return makes RxJava 2's map signal an error, so a missing or
                        // empty cache goes to onError rather than onNext.
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CatNewEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }
                        // onSubscribe runs synchronously inside subscribe, so the flag is already
                        // true when loadAudioEffectInfo returns.
                        isLoading = true;
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(CatNewEntity infoBean) {
                        if (infoBean != null) {
                            AudioEffectModel.this.effectsInfoBean = infoBean;
                        }
                        loadAudioEffectsInfos(onLoadAssetListener, id);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A missing, empty or unreadable config lands here, and the server list is
                        // fetched just as it is on a cache hit.
                        loadAudioEffectsInfos(onLoadAssetListener, id);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts the category id with the stored access token. doOnNext writes the reply to config.json
     * on an IO thread, so the file is updated before the main thread sees the data.
     */
    private void loadAudioEffectsInfos(OnLoadAssetListener onLoadAssetListener, int id) {
        AudioEffectService effectsInfoService = retrofit.create(AudioEffectService.class);
        Log.d("cat_id", "cat_id>>>>>>>>>>>>>>>>>>>>>>>>>>>><cat_id>>>>" + id);
        CatEEntity catEEntity = new CatEEntity();
        catEEntity.setCat_id(id);
        effectsInfoService.loadAudioEffectsInfo(UserInfoCache.get().getAccess_tokengoods(), catEEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ResultNewEntity<CatNewEntity>>() {
                    @Override
                    public void accept(ResultNewEntity<CatNewEntity> catNewEntityResultNewEntity) throws Exception {
                        writeConfig(catNewEntityResultNewEntity.getData());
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
                        if (entityResultNewEntity != null) {
                            // Replaces the cached listing with whatever data the server returned.
                            effectsInfoBean = entityResultNewEntity.getData();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure ends the load: the listener gets the error and the flag clears
                        // so a later call can start again.
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(e);
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        // Completion follows onNext, so effectsInfoBean already holds the server
                        // listing when the listener is told.
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadComplete();
                        }
                        isLoading = false;
                    }
                });
    }


    /**
     * Downloads the effect at position unless its file already exists; when the file is present,
     * no listener callback fires. position must be a valid index into the items, or List.get
     * throws. The body is saved in doOnNext on an IO thread, so onLoadComplete means the file is
     * on disk.
     */
    public void loadAudioEffectAssets(final int position, int id, OnLoadAssetListener onLoadAssetListener) {
        if (effectsInfoBean != null) {
            // The local name is the SHA-256 hash of the URL plus ".mp3", the same rule
            // resolveBeans uses to set hasLocal.
            final String fileName = EncryptionUtil.SHA256Encode(effectsInfoBean.getItems().get(position).getUrl()) + ".mp3";
            String outputPath = cachePath + "/" + fileName;
            File file = new File(outputPath);
            if (!file.exists()) {
                DownLoadFileDirectory directory = new DownLoadFileDirectory();
                directory.fileDir = cachePath;
                directory.fileName = fileName;
                AudioEffectService effectsInfoService = retrofit.create(AudioEffectService.class);
                effectsInfoService
                        .loadAudioEffectAsset(effectsInfoBean.getItems().get(position).getUrl())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                FileUtil.saveFile(responseBody, cachePath, fileName);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                if (onLoadAssetListener != null) {
                                    onLoadAssetListener.onPrepare();
                                }
                                mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (onLoadAssetListener != null) {
                                    onLoadAssetListener.onLoadFail(e);
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (onLoadAssetListener != null) {
                                    onLoadAssetListener.onLoadComplete();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Builds one MediaEntityBean per item, in listing order, with path set to the local cache file
     * and url to the remote one. hasLocal reflects whether that file exists at call time.
     * effectsInfoBean must already be loaded, since it is read without a null check.
     */
    public List<MediaEntityBean> resolveBeans(int id) {

        List<MediaEntityBean> list = new ArrayList<>();
        for (int i = 0; i < effectsInfoBean.getItems().size(); i++) {
            MediaEntityBean mediaEntityBean = new MediaEntityBean();
            mediaEntityBean.name = effectsInfoBean.getItems().get(i).getTitle();
            mediaEntityBean.path = effectsInfoBean.getItems().get(i).getUrl();
            mediaEntityBean.duration = effectsInfoBean.getItems().get(i).getLength();
            String fileName = EncryptionUtil.SHA256Encode(effectsInfoBean.getItems().get(i).getUrl()) + ".mp3";
            String outputPath = cachePath + "/" + fileName;
            mediaEntityBean.path = outputPath;
            mediaEntityBean.url = effectsInfoBean.getItems().get(i).getUrl();
            File file = new File(outputPath);
            if (file.exists()) {
                mediaEntityBean.hasLocal = true;
            } else {
                mediaEntityBean.hasLocal = false;
            }
            list.add(mediaEntityBean);
        }

        return list;
    }

    /**
     * Returns null when config.json is absent, parses to null or has no items, so an empty cache
     * counts as a miss.
     */
    private CatNewEntity readConfig() {
        String configPath = cachePath + "/config.json";
        if (FileUtil.fileExists(configPath)) {
            CatNewEntity assetsInfoBean = JSON.parseObject(FileUtil.readFile(configPath), CatNewEntity.class);
            if (assetsInfoBean == null || assetsInfoBean.getItems().size() == 0) {
                return null;
            }
            return assetsInfoBean;
        }
        return null;
    }

    /**
     * Deletes and then rewrites config.json with the fastjson text of the listing; it runs on an
     * IO thread from loadAudioEffectsInfos.
     */
    private void writeConfig(CatNewEntity assetsInfoBean) {
        String configPath = cachePath + "/config.json";
        if (FileUtil.fileExists(configPath)) {
            FileUtil.deleteFile(configPath);
        }
        Log.d("assets", "assets>>>>>>>>>>>>>>>>>>>>>" + JSON.toJSONString(assetsInfoBean));
        FileUtil.writeFile(configPath, JSON.toJSONString(assetsInfoBean));
    }

    /**
     * clear cancels requests in flight but leaves the container usable, so the model can load
     * again afterwards.
     */
    public void release() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

}
