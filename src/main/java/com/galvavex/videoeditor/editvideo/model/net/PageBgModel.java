/*
 * Singleton that fetches a list of page backgrounds and music, and caches the list and the
 * downloaded files in one directory. loadPageBgInfo answers from memory when it can. Otherwise it
 * reads the cached config.json on an io thread and reports it, then fetches the list over the
 * network, rewrites config.json and reports again on the main thread. Group 0 of the list holds
 * images and group 1 music. Local file names are the SHA-256 of the remote url plus an extension,
 * and loadPageBgAsset saves downloads under those same names. Every subscription joins one
 * CompositeDisposable that release clears.
 */
package com.galvavex.videoeditor.editvideo.model.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.editvideo.model.net.bean.PageBgAssetBean;
import com.galvavex.videoeditor.editvideo.model.net.bean.PageBgGroupBean;
import com.galvavex.videoeditor.editvideo.model.net.bean.PageBgInfoBean;
import com.galvavex.videoeditor.editvideo.model.net.service.PageBgService;
import com.bridatix.common.bean.BackgroundBean;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PageBgModel {

    /**
     * Set true when a load starts and reset only when the network fetch completes or fails, or by
     * release; while true, callers with no cached list get no callback.
     */
    private boolean isLoading = false;
    /**
     * Directory holding config.json and every downloaded image and mp3.
     */
    private String cachePath;
    /**
     * Created once; keeps the Context from the first getInstance call.
     */
    private static PageBgModel instance;

    public boolean isLoading() {
        return isLoading;
    }

    private Context context;
    private String baseUrl = "https://assets.example/";
    /**
     * Last list from cache or network, null until one arrives; its assets are indexed 0 for
     * backgrounds and 1 for music.
     */
    private PageBgInfoBean infoBean;

    public PageBgInfoBean getInfoBean() {
        return infoBean;
    }


    /**
     * Collects every subscription made here so release can cancel them all at once.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * 获取实例
     */
    public static synchronized PageBgModel getInstance(Context context) {
        // Synchronized so two first calls cannot build two instances; later calls ignore their
        // context argument.
        if (instance == null) {
            instance = new PageBgModel(context);
        }
        return instance;
    }

    private PageBgModel(Context context) {
        this.context = context;
        cachePath = FileUtil.getAssetsCachePath(context, "/page");
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Field initializers run in declaration order, so baseUrl above is already set here; the Gson
     * converter parses the list and the RxJava2 adapter makes service calls return Observables.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    /**
     * 加载相册翻页特效信息列表
     */
    public void loadPageBgInfo(final OnLoadAssetsInfoListener<BackgroundBean> onLoadAssetListener){
        // A list with at least one group is reported at once, with no onPrepare and no network
        // request.
        if (this.infoBean != null &&   this.infoBean.getAssets().size() != 0){
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onSuccess(resolveBgBeans());
            }
            return;
        }

        // A second call during a load returns without any callback.
        if (isLoading){
            return;
        }
        isLoading = true;

        // just(1) only starts the chain; readConfig runs on the io scheduler and the result is
        // handled on the main thread.
        Observable.just(1).
                observeOn(Schedulers.io())
                .map(new Function<Integer, PageBgInfoBean>() {
                    @Override
                    public PageBgInfoBean apply(Integer integer) throws Exception {
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageBgInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(PageBgInfoBean pageBgInfoBean) {
                        // A cached list is shown first so the UI has data while the network
                        // refresh below runs.
                        if (pageBgInfoBean != null) {
                            PageBgModel.this.infoBean = pageBgInfoBean;
                            if (onLoadAssetListener != null) {
                                onLoadAssetListener.onSuccess(resolveBgBeans());
                            }
                        }

                        // The refresh runs whether or not the cache held a list, so the listener
                        // may receive onSuccess twice.
                        loadPageBgInfos(onLoadAssetListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A missing or unreadable cache falls through to the network.
                        loadPageBgInfos(onLoadAssetListener);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadPageBgInfos(final OnLoadAssetsInfoListener<BackgroundBean> onLoadAssetListener) {
        retrofit.create(PageBgService.class)
                .loadPageBgInfo("12%E4%B9%A6%E5%8D%95%E7%BF%BB%E9%A1%B5/032----shudan.json")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<PageBgInfoBean>() {
                    @Override
                    public void accept(PageBgInfoBean pageBgInfoBean) throws Exception {
                        writeConfig(pageBgInfoBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageBgInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(PageBgInfoBean pageBgInfoBean) {
                        // The network list replaces whatever came from the cache.
                        PageBgModel.this.infoBean = pageBgInfoBean;
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onSuccess(resolveBgBeans());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        // onFail fires only if nothing was loaded; with a cached list the failure
                        // stays silent and that list is kept.
                        if (onLoadAssetListener != null) {
                            if (infoBean == null) {
                                onLoadAssetListener.onFail();
                            }
                        }

                        // Clearing the flag lets the next loadPageBgInfo retry.
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }
                });
    }

    /**
     * 加载指定的相册翻页特效组片段
     *
     * @param groupIndex    0：背景  1：背景音乐
     */
    public void loadPageBgAsset(int groupIndex, int assetIndex , OnLoadAssetListener onLoadAssetListener) {

        // Needs infoBean to be loaded first; an assetIndex outside the group's range returns with
        // no callback, e.g. index 3 in a group of 3.
        final PageBgService pageBgService = retrofit.create(PageBgService.class);

        PageBgGroupBean pageBgGroupBean = infoBean.getAssets().get(groupIndex);
        if (assetIndex >= 0 && assetIndex < pageBgGroupBean.getAssets().size()) {
            PageBgAssetBean assetBean = pageBgGroupBean.getAssets().get(assetIndex);

            if (assetBean == null) {
                if (onLoadAssetListener != null) {
                    onLoadAssetListener.onLoadFail(new Throwable(" assetBean NullPoint ..."));
                }
                return;
            }

            String fileName = null;

            Observable<ResponseBody> observable = null ;

            // Any groupIndex other than 0 is treated as music.
            if (groupIndex == 0){
                // This name matches resPath in resolveBgBeans, so a finished download turns
                // hasLocal true there.
                fileName = EncryptionUtil.SHA256Encode(assetBean.getImageurl()) + ".jpg";
                observable = pageBgService.loadPageBgAsset(assetBean.getImageurl());
            }else {
                fileName = EncryptionUtil.SHA256Encode(assetBean.getMusicurl()) + ".mp3";
                observable = pageBgService.loadPageBgAsset(assetBean.getMusicurl());
            }
            // A file already cached gives onLoadComplete without onPrepare, and the unsubscribed
            // request never runs.
            if (FileUtil.fileExists(cachePath + "/" + fileName)){
                if (onLoadAssetListener != null ){
                    onLoadAssetListener.onLoadComplete();
                }
                return;
            }

            final String finalFileName = fileName;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            // Saving happens before the switch to the main thread, so
                            // onLoadComplete comes after the file is written; a save exception
                            // goes to onError.
                            FileUtil.saveFile(responseBody, cachePath, finalFileName);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mCompositeDisposable.add(d);
                            if (onLoadAssetListener != null){
                                onLoadAssetListener.onPrepare();
                            }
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

    /**
     * Returns null before a list is loaded; otherwise one entry per asset in group 1.
     */
    public List<MediaEntityBean> getPageBGMAsset() {
        if (infoBean != null) {
            List<MediaEntityBean> musicBeanList = new ArrayList<>();

            PageBgGroupBean pageBgGroupBean = infoBean.getAssets().get(1);
            for (int assetIndex = 0; assetIndex < pageBgGroupBean.getAssets().size(); assetIndex++){
                PageBgAssetBean assetBean = pageBgGroupBean.getAssets().get(assetIndex);
                MediaEntityBean musicBean = new MediaEntityBean();
                musicBean.path = cachePath + "/" + EncryptionUtil.SHA256Encode(assetBean.getMusicurl()) + ".mp3";
                musicBean.name = assetBean.getText();
                // The duration is scaled by 1000, e.g. 15 becomes 15000, and the cut range below
                // spans the whole track from 0 to that value.
                musicBean.duration = assetBean.getDuration() * 1000;
                // True only after loadPageBgAsset with groupIndex 1 has saved this url.
                musicBean.hasLocal = FileUtil.fileExists(musicBean.path);
                musicBean.url = assetBean.getMusicurl();
                musicBean.cutStartTime = 0f;
                musicBean.cutEndTime = musicBean.duration;
                musicBean.hasCutDuration = false;
                musicBeanList.add(musicBean);
            }
            return musicBeanList;
        }else {
            return null;
        }
    }

    /**
     * Returns null without a list; otherwise maps group 0, pairing each remote cover with the
     * local path of its full image.
     */
    private List<BackgroundBean> resolveBgBeans() {


        List<BackgroundBean> backgroundBeanList = new ArrayList<>();

        if (infoBean == null) {
            return null;
        }
        PageBgGroupBean pageBgGroupBean = infoBean.getAssets().get(0);
        for (int assetIndex = 0; assetIndex < pageBgGroupBean.getAssets().size(); assetIndex++){
            BackgroundBean backgroundBean = new BackgroundBean();
            backgroundBean.path = baseUrl + "/" + pageBgGroupBean.getAssets().get(assetIndex).getCoverurl();
            backgroundBean.resPath = cachePath + "/" + EncryptionUtil.SHA256Encode(pageBgGroupBean.getAssets().get(assetIndex).getImageurl()) + ".jpg";
            backgroundBean.hasLocal = FileUtil.fileExists(backgroundBean.resPath);
            backgroundBeanList.add(backgroundBean);
        }

        return backgroundBeanList;
    }

    /**
     * Returns null when config.json is missing or holds no groups, so only a usable list counts as
     * cached.
     */
    private PageBgInfoBean readConfig() {
        String configPath = cachePath + "/config.json";
        if (FileUtil.fileExists(configPath)) {
            String json = FileUtil.readFile(configPath);
            PageBgInfoBean info = JSON.parseObject(json, PageBgInfoBean.class);
            if (info != null && info.getAssets().size() != 0) {
                return info;
            }
        }
        return null;
    }

    /**
     * Deletes any old file first, then writes the whole list as JSON.
     */
    private void writeConfig(PageBgInfoBean bean) {
        String configPath = cachePath + "/config.json";
        if (FileUtil.fileExists(configPath)) {
            FileUtil.deleteFile(configPath);
        }
        FileUtil.writeFile(configPath, JSON.toJSONString(bean));
    }

    /**
     * Static and returned live by getGenerateBitmap, so callers fill it and releaseBitmap empties
     * it.
     */
    private static List<Bitmap> generateBitmap = new ArrayList<>();

    public List<Bitmap> getGenerateBitmap() {
        return generateBitmap;
    }

    public void releaseBitmap() {
        if (generateBitmap != null) {
            // Walking backwards lets remove(i) run without shifting entries not yet visited.
            for (int i = generateBitmap.size()-1; i >= 0; i--) {
                Bitmap bitmap = generateBitmap.get(i);
                bitmap.recycle();
                generateBitmap.remove(i);
            }
        }
    }

    /**
     * Cancels pending loads and downloads so no more callbacks arrive, and resets isLoading so a
     * later load can start; infoBean is kept.
     */
    public void release() {
        mCompositeDisposable.clear();
        isLoading = false;
    }
}
