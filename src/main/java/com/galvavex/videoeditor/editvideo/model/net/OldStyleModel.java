/*
 * Keeps one process-wide catalogue of nostalgic-style assets and downloads the assets into a local
 * cache folder. loadAssetsInfo first reads a cached config.json off the main thread, then always
 * fetches the remote catalogue; writeConfig saves that catalogue back to config.json before
 * infoBean is replaced on the main thread. The catalogue holds groups by position: 0 is images
 * used as backgrounds, 1 is music and 2 is video stickers. loadAsset and loadAllBgAsset fetch
 * files from these groups, and the getOldStyle methods map them to UI beans. Each downloaded file
 * is named by the SHA-256 of its relative path plus an extension, so the download and lookup
 * methods must build names the same way.
 */
package com.galvavex.videoeditor.editvideo.model.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.editvideo.model.net.bean.OldStyleAssetBean;
import com.galvavex.videoeditor.editvideo.model.net.bean.OldStyleGroupBean;
import com.galvavex.videoeditor.editvideo.model.net.bean.OldStyleInfoBean;
import com.galvavex.videoeditor.editvideo.model.net.service.OldStyleService;
import com.bridatix.common.bean.BackgroundBean;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
* 怀旧风格本地资源下载
 *
 */ 
public class OldStyleModel {
    /**
     * Single shared instance, created lazily by getInstance; the Context passed on the first call
     * is the one kept.
     */
    private static OldStyleModel instance;
    private Context context;
    private OldStyleInfoBean infoBean;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Root that relative asset paths are resolved against by Retrofit and that the getters prefix
     * to build remote addresses; Retrofit requires a base URL ending with a slash.
     */
    private String baseUrl = "https://assets-cdn.example/";
    /**
     * Directory for config.json and every downloaded asset, fixed once in the constructor.
     */
    private String cachePath;
    /**
     * Set when a catalogue load starts and cleared only when the remote fetch in loadAssetInfos
     * terminates, so calls to loadAssetsInfo in between start no second load.
     */
    private boolean isLoading = false;
    public boolean isLoading() {
        return isLoading;
    }
    public OldStyleInfoBean getInfoBean() {
        return infoBean;
    }
    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized OldStyleModel getInstance(Context context) {
        if (instance == null) {
            instance = new OldStyleModel(context);
        }
        return instance;
    }
    private OldStyleModel(Context context) {
        this.context = context;
        cachePath = FileUtil.getAssetsCachePath(context,"/old_style");
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Sends onPrepare, then onLoadComplete once for a usable cached config and again when the
     * remote catalogue arrives, so a listener may see onLoadComplete twice. If a non-empty
     * catalogue is already held, it reports completion at once; if a load is running and none is
     * held yet, it does nothing.
     */
    public void loadAssetsInfo(OnLoadAssetListener listener) {
        if ((infoBean == null || infoBean.getAssets().size() == 0) && !isLoading) {
            isLoading = true;
            // Observable.just(1) only serves to run readConfig on an IO thread; RxJava 2 rejects a
            // null from map, so a missing or empty cache arrives in onError instead of onNext.
            Observable.just(1).observeOn(Schedulers.io()).map(new Function<Integer, OldStyleInfoBean>() {
                @Override
                public OldStyleInfoBean apply(Integer integer) throws Exception {
                    return readConfig();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OldStyleInfoBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mCompositeDisposable.add(d);
                    if (listener != null) {
                        listener.onPrepare();
                    }
                }

                @Override
                public void onNext(OldStyleInfoBean o) {
                    if (o != null) {
                        infoBean = o;
                        if (listener != null) {
                            listener.onLoadComplete();
                        }
                    }
                    // The remote catalogue is fetched even after a cache hit, so both config.json
                    // and infoBean get refreshed.
                    loadAssetInfos(listener);
                }

                @Override
                public void onError(Throwable e) {
                    // The cache read failed or yielded nothing, so the network fetch still runs.
                    loadAssetInfos(listener);
                }

                @Override
                public void onComplete() {

                }
            });
        } else if (infoBean != null && infoBean.getAssets().size() != 0) {
            if (listener != null) {
                listener.onLoadComplete();
            }
        }
    }

    /**
     * 加载服务端资源信息
     * @param listener
     */
    private void loadAssetInfos(OnLoadAssetListener listener) {
        // The retrofit field is ready here because field initializers run before the constructor
        // body.
        OldStyleService oldStyleService = retrofit.create(OldStyleService.class);

        String url = "11%E7%AB%A5%E5%B9%B4%E6%80%80%E6%97%A7/031----tongnianhuaijiu.json";

        // The steps run in order: download, write to config.json on the IO thread, then assign
        // infoBean on the main thread, so the disk copy is updated before listeners see the new
        // catalogue.
        oldStyleService.loadOldStyleAssetInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<OldStyleInfoBean>() {
                    @Override
                    public void accept(OldStyleInfoBean oldStyleInfoBean) throws Exception {
                        writeConfig(oldStyleInfoBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OldStyleInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(OldStyleInfoBean oldStyleInfoBean) {
                        infoBean = oldStyleInfoBean;
                        if (listener != null) {
                            listener.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Failure reaches the listener only when no cached catalogue was loaded;
                        // otherwise the cached one, already announced with onLoadComplete, stays
                        // in use.
                        if(listener!= null && infoBean == null){
                            listener.onLoadFail(e);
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
     * Position in fileNames for the next response that loadAllBgAsset saves; shared by every call
     * of that method and reset to 0 at each one.
     */
    AtomicInteger index = new AtomicInteger(0);
    /**
     * Built in a field initializer, which sees baseUrl already set because baseUrl is declared
     * earlier.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    /**
     * 加载单个资源
     * @param groupId
     * @param position
     * @param listener
     */
    public void loadAsset(int groupId, int position, OnLoadAssetListener listener){
        // groupId picks the URL field and the extension (0 image .jpg, 1 music .mp3, 2 video
        // .mp4), and position picks the asset inside that group, so it must be within that group's
        // list. Any other groupId fails at once, and nothing happens while no catalogue is loaded.
        String ossPath ;
        Observable<ResponseBody> observable = null;
        String fileName =null;
        if(infoBean!=null){
            OldStyleGroupBean groupBean = infoBean.getAssets().get(groupId);
            OldStyleAssetBean assetBean = groupBean.getAssets().get(position);

            OldStyleService oldStyleService = retrofit.create(OldStyleService.class);

            switch (groupId){
                //图片
                case 0:
                    ossPath = assetBean.getImageurl();
                    // For an image path p the cached file is cachePath + "/" + SHA256Encode(p) +
                    // ".jpg", the same name that getOldStyleBgAsset checks.
                    fileName = EncryptionUtil.SHA256Encode(ossPath)+".jpg";
                    observable = oldStyleService.loadOldStyleAsset(ossPath);
                    break;
                //音乐
                case 1:
                    ossPath = assetBean.getMusicurl();
                    fileName = EncryptionUtil.SHA256Encode(ossPath)+".mp3";
                    observable = oldStyleService.loadOldStyleAsset(ossPath);
                    break;
                //视频（贴纸）
                case 2:
                    ossPath = assetBean.getVideourl();
                    fileName = EncryptionUtil.SHA256Encode(ossPath)+".mp4";
                    observable = oldStyleService.loadOldStyleAsset(ossPath);
                    break;
                default:
                    if (listener != null) {
                        listener.onLoadFail(new Throwable("groupId error ! "));
                    }
                    return;
            }
            // A file already in the cache counts as loaded, and the download is skipped.
            if(FileUtil.fileExists(cachePath+"/"+fileName) && listener != null){
                listener.onLoadComplete();
                return;
            }
            // Copied into an effectively final local so that the anonymous Consumer can capture
            // it.
            String finalFileName = fileName;
            observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .doOnNext(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            // The file is saved on the IO thread before onComplete is delivered on
                            // the main thread, so onLoadComplete means the file is already on
                            // disk.
                            FileUtil.saveFile(responseBody, cachePath, finalFileName);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mCompositeDisposable.add(d);
                            if (listener != null) {
                                listener.onPrepare();
                            }
                        }

                        @Override
                        public void onNext(ResponseBody responseBody){

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                listener.onLoadFail(e);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (listener != null) {
                                listener.onLoadComplete();
                            }
                        }
                    });
        }
    }

    /**
     * 加载背景配置资源
     * @param listener
     */
    public void loadAllBgAsset(OnLoadAssetListener listener) {
        // Requests every image of group 0 at once; flatMap lets the downloads overlap.
        // onLoadComplete fires once after all saves, and the first error ends the stream with
        // onLoadFail.
        if(infoBean!=null){
            OldStyleGroupBean groupBean = infoBean.getAssets().get(0);
            OldStyleService oldStyleService = retrofit.create(OldStyleService.class);
            // Names are computed up front in group order so that saved responses can be matched to
            // names by a counter.
            List<String> fileNames = new ArrayList<>();
            for(OldStyleAssetBean assetBean :groupBean.getAssets()){
                fileNames.add( EncryptionUtil.SHA256Encode(assetBean.getImageurl())+".jpg" );
            }
            index.set(0);
             Observable.fromIterable(groupBean.getAssets()).flatMap(new Function<OldStyleAssetBean, Observable<ResponseBody>>() {
                @Override
                public Observable<ResponseBody> apply(OldStyleAssetBean bean) throws Exception {
                    return oldStyleService.loadOldStyleAsset(bean.getImageurl());
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<ResponseBody>() {
                @Override
                public void accept(ResponseBody responseBody) throws Exception {
                    // Each saved response takes the next name, so the nth response to reach this
                    // point gets the nth name in fileNames.
                    String fileName = fileNames.get(index.getAndIncrement());
                    FileUtil.saveFile(responseBody, cachePath, fileName);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onLoadFail(e);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (listener != null) {
                                listener.onLoadComplete();
                            }
                        }
                    });
        }
    }

    /**
     * 返回本地 怀旧背景 数据
     * @return
     */
    public List<BackgroundBean> getOldStyleBgAsset() {
        // Returns a list only when every background image is already cached; one missing file, or
        // no catalogue, makes the result null. resPath holds the remote address and path holds the
        // local file.
        if(infoBean!=null){
            List<BackgroundBean> backgroundBeans = new ArrayList<>();
            List<OldStyleGroupBean> groupBeans = infoBean.getAssets();
            OldStyleGroupBean groupBean = groupBeans.get(0);
            for(int i=0;i<groupBean.getAssets().size();i++){
                OldStyleAssetBean assetBean = groupBean.getAssets().get(i);
                BackgroundBean backgroundBean = new BackgroundBean();
                backgroundBean.resPath = baseUrl+"/"+assetBean.getImageurl();
                String fileName = EncryptionUtil.SHA256Encode(assetBean.getImageurl())+".jpg";
                backgroundBean.path = cachePath+"/"+fileName;
                backgroundBean.hasLocal = FileUtil.fileExists(backgroundBean.path);
                if(!backgroundBean.hasLocal){
                    return null;
                }
                backgroundBeans.add(backgroundBean);
            }
            return backgroundBeans;
        }
        return null;
    }

    /**
     * 返回本地 怀旧贴纸 数据
     * @return
     */
    public List<BackgroundBean> getOldStyleStickerAsset() {
        // Unlike the backgrounds, stickers are listed whether they are cached or not, and hasLocal
        // tells which; path holds the remote cover address and resPath holds the local video file.
        if(infoBean!=null){
            List<BackgroundBean> stickerBeans = new ArrayList<>();
            OldStyleGroupBean groupBean = infoBean.getAssets().get(2);
            for(int i=0;i<groupBean.getAssets().size();i++){
                OldStyleAssetBean assetBean = groupBean.getAssets().get(i);
                BackgroundBean stickerBean = new BackgroundBean();
                stickerBean.title = assetBean.getText();
                stickerBean.path = baseUrl+"/"+assetBean.getCoverurl();
                String fileName = EncryptionUtil.SHA256Encode(assetBean.getVideourl())+".mp4";
                stickerBean.resPath = cachePath+"/"+fileName;
                stickerBean.hasLocal = FileUtil.fileExists(stickerBean.resPath);
                stickerBeans.add(stickerBean);
            }
            return stickerBeans;
        }
        return null;
    }

    /**
     * 返回本地 怀旧音乐 数据
     * @return
     */
    public List<MediaEntityBean> getOldStyleMusicAsset() {
        if(infoBean!=null){
            List<MediaEntityBean> mediaEntityBeanList = new ArrayList<>();
            OldStyleGroupBean groupBean = infoBean.getAssets().get(1);
            for(int i=0;i<groupBean.getAssets().size();i++){
                OldStyleAssetBean assetBean = groupBean.getAssets().get(i);
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                String fileName = EncryptionUtil.SHA256Encode(assetBean.getMusicurl())+".mp3";
                mediaEntityBean.path = cachePath+"/"+fileName;
                mediaEntityBean.name = assetBean.getText();
                // The catalogue duration is multiplied by 1000, so 30 becomes 30000; cutEndTime
                // copies that value so the whole track is selected by default.
                mediaEntityBean.duration = assetBean.getDuration()*1000;
                mediaEntityBean.hasLocal = FileUtil.fileExists(mediaEntityBean.path);
                // url keeps the relative path, the same one loadAsset downloads for this entry in
                // group 1.
                mediaEntityBean.url = assetBean.getMusicurl() ;
                mediaEntityBean.cutStartTime = 0f;
                mediaEntityBean.cutEndTime = mediaEntityBean.duration;
                mediaEntityBean.hasCutDuration = false;
                mediaEntityBeanList.add(mediaEntityBean);
            }
            return mediaEntityBeanList;
        }
        return null;
    }

    /**
     * Returns null when config.json is missing or its catalogue has no groups, so callers treat an
     * empty cache like no cache.
     */
    private OldStyleInfoBean readConfig() {
        String configFile = cachePath+"/config.json";
        OldStyleInfoBean oldStyleInfoBean = null;
        if(FileUtil.fileExists(configFile)){
            String inforation = FileUtil.readFile(configFile);
            oldStyleInfoBean = JSON.parseObject(inforation, OldStyleInfoBean.class);
        }
        if(oldStyleInfoBean!=null && oldStyleInfoBean.getAssets().size()==0){
            oldStyleInfoBean = null;
        }
        return oldStyleInfoBean;
    }

    /**
     * Replaces config.json with the catalogue serialized by fastjson, the same library that
     * readConfig parses it with.
     */
    private void writeConfig(OldStyleInfoBean oldStyleInfoBean){
        String configFile = cachePath+"/config.json";
        if(FileUtil.fileExists(configFile)){
            FileUtil.deleteFile(configFile);
        }
        String jsonString = JSON.toJSONString(oldStyleInfoBean);
        FileUtil.writeFile(configFile, jsonString);
    }

}
