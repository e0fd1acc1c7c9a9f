/*
 * Fetches a list of vlog ending assets from a remote store, caches it as a local JSON config, and
 * downloads each asset's files into per-asset folders under a cache directory.
 * getVlogEndsInfo(listener) must run first, because every download and path method reads the
 * vlogEndsInfo it fills in. getVlogEndsAsset then walks the asset list by the shared
 * currentExecuteIndex, building one chain of sequential file downloads per asset and advancing to
 * the next asset when that chain completes. getDownloadEndsPaths finally maps each asset to the
 * local paths its files were saved under.
 */
package com.galvavex.videoeditor.aetemplate.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.bean.Assets;
import com.galvavex.videoeditor.aetemplate.bean.AssetsInfo;
import com.galvavex.videoeditor.aetemplate.bean.VlogEndingBean;
import com.galvavex.videoeditor.aetemplate.model.service.VlogEndsAssetService;
import com.bridatix.common.bean.DownLoadFileDirectory;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.observer.FileDownLoadObserver;
import com.bridatix.common.util.FileUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class VlogEndsAssetsModel {
    /**
     * Used for the network check and to resolve the cache directory.
     */
    private Context context;

    //片尾资源缓存目录
    private String endsCachePath;

    /**
     * Serves both as the Retrofit base and as the delimiter that strips absolute asset URLs down
     * to the relative path the service expects.
     */
    private String baseUrl = "https://ls-assets.oss-cn-hangzhou.aliyuncs.com/";
    /**
     * Built with the Gson converter and the RxJava2 call adapter, so service methods return
     * Observables parsed from JSON.
     */
    Retrofit retrofit;
    /**
     * Download observers still in flight; each is added before its chain starts and removed on
     * failure or completion, or at once when an asset has no URLs.
     */
    List<FileDownLoadObserver> fileDownLoadObservers = new ArrayList<>();


    /**
     * Shared by the config fetch and the asset downloads: set true when either starts and cleared
     * when it completes or fails.
     */
    private boolean isLoadingInfo = false;

    /**
     * Requests for the single asset being downloaded; cleared at the start of each per-asset call
     * and filled by generateObservable.
     */
    private List<Observable<ResponseBody>> observableList = new ArrayList<>();

    /**
     * Index of the asset being downloaded; auto mode advances it one step per finished asset until
     * it reaches the asset count.
     */
    private AtomicInteger currentExecuteIndex = new AtomicInteger(0);

    //片尾配置信息
    private AssetsInfo vlogEndsInfo;

    /**
     * Lets callers avoid starting a second fetch or download while one is running.
     */
    public boolean isLoadingInfo() {
        return isLoadingInfo;
    }

    /**
     * The cache path is resolved once here, so every file path below is built from the same base.
     */
    public VlogEndsAssetsModel(Context context) {
        this.context = context;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        endsCachePath = FileUtil.getAssetsCachePath(context, "/ends");
    }

    /**
     * An empty asset list is reported as null, the same as no info at all, so callers need only a
     * null check.
     */
    public AssetsInfo getVlogEndsInfo() {
        if (vlogEndsInfo == null || vlogEndsInfo.getAssets().size() == 0) {
            return null;
        } else {
            return vlogEndsInfo;
        }

    }

    /**
     * Replaces the in-memory info only; the config file on disk is left as it was.
     */
    public void setVlogEndsInfo(AssetsInfo vlogEndsInfo) {
        this.vlogEndsInfo = vlogEndsInfo;
    }

    /**
     * 去读片尾配置文件
     */
    private AssetsInfo readConfig() {
        // Returns null when the file is absent or parses to null, which the offline branch treats
        // as a failure.
        String configPath = endsCachePath + "/ends_config.json";
        if (FileUtil.fileExists(configPath)) {
            AssetsInfo assetsInfo = JSON.parseObject(FileUtil.readFile(configPath), AssetsInfo.class);
            if (assetsInfo != null)
                return assetsInfo;
        }
        return null;
    }

    /**
     * 写片尾配置文件
     */
    private void writeConfig(AssetsInfo assetsInfo) {
        // An existing file is deleted first so the new JSON replaces the old one instead of being
        // written over it.
        String configPath = endsCachePath + "/ends_config.json";
        if (FileUtil.fileExists(configPath))
            FileUtil.deleteFile(configPath);
        FileUtil.writeFile(configPath, JSON.toJSONString(assetsInfo));
    }

    //获取片尾数据
    public void getVlogEndsInfo(OnLoadAssetsInfoListener<VlogEndingBean> onLoadVlogInfoListListener) {
        //没有网的先读本地
        if (!NetworkUtils.isConnected(context)) {
            // With no network the cached config is the only source; if it is missing the listener
            // gets onFail and no request is tried.
            AssetsInfo localInfo = readConfig();
            if (localInfo != null) {
                vlogEndsInfo = localInfo;
                if (onLoadVlogInfoListListener != null) {
                    onLoadVlogInfoListListener.onSuccess(resolveBeans());
                }
                return;
            } else {
                if (onLoadVlogInfoListListener != null) {
                    onLoadVlogInfoListListener.onFail();
                    return;
                }
            }
        }

        // Online, the remote config is always fetched, even if a cached copy exists, and it
        // overwrites that copy.
        VlogEndsAssetService vlogEndsAssetService = retrofit.create(VlogEndsAssetService.class);
        isLoadingInfo = true;
        vlogEndsAssetService.getVlogEndsInfo("9-VLOG/030----vlog_pianwei.json")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<AssetsInfo>() {
                    @Override
                    public void accept(AssetsInfo assetsInfo) throws Exception {
                        // Runs on the io thread before the result reaches the main thread, so the
                        // config is on disk before onNext stores it in memory.
                        writeConfig(assetsInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssetsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onPrepare fires on subscription, before the request has a result.
                        if (onLoadVlogInfoListListener != null)
                            onLoadVlogInfoListListener.onPrepare();
                    }

                    @Override
                    public void onNext(AssetsInfo assetsInfo) {
                        // Only stores the info; the listener hears once in onComplete, after the
                        // stream ends.
                        vlogEndsInfo = assetsInfo;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure vlogEndsInfo keeps its previous value, and the cached config
                        // is not rewritten.
                        isLoadingInfo = false;
                        if (onLoadVlogInfoListListener != null)
                            onLoadVlogInfoListListener.onFail();
                    }

                    @Override
                    public void onComplete() {
                        // resolveBeans reads the info set in onNext, so this depends on onNext
                        // having run first.
                        isLoadingInfo = false;
                        if (onLoadVlogInfoListListener != null)
                            onLoadVlogInfoListListener.onSuccess(resolveBeans());
                    }
                });
    }

    /**
     * Builds the display list: index 0 is always the "none" option, so asset i appears at index i
     * + 1; with 3 assets the list holds 4 beans. vlogEndsInfo must not be null here.
     */
    private List<VlogEndingBean> resolveBeans() {
        List<VlogEndingBean> beanList = new ArrayList<>();

        VlogEndingBean noEnding = new VlogEndingBean();
        noEnding.icon = R.drawable.icon_vlog_no_ends;
        noEnding.title = "无";

        beanList.add(noEnding);

        for (int i = 0; i < vlogEndsInfo.getAssets().size(); i++) {
            VlogEndingBean bean = new VlogEndingBean();
            bean.coverUrl = vlogEndsInfo.getAssets().get(i).getCoverurl();
            bean.title = vlogEndsInfo.getAssets().get(i).getText();
            beanList.add(bean);
        }

        return beanList;
    }

    /**
     * Downloads every asset in order unless all of them are already fully on disk; vlogEndsInfo
     * must be loaded first.
     */
    public void getVlogEndsAsset(OnLoadAssetListener listener) {
        boolean isLoadComplete = true;
        for (Assets assets : vlogEndsInfo.getAssets()) {
            // The asset's folder and each file expected inside it are checked. One missing folder
            // or file starts a full download from index 0.
            String folderPath = endsCachePath + "/" + vlogEndsInfo.getText() + "_" + assets.getAssetid();
            if (!FileUtil.fileExists(folderPath) || !isAssetFilesSaved(assets, vlogEndsInfo.getText() + "_" + assets.getAssetid())) {
                isLoadComplete = false;
                break;
            }
        }

        // Everything is already cached, so no request is made and isLoadingInfo is left untouched.
        if (isLoadComplete) {
            if (listener != null)
                listener.onLoadComplete();
            return;
        }

        isLoadingInfo = true;


        // Restarts from the first asset even if some were complete, re-downloading their files
        // too.
        currentExecuteIndex.set(0);
        getVlogEndsAsset(currentExecuteIndex.get(), true, listener);
    }

    /**
     * Downloads a single asset without moving on to the next; index must be within the asset list
     * or get() will throw.
     */
    public void getVlogEndsAsset(int index, OnLoadAssetListener listener) {
        currentExecuteIndex.set(index);
        getVlogEndsAsset(index, false, listener);
    }

    private void getVlogEndsAsset(int index, boolean isAutoDownNext, OnLoadAssetListener onLoadAssetListener) {
        // Quietly does nothing if the config was never loaded; the listener gets no callback.
        if (vlogEndsInfo == null) return;
        // End of the auto chain: once the index passes the last asset, completion is reported and
        // the loading flag cleared. The bound check applies only in auto mode.
        if (currentExecuteIndex.get() >= vlogEndsInfo.getAssets().size() && isAutoDownNext) {
            if (onLoadAssetListener != null)
                onLoadAssetListener.onLoadComplete();
            isLoadingInfo = false;
            return;
        }
        // The index passed in equals currentExecuteIndex in both auto paths, because each
        // recursive call passes incrementAndGet's result.
        Assets assets = vlogEndsInfo.getAssets().get(index);

        VlogEndsAssetService vlogEndsAssetService = retrofit.create(VlogEndsAssetService.class);

        // The list is shared, so it is cleared before this asset's requests are added; only one
        // asset's requests are built at a time.
        observableList.clear();
        //下载任务完成，回调给调用者，进行数据解析处理
        FileDownLoadObserver fileDownLoadObserver = new FileDownLoadObserver() {
            @Override
            public void onDownLoadFail(Throwable e) {
                // A failure at any file stops the whole auto chain, because the next asset is
                // started only from onExecuteComplete.
                isLoadingInfo = false;
                if (onLoadAssetListener != null)
                    onLoadAssetListener.onLoadFail(e);
                fileDownLoadObservers.remove(this);
                // release() acts on every observer still listed, not just this one, so other
                // in-flight downloads are released too.
                release();
            }

            @Override
            public void onDownLoadSuccess(Object obj) {
            }

            @Override
            public void onExecuteComplete() {
                // In auto mode completion of this asset triggers the next one, so assets download
                // one after another, never in parallel.
                if (isAutoDownNext) {
                    getVlogEndsAsset(currentExecuteIndex.incrementAndGet(), true, onLoadAssetListener);
                } else {
                    if (onLoadAssetListener != null)
                        onLoadAssetListener.onLoadComplete();
                }
                fileDownLoadObservers.remove(this);
            }

            @Override
            public void onProgress(int progress, long total) {
            }
        };
        // Registered before the chain starts so release() can reach it while downloads run.
        fileDownLoadObservers.add(fileDownLoadObserver);

        // Example: info text "Ends" and asset id 3 give folder "Ends_3", and the background file
        // is saved as Ends_3/Ends_3_bg.mp4 under the cache path.
        String folderName = vlogEndsInfo.getText() + "_" + assets.getAssetid();
        //生成多个下载任务
        if (assets.getBgurl() != null && !assets.getBgurl().isEmpty() && !assets.getBgurl().equalsIgnoreCase("null")) {
            // Splitting on baseUrl keeps the part after it: a URL of baseUrl followed by dir/x.mp4
            // yields dir/x.mp4 as the relative request path.
            generateObservable(vlogEndsAssetService, fileDownLoadObserver,
                    assets.getBgurl().split(baseUrl)[1], folderName, folderName + "_bg.mp4");
        }

        if (assets.getColorurl() != null && !assets.getColorurl().isEmpty() && !assets.getColorurl().equalsIgnoreCase("null")) {
            generateObservable(vlogEndsAssetService, fileDownLoadObserver, assets.getColorurl().split(baseUrl)[1], folderName, folderName + "_color.mp4");
        }

        if (assets.getJsonurl() != null && !assets.getJsonurl().isEmpty() && !assets.getJsonurl().equalsIgnoreCase("null")) {
            generateObservable(vlogEndsAssetService, fileDownLoadObserver, assets.getJsonurl().split(baseUrl)[1], folderName, folderName + "_data.json");
        }

        if (assets.getMaskurl() != null && !assets.getMaskurl().isEmpty() && !assets.getMaskurl().equalsIgnoreCase("null")) {
            generateObservable(vlogEndsAssetService, fileDownLoadObserver, assets.getMaskurl().split(baseUrl)[1], folderName, folderName + "_mask.mp4");
        }

        if (assets.getMp3url() != null && !assets.getMp3url().isEmpty() && !assets.getMp3url().equalsIgnoreCase("null")) {
            generateObservable(vlogEndsAssetService, fileDownLoadObserver, assets.getMp3url().split(baseUrl)[1], folderName, folderName + "_bgm.mp3");
        }

        //按顺序执行下载任务
        switch (observableList.size()) {
            // There are at most five optional URLs, so the count is 0 to 5. With none set, there is
            // nothing to download and the asset is treated as done. concatArray runs the downloads one after another
            // in the order bg, color, json, mask, mp3, the same order their save paths were added.
            case 0:
                // The observer is never subscribed here, so its callbacks never run; this branch
                // advances or completes by itself.
                if (isAutoDownNext) {
                    getVlogEndsAsset(currentExecuteIndex.incrementAndGet(), true, onLoadAssetListener);
                } else if (onLoadAssetListener != null) {
                    onLoadAssetListener.onLoadComplete();
                }
                fileDownLoadObservers.remove(fileDownLoadObserver);
                break;
            case 1:
                // In every case each response body is saved on an io thread before the observer
                // sees it on the main thread, so saving never blocks the UI.
                Observable.concatArray(observableList.get(0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                fileDownLoadObserver.saveFile(responseBody);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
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
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
                break;
            case 3:
                Observable.concatArray(observableList.get(0), observableList.get(1), observableList.get(2))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                fileDownLoadObserver.saveFile(responseBody);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
                break;
            case 4:
                Observable.concatArray(observableList.get(0), observableList.get(1), observableList.get(2), observableList.get(3))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                fileDownLoadObserver.saveFile(responseBody);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
                break;
            case 5:
                Observable.concatArray(observableList.get(0), observableList.get(1), observableList.get(2), observableList.get(3), observableList.get(4))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnNext(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                fileDownLoadObserver.saveFile(responseBody);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
                break;
        }
    }

    /**
     * Adds the request and its save location in the same call, so the request list and the
     * observer's save-path list stay in step, one entry each in the same order.
     */
    private void generateObservable(VlogEndsAssetService services, FileDownLoadObserver fileDownLoadObserver, String url, String folderName, String fileName) {
        Observable<ResponseBody> singleObservable = services.getVlogEndsAssets(url);

        DownLoadFileDirectory downLoadFileDirectory = new DownLoadFileDirectory();
        downLoadFileDirectory.fileDir = endsCachePath + "/" + folderName;
        downLoadFileDirectory.fileName = fileName;

        fileDownLoadObserver.getSavePathList().add(downLoadFileDirectory);

        observableList.add(singleObservable);
    }

    /**
     * Example: for folder "Ends_3" with only bg and mp3 URLs set, it checks
     * .../Ends_3/Ends_3_bg.mp4 and .../Ends_3/Ends_3_bgm.mp3; missing color, json and mask URLs
     * count as satisfied.
     */
    private boolean isAssetFilesSaved(Assets assets, String folderName) {
        String prefix = endsCachePath + "/" + folderName + "/" + folderName;
        return (!hasUrl(assets.getBgurl()) || FileUtil.fileExists(prefix + "_bg.mp4"))
                && (!hasUrl(assets.getColorurl()) || FileUtil.fileExists(prefix + "_color.mp4"))
                && (!hasUrl(assets.getJsonurl()) || FileUtil.fileExists(prefix + "_data.json"))
                && (!hasUrl(assets.getMaskurl()) || FileUtil.fileExists(prefix + "_mask.mp4"))
                && (!hasUrl(assets.getMp3url()) || FileUtil.fileExists(prefix + "_bgm.mp3"));
    }

    /**
     * Treats null, empty and the literal text "null" in any letter case as no URL.
     */
    private static boolean hasUrl(String url) {
        return url != null && !url.isEmpty() && !url.equalsIgnoreCase("null");
    }

    //资源释放操作，释放所有下载观察者
    public void release() {
        // Observers stay in the list after release; entries leave it only through their own
        // completion or failure callbacks.
        if (fileDownLoadObservers == null || fileDownLoadObservers.size() == 0) return;
        for (FileDownLoadObserver downLoadObserver : fileDownLoadObservers) {
            downLoadObserver.release();
        }
    }

    /**
     * 返回已下载好的资源路径
     */
    public List<Assets> getDownloadEndsPaths() {
        // Returns local paths, not remote URLs, in the same fields the remote URLs used;
        // vlogEndsInfo must be loaded first.
        List<Assets> assetsList = new ArrayList<>();
        for (int i = 0; i < vlogEndsInfo.getAssets().size(); i++) {
            Assets assets = vlogEndsInfo.getAssets().get(i);
            Assets mAssets = new Assets();
            String folderName = vlogEndsInfo.getText() + "_" + assets.getAssetid();
            File file = new File(endsCachePath + "/" + folderName);
            // One missing asset folder makes the whole result null rather than a partial list;
            // only the folder is checked, not the files inside it.
            if (!file.exists())
                return null;

            if (assets.getBgurl() != null && !assets.getBgurl().isEmpty() && !assets.getBgurl().equalsIgnoreCase("null")) {
                mAssets.setBgurl(endsCachePath + "/" + folderName + "/" + folderName + "_bg.mp4");
            }
            if (assets.getColorurl() != null && !assets.getColorurl().isEmpty() && !assets.getColorurl().equalsIgnoreCase("null")) {
                mAssets.setColorurl(endsCachePath + "/" + folderName + "/" + folderName + "_color.mp4");
            }
            if (assets.getJsonurl() != null && !assets.getJsonurl().isEmpty() && !assets.getJsonurl().equalsIgnoreCase("null")) {
                mAssets.setJsonurl(endsCachePath + "/" + folderName + "/" + folderName + "_data.json");
            }
            if (assets.getMaskurl() != null && !assets.getMaskurl().isEmpty() && !assets.getMaskurl().equalsIgnoreCase("null")) {
                mAssets.setMaskurl(endsCachePath + "/" + folderName + "/" + folderName + "_mask.mp4");
            }
            if (assets.getMp3url() != null && !assets.getMp3url().isEmpty() && !assets.getMp3url().equalsIgnoreCase("null")) {
                mAssets.setMp3url(endsCachePath + "/" + folderName + "/" + folderName + "_bgm.mp3");
            }
            // Fields whose remote URL was absent are left unset in the new Assets, so callers can
            // tell which files apply.
            assetsList.add(mAssets);
        }
        return assetsList;
    }

    /**
     * Removes the cached config as well as every downloaded asset, so the next offline load
     * reports failure.
     */
    public void deleteLocalEndsFile() {
        FileUtil.deleteDir(endsCachePath, true);
    }
}
