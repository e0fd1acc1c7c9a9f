/*
 * Shows special effects as a thumbnail and a title, backed by an internal list that setData
 * replaces. A tap on a downloaded item's icon looks for a folder at the material path with "1"
 * appended. It collects the files found one level inside that folder's subfolders and copies the
 * paths of data.json, color.mp4 and mask.mp4 onto the bean. It marks the bean as an mv effect when
 * color.mp4 is present, then passes it to onSelected. Items that are not downloaded show a
 * download button that forwards to onDownload. An item that is downloading shows a progress bar in
 * place of that button.
 */
package com.galvavex.videoeditor.editvideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.util.ZIPBean;
import com.galvavex.videoeditor.editvideo.util.Tools;
import com.bridatix.common.bean.SpecialEffectsBean;
import com.bridatix.common.util.GlideUtils;
import com.bridatix.common.util.PermissionManager;
import com.bridatix.common.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 特效adapter
 */
public class SpecialEffectsAdapter extends RecyclerView.Adapter<SpecialEffectsAdapter.ViewHolder> {

    /**
     * Owned by the adapter. setData copies items into it, so changes to the caller's list show up
     * only after the next setData.
     */
    private List<SpecialEffectsBean> data = new ArrayList<>();
    private Context context;
    private Activity mActivity;

    private OnSpecialEffectSelectedListener onSpecialEffectSelectedListener;

    public SpecialEffectsAdapter(Context context, Activity activity) {
        this.context = context;
        this.mActivity = activity;
    }

    /**
     * A null argument is ignored and the current items stay. An empty list clears the grid.
     */
    public void setData(List<SpecialEffectsBean> data) {
        if (this.data == null || data == null) {
            return;
        }

        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_special_effect, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GlideUtils.loadImageNoDefault(context, data.get(position).picPath, holder.icon, true);
        // Local items hide the download button, and their icon tap resolves the effect's files
        // before reporting the selection.
        if (data.get(position).hasLocal) {
            holder.download.setVisibility(View.GONE);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is captured when the row is bound, so the tap acts on the item that
                    // was at that index at bind time.
                    SpecialEffectsBean bean = data.get(position);

                    String materialPath = data.get(position).getMaterialPath();
                    Log.d("fileName1", "fileName1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + materialPath);

                    // The folder looked up is the material path plus the character "1". For
                    // example, ".../fire" becomes ".../fire1".
                    String path = materialPath + "1";
                    Log.d("path", "path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + path);

                    // folderExists is only logged; the check below uses file2.exists() to decide.
                    boolean folderExists = Tools.fileIsExists(path);
                    Log.d("mfboolean", "mfboolean>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + folderExists);


                    File file2 = new File(path);
                    // When the folder is missing, the bean reaches onSelected with its fields
                    // unchanged.
                    if (file2.exists()) {
                        Log.d("path", "path>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "扫描文件>>>");

                        // The permission result is only logged; the scan runs whether or not both
                        // checks pass.
                        if (PermissionManager.checkStorage(mActivity, 0)
                                && PermissionManager.checkRecord(mActivity, 0)) {
                            Log.d("有权限", "有权限>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "有权限>>>");
                        } else {
                            Log.d("没有权限", "没有权限>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "没有权限>>>");
                        }

                        List<File> mFile_list = new ArrayList<>();
                        mFile_list.clear();
                        //判断是不是文件夹
                        if (file2.isDirectory()) {
                            Log.d("是文件夹", "是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "是文件夹>>>");
                            //取得文件夹中的文件
                            File[] fileList = file2.listFiles();
                            Log.d("是文件夹", "是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "是文件夹>>>" + fileList.length);
                            //定义循环遍历
                            for (int i = 0; i < fileList.length; i++) {
                                // 遍历文件夹列表
                                Log.d("是文件夹", "是文件夹getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "是文件夹getPath>>>" + fileList[i].getPath());
                                Log.d("是文件夹", "是文件夹getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "是文件夹getName>>>" + fileList[i].getName());

                                //判断里面的内容是不是文件夹
                                if (fileList[i].isDirectory()) {
                                    // 取得文件夹里面的内容
                                    File[] fileListtwo = fileList[i].listFiles();
                                    Log.d("是文件夹", "是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "是文件夹>>>" + fileListtwo.length);
                                    for (int j = 0; j < fileListtwo.length; j++) {
                                        // 将文件加入文件列表
                                        mFile_list.add(fileListtwo[j]);
                                        Log.d("是文件夹", "是文件夹getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "是文件夹getPath>>>" + fileListtwo[j].getPath());
                                        Log.d("是文件夹", "是文件夹getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "是文件夹getName>>>" + fileListtwo[j].getName());

                                    }
                                } else {
                                    Log.d("判断是不是文件夹11111", "判断是不是文件夹11111>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "判断是不是文件夹11111>>>");
                                }
                            }
                        } else {
                            Log.d("判断是不是文件夹", "判断是不是文件夹>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "判断是不是文件夹>>>");
                        }
                        Log.d("mFile_list", "mFile_list>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + mFile_list.size());
                        for (File file1 : mFile_list) {
                            Log.d("file1", "file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "返回名称>>>" + file1.getName());
                            Log.d("file1", "file1>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "返回路径>>>" + file1.getPath());
                        }

                        // Gathers the recognised file paths before they are copied onto the bean.
                        // The name comes from the bean itself, so setName below writes back the
                        // same value.
                        ZIPBean zipBean = new ZIPBean();
                        zipBean.setAeName(bean.getName());

                        for (int i = 0; i < mFile_list.size(); i++) {
                            File filezip = mFile_list.get(i);
                            Log.d("zipfileList filezip", "filezip getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + filezip.getName());
                            Log.d("zipfileList filezip", "filezip getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>" + filezip.getPath());

                            // Names are matched exactly and case-sensitively. If two subfolders
                            // hold the same name, the one later in listing order overwrites the
                            // earlier path.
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


                        // Both branches copy the same three paths. The only difference is the mv
                        // flag, which is true exactly when a color.mp4 was found.
                        if (zipBean.getMvColorPath() == null) {

                            Log.d("demoAexAsset", "没有>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>false");

                            bean.setName(zipBean.getAeName());
                            bean.setJsonPath(zipBean.getJsonPath());
                            bean.setColorPath(zipBean.getMvColorPath());
                            bean.setMaskPath(zipBean.getMvMaskPath());
                            bean.setMv(false);
                        } else {
                            Log.d("demoAexAsset", "有>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>true");
                            bean.setName(zipBean.getAeName());
                            bean.setJsonPath(zipBean.getJsonPath());
                            bean.setColorPath(zipBean.getMvColorPath());
                            bean.setMaskPath(zipBean.getMvMaskPath());
                            bean.setMv(true);
                        }

                    }


                    // Reached on every tap of a local item, whether or not the folder or any files
                    // were found.
                    if (onSpecialEffectSelectedListener != null) {
                        onSpecialEffectSelectedListener.onSelected(position, bean);
                    }
                }
            });
        } else {
            // Rows are recycled, so the icon listener left by an earlier local bind is cleared
            // here.
            holder.download.setVisibility(View.VISIBLE);
            holder.icon.setOnClickListener(null);
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.singleClick(v);
                    if (onSpecialEffectSelectedListener != null) {
                        // Passes the bean as stored, with no paths filled in; the owner is
                        // expected to start the download for this index.
                        onSpecialEffectSelectedListener.onDownload(position, data.get(position));
                    }
                }
            });
        }

        // Applied after the local branch so that a downloading item shows the progress bar and
        // never the download button.
        if (data.get(position).hasDownLoading) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
        } else
            holder.progressBar.setVisibility(View.GONE);

        holder.title.setText(data.get(position).name);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnSpecialEffectSelectedListener(OnSpecialEffectSelectedListener onSpecialEffectSelectedListener) {
        this.onSpecialEffectSelectedListener = onSpecialEffectSelectedListener;
    }

    /**
     * onSelected gets a local bean after its paths have been filled in from disk, and onDownload
     * gets a bean that is not yet local.
     */
    public interface OnSpecialEffectSelectedListener {
        void onSelected(int position, SpecialEffectsBean specialEffectsBean);

        void onDownload(int position, SpecialEffectsBean bean);
    }


    /**
     * Caches the row's views so that binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        ImageView download;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.special_effect_item_icon);
            title = itemView.findViewById(R.id.special_effect_item_title);
            download = itemView.findViewById(R.id.special_effect_item_down_load);
            progressBar = itemView.findViewById(R.id.special_effect_item_progress);
        }
    }

}
