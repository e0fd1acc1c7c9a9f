/*
 * Adapts an RxJava observer into a download callback by forwarding onNext, onError and onComplete
 * to abstract success, failure and completion hooks that subclasses implement. It also offers two
 * helpers that stream an OkHttp ResponseBody to disk in 4 KB chunks and report percentage progress
 * through onProgress. The first helper takes its target from savePathList, which the caller fills
 * through getSavePathList. An atomic counter gives each call the next entry in order. The second
 * helper writes to a directory and name given directly, and release() cancels the upstream
 * subscription.
 */
package com.bridatix.common.observer;

import com.bridatix.common.bean.DownLoadFileDirectory;
import com.bridatix.common.util.FileUtil;

import io.reactivex.observers.DefaultObserver;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

public abstract class FileDownLoadObserver<T> extends DefaultObserver<T> {

    /**
     * 用户调用时设置的文件存放地址,有序的集合
     */
    private List<DownLoadFileDirectory> savePathList = new ArrayList<>();

    /**
     * Index into savePathList for the next saveFile call. getAndIncrement gives concurrent callers
     * distinct entries, and nothing resets it, so the n-th call writes to entry n-1.
     */
    private AtomicInteger currentExecuteNum = new AtomicInteger(0);

    public FileDownLoadObserver() {
        super();
    }

    @Override
    public void onNext(T o) {
        onDownLoadSuccess(o);
    }

    @Override
    public void onError(Throwable e) {
        // The failure hook runs first, and the stack trace is printed after it returns.
        onDownLoadFail(e);
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        onExecuteComplete();
    }


    public abstract void onDownLoadSuccess(T data);

    public abstract void onDownLoadFail(Throwable o);

    public abstract void onExecuteComplete();

    public abstract void onProgress(int progress, long total);


    public void release() {
        // DefaultObserver.cancel disposes the upstream subscription, so the source stops
        // delivering to the hooks.
        this.cancel();
    }

    public List<DownLoadFileDirectory> getSavePathList() {
        // Returns the live list, not a copy, so callers add their targets here before responses
        // arrive, in the order the responses will be saved.
        return savePathList;
    }

    /**
     * 将Response内容保存到savePathList中下一个文件地址
     *
     * @param body Response内容
     * @return File, savePathList为空时返回null
     * @throws IOException
     */
    public File saveFile(ResponseBody body) throws IOException {
        int listSize = savePathList.size();
        // An empty list means there is no target, so the method returns null without reading the
        // body.
        if (listSize != 0) {
            int position = currentExecuteNum.getAndIncrement();
            // Throws IndexOutOfBoundsException when saveFile is called more times than there are
            // entries.
            DownLoadFileDirectory fileDirectory = savePathList.get(position);
            File file = null;
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len = 0;
            BufferedOutputStream bos = null;
            try {
                is = body.byteStream();
                // contentLength is -1 when the length is unknown, and in that case the check below
                // skips all progress callbacks.
                long total = body.contentLength();
                long sum = 0;
                File dir = new File(fileDirectory.fileDir);
                if (!dir.exists()) {
                    // The mkdirs result is ignored; if the directory cannot be made, opening the
                    // FileOutputStream throws FileNotFoundException to the caller.
                    dir.mkdirs();
                }
                file = new File(dir, fileDirectory.fileName);
                // An existing file at the target is handed to FileUtil.deleteDir and then
                // recreated empty before any bytes are written.
                if (file.exists()) {
                    FileUtil.deleteDir(file.getPath(), true);
                    file.createNewFile();
                }
                bos = new BufferedOutputStream(new FileOutputStream(file));
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    bos.write(buf, 0, len);
                    if (total > 0) {
                        // The multiplication stays in long before the cast, which keeps it from
                        // overflowing int; for example, a total of 10000 with a sum of 4096 gives
                        // 40, and the last chunk brings it to 100.
                        int progress = (int) (sum * 100 / total);
                        // 下载进度回调
                        onProgress(progress, total);
                    }
                    // Flushing after each chunk pushes every 4 KB buffer to the file as it is
                    // read.
                    bos.flush();
                }
                bos.flush();
                return file;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 将Response内容保存到指定的文件地址
     *
     * @param body Response内容
     * @param path 文件路经
     * @param name 文件名称
     * @return File
     * @throws IOException
     */
    public File saveFile(ResponseBody body, String path, String name) throws IOException {
        // Unlike the list-based overload, this neither reads nor advances currentExecuteNum, and
        // it lets FileOutputStream truncate an existing file instead of deleting it first.
        File file = null;
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();
            long total = body.contentLength();
            long sum = 0;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, name);
            // Writes straight to an unbuffered stream, with a single flush at the end.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                if (total > 0) {
                    int progress = (int) (sum * 100 / total);
                    // 下载进度回调
                    onProgress(progress, total);
                }
            }
            fos.flush();
            return file;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
