/*
 * Loads the music catalogue and the music files for the shoot screen, caching both under a music
 * folder in the assets cache. loadAudioInfo first reads config.json from that folder on an io
 * thread and reports it if present. Then, whether or not the cache was found, it fetches the
 * catalogue through Retrofit, rewrites config.json and reports again, so a listener can get
 * onSuccess twice. The catalogue kept in audioInfo is shared state read by loadAudioAsset,
 * getAudioAsset and resolveBeans. Each of these names a cached file by the SHA-256 of its mp3 URL
 * plus .mp3, so they agree on where a file lives. All subscriptions go into one
 * CompositeDisposable that release clears.
 */
package com.galvavex.videoeditor.shoot.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.shoot.bean.AudioAssetBean;
import com.galvavex.videoeditor.shoot.bean.AudioInfoBean;
import com.galvavex.videoeditor.shoot.model.service.AudioAssetService;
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

/**
 * 介绍:音频相关Model类
 */
public class AudioModel {
    private Context context;
    private boolean isLoading = false;
    private String cachePath;
    /**
     * Latest catalogue, from the cache or the network; while it is null, loadAudioAsset returns
     * without acting, getAudioAsset returns null and resolveBeans returns an empty list.
     */
    private AudioInfoBean audioInfo;
    private CompositeDisposable mCompositeDisposable;
    /**
     * 请求配置
     */
    private String baseUrl = "https://assets.example/";

    /**
     * Built during field initialization, which runs in declaration order, so baseUrl must stay
     * declared above this field or it would still be null here.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();



    public AudioModel(Context context) {
        this.context = context;
        this.cachePath = FileUtil.getAssetsCachePath(context, "/music");
        this.mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * 判断是否正在加载中
     *
     * @return true：正在加载中 false：不再加载中
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 加载音频信息
     *
     * @param onLoadAssetsInfoListener 监听器
     */
    public void loadAudioInfo(final OnLoadAssetsInfoListener<MediaEntityBean> onLoadAssetsInfoListener) {
        // Calls are dropped while a load is running. The flag is cleared by the network
        // callbacks in loadAudioInfos and by release.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // just(1) only supplies a trigger value; observeOn moves the map, and with it the file
        // read, onto an io thread.
        Observable.just(1)
                .observeOn(Schedulers.io())  //切换到子线程
                .map(new Function<Integer, AudioInfoBean>() {
                    @Override
                    public AudioInfoBean apply(Integer integer) throws Exception {
                        // In RxJava 2 a null result from map is delivered as an error, so a
                        // missing or empty cache ends in onError rather than in onNext with null.
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AudioInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onPrepare is called at subscribe time, before the cache read starts.
                        mCompositeDisposable.add(d);
                        if (onLoadAssetsInfoListener != null) {
                            onLoadAssetsInfoListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(AudioInfoBean s) {
                        if (s != null) {
                            audioInfo = s;
                            if (onLoadAssetsInfoListener != null) {
                                onLoadAssetsInfoListener.onSuccess(resolveBeans());
                            }
                        }
                        // The cached catalogue is only shown first; the network load follows to
                        // refresh it.
                        loadAudioInfos(onLoadAssetsInfoListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cache read is not reported to the listener; the network stage
                        // decides between onSuccess and onFail.
                        loadAudioInfos(onLoadAssetsInfoListener);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加载音频信息实现
     *
     * @param onLoadAssetsInfoListener 监听器
     */
    private void loadAudioInfos(final OnLoadAssetsInfoListener<MediaEntityBean> onLoadAssetsInfoListener) {
        AudioAssetService audioAssetService = retrofit.create(AudioAssetService.class);
        audioAssetService.loadAudiosInfo("4-%E9%9F%B3%E4%B9%90/024----music.json")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<AudioInfoBean>() {
                    // writeConfig runs on the io thread before the switch to the main thread, so
                    // config.json is rewritten before the listener sees the new list; an exception
                    // thrown here becomes onError and so onFail.
                    @Override
                    public void accept(AudioInfoBean audioInfoBean) throws Exception {
                        //将音频信息写入本地文件夹
                        writeConfig(audioInfoBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AudioInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(AudioInfoBean s) {
                        audioInfo = s;
                        if (onLoadAssetsInfoListener != null) {
                            onLoadAssetsInfoListener.onSuccess(resolveBeans());
                        }
                        // Cleared only after the listener has run, so a loadAudioInfo call made
                        // from inside onSuccess is still dropped by the guard.
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLoadAssetsInfoListener != null) {
                            onLoadAssetsInfoListener.onFail();
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }
                });
    }

    /**
     * 加载音频文件
     *
     * @param position          音频对应的索引
     * @param onLoadAssetListener 监听器
     */
    public void loadAudioAsset(int position, final OnLoadAssetListener onLoadAssetListener) {
        // position must index audioInfo's asset list. No listener callback fires when no catalogue
        // is loaded or when the file is already cached.
        AudioAssetService audioAssetService = retrofit.create(AudioAssetService.class);
        if (audioInfo == null) {
            return;
        }
        AudioAssetBean audioAssetBean = audioInfo.getAssets().get(position);
        final String fileName = EncryptionUtil.SHA256Encode(audioAssetBean.getMp3url()) + ".mp3";
        final String destFilePath = cachePath + "/" + fileName;
        //判断该音频文件是否在本地文件夹中已存在
        boolean hasAsset = new File(destFilePath).exists();
        if (!hasAsset) {
            //不存在则进行网络请求
            audioAssetService.loadAudioAsset(audioAssetBean.getMp3url())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Consumer<ResponseBody>() {
                        // The body is saved on the io thread, so by the time onComplete reaches
                        // the main thread the file is written and getAudioAsset can find it.
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            //请求数据写入本地文件夹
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

                        // Covers both request and save failures; onLoadComplete is not called in
                        // that case.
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

    /**
     * 读取音频数据(已经加载在本地文件夹中的数据)
     *
     * @param position 音频文件索引
     * @return 音频实体类
     */
    public AudioAssetBean getAudioAsset(int position) {
        // Returns a new bean holding only the local file path in its mp3url. It returns null when
        // there is no catalogue, the position is out of range or the file has not been downloaded;
        // for example, with three assets, position 3 returns null.
        if (audioInfo == null) {
            return null;
        }
        AudioAssetBean audioAssetBean = new AudioAssetBean();
        if (position < 0 || position >= audioInfo.getAssets().size()) {
            return null;
        }
        AudioAssetBean temp = audioInfo.getAssets().get(position);
        final String fileName = EncryptionUtil.SHA256Encode(temp.getMp3url()) + ".mp3";
        final String destFilePath = cachePath + "/" + fileName;
        //判断该文件在本地文件夹中是否存在
        boolean hasAsset = new File(destFilePath).exists();
        if (hasAsset) {
            audioAssetBean.setMp3url(destFilePath);
        } else {
            return null;
        }
        return audioAssetBean;
    }


    /**
     * 将AudioInfoBean中的assets信息解析出来
     *
     * @return 音频信息
     */
    private List<MediaEntityBean> resolveBeans() {
        // Builds one MediaEntityBean per catalogue entry, in catalogue order.
        List<MediaEntityBean> mediaEntityBeans = new ArrayList<>();
        if (audioInfo == null) {
            return mediaEntityBeans;
        }

        for (int i = 0; i < audioInfo.getAssets().size(); i++) {
            MediaEntityBean mediaEntityBean = new MediaEntityBean();
            mediaEntityBean.name = audioInfo.getAssets().get(i).getText();
            // The catalogue duration is scaled by 1000, so 30 becomes 30000.
            mediaEntityBean.duration = audioInfo.getAssets().get(i).getDuration() * 1000;
            String fileName = EncryptionUtil.SHA256Encode(audioInfo.getAssets().get(i).getMp3url()) + ".mp3";
            String destFilePath = cachePath + "/" + fileName;
            // path points into the cache even before the file exists; hasLocal, checked when this
            // list is built, tells the caller which case applies.
            mediaEntityBean.path = destFilePath;
            mediaEntityBean.url = audioInfo.getAssets().get(i).getMp3url();
            if (new File(destFilePath).exists()) {
                mediaEntityBean.hasLocal = true;
            } else {
                mediaEntityBean.hasLocal = false;
            }

            mediaEntityBeans.add(mediaEntityBean);
        }
        return mediaEntityBeans;
    }

    /**
     * 取出本地音频配置信息
     *
     * @return 音频配置信息
     */
    private AudioInfoBean readConfig() {
        // Returns null when the file is absent or holds no assets, so an empty cached catalogue is
        // never reported as a result.
        String configPath = cachePath + "/" + "config.json";
        if (FileUtil.fileExists(configPath)) {
            //文件已存在
            String json = FileUtil.readFile(configPath);
            AudioInfoBean audioInfoBean = JSON.parseObject(json, AudioInfoBean.class);
            if (audioInfoBean != null && audioInfoBean.getAssets().size() != 0) {
                return audioInfoBean;
            }
            return null;
        }
        return null;
    }

    /**
     * 写本地音频配置信息
     *
     * @param audioInfoBean 需要写入的音频配置信息
     */
    private void writeConfig(AudioInfoBean audioInfoBean) {
        // Deletes any existing config.json first, then writes the catalogue serialized with
        // fastjson, which readConfig parses back with the same library.
        String configPath = cachePath + "/" + "config.json";
        if (FileUtil.fileExists(configPath)) {
            FileUtil.deleteFile(configPath);
        }
        FileUtil.writeFile(configPath, JSON.toJSONString(audioInfoBean));
    }

    /**
     * 资源释放
     */
    public void release() {
        // clear disposes pending requests but leaves the composite usable, so this model can start
        // new loads after release.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        isLoading = false;
    }
}
