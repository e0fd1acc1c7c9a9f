/*
 * Shows a popup for choosing the transition between the clip at a given index and the next clip,
 * and for setting its length. The constructor builds a basic list and a shade list of entries from
 * VideoEditResourceUtil and shows one of them in a four-column grid. The tabs switch which list
 * and click handler the shared adapter uses. setPosition then fetches the two neighbouring
 * ConnectLayer objects from the activity's presenter and bounds the duration slider. It must run
 * before any item, slider or close action, since those act on connectLayer directly; each choice
 * is applied to the layer at once and reported to OnTransitionClickListener.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.bridatix.common.base.BaseActivity;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.adapter.TransitionAdapter;
import com.galvavex.videoeditor.editvideo.manager.ConnectLayer;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.TransitionBean;
import com.bridatix.common.view.CustomSeekBar;

import java.util.ArrayList;

public class TransitionPopupWindow extends BasePopupWindow {
    CustomSeekBar durationSeekBar;
    RecyclerView rvTransAnim;
    ImageView ivConfirm;
    ImageView ivClose;
    TabLayout tabs;
    public TransitionAdapter transitionAdapter;
    /**
     * Last chosen transition length in microseconds; starts at 1,000,000 (1 s) and is rewritten
     * from the slider whenever it is released or an item is picked.
     */
    long transitionDuration = 1000000;
    public OnTransitionClickListener onTransitionClickListener;
    /**
     * Entries for the basic tab and the shade tab; the click handlers treat index 0 of each list
     * as the entry that removes the transition.
     */
    ArrayList<TransitionBean> transBaseList = new ArrayList<>();
    ArrayList<TransitionBean> transShadeList = new ArrayList<>();
    private int position;
    /**
     * Layer for the clip before the transition, set by setPosition; every transition edit made in
     * this popup goes through it.
     */
    ConnectLayer connectLayer;
    private VideoEditResourceUtil videoEditResourceUtil;

    public TransitionPopupWindow(View view, int windowWidth, int windowHeight, Activity activity) {
        super(view, windowWidth, windowHeight, activity);
        if(videoEditResourceUtil == null){
            videoEditResourceUtil = VideoEditResourceUtil.getInstance(activity);
        }
        initView(view);
    }

    public void setOnTransitionClickListener(OnTransitionClickListener onTransitionClickListener) {
        this.onTransitionClickListener = onTransitionClickListener;
    }

    /**
     * Binds the popup to the gap between clip position and position+1 and sizes the slider; the
     * popup dismisses itself when either layer is missing.
     */
    public void setPosition(int position) {
        this.position = position;
        connectLayer = ((BaseActivity<EditVideoPresenter>) activity).getPresenter().getConnectLayerByIndex(position);
        ConnectLayer nextLayer = ((BaseActivity<EditVideoPresenter>) activity).getPresenter().getConnectLayerByIndex(position + 1);
        if (null == connectLayer || null == nextLayer) {
            dismiss();
            return;
        }
        long beforePart = connectLayer.getDuration();
        long afterPart = nextLayer.getDuration();
        long transitionStartUs = connectLayer.getLsoConcatVideoLayer().getTransitionStartTimeOfComp();
        // An existing transition overlaps the clips, so the following part gains that overlap back
        if(transitionStartUs != 0 && beforePart - transitionStartUs <= 3000000){
            // Example: beforePart 5,000,000 and transition start 4,000,000 give an overlap of
            // 1,000,000, so an afterPart of 4,000,000 becomes 5,000,000.
            afterPart += beforePart - transitionStartUs;
        }
        // Longest allowed transition (µs): half of the shorter part minus a 0.2 s margin, capped at 3 s
        long maxDurationUs = Math.min(beforePart, afterPart) - 200000;
        // Continuing the example: min(5,000,000, 5,000,000) − 200,000 = 4,800,000, halved to
        // 2,400,000 µs, which the slider shows as 2.4 s when it is not above
        // Constant.TRANSITION_MAX_DURATION.
        maxDurationUs = maxDurationUs/2;
        // Slider values are seconds, so the µs limit is divided by 1,000,000; above the constant
        // the upper bound is fixed at 3.0.
        if(maxDurationUs > Constant.TRANSITION_MAX_DURATION){
            durationSeekBar.setRangeValue(0.F,3.0F);
        }else{
            durationSeekBar.setRangeValue(0.F,maxDurationUs*1.0F/1000/1000);
        }
        // When a transition is already set, the slider starts at its current length: the first
        // clip's duration minus the transition start, in seconds.
        if (connectLayer.getTransitionDurationUs() != 0) {
            durationSeekBar.setCurrentValue((connectLayer.getDuration() - connectLayer.getLsoConcatVideoLayer().getTransitionStartTimeOfComp()) * 1.0F / 1000 / 1000);
        }
    }

    /**
     * Looks up the views, adds the two tabs, fills both entry lists by pairing each title with the
     * resource at the same index, and wires the listeners; the basic list is shown first.
     */
    private void initView(View view) {
        rvTransAnim = view.findViewById(R.id.rv_trans_anim);
        ivClose = view.findViewById(R.id.iv_close);
        ivConfirm = view.findViewById(R.id.iv_confirm);
        durationSeekBar = view.findViewById(R.id.transition_duration_seekbar);
        tabs = view.findViewById(R.id.transition_type_title);
        tabs.addTab(tabs.newTab().setText(activity.getResources().getString(R.string.jianying_dialog_TransitionDialog_typeTitles_basicTrans)));
        tabs.addTab(tabs.newTab().setText(activity.getResources().getString(R.string.jianying_dialog_TransitionDialog_typeTitles_shadeTrans)));
        transBaseList = new ArrayList<>();
        transShadeList = new ArrayList<>();
        // Loop bounds come from the title arrays, so transitionBase and transitionShade must hold
        // at least as many items as their titles.
        for (int i = 0; i < videoEditResourceUtil.getBasicTransTitle().length; i++) {
            transBaseList.add(new TransitionBean(videoEditResourceUtil.getBasicTransTitle()[i], videoEditResourceUtil.transitionBase[i]));
        }
        for (int i = 0; i < videoEditResourceUtil.getShadeTransTitle().length; i++) {
            transShadeList.add(new TransitionBean(videoEditResourceUtil.getShadeTransTitle()[i], videoEditResourceUtil.transitionShade[i]));
        }
        transitionAdapter = new TransitionAdapter(activity);
        rvTransAnim.setAdapter(transitionAdapter);
        rvTransAnim.setLayoutManager(new GridLayoutManager(activity, 4));
        initBaseTransition();
        // Only tab index 0 shows the basic entries; any other tab shows the shade entries.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    initBaseTransition();
                } else {
                    initShadeTransition();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        durationSeekBar.setOnProgressListener(new CustomSeekBar.onProgressListener() {
            @Override
            public void onChangeStart(float startProgress) {

            }

            @Override
            public void onChangeEnd(float endProgress) {
                // The slider gives seconds, so 1.5 becomes 1,500,000 µs; the layer is updated only
                // on release, not while dragging.
                transitionDuration = (long) (endProgress * 1000 * 1000);
                connectLayer.changeTransitionDuration(transitionDuration, true);
                if (onTransitionClickListener != null) {
                    onTransitionClickListener.onDurationChange(transitionDuration);
                }
            }

            @Override
            public void onProgressChange(float progress) {

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close removes whatever transition is on the layer, while confirm keeps the one
                // already applied; both then hide the popup.
                connectLayer.cancelTransition();
                dismiss();
            }
        });
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Points the shared adapter at the basic list and installs a click handler that applies the
     * chosen basic transition.
     */
    private void initBaseTransition() {
        transitionAdapter.setTransitionBeans(transBaseList);
        transitionAdapter.setOnTransitionItemClick(new TransitionAdapter.onTransitionItemClick() {
            String path;

            @Override
            public void onTransitionClick(int position) {
                // Entry 0 removes the transition, reports a duration of 0 and clears the selection
                // flags in both lists.
                if (position == 0) {
                    if (onTransitionClickListener != null) {
                        onTransitionClickListener.onTransitionClick("无", position, 0);
                    }
                    cancelBasicSelect();
                    cancelShaderSelect();
                    connectLayer.cancelTransition();
                    return;
                }
                // Only the shade list's flags are cleared here; the basic list keeps its own.
                cancelShaderSelect();
                path = VideoEditResourceUtil.getBasicTransition(activity, position);
                if (null != connectLayer) {
                    // The previous transition is removed before the new one is set, so each pick
                    // starts from a layer without a transition.
                    connectLayer.cancelTransition();
                }

                try {
                    // Uses the slider's current value, so the new effect keeps the length already
                    // chosen; for example, 0.8 gives 800,000 µs.
                    transitionDuration = (long) (durationSeekBar.getCurrentValue() * 1000.0 * 1000.0);
                    connectLayer.setTransition(
                            position,
                            path,
                            transitionDuration,
                            true
                    );
                    if (onTransitionClickListener != null) {
                        onTransitionClickListener.onTransitionClick(transBaseList.get(position).name, position, transitionDuration);
                    }
                } catch (Exception e) {
                    // A failure from setTransition is printed and swallowed, and in that case the
                    // listener is not told of the pick.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirrors initBaseTransition for the shade list: it looks paths up with getShadeTransition and
     * clears the basic selection instead.
     */
    private void initShadeTransition() {
        transitionAdapter.setTransitionBeans(transShadeList);
        transitionAdapter.setOnTransitionItemClick(new TransitionAdapter.onTransitionItemClick() {
            String path;

            @Override
            public void onTransitionClick(int position) {
                if (position == 0) {
                    if (onTransitionClickListener != null) {
                        onTransitionClickListener.onTransitionClick("无", position, 0);
                    }
                    cancelBasicSelect();
                    cancelShaderSelect();
                    connectLayer.cancelTransition();
                    return;
                }
                cancelBasicSelect();
                path = VideoEditResourceUtil.getShadeTransition(activity, position);
                if (null != connectLayer) {
                    connectLayer.cancelTransition();
                }

                try {
                    transitionDuration = (long) (durationSeekBar.getCurrentValue() * 1000.0 * 1000.0);
                    connectLayer.setTransition(
                            position,
                            path,
                            transitionDuration,
                            true
                    );
                    if (onTransitionClickListener != null) {
                        onTransitionClickListener.onTransitionClick(transShadeList.get(position).name, position, transitionDuration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback for the host: onTransitionClick gets the entry name, its index in the current list
     * and the length in µs (0 when the transition is removed); onDurationChange gets the new
     * length after a slider release.
     */
    public interface OnTransitionClickListener {
        void onTransitionClick(String name, int pos, long dur);

        void onDurationChange(long dur);
    }

    /**
     * Clears every selected flag in the basic list and asks the adapter to redraw the row at that
     * index.
     */
    private void cancelBasicSelect() {
        if (transBaseList != null) {
            for (int i = 0; i < transBaseList.size(); i++) {
                if (transBaseList.get(i).isSelect) {
                    transBaseList.get(i).isSelect = false;
                    if (null != transitionAdapter) {
                        transitionAdapter.notifyItemChanged(i);
                    }
                }
            }

        }
    }

    /**
     * Same as cancelBasicSelect, but for the shade list.
     */
    private void cancelShaderSelect() {
        if (transShadeList != null) {
            for (int i = 0; i < transShadeList.size(); i++) {
                if (transShadeList.get(i).isSelect) {
                    transShadeList.get(i).isSelect = false;
                    if (null != transitionAdapter) {
                        transitionAdapter.notifyItemChanged(i);
                    }
                }
            }

        }
    }

}
