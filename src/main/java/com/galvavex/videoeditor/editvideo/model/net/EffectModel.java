/*
 * Loads the list of effect templates for one category and downloads and unpacks the material of a
 * chosen effect. loadEffectInfo first reads a cached config.json on an IO thread and reports that
 * list, then always asks the server and rewrites the cache with the answer. Both steps store their
 * result in infoBean, which resolveBeans turns into SpecialEffectsBean items and which
 * loadEffectAsset needs, so loadEffectInfo must have produced data before an asset can be fetched.
 * Every subscription is kept in one CompositeDisposable that release clears.
 */
package com.galvavex.videoeditor.editvideo.model.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galvavex.videoeditor.aetemplate.util.ZIPBean;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.Templatetitleid;
import com.galvavex.videoeditor.date.jsonentity.TemplateEntity;
import com.galvavex.videoeditor.date.jsonentity.TemplateNewEntity1;
import com.galvavex.videoeditor.editvideo.contract.OnLoadAssetListener1;
import com.galvavex.videoeditor.editvideo.model.net.service.EffectService;
import com.bridatix.common.bean.DownLoadFileDirectory;
import com.bridatix.common.bean.SpecialEffectsBean;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the state for one effect category: the category id and type fix the cache directory and
 * the server request, and infoBean keeps the last list seen.
 */
public class EffectModel {

    private Context context;
    /**
     * Category id, used both in the cache path and as cat_id in the request.
     */
    private int id;
    /**
     * Collects every subscription made here so release can cancel them together.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Directory that holds config.json and the downloaded zips for this category.
     */
    private  String cachePath;
    private int type;
    /**
     * Set when the cache read subscribes and cleared only when the network request ends, so a
     * second loadEffectInfo during that time is ignored.
     */
    private boolean isLoading = false;
    /**
     * Last template list from cache or server, indexed by position in loadEffectAsset and
     * resolveBeans.
     */
    private TemplateNewEntity1 infoBean;
    private String baseUrl = "http://api.editor.example/";
    /**
     * Gson parses the server's JSON replies and the RxJava2 adapter lets EffectService return
     * Observables; a service instance is created from it on each call.
     */
    Retrofit retrofit=new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();
    public EffectModel(Context context, int id, int type) {
        this.id = id;
        this.context=context;
        this.type = type;
        // The id becomes part of the path, so for id 7 the argument is "/effect/7" and each
        // category has its own cache.
        cachePath = FileUtil.getAssetsCachePath(context, "/effect/" + id);
        mCompositeDisposable = new CompositeDisposable();
    }

    public void loadEffectInfo(final OnLoadAssetsInfoListener<SpecialEffectsBean> onLoadAssetsInfoListener) {
        // A load already running makes this call return without any listener callback.
        if (isLoading) {
            return;
        }
        // The value 1 only starts the chain; observeOn(io) puts readConfig's file read on an IO
        // thread, and the result comes back on the main thread.
        Observable.just(1).observeOn(Schedulers.io()).
                map(new Function<Integer, TemplateNewEntity1>() {
                    @Override
                    public TemplateNewEntity1 apply(Integer i) throws Exception {
                        return readConfig();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<TemplateNewEntity1>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the calling thread at subscribe time, so onPrepare
                        // fires before any file is read.
                        if (onLoadAssetsInfoListener != null) {
                            onLoadAssetsInfoListener.onPrepare();
                        }
                        isLoading = true;
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(TemplateNewEntity1 effectBean) {
                        // A null cache result keeps whatever infoBean held before, for example
                        // from an earlier load.
                        if (effectBean != null) {
                            infoBean = effectBean;
                        }
                        if (onLoadAssetsInfoListener != null) {
                            // With no cache and no earlier data, resolveBeans returns null and the
                            // listener gets null here.
                            onLoadAssetsInfoListener.onSuccess(resolveBeans(id));
                        }
                        // The server is asked after every cache read, so the listener can get
                        // onSuccess twice: once from cache, once from the network.
                        loadEffectsInfo(onLoadAssetsInfoListener, id,type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failing cache read skips the cached onSuccess but still goes on to the
                        // server request.
                        loadEffectsInfo(onLoadAssetsInfoListener, id,type);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends cat_id and type with the user's access token, caches the reply, and reports the final
     * list or a failure.
     */
    private void loadEffectsInfo(final OnLoadAssetsInfoListener<SpecialEffectsBean> onLoadAssetsInfoListener, int id, int type) {
        EffectService effectService = retrofit.create(EffectService.class);
        Templatetitleid templatetitleid = new Templatetitleid();
        templatetitleid.setCat_id(id);
        templatetitleid.setType(type);
        // doOnNext runs on the IO thread before the switch to main, so config.json is rewritten
        // before infoBean changes.
        effectService.loadEffectsInfo(UserInfoCache.get().getAccess_tokengoods(),templatetitleid).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<ResultNewEntity<TemplateNewEntity1>>() {
            @Override
            public void accept(ResultNewEntity<TemplateNewEntity1> netBean) throws Exception {
                writeConfig(netBean.getData());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResultNewEntity<TemplateNewEntity1>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(ResultNewEntity<TemplateNewEntity1> response) {
                // The server data replaces what the cache gave; if it is null, resolveBeans will
                // return null.
                infoBean = response.getData();
            }

            @Override
            public void onError(Throwable e) {
                // onFail may follow an earlier onSuccess from the cache, and it clears isLoading
                // so a later load can start.
                if (onLoadAssetsInfoListener != null) {
                    onLoadAssetsInfoListener.onFail();
                }
                isLoading = false;
            }

            @Override
            public void onComplete() {
                if (onLoadAssetsInfoListener != null) {
                    // Called after onNext, so the list is built from the server data just stored.
                    onLoadAssetsInfoListener.onSuccess(resolveBeans(EffectModel.this.id));
                }
                isLoading = false;
            }
        });
    }

    /**
     * Fetches the material for item number position of infoBean; with infoBean null nothing
     * happens and no callback is made.
     */
    public void loadEffectAsset(final SpecialEffectsBean  specialEffectsBean, int position, final OnLoadAssetListener1 onLoadAssetListener) {
        if (infoBean != null) {
            // The zip name is the SHA-256 of the material URL plus ".zip", the same name
            // resolveBeans uses for materialPath, so hasLocal and this exists check look at the
            // same file.
            final String fileName = EncryptionUtil.SHA256Encode(infoBean .getItems().get(position) .getMaterial_url()) + ".zip";
            String materialPath = cachePath + "/" + fileName;
            File file = new File(materialPath);

            if (!file.exists()) {
                DownLoadFileDirectory mDownLoadFileDir = new DownLoadFileDirectory();
                mDownLoadFileDir.fileDir = cachePath;
                mDownLoadFileDir.fileName = fileName;
                EffectService effectService = retrofit.create(EffectService.class);
                // Download, save and unzip all run in doOnNext on an IO thread; the listener is
                // told on the main thread.
                effectService.loadEffectAsset(infoBean .getItems().get(position).getMaterial_url()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        File zipFile = FileUtil.saveFile(responseBody, cachePath,fileName);
                        Log.d("zipFile_", "zipFile_>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + zipFile.getPath());
                        // Entries are unpacked beside the zip in a folder named after it with "1"
                        // appended, e.g. "abc.zip1/".
                        String dirPath = cachePath + "/"+fileName+"1/";
                        Log.d("dirPath", "dirPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + dirPath);
                        // Gathers every extracted regular file so the known names can be looked up
                        // afterwards.
                        List<File> mFile_list=new ArrayList<>();
                        mFile_list.clear();
                        ZipFile zf = null;
                        try {
                            zf = new ZipFile(zipFile);
                            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                                ZipEntry entry = ((ZipEntry) entries.nextElement());
                                if (entry.isDirectory()) {
                                    //文件夹，则创建
                                    File extractFile = new File(dirPath + entry.getName());
                                    // Entries whose canonical path lands outside dirPath, such as
                                    // names with "../", are skipped and not created.
                                    if (!isInsideDir(new File(dirPath), extractFile)) {
                                        continue;
                                    }
                                    extractFile.mkdirs();
                                    continue;
                                } else {
                                    if (!isInsideDir(new File(dirPath), new File(dirPath + entry.getName()))) {
                                        continue;
                                    }
                                    InputStream is = zf.getInputStream(entry);
                                    BufferedInputStream bis = new BufferedInputStream(is);
                                    try {
                                    Log.d("entry", "entry>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + entry.getName());
                                    File file = new File(dirPath +  entry.getName() );
                                    Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + file.getPath());
                                    Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + file.getName());
                                    File parent = file.getParentFile();

                                    // Files can be listed without their directory entries, so
                                    // parent folders are created here before writing.
                                    if (parent != null && (!parent.exists())) {
                                        parent.mkdirs();
                                    }

                                    Log.d("parent", "parent>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + parent.getPath());
                                    Log.d("parent", "parent>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + parent.getName());
                                    FileOutputStream fos = new FileOutputStream(file);
                                    BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);
                                    try {
                                        int count;
                                        // Copies the entry in 2048-byte chunks; read returns -1 at
                                        // the entry's end.
                                        byte data[] = new byte[2048];
                                        while ((count = bis.read(data, 0, 2048)) != -1) {
                                            bos.write(data, 0, count);
                                        }
                                        bos.flush();
                                    } finally {
                                        // Closing the output first and the input in the outer
                                        // finally releases both streams even if the copy throws.
                                        bos.close();
                                    }
                                    } finally {
                                        bis.close();
                                    }
                                    mFile_list.add(file);

                                }
                            }

                        } catch (Exception e) {
                            // On any failure the saved zip is deleted so the next call downloads
                            // it again instead of seeing it exist; rethrowing sends the error to
                            // onError.
                            e.printStackTrace();
                            Log.d("异常", "异常>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + e.getMessage());
                            zipFile.delete();
                            throw e;
                        } finally {
                            if (zf != null) {
                                zf.close();
                            }
                        }

                        Log.d("mFile_list", "mFile_list>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + mFile_list.size());

                       for (File file : mFile_list) {
                           Log.d("file1", "file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回名称>>>" + file.getName());
                           Log.d("file1", "file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>返回路径>>>" + file.getPath());

                       }

                        // Extracted files are matched by exact name; if two folders hold the same
                        // name, the later one in list order wins.
                        ZIPBean zipBean = new ZIPBean();
                        zipBean.setAeName(specialEffectsBean .getName());
                        for (int i = 0; i < mFile_list.size(); i++) {
                            File filezip = mFile_list .get(i);
                            Log.d("zipfileList filezip", "filezip getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + filezip.getName());
                            Log.d("zipfileList filezip", "filezip getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + filezip.getPath());



                            if (filezip.getName().equals("data.json")) {
                                zipBean.setJsonPath(filezip.getPath());
                            }
                            if (filezip.getName().equals("color.mp4")) {
                                zipBean.setMvColorPath(filezip.getPath());
                            }
                            if (filezip.getName().equals("mask.mp4")) {
                                zipBean.setMvMaskPath(filezip.getPath());
                            }
                            if (filezip.getName().equals("preview.mp4")) {
                                zipBean.setPreviewPath(filezip.getPath());

                            }
                            if (filezip.getName().equals("music.mp3")) {
                                zipBean.setAudioPath(filezip.getPath());
                            }
                            if (filezip.getName().equals("bg.mp4")) {
                                zipBean.setVideoPath(filezip.getPath());
                            }

                        }

                        // The only difference between the branches is the mv flag, set by whether
                        // a color.mp4 was found; both copy the name, json, color and mask paths
                        // into specialEffectsBean.
                        if (zipBean .getMvColorPath()==null){
                            Log.d("demoAexAsset", "没有>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + false);
                            specialEffectsBean.setName(zipBean .getAeName());
                            specialEffectsBean.setJsonPath(zipBean .getJsonPath());
                            specialEffectsBean .setColorPath(zipBean.getMvColorPath());
                            specialEffectsBean .setMaskPath(zipBean .getMvMaskPath());
                            specialEffectsBean.setMv(false);

                        }else{
                            Log.d("demoAexAsset", "有>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + true);

                            specialEffectsBean.setName(zipBean .getAeName());
                            specialEffectsBean.setJsonPath(zipBean .getJsonPath());
                            specialEffectsBean .setColorPath(zipBean.getMvColorPath());
                            specialEffectsBean .setMaskPath(zipBean .getMvMaskPath());
                            specialEffectsBean.setMv(true);

                        }


                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Fires at subscription, before the download starts.
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare(specialEffectsBean);
                        }
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody zipFile) {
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
                            // Runs after doOnNext has finished, so the bean's paths are already
                            // set.
                            onLoadAssetListener.onLoadComplete(specialEffectsBean);
                        }
                    }
                });
            } else if (onLoadAssetListener != null) {
                // Already in the cache: the load is complete as it is.
                onLoadAssetListener.onLoadComplete(specialEffectsBean);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links; the trailing separator means base "/a/b/" does not
     * match a sibling like "/a/b1/x".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private String getNameFromUrl(String url) {

        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Builds one bean per infoBean item in the same order, returning null when there is no list
     * yet.
     */
    private List<SpecialEffectsBean> resolveBeans(int id) {

        if (infoBean != null) {
            List<SpecialEffectsBean> effectBeans = new ArrayList<>();
            for (int i = 0; i < infoBean.getItems().size(); i++) {
                TemplateEntity template = infoBean .getItems().get(i);
                // Keeps the last path segment, so ".../fx/fire.zip" gives "fire.zip".
                String fileName = template.getMaterial_url().split("\\/")[template.getMaterial_url().split("\\/").length-1];
                // Drops exactly four characters, so "fire.zip" becomes "fire".
                String baseName = fileName.substring(0, fileName.length() - 4);
                SpecialEffectsBean specialEffectsBean = new SpecialEffectsBean(template.getTitle(),template.getCover_url(),template .getMaterial_url(), fileName, baseName);
                // Same hashed name as in loadEffectAsset, so this is where that method saves the
                // zip.
                specialEffectsBean.materialPath = cachePath + "/" +EncryptionUtil.SHA256Encode(template.getMaterial_url())+".zip";
                Log.d("mSpecialEffectsBean", "mSpecialEffectsBean.materialPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + specialEffectsBean.materialPath);
                specialEffectsBean.hasLocal = assetsLocalExist(specialEffectsBean);
                // Tags each bean with the category id passed in.
                specialEffectsBean.tx_id = id;
                effectBeans.add(specialEffectsBean);
            }
            return effectBeans;
        }
        return null;
    }

    /**
     * Reports whether FileUtil sees the zip; when it does not, deleteFile is still called on that
     * path.
     */
    private boolean assetsLocalExist(SpecialEffectsBean assets) {
        if (FileUtil.fileExists(assets.materialPath)) {
            return true;
        } else {
            FileUtil.deleteFile(assets.materialPath);
            return false;
        }
    }

    /**
     * Returns null when config.json is missing or lists no items, so an empty cache counts as no
     * cache.
     */
    private TemplateNewEntity1 readConfig() {
        TemplateNewEntity1 info = null;
        String configPath = cachePath + "/config.json";
        if (FileUtil.fileExists(configPath)) {
            String temp = FileUtil.readFile(configPath);
            // fastjson reads what writeConfig wrote with fastjson, so the two stay in the same
            // format.
            info = JSON.parseObject(temp, TemplateNewEntity1.class);
            if (info == null ||info.getItems().size() == 0) {
                info = null;
            }
        }
        return info;
    }

    /**
     * Runs on the IO thread inside the network chain; the old file is deleted before the new JSON
     * is written.
     */
    private void writeConfig(TemplateNewEntity1 info) {
        String path = cachePath + "/config.json";
        if (FileUtil.fileExists(path)) {
            FileUtil.deleteFile(path);
        }
        Log.d("assets", "assets>>>>>>>>>>>>>>>>>>>>>"+ JSON.toJSONString(info));
        FileUtil.writeFile(path, JSON.toJSONString(info));
    }


    public void release() {
        if (mCompositeDisposable != null) {
            // clear disposes every tracked subscription but leaves the container usable for later
            // loads.
            mCompositeDisposable.clear();
        }
    }
}
