/*
 * Loads a catalogue of template assets either from a JSON file cached on disk or from a remote
 * JSON endpoint through Retrofit, keeps it in assetsInfo, and turns it into PreviewAssetItemBean
 * rows for a listener. For one catalogue entry, loadAssets downloads up to five files (background,
 * color, data JSON, mask, music) one after another into a per-asset folder under the "/ae" cache
 * path. getDownloadedAsset later rebuilds the local paths of those files, and deleteErrorAsset
 * removes the folder. The isLoading flag keeps the two catalogue loads from overlapping, and
 * assetsInfo must be filled by one of them (or by setAssetsInfo) before the index-based methods do
 * anything useful. Download observers are tracked so that release can stop the ones still running.
 */
package com.galvavex.videoeditor.aetemplate.model;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.aetemplate.bean.Assets;
import com.galvavex.videoeditor.aetemplate.bean.AssetsInfo;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.model.service.AeAssetsService;
import com.galvavex.videoeditor.aetemplate.model.service.VlogAssetService;
import com.bridatix.common.bean.DownLoadFileDirectory;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.observer.FileDownLoadObserver;
import com.bridatix.common.util.EncryptionUtil;
import com.bridatix.common.util.FileUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

public class TestCacheModel {
    private Context context;
    /**
     * Serves as the Retrofit base URL and as the prefix cut off each asset URL to get its relative
     * request path; it is also hashed together with url to name the cached catalogue file.
     */
    private  String baseUrl = "https://assets.example/";
    private  String url = "https://assets.example/0-AE%E6%A8%A1%E7%89%88/020----aeassets.json";


    /**
     * Catalogue shared by every method below; it stays null until a load succeeds or setAssetsInfo
     * is called, and each successful load replaces it.
     */
    AssetsInfo assetsInfo ;
    Retrofit retrofit;
    /**
     * Root folder for all cached data; each asset gets a subfolder named "<catalogue
     * text>_<assetid>" beneath it.
     */
    String aeCachePath ;
    /**
     * Set when a catalogue load starts and cleared in that load's result callbacks, which run on
     * the main thread.
     */
    private boolean isLoading = false;

    /**
     * Download observers still in flight; each one removes itself in onExecuteComplete, and
     * release walks whatever remains.
     */
    List<FileDownLoadObserver> fileDownLoadObservers = new ArrayList<>();
    /**
     * Scratch list that generateObservable fills during one loadAssets call; it is cleared at the
     * start of each call so that requests from an earlier asset are not sent again.
     */
    private List<Observable<ResponseBody>> observableList = new ArrayList<>();
    private MemoryCache memoryCache;
   /**
    * True from the start of a catalogue load until its success or failure callback has run.
    */
   public boolean isLoading(){
      return isLoading;
   }

    public TestCacheModel(Context context) {
        // The Gson converter and RxJava2 adapter let the service interfaces return Observables of
        // parsed beans or raw ResponseBody; the disk cache itself is read and written with
        // fastjson instead.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        this.context = context;
        // Resolved once here, so every path built later shares the same root.
        aeCachePath =  FileUtil.getAssetsCachePath(context, "/ae");
    }

    public void setAssetsInfo(AssetsInfo assetsInfo) {
        this.assetsInfo = assetsInfo;
    }

    public AssetsInfo getAssetsInfo() {
        return assetsInfo;
    }

    /**
     * Uses only the disk cache and never the network; the listener is called on the main thread.
     */
    public void loadCacheAssetsInfo(OnLoadAssetsInfoListener<PreviewAssetItemBean> onLoadAssetsInfoListener){
        readLocalCache(onLoadAssetsInfoListener);

    }

    private void readLocalCache(OnLoadAssetsInfoListener<PreviewAssetItemBean> onLoadAssetsInfoListener) {
        // A second call made while any load is running returns silently, and its listener is never
        // called.
        if(isLoading) return;
        isLoading = true;

        // The value 1 is only a trigger, so that readConfig runs on an io thread while the
        // listener is called on the main thread.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, AssetsInfo>() {
                    @Override
                    public AssetsInfo apply(Integer integer) throws Exception {
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssetsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AssetsInfo assetsInfo) {
                      // On a parsed catalogue the field is replaced and the rows are rebuilt from
                      // it; otherwise the listener only gets onFail.
                      if(assetsInfo != null){
                          TestCacheModel.this.assetsInfo = assetsInfo;
                          if(onLoadAssetsInfoListener != null){
                              onLoadAssetsInfoListener.onSuccess(resolveBeans());
                          }
                      }else{
                          if(onLoadAssetsInfoListener != null){
                              onLoadAssetsInfoListener.onFail();
                          }
                      }
                      // Clearing the flag here lets the next load run; a path that ends the stream
                      // without reaching this line or onError would block all later loads.
                      isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(onLoadAssetsInfoListener != null){
                            onLoadAssetsInfoListener.onFail();
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the catalogue over the network, writes it to the disk cache and then stores it.
     * Success is reported from onComplete rather than onNext, so the listener receives the rows
     * only after the stream has ended.
     */
    public void loadAssetsInfo(boolean hasNet, OnLoadAssetsInfoListener<PreviewAssetItemBean> onLoadAssetsInfoListener) {
        if(isLoading) return;
        isLoading = true;
        AeAssetsService aeAssetsService = retrofit.create(AeAssetsService.class);
        aeAssetsService.getAeAssetsListInfo(url)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<AssetsInfo>() {
                    @Override
                    public void accept(AssetsInfo assetsInfo) {
                        // Runs on the io thread before the switch to the main thread, so the file
                        // is written off the UI thread and before the field is updated; a later
                        // readLocalCache therefore finds this copy.
                        writeConfig(assetsInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AssetsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onPrepare fires as soon as the subscription is made, before any response
                        // arrives.
                        if(onLoadAssetsInfoListener != null){
                            onLoadAssetsInfoListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(AssetsInfo assetsInfo) {
                        // Only stores the result here; the rows are built once the stream
                        // completes.
                        TestCacheModel.this.assetsInfo = assetsInfo;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The cached file and the field keep their previous contents on failure,
                        // because both are written only after a successful response.
                        if(onLoadAssetsInfoListener != null){
                            onLoadAssetsInfoListener.onFail();
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        if(onLoadAssetsInfoListener != null){
                            onLoadAssetsInfoListener.onSuccess(resolveBeans());
                        }
                        isLoading = false;
                    }
                });


    }

    /**
     * Returns without any callback when there is no catalogue or the index is outside the asset
     * list. With no network, it reports onLoadFail with a NetworkErrorException before creating
     * any request.
     */
    public void loadAssets(int index,OnLoadAssetListener onLoadAssetListener) {
        if(assetsInfo == null || index < 0 || index >= assetsInfo.getAssets().size()){
            return;
        }
        if(!NetworkUtils.isConnected(context)){
            if(onLoadAssetListener != null){
                onLoadAssetListener.onLoadFail(new NetworkErrorException());
            }
            return;
        }
        // One observer serves every file of this asset. Its save-path list, filled by
        // generateObservable, lines up with the order in which the requests are added.
        FileDownLoadObserver fileDownLoadObserver = new FileDownLoadObserver<ResponseBody>() {
            @Override
            public void onDownLoadSuccess(ResponseBody responseBody) {
            }

            @Override
            protected void onStart() {
                if(onLoadAssetListener != null){
                    onLoadAssetListener.onPrepare();
                }
            }

            @Override
            public void onDownLoadFail(Throwable e) {
                if(onLoadAssetListener != null){
                    onLoadAssetListener.onLoadFail(e);
                }
            }

            @Override
            public void onExecuteComplete() {
                if(onLoadAssetListener != null){
                    onLoadAssetListener.onLoadComplete();
                }
                // Removing itself here keeps release from touching downloads that have already
                // finished.
                fileDownLoadObservers.remove(this);
            }

            @Override
            public void onProgress(int progress, long total) {

            }

        };
        fileDownLoadObservers.add(fileDownLoadObserver);

       // The fields that are null, empty or the literal text "null" are skipped, so an asset
       // produces between zero and five requests.
       Assets assets = assetsInfo.getAssets().get(index);
        VlogAssetService vlogAssetService = retrofit.create(VlogAssetService.class);
        observableList.clear();
        // each remote file is requested by its path relative to baseUrl
        if(assets.getBgurl() != null && !assets.getBgurl().isEmpty() && !assets.getBgurl().equalsIgnoreCase("null")){
            String bgUrl =  assets.getBgurl().split(baseUrl)[1];
            // The folder name is the catalogue text plus "_" plus the asset id, and the file name
            // is the SHA-256 of the full URL plus a type suffix. getDownloadedAsset, resolveBeans
            // and deleteErrorAsset build the same names, so any change must be made in all of
            // them.
            generateObservable(vlogAssetService,fileDownLoadObserver,bgUrl,assetsInfo.getText()+"_"+assets.getAssetid(), EncryptionUtil.SHA256Encode(assets.getBgurl())+"_bg.mp4");
        }
        if(assets.getColorurl() != null && !assets.getColorurl().isEmpty() &&!assets.getColorurl().equalsIgnoreCase("null")){
            String colorUrl = assets.getColorurl().split(baseUrl)[1];
            generateObservable(vlogAssetService,fileDownLoadObserver,colorUrl,assetsInfo.getText()+"_"+assets.getAssetid(),EncryptionUtil.SHA256Encode(assets.getColorurl())+"_color.mp4");

        }

        if(assets.getJsonurl() != null && !assets.getJsonurl().isEmpty() &&!assets.getJsonurl().equalsIgnoreCase("null")){
            String jsonUrl = assets.getJsonurl().split(baseUrl)[1];
            generateObservable(vlogAssetService,fileDownLoadObserver,jsonUrl,assetsInfo.getText()+"_"+assets.getAssetid(),EncryptionUtil.SHA256Encode(assets.getJsonurl())+"_data.json");
        }

        if(assets.getMaskurl() != null && !assets.getMaskurl().isEmpty() &&!assets.getMaskurl().equalsIgnoreCase("null")){
            String maskUrl = assets.getMaskurl().split(baseUrl)[1];
            generateObservable(vlogAssetService,fileDownLoadObserver,maskUrl,assetsInfo.getText()+"_"+assets.getAssetid(),EncryptionUtil.SHA256Encode(assets.getMaskurl())+"_mask.mp4");

        }

        if(assets.getMp3url() != null && !assets.getMp3url().isEmpty() &&!assets.getMp3url().equalsIgnoreCase("null")){
            String mp3Url = assets.getMp3url().split(baseUrl)[1];
            generateObservable(vlogAssetService,fileDownLoadObserver,mp3Url,assetsInfo.getText()+"_"+assets.getAssetid(),EncryptionUtil.SHA256Encode(assets.getMp3url())+"_bgm.mp3");

        }
        // An asset with no usable URLs ends here, and the listener gets no callback at all.
        if(observableList.size() <= 0) return;
        // The cases differ only in how many requests are passed. concatArray subscribes to each
        // request after the previous one completes, so the bodies arrive in the same order as the
        // save paths and each is written to its matching file.
        switch (observableList.size()){
            case 1:
                Observable.concatArray(observableList.get(0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // saveFile runs on an io thread for each body before the switch to the
                        // main thread, where the observer's callbacks run.
                        fileDownLoadObserver.saveFile(responseBody);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
                break;
            case 2:
                Observable.concatArray(observableList.get(0), observableList.get(1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        fileDownLoadObserver.saveFile(responseBody);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
                break;
            case 3:
                Observable.concatArray(observableList.get(0), observableList.get(1),observableList.get(2))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        fileDownLoadObserver.saveFile(responseBody);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
                break;
            case 4:
                Observable.concatArray(observableList.get(0), observableList.get(1),observableList.get(2), observableList.get(3))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        fileDownLoadObserver.saveFile(responseBody);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
                break;
            case 5:
                Observable.concatArray(observableList.get(0), observableList.get(1),observableList.get(2), observableList.get(3),observableList.get(4))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        fileDownLoadObserver.saveFile(responseBody);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileDownLoadObserver);
                break;

        }

    }

    /**
     * Building the Observable does not send anything yet; the request goes out only when
     * loadAssets subscribes to the concatenated stream. The target path and the request are added
     * to their lists in step, and this pairing is what keeps each body matched with its file.
     */
    private void generateObservable(VlogAssetService vlogAssetService, FileDownLoadObserver fileDownLoadObserver,String assetsUrl,String saveDir,String saveName) {
        Observable<ResponseBody> observable = vlogAssetService.getVlogAssets(assetsUrl);
        DownLoadFileDirectory downLoadFileDirectory = new DownLoadFileDirectory();
        downLoadFileDirectory.fileDir = aeCachePath+"/"+saveDir;
        downLoadFileDirectory.fileName = saveName;
        fileDownLoadObserver.getSavePathList().add(downLoadFileDirectory);
        observableList.add(observable);
    }

    private AssetsInfo readConfig(){
        // The cache file name is the MD5 of baseUrl plus url, so changing either endpoint points
        // readConfig and writeConfig to a different file.
        String cachePath = aeCachePath + "/"+ EncryptionUtil.MD5EncodeUtf8(baseUrl + url)+".json";
        // Returns null when the file is missing or when fastjson yields no object.
        if(FileUtil.fileExists(cachePath)){
            AssetsInfo assetsInfo = JSON.parseObject(FileUtil.readFile(cachePath), AssetsInfo.class);
            if(assetsInfo != null){
               return assetsInfo;
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * Replaces any earlier cached catalogue with the newly fetched one.
     */
    private void writeConfig(AssetsInfo assetsInfo){
        String cachePath = aeCachePath + "/"+ EncryptionUtil.MD5EncodeUtf8(baseUrl + url)+".json";
        if(FileUtil.fileExists(cachePath)){
            FileUtil.deleteFile(cachePath);
        }
        FileUtil.writeFile(cachePath, JSON.toJSONString(assetsInfo));
    }

    /**
     * Builds one preview row per asset, in catalogue order, and returns an empty list when no
     * catalogue is loaded.
     */
    private List<PreviewAssetItemBean> resolveBeans(){
        List<PreviewAssetItemBean> beans = new ArrayList<>();
        if(assetsInfo != null){
           for(Assets assets:assetsInfo.getAssets()){
                PreviewAssetItemBean bean = new PreviewAssetItemBean();
                bean.setVideo_url(assets.getPreviewurl());
                bean.setCover_url(assets.getCoverurl());
                bean.setShot(assets.getShot());
                bean.setDuration(assets.getDuration());
                bean.setTitle(assets.getText());
                bean.setWidth(assets.getWidth());
                bean.setHeight(assets.getHeight());
                // This check only tests whether the asset's folder exists, not that every file is
                // inside it; getDownloadedAsset performs the per-file check.
                bean.hasDownLoaded = FileUtil.fileExists(aeCachePath+"/"+assetsInfo.getText()+"_"+assets.getAssetid());
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Deletes the asset's whole folder through FileUtil.deleteDir, so resolveBeans then reports
     * the asset as not downloaded and a later loadAssets starts from empty.
     */
    public void deleteErrorAsset(int index) {
         Assets assets = assetsInfo.getAssets().get(index);
         String saveDir = assetsInfo.getText()+"_"+assets.getAssetid();
         String folderPath =  aeCachePath+"/"+saveDir;
         File folder = new File(folderPath);
         if(folder.exists()){
             FileUtil.deleteDir(folderPath,true);
         }
    }

    /**
     * Returns a new Assets whose URL fields hold local file paths instead of remote URLs. It
     * returns null if there is no catalogue or if any file the asset lists is missing on disk.
     * Fields whose remote URL is empty or "null" are left unset, because no file was ever saved
     * for them.
     */
    public Assets getDownloadedAsset(int index) {
        Assets assets = null;
        if(assetsInfo == null)
            return null;
        assets = assetsInfo.getAssets().get(index);
        Assets downloadedAssets = new Assets();
        String saveDir = assetsInfo.getText()+"_"+assets.getAssetid();
        // Each block uses the same skip test and the same folder and file name formula as
        // loadAssets, so a path found here is exactly where that download saved the file.
        if(assets.getBgurl() != null && !assets.getBgurl().isEmpty() && !assets.getBgurl().equalsIgnoreCase("null")){
            String filePath = aeCachePath+"/"+saveDir+"/"+EncryptionUtil.SHA256Encode(assets.getBgurl())+"_bg.mp4";
            File file = new File(filePath);
            if(file.exists()){
                downloadedAssets.setBgurl(filePath);
            }else{
                return null;
            }
        }
        if(assets.getColorurl() != null && !assets.getColorurl().isEmpty() &&!assets.getColorurl().equalsIgnoreCase("null")){
            String filePath = aeCachePath+"/"+saveDir+"/"+EncryptionUtil.SHA256Encode(assets.getColorurl())+"_color.mp4";
            File file = new File(filePath);
            if(file.exists()){
                downloadedAssets.setColorurl(filePath);
            }else{
                return null;
            }
        }
        if(assets.getJsonurl() != null && !assets.getJsonurl().isEmpty() &&!assets.getJsonurl().equalsIgnoreCase("null")){
            String filePath = aeCachePath+"/"+saveDir+"/"+EncryptionUtil.SHA256Encode(assets.getJsonurl())+"_data.json";
            File file = new File(filePath);
            if(file.exists()){
                downloadedAssets.setJsonurl(filePath);
            }else{
                return null;
            }
        }
        if(assets.getMaskurl() != null && !assets.getMaskurl().isEmpty() &&!assets.getMaskurl().equalsIgnoreCase("null")){
            String filePath = aeCachePath+"/"+saveDir+"/"+EncryptionUtil.SHA256Encode(assets.getMaskurl())+"_mask.mp4";
            File file = new File(filePath);
            if(file.exists()){
                downloadedAssets.setMaskurl(filePath);
            }else{
                return null;
            }
        }
        if(assets.getMp3url() != null && !assets.getMp3url().isEmpty() &&!assets.getMp3url().equalsIgnoreCase("null")){
            String filePath = aeCachePath+"/"+saveDir+"/"+EncryptionUtil.SHA256Encode(assets.getMp3url())+"_bgm.mp3";
            File file = new File(filePath);
            if(file.exists()){
                downloadedAssets.setMp3url(filePath);
            }else{
                return null;
            }
        }
        return downloadedAssets;
    }

    /**
     * Calls release on every observer still tracked, which covers only downloads that have not yet
     * reached onExecuteComplete.
     */
    public void release(){
        if(fileDownLoadObservers == null || fileDownLoadObservers.size() == 0) return;
        for(FileDownLoadObserver fileDownLoadObserver:fileDownLoadObservers){
            if(fileDownLoadObserver != null){
                fileDownLoadObserver.release();
            }
        }
    }
}
