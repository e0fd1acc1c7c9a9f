/*
 * The popup lists the animations for one category, chosen by setType: in, out or group. setType
 * stores the category and calls init. init rebuilds the shared bean list, puts a "none" entry
 * first and then pairs each drawable from VideoEditResourceUtil with its name, and gives the list
 * to a horizontal adapter that is created once. A tap shows or hides the time controls and
 * forwards the list index to the registered listener.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.AnimationAddAdapter;
import com.galvavex.videoeditor.editvideo.util.VideoEditResourceUtil;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.TransitionBean;
import com.bridatix.common.view.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

public class AnimationAddPopupWindow extends BasePopupWindow {
    /**
     * These are arbitrary ids used only to compare against type. Values other than these three
     * build a list holding only the "none" entry.
     */
    public static final int ANIMATION_OUT = 5001;
    public static final int ANIMATION_IN = 5000;
    public static final int ANIMATION_GROUP = 5002;
    public AnimationAddAdapter animationAddAdapter;
    /**
     * The same list object is reused for every init call, which is why init clears it first.
     */
    private List<TransitionBean> animationBeans = new ArrayList<>();
    private VideoEditResourceUtil videoEditResourceUtil;
    private int type;
    public RelativeLayout group_times_rl;
    public TextView times_current;
    public LinearLayout animation_time_ll;
    private RecyclerView animation_recycler;
    public CustomSeekBar animation_time;
    private TextView title;
    private ImageView confirm, cancel;
    private OnAddAnimationListener onAddAnimationListener;
    public AnimationAddPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        if (videoEditResourceUtil == null) {
            videoEditResourceUtil = VideoEditResourceUtil.getInstance(activity);
        }
        group_times_rl = contentView.findViewById(R.id.group_animation_times_rl);
        times_current = contentView.findViewById(R.id.times_current);
        animation_time_ll = contentView.findViewById(R.id.animation_add_time_ll);
        animation_recycler = contentView.findViewById(R.id.animation_add_reyclerview);
        animation_time = contentView.findViewById(R.id.animation_add_start_time_seek);
        title = contentView.findViewById(R.id.animation_add_pop_setting_title);
        confirm = contentView.findViewById(R.id.animation_add_pop_iv_confirm);
        cancel = contentView.findViewById(R.id.animation_add_pop_iv_close);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The list is cleared first so that calling setType again, for example switching from in to
     * out, does not add the new entries after the old ones.
     */
    public void init() {
        if (animationBeans != null && animationBeans.size() != 0) {
            animationBeans.clear();
        }

        // Because the "none" entry sits at index 0, the adapter's indexes are offset by one from
        // the resource arrays: index 3 in the "in" category is animationIn[2].
        animationBeans.add(new TransitionBean(activity.getResources().getString(R.string.none_status), R.drawable.icon_none_selector));

        if (type == ANIMATION_OUT) {
            // The loop runs over the drawable array and indexes the name array with the same i, so
            // the name array must be at least as long as the drawable array.
            for (int i = 0;  i< videoEditResourceUtil.animationOut.length; i++) {
                animationBeans.add(new TransitionBean(videoEditResourceUtil.getOutAnimationName()[i], videoEditResourceUtil.animationOut[i]));
            }
            // Only the group category shows the times row. INVISIBLE keeps its space in the
            // layout, so the popup height stays the same across categories.
            group_times_rl.setVisibility(View.INVISIBLE);
            title.setText(activity.getResources().getString(R.string.jianying_popup_AnimationAddPopupWindow_XML_out_animation));
        } else if (type == ANIMATION_IN) {
            for (int i = 0; i < videoEditResourceUtil.animationIn.length; i++) {
                animationBeans.add(new TransitionBean(videoEditResourceUtil.getInAnimationName()[i], videoEditResourceUtil.animationIn[i]));
            }
            group_times_rl.setVisibility(View.INVISIBLE);
            title.setText(activity.getResources().getString(R.string.jianying_popup_AnimationAddPopupWindow_XML_in_animation));
        } else if (type == ANIMATION_GROUP) {
            for (int i = 0; i < videoEditResourceUtil.animationCombination.length; i++) {
                animationBeans.add(new TransitionBean( videoEditResourceUtil.getGroupAnimationName()[i], videoEditResourceUtil.animationCombination[i]));
            }
            group_times_rl.setVisibility(View.VISIBLE);
            title.setText(activity.getResources().getString(R.string.jianying_popup_AnimationAddPopupWindow_XML_group_animation));
        }

        // The adapter and layout manager are created only on the first init. Later calls just
        // replace its data.
        if(animationAddAdapter == null) {
            animationAddAdapter = new AnimationAddAdapter(activity);

            animation_recycler.setAdapter(animationAddAdapter);
            animation_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }

        animationAddAdapter.setAnimations(animationBeans);
        // The click listener is set again on each init, replacing the previous one. This does not
        // change behaviour, since it reads the current fields.
        animationAddAdapter.setOnAnimationClickListener(new AnimationAddAdapter.OnAnimationClickListener() {
            @Override
            public void OnClickAnimation(int index) {
                // Choosing "none" (index 0) hides the start-time slider, because there is no
                // animation to time. The index still goes to the listener, so the caller can clear
                // any animation.
                if (index != 0) {
                    animation_time_ll.setVisibility(View.VISIBLE);
                } else {
                    animation_time_ll.setVisibility(View.INVISIBLE);
                }
                if (onAddAnimationListener != null) {
                    onAddAnimationListener.OnAddAnimation(index);
                }
            }
        });
    }

    /**
     * This must be called before the popup is shown. The list, the title and the times row are all
     * built from the stored type by init.
     */
    public void setType(int type) {
        this.type = type;
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnAddAnimationListener(OnAddAnimationListener onAddAnimationListener) {
        this.onAddAnimationListener = onAddAnimationListener;
    }

    public interface OnAddAnimationListener {
        void OnAddAnimation(int index);
    }
}
