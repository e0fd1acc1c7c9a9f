/*
 * Shows a grid of stickers loaded from their remote path. A tap resolves a file in the picture
 * cache directory named after the sticker's name. If the file is already there, its path is stored
 * on the sticker and onSelected fires at once. Otherwise the file is downloaded through Retrofit
 * while a progress dialog shows the percentage, the body is written to that file, and then the
 * path is stored and onSelected fires. Before any read or write, the tap handler and the download
 * callback both reject a name whose canonical path falls outside the cache directory.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.geiqin.mylibrary.progress.DownloadProgressHandler;
import com.geiqin.mylibrary.progress.ProgressHelper;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.DownloadApi;
import com.galvavex.videoeditor.util.LoadingDownloadDialog;
import com.galvavex.videoeditor.util.RoundProgressBar;
import com.bridatix.common.bean.StickerBean;
import com.bridatix.common.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    Context context;
    private OnStickerSelectListener onStickerSelectListener;

    List<StickerBean> stickers = new ArrayList<>();

    public StickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The argument must not be null. addAll would throw after the current items are already
     * cleared.
     */
    public void setStickers(List<StickerBean> stickers) {
        if (this.stickers != null) {
            this.stickers.clear();
        }
        this.stickers.addAll(stickers);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //加载网络图片
        Glide.with(context).load(stickers.get(position).wlpath).into(holder.img);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cacheDir = FileUtil.getPicCachePath(StickerAdapter.this.context);
                //获取文件目录对象
                File file = new File(cacheDir);
                Log.d("picCachePath", "picCachePath>>>>>>>>>>>>>>>>>>>>>>>>>>>><picCachePath>>>>" + cacheDir);
                // Creates the cache directory on first use so that the later FileOutputStream has
                // a parent to write into.
                if (!file.exists()) {
                    file.mkdirs();
                }

                //创建一个空的文件
                File file1 = new File(cacheDir, StickerAdapter.this.stickers.get(position).name);
                // Stops before any download when the name escapes the cache directory. For
                // example, a name of "../x.png" resolves one level up and is refused.
                if (!isInsideDir(file, file1)) {
                    Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>>< file>>>>" + "文件名无效");
                    return;
                }

                if (!file1.exists()) {
                    Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>>< file>>>>" + "文件不存在");

                    // A new client is built on every tap that needs a download. ProgressHelper is
                    // attached to it so that the handler below receives byte counts.
                    Retrofit retrofit = new Retrofit.Builder()
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .baseUrl("http://api.media-service.example/")//域名
                            .client(ProgressHelper.addProgress(null).build())
                            .build();
                    DownloadApi Api = retrofit.create(DownloadApi.class);

                    LoadingDownloadDialog.showDialogForLoading(context, "下载中...");

                    final RoundProgressBar roundProgressBar = LoadingDownloadDialog.show(context);

                    ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
                        @Override
                        protected void onProgress(long bytesRead, long contentLength, boolean done) {

                            // The guard skips division when the length is unknown or zero.
                            // Otherwise the percentage is computed in long arithmetic; for
                            // example, 512 of 2048 bytes gives 25.
                            if (contentLength > 0) {
                                roundProgressBar.setProgress((int) (bytesRead * 100 / contentLength));
                            }

                            // The dialog is closed by the progress handler when it reports done.
                            if (done) {
                                LoadingDownloadDialog.cancelDialogForLoading();
                            }
                        }
                    });
                    final String url = stickers.get(position).wlpath;
                    final String fileName = stickers.get(position).name;
                    Log.d("url", "url>>>>>>>>>>>>>>>>>>>>>>>>>>>><url>>>>" + url);
                    Log.d("fileName", "fileName>>>>>>>>>>>>>>>>>>>>>>>>>>>><fileName>>>>" + fileName);
                    Call<ResponseBody> call = Api.retrofitDownload(url);
                    call.enqueue(new retrofit2.Callback<ResponseBody>() {

                        @Override
                        public void onFailure(Call<ResponseBody> arg0, Throwable arg1) {
                        }

                        @Override
                        public void onResponse(final Call<ResponseBody> arg0, Response<ResponseBody> arg1) {
                            try {
                                ResponseBody responseBody = arg1.body();
                                InputStream input = responseBody.byteStream();
                                //创建一个文件
                                File file = new File(cacheDir, StickerAdapter.this.stickers.get(position).name);
                                if (!isInsideDir(new File(cacheDir), file)) {
                                    input.close();
                                    return;
                                }
                                Log.d("file.getName()", "file.getName()>>>>>>>>>>>>>>>>>>>>>>>>>>>><file.getName()>>>>" + file.getName());
                                Log.d("file.getPath()", "file.getPath()>>>>>>>>>>>>>>>>>>>>>>>>>>>><file.getPath()>>>>" + file.getPath());

                                // Copies the body in 1024-byte chunks and overwrites any partial
                                // file with the same name.
                                FileOutputStream fos = new FileOutputStream(file);
                                BufferedInputStream bis = new BufferedInputStream(input);
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = bis.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                    fos.flush();
                                }
                                fos.close();
                                bis.close();
                                input.close();
                                String path = file.getPath();
                                // Stores the local path on the bean before the listener sees it,
                                // in the same way as the cache-hit branch below.
                                stickers.get(position).path = path;

                                if (onStickerSelectListener != null) {
                                    onStickerSelectListener.onSelected(holder.img, position, stickers.get(position));
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>>< file>>>>" + "文件存在");

                    // Cache hit: no network call is made, and the listener fires synchronously
                    // within the tap.
                    String path = file1.getPath();
                    stickers.get(position).path = path;
                    if (onStickerSelectListener != null) {
                        onStickerSelectListener.onSelected(holder.img, position, stickers.get(position));
                    }

                }

            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * keeps a sibling such as "/cache/pictures/x" from passing as inside "/cache/pic". An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void setOnStickerSelectListener(OnStickerSelectListener onStickerSelectListener) {
        this.onStickerSelectListener = onStickerSelectListener;
    }

    /**
     * Receives the tapped image view and the sticker after its local path has been set.
     */
    public interface OnStickerSelectListener {
        void onSelected(ImageView img, int position, StickerBean sticker);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.show_img);
        }
    }
}
