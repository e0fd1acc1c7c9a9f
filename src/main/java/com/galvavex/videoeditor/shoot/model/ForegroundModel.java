/*
 * Loads the list of foreground overlays and downloads the files each one needs into a local cache
 * directory. loadForegroundInfo first reads a cached config.json on an IO thread and delivers it,
 * then always fetches the remote config, rewrites the cache and delivers again, so a listener can
 * get onSuccess twice. Both results go through resolveBeans, which turns the config into per-group
 * lists whose file paths match the names loadForegroundAsset later saves under.
 * loadForegroundAsset needs infoBean to be loaded first. Subscriptions and in-flight video
 * downloads are tracked so that release can cancel them.
 */
package com.galvavex.videoeditor.shoot.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.shoot.bean.ForegroundAssetBean;
import com.galvavex.videoeditor.shoot.bean.ForegroundAssetsGroupBean;
import com.galvavex.videoeditor.shoot.bean.ForegroundInfoBean;
import com.galvavex.videoeditor.shoot.model.service.ForegroundService;
import com.bridatix.common.bean.DownLoadFileDirectory;
import com.bridatix.common.bean.SpecailBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.observer.FileDownLoadObserver;
import com.bridatix.common.util.EncryptionUtil;
import com.bridatix.common.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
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

public class ForegroundModel {

    /**
     * True from the subscription of the local read until the remote fetch ends, on the main
     * thread; it keeps loadForegroundInfo from starting overlapping loads.
     */
    private boolean isLoading = false;
    /**
     * Latest config, from the cache or the network; loadForegroundAsset and resolveBeans both read
     * it, and a null result never overwrites it.
     */
    private ForegroundInfoBean infoBean;
    private String baseUrl = "https://assets.example/";
    private CompositeDisposable mCompositeDisposable;
    /**
     * Video downloads still running; each observer removes itself in onExecuteComplete, and
     * release stops any that are left.
     */
    List<FileDownLoadObserver> fileDownLoadObservers = new ArrayList<>();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();
    /**
     * Directory that holds config.json and every downloaded image and video, each named by the
     * SHA-256 of its URL.
     */
    private String cachePath;
    private Context context;

    public ForegroundModel(Context context){
        this.context = context;
        cachePath = FileUtil.getAssetsCachePath(context, "/foreground");
        mCompositeDisposable = new CompositeDisposable();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void loadForegroundInfo(final OnLoadAssetsInfoListener<List<SpecailBean>> onLoadAssetsInfoListener) {
        // A call made while a load is running is dropped, and the listener gets no callback at
        // all.
        if (isLoading) return;

        // The value 1 only starts the chain; observeOn moves readConfig onto an IO thread. When
        // readConfig returns null, RxJava 2 treats the null from map as an error, so onError runs
        // and the remote fetch still starts.
        Observable.just(1)
                .observeOn(Schedulers.io())//在IO线程读取本地配置
                .map(new Function<Integer, ForegroundInfoBean>() {
                    @Override
                    public ForegroundInfoBean apply(Integer integer) throws Exception {
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ForegroundInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (onLoadAssetsInfoListener != null) {
                    onLoadAssetsInfoListener.onPrepare();
                }
                // Set in onSubscribe, which runs on the calling thread during subscribe, so the
                // flag is already true before the file read begins.
                isLoading = true;
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(ForegroundInfoBean forgroundInfoBean) {
                if (forgroundInfoBean != null) {
                    infoBean = forgroundInfoBean;
                }
                if (onLoadAssetsInfoListener != null) {
                    // Cached data goes to the listener first so it can show something at once; the
                    // network result that follows replaces it.
                    onLoadAssetsInfoListener.onSuccess(resolveBeans());
                }
                loadForegroundInfos(onLoadAssetsInfoListener);
            }

            @Override
            public void onError(Throwable e) {
                // A missing or empty cache is not reported as a failure; the remote config is
                // fetched instead.
                loadForegroundInfos(onLoadAssetsInfoListener);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadForegroundInfos(final OnLoadAssetsInfoListener<List<SpecailBean>> onLoadAssetsInfoListener){
        retrofit.create(ForegroundService.class).loadForegroundsInfo(
                "8-%E6%8B%8D%E6%91%84%E5%BD%95%E5%88%B6/028----shot.json")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())//在IO线程进行网络请求
                .doOnNext(new Consumer<ForegroundInfoBean>() {
                    @Override
                    public void accept(ForegroundInfoBean forgroundInfoBean) throws Exception {
                        // The config is written on the IO thread before the main-thread onNext, so
                        // the cache on disk is current by the time the listener sees the data. An
                        // exception thrown here goes to onError.
                        writeConfig(forgroundInfoBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ForegroundInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(ForegroundInfoBean forgroundInfoBean) {
                if (forgroundInfoBean != null) {
                    infoBean = forgroundInfoBean;
                }
                if (onLoadAssetsInfoListener != null) {
                    onLoadAssetsInfoListener.onSuccess(resolveBeans());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onLoadAssetsInfoListener != null) {
                    onLoadAssetsInfoListener.onFail();
                }
                // Cleared on both terminal events so that a later loadForegroundInfo call can run.
                isLoading = false;
            }

            @Override
            public void onComplete() {
                isLoading = false;
            }
        });
    }

    /*
     * 加载前景素材
     * */
    public void loadForegroundAsset(String grouText, int index, final OnLoadAssetListener onLoadAssetListener){
        ForegroundService service = retrofit.create(ForegroundService.class);
        ForegroundAssetsGroupBean groupBean = null;
        // Groups are matched by text, ignoring case, and the first match wins. index is a position
        // in that group's raw asset list, not in the resolveBeans list, which has one or two extra
        // entries at its front.
        for (int i = 0; i < infoBean.getAssets().size(); i++){
            if (infoBean.getAssets().get(i).getText().equalsIgnoreCase(grouText)){
                groupBean = infoBean.getAssets().get(i);
                break;
            }
        }
        final ForegroundAssetBean assetsBean = groupBean.getAssets().get(index);
        // The same test resolveBeans uses to choose type 1 (image) over type 2 (video pair), so
        // the file saved here is the path that resolveBeans reports.
        if (assetsBean.getImageurl() != null && !assetsBean.getImageurl().isEmpty()) {
            final String fileName = EncryptionUtil.SHA256Encode(assetsBean.getImageurl()) + ".png";
            service.loadForegroundAsset(assetsBean.getImageurl())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())//在IO线程进行网络请求
                    .doOnNext(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            // The image is saved in doOnNext on the IO thread, so the file is
                            // already on disk when onComplete reaches the listener on the main
                            // thread; for that reason onNext does nothing.
                            FileUtil.saveFile(responseBody, cachePath,  fileName);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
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
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    if (onLoadAssetListener != null) {
                        onLoadAssetListener.onLoadComplete();
                    }
                }
            });
        }else {
            // The video path uses a FileDownLoadObserver, which is kept in fileDownLoadObservers
            // so release can stop it. The image path uses a plain Observer whose subscription sits
            // only in mCompositeDisposable.
            final FileDownLoadObserver fileDownLoadObserver = new FileDownLoadObserver<ResponseBody>() {
                @Override
                protected void onStart() {
                    if (onLoadAssetListener != null) {
                        onLoadAssetListener.onPrepare();
                    }
                }

                @Override
                public void onDownLoadSuccess(ResponseBody responseBody) {
                }

                @Override
                public void onDownLoadFail(Throwable throwable) {
                    if (onLoadAssetListener != null) {
                        onLoadAssetListener.onLoadFail(throwable);
                    }
                }

                @Override
                public void onProgress(int progress, long total) {
                }

                @Override
                public void onExecuteComplete() {
                    if (onLoadAssetListener != null) {
                        onLoadAssetListener.onLoadComplete();
                    }
                    fileDownLoadObservers.remove(this);
                }
            };
            fileDownLoadObservers.add(fileDownLoadObserver);
            ForegroundService assetService = retrofit.create(ForegroundService.class);
            List<Observable<ResponseBody>> observableList = new ArrayList<>();
            // Besides null and empty, the literal text "null" also counts as no URL, and that file
            // is then not requested.
            if (assetsBean.getColorurl() != null && !assetsBean.getColorurl().isEmpty() && !assetsBean.getColorurl().equalsIgnoreCase("null")) {
                String fileName = EncryptionUtil.SHA256Encode(assetsBean.getColorurl()) + ".mp4";
                DownLoadFileDirectory downLoadFileDirectory = new DownLoadFileDirectory();
                downLoadFileDirectory.fileName = fileName;
                downLoadFileDirectory.fileDir = cachePath;
                // Save entries go in color first, then mask, the same order in which the requests
                // are added to observableList.
                fileDownLoadObserver.getSavePathList().add(downLoadFileDirectory);
                observableList.add(assetService.loadForegroundAsset(assetsBean.getColorurl()));
            }

            if (assetsBean.getMaskurl() != null && !assetsBean.getMaskurl().isEmpty() && !assetsBean.getMaskurl().equalsIgnoreCase("null")) {
                String fileName = EncryptionUtil.SHA256Encode(assetsBean.getMaskurl()) + ".mp4";
                DownLoadFileDirectory downLoadFileDirectory = new DownLoadFileDirectory();
                downLoadFileDirectory.fileName = fileName;
                downLoadFileDirectory.fileDir = cachePath;
                fileDownLoadObserver.getSavePathList().add(downLoadFileDirectory);
                observableList.add(assetService.loadForegroundAsset(assetsBean.getMaskurl()));
            }

            // concatArray subscribes to the sources one after another, so with two URLs the color
            // video downloads before the mask video. With no URL at all, nothing is subscribed.
            switch (observableList.size()) {
                case 1:
                    Observable.concatArray(observableList.get(0))
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .doOnNext(new Consumer<ResponseBody>() {
                                @Override
                                public void accept(ResponseBody responseBody) throws Exception {
                                    fileDownLoadObserver.saveFile(responseBody);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(fileDownLoadObserver);
                    break;
                case 2:
                    Observable.concatArray(observableList.get(0), observableList.get(1))
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .doOnNext(new Consumer<ResponseBody>() {
                                @Override
                                public void accept(ResponseBody responseBody) throws Exception {
                                    fileDownLoadObserver.saveFile(responseBody);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(fileDownLoadObserver);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 将bean转为specialbean
     * */
    private List<List<SpecailBean>> resolveBeans() {

        // Returns null when there is no config yet or it has no groups; callers get null rather
        // than an empty list.
        if (infoBean == null) return null;
        List<List<SpecailBean>> specialBeans = new ArrayList<>();
        List<ForegroundAssetsGroupBean> list = infoBean.getAssets();

        if (list.size() == 0) return null;

        for (int i = 0; i < list.size(); i++) {

            List<SpecailBean> beanList = new ArrayList<>();
            for (int j = 0; j < list.get(i).getAssets().size(); j++) {
                ForegroundAssetBean assetBean = list.get(i).getAssets().get(j);
                SpecailBean specailBean = new SpecailBean();
                if (assetBean.getImageurl() != null && !assetBean.getImageurl().isEmpty()) {
                    // Type 1 is an image with one png path; type 2 is a color video and a mask
                    // video, each with its own mp4 path.
                    specailBean.type = 1;
                    specailBean.previewPath = baseUrl + assetBean.getCoverurl();
                    specailBean.title = "前景" + assetBean.getText();
                    specailBean.group = list.get(i).getText();
                    // The path is built the same way as in loadForegroundAsset (cache dir, SHA-256
                    // of the URL, extension), which lets hasLocal be checked before any download.
                    specailBean.path = cachePath + "/" + EncryptionUtil.SHA256Encode(assetBean.getImageurl()) + ".png";
                }else {
                    specailBean.type = 2;
                    specailBean.title = assetBean.getText();
                    specailBean.previewPath = baseUrl + assetBean.getCoverurl();
                    specailBean.group = list.get(i).getText();
                    specailBean.colorMvPath = cachePath + "/" + EncryptionUtil.SHA256Encode(assetBean.getColorurl()) + ".mp4";
                    specailBean.maskMvPath = cachePath + "/" + EncryptionUtil.SHA256Encode(assetBean.getMaskurl()) + ".mp4";
                }
                specailBean.hasLocal = assetsLocalExist(specailBean);
                beanList.add(specailBean);
            }
            // Every group starts with an entry that has a bundled icon copied from the app assets
            // and no path; it is marked local, so it needs no download.
            SpecailBean none = new SpecailBean();
            none.previewPath = FileUtil.copyAssets(context, "icon_none_selector.png");
            none.title = "原图";
            none.type = 1;
            none.hasLocal = true;
            beanList.add(0, none);

            // A bundled image is added only when the group's first real asset is an image. For
            // example, a group with images A and B becomes [none, bundled, A, B], while a group
            // that starts with a video stays [none, V1, …]. An empty group stays [none], because
            // its size is 1.
            if (beanList.size() > 1 && beanList.get(1).type == 1){
                SpecailBean specailBean = new SpecailBean();
                specailBean.path = FileUtil.copyAssets(context, "fg_1.png");
                specailBean.previewPath = specailBean.path;
                specailBean.title = "前景1";
                specailBean.type = 1;
                specailBean.hasLocal = true;
                beanList.add(1, specailBean);
            }
            specialBeans.add(beanList);
        }
        return specialBeans;
    }

    /**
     * For type 2 both videos must be present. If only one exists, for example color but no mask,
     * both are deleted and false is returned, so the pair gets downloaded again. Null or any other
     * type returns false.
     */
    private boolean assetsLocalExist(SpecailBean specailBean){
        if (specailBean != null){
            if (specailBean.type == 1){
                return FileUtil.fileExists(specailBean.path);
            }else if (specailBean.type == 2){
                if (FileUtil.fileExists(specailBean.colorMvPath) && FileUtil.fileExists(specailBean.maskMvPath)){
                    return true;
                }else {
                    FileUtil.deleteFile(specailBean.colorMvPath);
                    FileUtil.deleteFile(specailBean.maskMvPath);
                }
            }
        }
        return false;
    }

    /*
     * 读取本地配置文件
     * */
    private ForegroundInfoBean readConfig(){
        String configPath = cachePath + "/config.json";
        // Returns null when the file is missing or parses to no groups, which sends
        // loadForegroundInfo on to the network.
        if (FileUtil.fileExists(configPath)) {
            String content = FileUtil.readFile(configPath);
            ForegroundInfoBean infoBean = JSON.parseObject(content, ForegroundInfoBean.class);
            if (infoBean != null && infoBean.getAssets().size() != 0) {
                return infoBean;
            }
        }
        return null;
    }

    /*
     * 写入配置
     * */
    private void writeConfig(ForegroundInfoBean infoBean){
        String configPath = cachePath + "/config.json";
        // The old file is removed before writing, so only the newest remote config is kept.
        if (FileUtil.fileExists(configPath)) {
            FileUtil.deleteFile(configPath);
        }
        FileUtil.writeFile(configPath, JSON.toJSONString(infoBean));
    }

    public void release() {
        if (mCompositeDisposable != null){
            // clear disposes all current subscriptions but leaves the container usable, so this
            // model can still load after release.
            mCompositeDisposable.clear();
        }
        if (fileDownLoadObservers != null){
            for (FileDownLoadObserver observer: fileDownLoadObservers) {
                if (observer != null) {
                    observer.release();
                }
            }
            // Emptied after each observer is released, so a second release does nothing to them.
            fileDownLoadObservers.clear();
        }
    }
}
