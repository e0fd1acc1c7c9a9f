/*
 * Fetches a template list from a Retrofit service, keeps it in memory, copies it to a JSON config
 * file in a "/vlog" cache folder, and downloads and unpacks each template's zip when asked.
 * getAssetsInfo loads the list into infos, trying the network first and falling back to the config
 * file when offline or when the request fails. getAssets, getDownloadedAsset and deleteErrorAsset
 * then work on single items and depend on infos already being set. Each item's cache files are
 * keyed by the SHA-256 of its material URL: "<hash>.zip" is the archive and "<hash>.zip1" is its
 * unpacked folder. Network and file work runs on the io scheduler and most listener callbacks
 * arrive on the Android main thread, but the offline branch of getAssetsInfo calls back on the
 * caller's thread.
 */
package com.galvavex.videoeditor.aetemplate.model;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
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

public class VLogAssetModel {
    private Context context;
    private String vlogCachePath;
    /**
     * Set when a network list request starts. It is cleared in onComplete, in onError when there
     * is no listener, or when the cache fallback in readLocalCache ends. While it is true, further
     * online getAssetsInfo calls return without any callback.
     */
    private boolean isLoading = false;
    /**
     * Must stay declared above retrofit, because field initializers run in textual order and the
     * builder below reads this value during construction.
     */
    private String baseUrl ="http://api.example/";
    /**
     * Holds only the download subscriptions from getAssets, so release() cancels those but not the
     * list request or the cache read.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Current template list. It is set by the network onNext, by a successful config read and by
     * setInfos, and it is read by resolveBeans, getAssets, getDownloadedAsset and
     * deleteErrorAsset.
     */
    TemplateNewEntity infos;

    /**
     * Filled only by generateObservable, one observable per queued file.
     */
    private List<Observable<ResponseBody>> observableList = new ArrayList<>();

    /**
     * Built once per instance; the list request and the zip downloads both use services created
     * from it.
     */
    Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    public VLogAssetModel(Context context) {
        this.context = context;
        // Root for every cache file this class reads or writes: the config JSON plus each item's
        // archive and unpacked folder.
        vlogCachePath = FileUtil.getAssetsCachePath(context, "/vlog");
        mCompositeDisposable = new CompositeDisposable();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public TemplateNewEntity getInfos() {
        return infos;
    }

    public void setInfos( TemplateNewEntity infos) {
        this.infos = infos;
    }

    //获取资源列表
    public void getAssetsInfo(boolean readLocalConfigFile, int style, OnLoadAssetsInfoListener<PreviewAssetItemBean> onLoadVlogInfoListListener) {
        // Offline branch: runs synchronously on the calling thread. If a cached config is found it
        // calls onPrepare then onSuccess. Without readLocalConfigFile, or when readConfig returns
        // null, it reports onFail. isLoading is not changed here.
        if (!NetworkUtils.isConnected(context)) {
            if (readLocalConfigFile) {
                if (onLoadVlogInfoListListener != null) {
                    onLoadVlogInfoListListener.onPrepare();
                }
                TemplateNewEntity infos=readConfig();
                if (infos != null) {
                    this.infos = infos;
                    if (onLoadVlogInfoListListener != null) {
                        List<PreviewAssetItemBean> mPreviewAssetItemBean= resolveBeans();
                        onLoadVlogInfoListListener.onSuccess(mPreviewAssetItemBean);
                    }
                    return;
                }
            }
            if (onLoadVlogInfoListListener != null) {
                onLoadVlogInfoListListener.onFail();
            }
            return;
        }

        // A request already in flight wins: a second online call returns silently, and its
        // listener gets neither onPrepare nor a failure.
        if (isLoading) {
            return;
        }
        isLoading = true;

        //请求接口

        Templatetitleid templatetitleid=new Templatetitleid();
        // Type is always 1; only style changes between calls.
        templatetitleid.setType(1);
        templatetitleid.setStyle(style);
        String token= UserInfoCache.get().getAccess_tokengoods();
        VlogAssetService service = retrofit.create(VlogAssetService.class);
        Observable<ResultNewEntity<TemplateNewEntity>> call = service.getVlogListInfo(token, templatetitleid);
        // The response is written to the config file on an io thread before it reaches the main
        // thread, so a later offline call can read back what this request returned.
        call.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ResultNewEntity<TemplateNewEntity>>() {
                    @Override
                    public void accept(ResultNewEntity<TemplateNewEntity> mtemplateMainEntity) throws Exception {
                        Log.d("vlogAssets", "vlogAssets>>>>>>>>>>>>>"+ ">>>>>>>>>>>>>"+ JSON.toJSONString(mtemplateMainEntity));
                        // Persisting happens inside doOnNext, so an exception thrown here ends the
                        // stream in onError, which then falls back to the cached config.
                        writeConfig(mtemplateMainEntity.getData());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultNewEntity<TemplateNewEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs synchronously during subscribe, so onPrepare is called
                        // on the thread that invoked getAssetsInfo.
                        if (onLoadVlogInfoListListener != null) {
                            onLoadVlogInfoListListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(ResultNewEntity<TemplateNewEntity> entity) {
                        // Only stores the data; the listener is told in onComplete, once the
                        // stream has ended.
                        infos = entity.getData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLoadVlogInfoListListener != null) {
                           // Falls back to the config file. isLoading stays true until
                           // readLocalCache finishes and clears it.
                           readLocalCache(onLoadVlogInfoListListener);
                        } else {
                            // With no listener there is nothing to report, so only the flag is
                            // reset.
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (onLoadVlogInfoListListener != null) {
                            // resolveBeans reads the infos set in onNext and marks each item's
                            // hasDownLoaded from the cache.
                            List<PreviewAssetItemBean> mPreviewAssetItemBean= resolveBeans();
                            onLoadVlogInfoListListener.onSuccess(mPreviewAssetItemBean);
                        }

                        isLoading = false;
                    }
                });

    }
    //读取本地缓存
    private void readLocalCache(OnLoadAssetsInfoListener<PreviewAssetItemBean> onLoadVlogInfoListListener) {
        // Moves readConfig off the main thread: just(1) supplies a single trigger, map reads the
        // file on io, and the result is delivered on the main thread. When readConfig returns
        // null, RxJava 2's map treats that null as an error, so the result reaches the listener as
        // onFail through onError.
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

                    }

                    @Override
                    public void onNext(TemplateNewEntity infos) {
                        if (infos != null) {
                            VLogAssetModel.this.infos = infos;
                            if (onLoadVlogInfoListListener != null) {
                                onLoadVlogInfoListListener.onSuccess(resolveBeans());
                            }
                        } else {
                            if (onLoadVlogInfoListListener != null) {
                                onLoadVlogInfoListListener.onFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLoadVlogInfoListListener != null) {
                            onLoadVlogInfoListListener.onFail();
                        }
                        // Both terminal paths clear isLoading, which ends the guard set by the
                        // failed network request.
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }
                });

    }

    //解析资源创建数据
    private  List<PreviewAssetItemBean> resolveBeans() {

        // Builds a new list but fills it with the same bean objects held by infos, updating their
        // hasDownLoaded in place. With infos null the list is empty.
        List<PreviewAssetItemBean> list = new ArrayList<>();
        if (infos != null) {
            for (PreviewAssetItemBean bean : infos.getItems()) {
                // Example: an item whose material URL hashes to H counts as downloaded when
                // "<vlogCachePath>/H.zip" exists. The unpacked "H.zip1" folder is not checked
                // here.
                String encryptionUrl = EncryptionUtil.SHA256Encode(bean.getMaterial_url());
                String fileName1 = encryptionUrl + ".zip";
                bean.hasDownLoaded = FileUtil.fileExists(vlogCachePath + "/" + fileName1);
                list.add(bean);
            }

        }

        return list;
    }


    //获取单个资源信息
    public void getAssets(final PreviewAssetItemBean mPreviewAssetItemBean, int position, OnLoadAssetListener onLoadAssetListener) {
        // Returns silently, with no callback, when no list is loaded or position is outside it.
        // Position is only range-checked; the item actually loaded is the bean passed in.
        if (infos == null || position < 0 || position >= infos.getItems().size()) {
            return;
        }
        // Offline calls fail at once with a NetworkErrorException, even when the files are already
        // in the cache.
        if(!NetworkUtils.isConnected(context)){
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onLoadFail(new NetworkErrorException());
            }
            return;
        }

                VlogAssetService service = retrofit.create(VlogAssetService.class);
                String encryptionUrl = EncryptionUtil.SHA256Encode(mPreviewAssetItemBean.getMaterial_url());
                final String fileName1 = encryptionUrl + ".zip";
                String path = vlogCachePath + "/" + fileName1;
                final File zipFile = new File(path);
                //判断文件是否已下载
                if (!zipFile.exists() || !new File(vlogCachePath + "/" + fileName1 + "1").exists()) {

                    DownLoadFileDirectory dir= new DownLoadFileDirectory() ;
                    dir.fileDir=vlogCachePath;
                    dir.fileName=fileName1;

                    // Saving and unpacking happen inside doOnNext on an io thread, so the listener
                    // only sees completion after extraction has finished.
                    Observable<ResponseBody> call =service.getVlogAssets(mPreviewAssetItemBean.getMaterial_url());
                    call.subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io()).doOnNext(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody mresultEntity) throws Exception {
                            // The returned File, named fileName1 under vlogCachePath, is the
                            // archive opened below.
                            File zipFile = FileUtil.saveFile(mresultEntity,vlogCachePath,fileName1);
                            Log.d("zipFile_", "zipFile_>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + zipFile.getPath());
                            // The trailing slash matters because entry names are appended
                            // directly: entry "a/b.mp4" lands at "<hash>.zip1/a/b.mp4".
                            String path = vlogCachePath + "/" + fileName1 + "1/";

                            Log.d("dirPath", "dirPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + path);
                            List<File> zipfileList = new ArrayList<File>();
                            //解压文件，获取到目录下的路径+文件名
                            zipfileList.clear();

                            try (ZipFile zf = new ZipFile(zipFile)) {
                                for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                                    // Directory entries only create folders and are never added to
                                    // zipfileList.
                                    if (entry.isDirectory()) {
                                        new File(path + entry.getName()).mkdirs();
                                        continue;
                                    }
                                    //即获取压缩包里面的文件名文件路径或者文件夹
                                    File file = new File(path + entry.getName());
                                    // 跳过解压目标在目录之外的条目
                                    if (!file.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
                                        continue;
                                    }

                                    BufferedInputStream in = new BufferedInputStream(zf.getInputStream(entry));
                                    try {
                                    Log.d("entry", "entry>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + entry.getName());
                                    Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + file.getPath());
                                    Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + file.getName());
                                    File parent = file.getParentFile();
                                    // Parent folders are created here too, since an archive may
                                    // list a file before its directory entry or without one.
                                    if (parent != null && (!parent.exists())) {
                                        parent.mkdirs();
                                    }
                                    Log.d("parent", "parent>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + parent.getPath());
                                    Log.d("parent", "parent>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + parent.getName());
                                    FileOutputStream out = new FileOutputStream(file);
                                    BufferedOutputStream Bout = new BufferedOutputStream(out, 2048);
                                    try {
                                    // Copies in 2048-byte chunks until read returns -1. The nested
                                    // finally blocks close the output and then the input even if a
                                    // write fails.
                                    byte[] buffer = new byte[2048];
                                    int readCount = 0;
                                    while ((readCount = in.read(buffer, 0, 2048)) != -1) {
                                        Bout.write(buffer, 0, readCount);
                                    }
                                    Bout.flush();
                                    } finally {
                                    Bout.close();
                                    }
                                    } finally {
                                    in.close();
                                    }
                                    // Only files actually written are collected; they are matched
                                    // by name below.
                                    zipfileList.add(file);
                                }
                                zf.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("异常", "异常>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + e.getMessage());
                                zipFile.delete();
                                throw e;
                            }


                            Log.d("mFile_list", "mFile_list>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" +zipfileList.size());
                            for (File file1 : zipfileList) {
                                Log.d("file1", "file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回名称>>>" + file1.getName());
                                Log.d("file1", "file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回路径>>>" + file1.getPath());
                            }
                            // Matching uses the bare file name, whatever folder the entry was in.
                            // If two entries share a name such as "bg.mp4", the later one in
                            // archive order sets the path. Results are written directly onto the
                            // caller's bean.
                            for (int i = 0; i < zipfileList.size(); i++) {

                                File filezip = zipfileList.get(i);
                                Log.d("zipfileList filezip", "filezip getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + filezip.getName());
                                Log.d("zipfileList filezip", "filezip getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + filezip.getPath());
                                if (filezip.getName().equals("music.mp3")) {
                                    mPreviewAssetItemBean.setMp3url(filezip.getPath());
                                }
                                if (filezip.getName().equals("bg.mp4")) {
                                    mPreviewAssetItemBean.setBgurl(filezip.getPath());
                                }
                                if (filezip.getName().equals("data.json")) {
                                    mPreviewAssetItemBean.setJsonurl(filezip.getPath());
                                }
                                if (filezip.getName().equals("color.mp4")) {
                                    mPreviewAssetItemBean.setColorurl(filezip.getPath());
                                }
                                if (filezip.getName().equals("mask.mp4")) {
                                    mPreviewAssetItemBean.setMaskurl(filezip.getPath());
                                }
                                if (filezip.getName().equals("preview.mp4")) {
                                    mPreviewAssetItemBean.setVideoPath(filezip.getPath());
                                }

                            }

                        }
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ResponseBody>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Called synchronously while subscribe runs, on the thread
                                    // that called getAssets, before the download starts.
                                    if (onLoadAssetListener != null) {
                                        onLoadAssetListener.onPrepare();
                                    }
                                    // Tracking the subscription lets release() cancel a download
                                    // that has not finished.
                                    mCompositeDisposable.add(d);
                                }

                                // Nothing to do here: the body was already saved and unpacked in
                                // doOnNext.
                                @Override
                                public void onNext(ResponseBody mresultEntity) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Reached for download, save and unzip errors alike.
                                    if (onLoadAssetListener != null) {
                                        onLoadAssetListener.onLoadFail(e);
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // Fires after doOnNext has filled the bean's paths, so the
                                    // caller can read them here.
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


    //读取本地资源配置
    private TemplateNewEntity readConfig() {
        // Returns null when the file is missing or parses to null.
        String configPath = vlogCachePath + "/assets_config.json";
        if (FileUtil.fileExists(configPath)) {
            String dataStr = FileUtil.readFile(configPath);
            TemplateNewEntity mtemplateMainEntity = JSON.parseObject(dataStr, TemplateNewEntity.class);
            if (mtemplateMainEntity != null) {
               return mtemplateMainEntity;
            }
        }
        return null;
    }
    //写入本地资源配置
    private void writeConfig(TemplateNewEntity config) {
        //初始化配置文件
        String configPath = vlogCachePath + "/assets_config.json";
        // The old config is deleted before writing, so the file holds only the latest network
        // response and is never merged.
        if (FileUtil.fileExists(configPath)) {
            FileUtil.deleteFile(configPath);
        }
        Log.d("vlogAssets", "vlogAssets>>>>>>>>>>>>>"+ ">>>>>>>>>>>>>"+ JSON.toJSONString(config));
        FileUtil.writeFile(configPath, JSON.toJSONString(config));
    }

    /**
     * Queues a download without starting it. The observable is added to observableList, and its
     * target folder (vlogCachePath plus fileDir) is added to the observer's save path list in the
     * same call.
     */
    private void generateObservable(VlogAssetService downloadService, final FileDownLoadObserver downLoadObserver, String url, String fileDir, String fileName) {
        Observable<ResponseBody> observable = downloadService.getVlogAssets(url);
        DownLoadFileDirectory downLoadFileDirectory = new DownLoadFileDirectory();
        downLoadFileDirectory.fileDir = vlogCachePath + "/" + fileDir;
        downLoadFileDirectory.fileName = fileName;
        downLoadObserver.getSavePathList().add(downLoadFileDirectory);
        observableList.add(observable);
    }

    /**
     * clear() disposes the tracked downloads but leaves the container usable, so getAssets can
     * still be called afterwards.
     */
    public void release() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }
    /**
     * Builds file paths for an already unpacked item without any network access. The item is found
     * only through the bean's material URL. A new bean is returned with just its path fields set,
     * and null is returned only when no list is loaded.
     */
    public PreviewAssetItemBean getDownloadedAsset(int position, PreviewAssetItemBean mPreviewAssetItemBean) {
        if (infos == null) {
            return null;
        }
        PreviewAssetItemBean mItemBean = new PreviewAssetItemBean();
        String encryptionUrl = EncryptionUtil.SHA256Encode(mPreviewAssetItemBean.getMaterial_url());
        final String fileName1 = encryptionUrl + ".zip";
        Log.d("fileName1", "fileName1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + fileName1);
        String path = vlogCachePath + "/" + fileName1+"1";
        Log.d("path", "path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + path);
        boolean unzipDirExists = Tools.fileIsExists(path);
        Log.d("mfboolean", "mfboolean>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + unzipDirExists);
        File file = new File(path);
        // If the folder is missing, the returned bean has no paths set, so callers get an empty
        // bean rather than null.
        if (file.exists()) {
            Log.d("path", "path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>扫描文件>>>");
            List<File> zipfileList = new ArrayList<File>();
            zipfileList.clear();
            // Only one level below the unpacked root is scanned: files inside its subfolders are
            // collected, while plain files directly in the root are skipped. Example:
            // "H.zip1/tpl/bg.mp4" is found, but "H.zip1/bg.mp4" is not.
            if (file.isDirectory()) {
                Log.d("是文件夹", "是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹>>>");
                //拿到进这个路径下的目录所有文件
                File[] files = file.listFiles();
                Log.d("是文件夹", "是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹>>>" + files.length);
                for (int i = 0; i < files.length; i++) {
                    Log.d("是文件夹", "是文件夹getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹getPath>>>" + files[i].getPath());
                    Log.d("是文件夹", "是文件夹getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹getName>>>" + files[i].getName());
                    if (files[i].isDirectory()) {
                        File[] files1 = files[i].listFiles();
                        Log.d("是文件夹", "是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹>>>" + files1.length);
                        for (int j = 0; j < files1.length; j++) {
                            zipfileList.add(files1[j]);
                            Log.d("是文件夹", "是文件夹getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹getPath>>>" + files1[j].getPath());
                            Log.d("是文件夹", "是文件夹getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>是文件夹getName>>>" + files1[j].getName());

                        }
                    } else {

                            Log.d("判断是不是文件夹11111", "判断是不是文件夹11111>>>>>>>>>>>>>>>>>>>>>>>>>>>>>判断是不是文件夹11111>>>");

                    }
                }
            } else {
                Log.d("判断是不是文件夹", "判断是不是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>判断是不是文件夹>>>");
            }

            Log.d("mFile_list", "mFile_list>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + zipfileList.size());
            for (File file1 : zipfileList) {
                Log.d("file1", "file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回名称>>>" + file1.getName());
                Log.d("file1", "file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回路径>>>" + file1.getPath());
            }
            // Uses the same name table as getAssets, so a given file name always fills the same
            // field in both.
            for (int i = 0; i < zipfileList.size(); i++) {
                File filezip = zipfileList.get(i);
                Log.d("zipfileList filezip", "filezip getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + filezip.getName());
                Log.d("zipfileList filezip", "filezip getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + filezip.getPath());
                if (filezip.getName().equals("music.mp3")) {
                    mItemBean.setMp3url(filezip.getPath());
                }
                if (filezip.getName().equals("bg.mp4")) {
                    mItemBean.setBgurl(filezip.getPath());
                }
                if (filezip.getName().equals("data.json")) {
                    mItemBean.setJsonurl(filezip.getPath());
                }
                if (filezip.getName().equals("color.mp4")) {
                    mItemBean.setColorurl(filezip.getPath());
                }
                if (filezip.getName().equals("mask.mp4")) {
                    mItemBean.setMaskurl(filezip.getPath());
                }
                if (filezip.getName().equals("preview.mp4")) {
                    mItemBean.setVideoPath(filezip.getPath());
                }


            }
        }
        return mItemBean;
    }
    /**
     * Removes only the unpacked "<hash>.zip1" folder for the item at position and keeps the
     * archive. Because getAssets downloads whenever either is missing, the next call fetches and
     * unpacks the item again. Requires infos to be loaded and position to be in range.
     */
    public void deleteErrorAsset(int position) {

        String encryptionUrl = EncryptionUtil.SHA256Encode(infos.getItems().get(position).getMaterial_url());
        final String fileName1 = encryptionUrl + ".zip";
        Log.d("fileName1", "fileName1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + fileName1);

        String path = vlogCachePath + "/" + fileName1+"1";

        File file = new File(path);
        // 判断解压目录是否存在
        if (file.exists()) {
            FileUtil.deleteDir(path, true);
        }

    }
}
