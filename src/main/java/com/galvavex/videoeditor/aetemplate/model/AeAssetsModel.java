/*
 * Fetches a list of template items from a remote service and saves it as JSON in the app's cache
 * folder. When the device is offline or the request fails, the list is read back from that saved
 * file. For one item, loadAssets downloads a zip archive named after the SHA-256 hash of the
 * item's material URL and unpacks it into a sibling folder with "1" appended. It then writes the
 * paths of known files such as bg.mp4 and data.json onto the item bean. assetsInfo, isLoading and
 * the CompositeDisposable are shared by all calls, and release() cancels pending work. loadAssets
 * and getDownloadedAsset do nothing useful until a list has been loaded or set.
 */
package com.galvavex.videoeditor.aetemplate.model;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.model.service.AeAssetsService;
import com.galvavex.videoeditor.aetemplate.model.service.VlogAssetService;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.Templatetitleid;
import com.galvavex.videoeditor.date.jsonentity.TemplateNewEntity;
import com.galvavex.videoeditor.editvideo.util.Tools;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AeAssetsModel {
    /**
     * Field initializers run in textual order, so this root is set before the Retrofit instance
     * below is built from it.
     */
    private String baseUrl = "http://api.plaza.example/";

    private Context context;

    /**
     * Holds the last template list. It is null until a fetch, a cache read or setAssetsInfo fills
     * it. Package-private.
     */
    TemplateNewEntity assetsInfo;
    /**
     * Prevents overlapping list fetches. It is set when a request starts and cleared by
     * onComplete, by the cache read's result, or by release.
     */
    private boolean isLoading = false;
    /**
     * Filled only by generateObservable, which adds one download observable per call.
     */
    private List<Observable<ResponseBody>> observableList = new ArrayList<>();
    /**
     * Every subscription made in this class is added here so release() can cancel them together.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Folder under the app's asset cache where assets_config.json, the downloaded zips and their
     * unpacked folders all live.
     */
    String aeCachePath;

    /**
     * Gson parses JSON responses, and the RxJava2 adapter lets the service interfaces return
     * Observables.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public AeAssetsModel(Context context) {
        this.context = context;
        aeCachePath = FileUtil.getAssetsCachePath(context, "/ae");
        mCompositeDisposable = new CompositeDisposable();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Replaces the list that loadAssets, resolveBeans, deleteErrorAsset and getDownloadedAsset
     * read.
     */
    public void setAssetsInfo(TemplateNewEntity assetsInfo) {
        this.assetsInfo = assetsInfo;
    }

    public TemplateNewEntity getAssetsInfo() {
        return assetsInfo;
    }

    /**
     * Offline with isCache true, it signals onPrepare and then serves the list saved on disk.
     * Online, it requests the list with the stored access token, saves the response, and reports
     * the resolved beans through onSuccess.
     */
    public void loadAssetsInfo(boolean isCache, final OnLoadAssetsInfoListener<PreviewAssetItemBean> onLoadAssetsInfoListener) {
        if (!NetworkUtils.isConnected(context)) {
            if (isCache) {
                if (onLoadAssetsInfoListener != null) {
                    onLoadAssetsInfoListener.onPrepare();
                }
                readLocalCache(onLoadAssetsInfoListener);
                return;
            } else {
                if (onLoadAssetsInfoListener != null) {
                    onLoadAssetsInfoListener.onFail();
                    return;
                }
            }
        }

        // A call made while a fetch is pending is ignored, and its listener receives no callback.
        if (!isLoading) {
            isLoading = true;

            // Request body sent with the list request. Its type field is set to 1.
            Templatetitleid mTemplatetitleid=new Templatetitleid();
            mTemplatetitleid.setType(1);
            String access_tokengoods=UserInfoCache.get().getAccess_tokengoods();//获取access_token
            AeAssetsService service = retrofit.create(AeAssetsService.class);
            Observable<ResultNewEntity<TemplateNewEntity>> observable = service.getAeAssetsListInfo(access_tokengoods,mTemplatetitleid);
            // doOnNext runs writeConfig on the io thread before the result moves to the main
            // thread. This keeps the file on disk equal to the last response received.
            observable.subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<ResultNewEntity<TemplateNewEntity>>() {
                        @Override
                        public void accept(ResultNewEntity<TemplateNewEntity> result) throws Exception {
                            AeAssetsModel.this.writeConfig(result.getData());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResultNewEntity<TemplateNewEntity>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Tracked so release() can cancel the request; onPrepare is signalled
                            // as soon as the request is subscribed.
                            mCompositeDisposable.add(d);
                            if (onLoadAssetsInfoListener != null) {
                                onLoadAssetsInfoListener.onPrepare();
                            }
                        }

                        @Override
                        public void onNext(ResultNewEntity<TemplateNewEntity> model) {
                            // Stores the new list. onComplete then builds the beans from it.
                            AeAssetsModel.this.assetsInfo = model.getData();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or parse failure falls back to the saved file.
                            // readLocalCache then reports success or failure and clears isLoading.
                            if (onLoadAssetsInfoListener != null) {
                            readLocalCache(onLoadAssetsInfoListener);
                        }
                        }
                        @Override
                        public void onComplete() {
                            // Runs after onNext has replaced assetsInfo, so the listener receives
                            // beans built from the fresh response.
                            if (onLoadAssetsInfoListener != null) {
                            onLoadAssetsInfoListener.onSuccess(resolveBeans());
                        }
                            isLoading = false;
                        }
                    });
        }
    }

    /**
     * Reads assets_config.json on an io thread and delivers the result on the main thread. A
     * result replaces assetsInfo and is reported as resolved beans, and any failure is reported
     * through onFail. In either case isLoading is cleared.
     */
    private void readLocalCache(final OnLoadAssetsInfoListener<PreviewAssetItemBean> onLoadAssetsInfoListener) {
        Observable.just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, TemplateNewEntity>() {
                    @Override
                    public TemplateNewEntity apply(Integer integer) throws Exception {
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TemplateNewEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(TemplateNewEntity result) {
                        if (result != null) {
                            assetsInfo = result;
                            if (onLoadAssetsInfoListener != null) {
                                onLoadAssetsInfoListener.onSuccess(resolveBeans());
                            }
                        } else {
                            if (onLoadAssetsInfoListener != null) {
                                onLoadAssetsInfoListener.onFail();
                            }
                        }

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

                    }
                });
    }

    /**
     * Returns without a callback when no list is loaded or position is outside 0 to size-1. The
     * download itself uses the bean passed in. If the zip and its unpacked folder are both cached,
     * completion is reported at once and the bean's paths are left untouched; getDownloadedAsset
     * fills them in that case.
     */
    public void loadAssets(PreviewAssetItemBean mPreviewAssetItemBean, int position, final OnLoadAssetListener onLoadAssetListener) {
        if (assetsInfo == null) {
            return;
        }

        if (position < 0 || position >= assetsInfo.getItems().size()) {
            return;
        }

        if (!NetworkUtils.isConnected(context)) {
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onLoadFail(new NetworkErrorException());
            }
            return;
        }

        VlogAssetService service = retrofit.create(VlogAssetService.class);

        // The hash of the URL is the cache key. For hash h, the archive is h.zip and the unpacked
        // folder is h.zip1.
        String fileName = EncryptionUtil.SHA256Encode(mPreviewAssetItemBean.getMaterial_url());
        final String fileName1 = fileName+".zip";
        final String zipPath = aeCachePath + "/" + fileName1;

        // The download runs when either the archive or its folder is missing.
        if (!new File(zipPath).exists() || !new File(aeCachePath + "/" + fileName1 + "1").exists()){
            Observable<ResponseBody> observable = service.getVlogAssets(mPreviewAssetItemBean.getMaterial_url());

            DownLoadFileDirectory dir = new DownLoadFileDirectory();
            dir.fileDir = aeCachePath;
            dir.fileName = fileName1;

            // Subscribing and observing on io keeps the save and the unzip off the main thread.
            // Only the final signals move to the main thread.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            //保存zip文件
                            File zipFile = FileUtil.saveFile(responseBody,aeCachePath ,fileName1);
                            Log.d("zipFile_","zipFile_>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+zipFile.getPath());

                            // The trailing slash lets entry names be appended directly. For
                            // example, entry "tpl/bg.mp4" lands at h.zip1/tpl/bg.mp4.
                            String dirPath =aeCachePath+"/"+fileName1+"1/";
                            Log.d("dirPath","dirPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+dirPath);
                            List<File> mFile_list = new ArrayList<>();
                            mFile_list.clear();
                            ZipFile zipfile = null;
                            try {
                                // Any failure from here on deletes the saved zip and rethrows,
                                // which sends onError to the subscriber.
                                zipfile = new ZipFile(zipFile);
                                //压缩文件目录
                                Enumeration<? extends ZipEntry> zipEntryEnumeration = zipfile.entries();
                                //遍历文件
                                while (zipEntryEnumeration.hasMoreElements()) {
                                    ZipEntry entry = zipEntryEnumeration.nextElement();
                                    // skip entries that would land outside the extraction directory
                                    if (!new File(dirPath + entry.getName()).getCanonicalPath()
                                            .startsWith(new File(dirPath).getCanonicalPath() + File.separator)) {
                                        // Example: with target /c/ae/h.zip1, an entry "../x"
                                        // resolves to /c/ae/x, lacks the prefix and is skipped.
                                        // The appended separator also keeps a sibling such as
                                        // /c/ae/h.zip12 from matching.
                                        continue;
                                    }
                                    //为文件夹时
                                    if (entry.isDirectory()) {
                                        //创建文件夹
                                        new File(dirPath + entry.getName()).mkdirs();
                                        // Directory entries carry no data, so creating the folder
                                        // is all they need.
                                        continue;
                                    }
                                    //不为文件夹时创建文件
                                    BufferedInputStream bi = new BufferedInputStream(zipfile.getInputStream(entry));
                                    try {
                                        Log.d("entry","entry>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+entry.getName());
                                        File file = new File(dirPath + entry.getName());
                                        Log.d("file","file>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+file.getPath());
                                        Log.d("file","file>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+file.getName());
                                        // Parent folders are created here because an archive can
                                        // list files without separate directory entries.
                                        File parent = file.getParentFile();
                                        if (parent != null && (!parent.exists())) {
                                            parent.mkdirs();
                                        }
                                        Log.d("parent","parent>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+parent.getPath());
                                        Log.d("parent","parent>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+parent.getName());
                                        //获取输出流
                                        FileOutputStream fos = new FileOutputStream(file);
                                        // Data is copied in 2048-byte chunks. The inner finally
                                        // closes the output and the outer one closes the input,
                                        // even when a write throws.
                                        BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);
                                        try {
                                            byte data[] = new byte[2048];
                                            int count;
                                            while ((count = bi.read(data, 0, 2048)) != -1) {
                                                bos.write(data, 0, count);
                                            }
                                            bos.flush();
                                        } finally {
                                            bos.close();
                                        }
                                        // Only files actually written are collected. Directories
                                        // and skipped entries are left out.
                                        mFile_list.add(file);
                                    } finally {
                                        bi.close();
                                    }
                                }
                                zipfile.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("异常","异常>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+e.getMessage());
                                // Removing the zip makes the existence check above fail next time,
                                // so the next call downloads it again.
                                new File(zipPath).delete();
                                throw e;
                            } finally {
                                if (zipfile != null) {
                                    zipfile.close();
                                }
                            }

                            Log.d("mFile_list","mFile_list>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+mFile_list.size());
                            for (File file1 : mFile_list) {
                                Log.d("file1","file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回名称>>>"+file1.getName());
                                Log.d("file1","file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回路径>>>"+file1.getPath());
                            }
                            // Matching is by exact file name at any depth, and names other than
                            // these six are ignored. If several folders hold the same name, the
                            // last one listed wins. The caller's bean is modified here, on the io
                            // thread.
                            for(int i=0;i<mFile_list.size();i++){
                                File filezip=mFile_list.get(i);
                                Log.d("zipfileList filezip","filezip getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+filezip.getName());
                                Log.d("zipfileList filezip","filezip getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+filezip.getPath());
                                if (filezip.getName().equals("music.mp3")){
                                    mPreviewAssetItemBean.setMp3url(filezip.getPath());
                                }
                                if (filezip.getName().equals("bg.mp4")){
                                    mPreviewAssetItemBean.setBgurl(filezip.getPath());
                                }
                                if (filezip.getName().equals("data.json")){
                                    mPreviewAssetItemBean.setJsonurl(filezip.getPath());
                                }
                                if (filezip.getName().equals("color.mp4")){
                                    mPreviewAssetItemBean.setColorurl(filezip.getPath());
                                }
                                if (filezip.getName().equals("mask.mp4")){
                                    mPreviewAssetItemBean.setMaskurl(filezip.getPath());
                                }
                                if (filezip.getName().equals("preview.mp4")){
                                    mPreviewAssetItemBean.setVideoPath(filezip.getPath());
                                }
                            }

                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        // onPrepare is signalled before the subscription is tracked.
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (onLoadAssetListener != null) {
                                onLoadAssetListener.onPrepare();
                            }
                            mCompositeDisposable.add(d);
                        }
                        // Nothing is needed here, because the bean was already filled in doOnNext.
                        // Callers read it after onLoadComplete.
                        @Override
                        public void onNext(ResponseBody value) {
                        }

                        // Receives download, save and unzip failures alike.
                        @Override
                        public void onError(Throwable e) {
                            if (onLoadAssetListener != null) {
                                onLoadAssetListener.onLoadFail(e);
                            }
                        }

                        // Signals that the archive is saved and unpacked and that the bean's paths
                        // are set.
                        @Override
                        public void onComplete() {
                            if (onLoadAssetListener != null) {
                                onLoadAssetListener.onLoadComplete();
                            }
                        }
                    });
        } else if (onLoadAssetListener != null) {
            // Archive and folder are both in the cache: the load is complete as it is.
            onLoadAssetListener.onLoadComplete();
        }

    }
    /**
     * Each call adds one save location, aeCachePath/fileDir/fileName, to the observer's list and
     * one download observable to observableList.
     */
    private void generateObservable(VlogAssetService service,
                                    FileDownLoadObserver downLoadObserver,
                                    String path, String fileDir, String fileName) {
        Observable<ResponseBody> observable = service.getVlogAssets(path);

        DownLoadFileDirectory dir = new DownLoadFileDirectory();
        dir.fileDir = aeCachePath + "/" + fileDir;
        dir.fileName = fileName;
        downLoadObserver.getSavePathList().add(dir);

        observableList.add(observable);

    }

    /**
     * Returns null when the file is missing or parses to null.
     */
    private TemplateNewEntity readConfig() {
        String cfgPath = aeCachePath + "/assets_config.json";
        TemplateNewEntity assetsInfo = null;
        if (FileUtil.fileExists(cfgPath)) {
            String json = FileUtil.readFile(cfgPath);

            assetsInfo = JSON.parseObject(json, TemplateNewEntity.class);
            if (assetsInfo != null) {
                return assetsInfo;
            }
        }

        return assetsInfo;
    }

    /**
     * The old file is deleted first, so the file holds only the newest list.
     */
    private void writeConfig(TemplateNewEntity config) {
        String cfgPath = aeCachePath + "/assets_config.json";
        if (FileUtil.fileExists(cfgPath)) {
            FileUtil.deleteFile(cfgPath);
        }
        Log.d("vlogAssets","vlogAssets>>>>>>>>>>>>>>>>>>>>>"+JSON.toJSONString(config));
        FileUtil.writeFile(cfgPath, JSON.toJSONString(config));
    }


    /**
     * Returns the same bean objects held in assetsInfo, each flagged as downloaded when its zip
     * exists; the unpacked folder is not checked. The result is an empty list when assetsInfo is
     * null.
     */
    private List<PreviewAssetItemBean> resolveBeans() {
        List<PreviewAssetItemBean> beans = new ArrayList<>();
        if (assetsInfo != null) {
            for (PreviewAssetItemBean bean : assetsInfo.getItems()) {

                String splitName = EncryptionUtil.SHA256Encode(bean.getMaterial_url());

                String fileName = splitName + ".zip";
                bean.hasDownLoaded =FileUtil.fileExists(aeCachePath + "/" + fileName);
                beans.add(bean);
            }
        }

        return beans;
    }

    /**
     * Deletes only the unpacked folder and keeps the zip. Because loadAssets needs both to skip
     * the download, the next load fetches it again. assetsInfo must be set and position valid;
     * otherwise the list access throws.
     */
    public void deleteErrorAsset(int position) {
        PreviewAssetItemBean bean1 = assetsInfo.getItems().get(position);

        String fileName = EncryptionUtil.SHA256Encode(bean1.getMaterial_url())+".zip";
        Log.d("fileName1","fileName1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+fileName);
        final String path = aeCachePath + "/" + fileName + "1";
        if (new File(path).exists()) {
            FileUtil.deleteDir(path, true);
        }
    }

    /**
     * Builds a new bean holding only the known file paths. It returns null only when no list is
     * loaded, and an empty bean when the folder is missing. Unlike loadAssets, it scans exactly
     * two levels: h.zip1/tpl/bg.mp4 is found, but h.zip1/bg.mp4 and deeper files are not.
     */
    public PreviewAssetItemBean getDownloadedAsset(int position, PreviewAssetItemBean mPreviewAssetItemBean) {
        if (assetsInfo == null) {
            return null;
        }

        PreviewAssetItemBean bean = new PreviewAssetItemBean();
        String fileName = EncryptionUtil.SHA256Encode(mPreviewAssetItemBean.getMaterial_url())+".zip";
        Log.d("fileName1","fileName1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+fileName);
        final String path = aeCachePath + "/" + fileName + "1";
        Log.d("path","path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+path);
        Log.d("mfboolean","mfboolean>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+ Tools.fileIsExists(path));
        File file = new File(path);
        if (file.exists()){
            Log.d("path","path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>扫描文件>>>");
            List<File> mFile_list = new ArrayList<>();
            mFile_list.clear();
            // A plain file at the folder path collects nothing, so the bean stays empty.
            if (!file.isDirectory()) { //判断是否是文件夹
                Log.d("判断是不是文件夹","判断是不是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>判断是不是文件夹>>>");
            } else {
                Log.d("是文件夹","是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹>>>");
                File[] files = file.listFiles();
                Log.d("是文件夹","是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹>>>"+files.length);
                for (int i = 0; i < files.length; i++) {//遍历目录
                    Log.d("是文件夹","是文件夹getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹getPath>>>"+files[i].getPath());
                    Log.d("是文件夹","是文件夹getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹getName>>>"+files[i].getName());
                    File f1 = files[i];
                    if (!f1.isDirectory()) { //判断是否是文件夹
                        Log.d("判断是不是文件夹11111","判断是不是文件夹11111>>>>>>>>>>>>>>>>>>>>>>>>>>>>>判断是不是文件夹11111>>>");
                    } else {
                        File[] files1 = f1.listFiles();
                        Log.d("是文件夹","是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹>>>"+files1.length);
                        for (int j = 0; j < files1.length; j++) {
                            mFile_list.add(files1[j]);
                            Log.d("是文件夹","是文件夹getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹getPath>>>"+files1[j].getPath());
                            Log.d("是文件夹","是文件夹getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹getName>>>"+files1[j].getName());
                        }
                    }
                }
            }
            Log.d("mFile_list","mFile_list>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+mFile_list.size());
            for (File file1 : mFile_list) {
                Log.d("file1","file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回名称>>>"+file1.getName());
                Log.d("file1","file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回路径>>>"+file1.getPath());
            }
            // Uses the same name-to-setter mapping as loadAssets; when a name occurs twice, the
            // last match wins.
            for(int i=0;i<mFile_list.size();i++){
                File filezip=mFile_list.get(i);
                Log.d("zipfileList filezip","filezip getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+filezip.getName());
                Log.d("zipfileList filezip","filezip getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+filezip.getPath());
                if (filezip.getName().equals("music.mp3")){
                    bean.setMp3url(filezip.getPath());
                }
                if (filezip.getName().equals("bg.mp4")){
                    bean.setBgurl(filezip.getPath());
                }
                if (filezip.getName().equals("data.json")){
                    bean.setJsonurl(filezip.getPath());
                }
                if (filezip.getName().equals("color.mp4")){
                    bean.setColorurl(filezip.getPath());
                }
                if (filezip.getName().equals("mask.mp4")){
                    bean.setMaskurl(filezip.getPath());
                }
                if (filezip.getName().equals("preview.mp4")){
                    bean.setVideoPath(filezip.getPath());
                }
            }

        }

        return bean;
    }

    /**
     * clear() disposes every tracked subscription but, unlike dispose(), lets the container accept
     * new ones. The model therefore stays usable after release.
     */
    public void release() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        isLoading = false;
    }
}
