/*
 * Lists the device's local videos and pictures so the user can pick media to replace one slot of
 * the LSOAexModule taken from LSOUISource. The constructor asks the activity's LocalMediaLoader
 * for both kinds and shows videos first, and the select label toggles the adapter between the two
 * lists. The owner must call setmAEModuleImageIndex with a slot before a pick. A pick moves the
 * row's selected mark from the slot's current media to the chosen row and reports it through
 * OnAeReplaceResClickListener. Dismissing resumes playback in AEVideoEditActivity.
 */
package com.galvavex.videoeditor.aetemplate.popup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.AEVideoEditActivity;
import com.galvavex.videoeditor.aetemplate.adapter.AeReplaceResAdapter;
import com.galvavex.videoeditor.aetemplate.util.DemoUtil;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.LocalMediaLoader;
import com.lansosdk.box.LSOAexModule;

import java.util.ArrayList;
import java.util.List;

public class AeReplaceResPopupWindow extends BasePopupWindow {

    private LSOUISource sourceUtil;
    RecyclerView recyclerView;
    private List<MediaEntityBean> imageBeanList = new ArrayList<>();
    private List<MediaEntityBean> videoBeanList = new ArrayList<>();
    private AeReplaceResAdapter replaceResAdapter;
    private TextView closeTv;
    private TextView selectTv;
    /**
     * 1 shows videos and 2 shows pictures, the same codes that OnAeReplaceResClickListener
     * reports.
     */
    private int type = 1;
    private LSOAexModule mLsoAexModule;
    /**
     * Index into getAexImageList of the slot being replaced; -1 means no slot is chosen, and a
     * pick then only shows an error dialog.
     */
    private int mAEModuleImageIndex = -1;
    OnAeReplaceResClickListener onAeReplaceResClickListener;

    public void setmAEModuleImageIndex(int mAEModuleImageIndex) {
        this.mAEModuleImageIndex = mAEModuleImageIndex;
    }

    public AeReplaceResPopupWindow(View view, int width, int height, Activity context) {
        super(view, width, height, context);
        if (sourceUtil == null) sourceUtil = LSOUISource.getInstance(context);
        mLsoAexModule = sourceUtil.mLsoAexModule;
        // The Activity must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity activity = (BaseActivity) context;
        activity.getLocalMediaLoader().loadVideo(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                // The field is reassigned to the loader's list, so code that reads videoBeanList
                // afterwards, such as findSelected and the label toggle, uses the new list.
                videoBeanList = ((BaseActivity) context).getLocalMediaLoader().getVideos();
            }

            @Override
            public void onError() {
                DemoUtil.showDialog(context, context.getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_get_album_fail));
            }
        });
        activity.getLocalMediaLoader().loadPicture(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                imageBeanList = ((BaseActivity) context).getLocalMediaLoader().getPictures();
            }

            @Override
            public void onError() {
                DemoUtil.showDialog(context, context.getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_get_album_fail));
            }
        });
        selectTv = view.findViewById(R.id.ae_replace_select_tv);
        selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the list now on screen: from videos (1) it switches to pictures
                // (2) and back, passing the matching list and code to the adapter.
                if (type == 1) {
                    selectTv.setText(context.getResources().getString(R.string.content_Picture));
                    type = 2;
                    replaceResAdapter.setMediaEntityBeans(imageBeanList, type);
                } else if (type == 2) {
                    type = 1;
                    selectTv.setText(context.getResources().getString(R.string.content_Video));
                    replaceResAdapter.setMediaEntityBeans(videoBeanList, type);
                }
            }
        });
        closeTv = view.findViewById(R.id.ae_replace_close_tv);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        replaceResAdapter = new AeReplaceResAdapter(context);
        recyclerView = view.findViewById(R.id.res_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(replaceResAdapter);
        // Videos are shown first, which matches type's starting value of 1.
        replaceResAdapter.setMediaEntityBeans(videoBeanList, type);
        replaceResAdapter.setReplaceResListener(new AeReplaceResAdapter.OnAeReplaceResListener() {
            @Override
            public void onReplace(int type, MediaEntityBean bean, int position) {

                if (mAEModuleImageIndex == -1) {
                    DemoUtil.showDialog(context, context.getResources().getString(R.string.jianying_popup_AeReplaceResPopupWindow_XML_select_fail));
                    return;
                }

                // The slot's current path finds the previously marked row so its mark can be
                // cleared. If the path is not found, no mark is cleared.
                int oldIndex = findSelected(mLsoAexModule.getAexImageList().get(mAEModuleImageIndex).getUpdatePath());
                boolean oldIsVideo = mLsoAexModule.getAexImageList().get(mAEModuleImageIndex).isVideo();

                // findSelected does not say which list matched, so the slot's own isVideo picks
                // the list. A slot holding an asset outside local media has no mark to clear.
                if (oldIndex != -1) {
                    if (oldIsVideo) {
                        videoBeanList.get(oldIndex).selected = false;
                    } else {
                        imageBeanList.get(oldIndex).selected = false;
                    }
                }

                // position indexes the list named by the adapter's type; e.g. type 2 with position
                // 4 marks imageBeanList[4].
                if (type == 1) {
                    videoBeanList.get(position).selected = true;
                } else {
                    imageBeanList.get(position).selected = true;
                }

                // Both the new row and the old row are redrawn so that only one mark shows; the
                // old row is skipped when no match was found.
                replaceResAdapter.notifyItemChanged(position);
                if (oldIndex != -1) {
                    replaceResAdapter.notifyItemChanged(oldIndex);
                }
                // The listener is called without a null check, so setOnAeReplaceResClickListener
                // must run before the user picks a row.
                onAeReplaceResClickListener.onClickRes(type, bean);
            }
        });
    }

    /**
     * Returns the index of the first row whose path equals the given one, checking videos before
     * pictures, so a path in both lists yields its video index; e.g. a path found only at
     * imageBeanList[3] returns 3. Returns -1 when either list is null or nothing matches.
     */
    public int findSelected(String path) {
        if (imageBeanList == null || videoBeanList == null) {
            return -1;
        }
        for (int i = 0; i < videoBeanList.size(); i++) {
            if (videoBeanList.get(i).path.equals(path)) {
                return i;
            }
        }
        for (int i = 0; i < imageBeanList.size(); i++) {
            if (imageBeanList.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * After the window closes, pending callbacks on the inherited handler are dropped and playback
     * resumes; the inherited activity must be an AEVideoEditActivity for the cast to succeed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (activity != null){
            ((AEVideoEditActivity)activity).play();
        }
    }

    public void setOnAeReplaceResClickListener(OnAeReplaceResClickListener onAeReplaceResClickListener) {
        this.onAeReplaceResClickListener = onAeReplaceResClickListener;
    }

    public interface OnAeReplaceResClickListener {
        void onClickRes(int type, MediaEntityBean bean); // 1：视频；2：图片
    }
}
