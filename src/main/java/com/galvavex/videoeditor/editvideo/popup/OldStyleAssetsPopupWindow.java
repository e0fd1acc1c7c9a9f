/*
 * Shows a horizontal list of either canvas backgrounds or downloadable character stickers in one
 * RecyclerView, swapping which of two prebuilt adapters is attached. Each set*Data call replaces
 * that adapter's data, sets the title and installs its item listener. Item selection is forwarded
 * to OnOldStyleAssetClickListener. A download request goes through OldStyleModel, and its
 * callbacks update the item's hasDownLoading and hasLocal flags and redraw that row. Close and
 * confirm both just dismiss.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.RoundCornerAdapter;
import com.galvavex.videoeditor.editvideo.adapter.RoundCornerDownloadAdapter;
import com.galvavex.videoeditor.editvideo.model.net.OldStyleModel;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.BackgroundBean;
import com.bridatix.common.callback.OnLoadAssetListener;

import java.util.List;

/**
 * 旧式背景编辑
 */
public class OldStyleAssetsPopupWindow extends BasePopupWindow {
    RecyclerView assetsList;
    ImageView close, confirm;
    TextView title;
    /**
     * Optional; selections are dropped while it is null.
     */
    private OnOldStyleAssetClickListener onOldStyleAssetClickListener;

    public void setOnOldStyleAssetClickListener(OnOldStyleAssetClickListener onOldStyleAssetClickListener) {
        this.onOldStyleAssetClickListener = onOldStyleAssetClickListener;
    }

    RoundCornerAdapter roundCornerAdapter;// 画布
    RoundCornerDownloadAdapter roundCornerDownloadAdapter;// 下载

    public OldStyleAssetsPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        assetsList = contentView.findViewById(R.id.assets_list);
        close = contentView.findViewById(R.id.asset_close);
        confirm = contentView.findViewById(R.id.asset_confirm);
        title = contentView.findViewById(R.id.asset_title);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Horizontal, so assets scroll sideways in a single row.
        assetsList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        // Both adapters are created once and reused; switching modes reattaches the adapter rather
        // than creating a new one.
        roundCornerAdapter = new RoundCornerAdapter();

        roundCornerDownloadAdapter = new RoundCornerDownloadAdapter();
    }

    /**
     * Attaches the canvas adapter and forwards a tapped background through onSelectedBgAsset.
     */
    public void setRoundCornerAdapterData(List<BackgroundBean> datas) {
        roundCornerAdapter.setData(datas);
        title.setText("画布");
        assetsList.setAdapter(roundCornerAdapter);
        roundCornerAdapter.setOnAssetsItemClickListener(new RoundCornerAdapter.OnAssetsItemClickListener() {
            @Override
            public void onSelect(int position, BackgroundBean data) {
                if (onOldStyleAssetClickListener != null) {
                    onOldStyleAssetClickListener.onSelectedBgAsset(data);
                }
            }
        });
    }

    /**
     * Attaches the sticker adapter, which in addition to selection reports download requests
     * handled below.
     */
    public void setDownloadAdapterData(List<BackgroundBean> datas) {
        roundCornerDownloadAdapter.setData(datas);
        assetsList.setAdapter(roundCornerDownloadAdapter);
        title.setText("人物贴纸");
        roundCornerDownloadAdapter.setOnAssetsItemClickListener(new RoundCornerDownloadAdapter.OnAssetsItemClickListener() {
            @Override
            public void onSelect(int position, BackgroundBean data) {
                if (onOldStyleAssetClickListener != null) {
                    onOldStyleAssetClickListener.onSelectedStickAsset(position, data);
                }
            }

            @Override
            public void onDownLoad(int position, BackgroundBean data) {
                // Requests the asset for this row from the shared OldStyleModel instance; each
                // callback looks the item up again by the captured position.
                OldStyleModel
                        .getInstance(activity)
                        .loadAsset(2, position, new OnLoadAssetListener() {

                            @Override
                            public void onPrepare() {
                                // Marks the row as downloading and not yet local, then redraws
                                // only that row.
                                roundCornerDownloadAdapter.getData().get(position).hasDownLoading = true;
                                roundCornerDownloadAdapter.getData().get(position).hasLocal = false;
                                roundCornerDownloadAdapter.notifyItemChanged(position);

                            }

                            @Override
                            public void onLoadFail(Throwable e) {

                                // On failure both flags go back to false so the row can be
                                // downloaded again; the toast is shown only when the host is a
                                // BaseActivity.
                                roundCornerDownloadAdapter.getData().get(position).hasDownLoading = false;
                                roundCornerDownloadAdapter.getData().get(position).hasLocal = false;
                                roundCornerDownloadAdapter.notifyItemChanged(position);
                                // 下载失败
                                if (activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).toastUtil.toastLongShow("无法连接到服务器,请检查网络...");
                                }

                            }

                            @Override
                            public void onLoadComplete() {
                                // On success the row is marked local and no longer downloading.
                                roundCornerDownloadAdapter.getData().get(position).hasDownLoading = false;
                                roundCornerDownloadAdapter.getData().get(position).hasLocal = true;
                                roundCornerDownloadAdapter.notifyItemChanged(position);
                            }
                        });
            }
        });
    }

    /**
     * Receives a chosen background, or a chosen sticker together with its list position.
     */
    public interface OnOldStyleAssetClickListener {
        void onSelectedBgAsset(BackgroundBean data);

        void onSelectedStickAsset(int position, BackgroundBean data);
    }
}
