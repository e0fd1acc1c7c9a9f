/*
 * Builds a popup where the user picks a filter for one vlog layer from a horizontal list, sets its
 * strength with a seek bar, and confirms with an "apply to all" choice. The constructor wires
 * every view, and each filter tap writes straight to the layer held in lsovLogLayer, so
 * setLsovLogLayer has to run before the list is tapped. Confirm passes the toggle state to the
 * listener, if one is set, and then closes the popup.
 */
package com.galvavex.videoeditor.aetemplate.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.AEVlogFiltersAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.callback.OnConfirmListener;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.FilterBean;
import com.bridatix.common.view.CustomSeekBar;
import com.lansosdk.box.LSOVLogLayer;

/**
 * 功能：滤镜popupWindow
 */
public class VlogFragmentFilterPopupWindow extends BasePopupWindow {
    RecyclerView filterList;//滤镜列表
    public CustomSeekBar filterLevel;

    public AEVlogFiltersAdapter filtersAdapter;
    /**
     * Layer that filter choices and strength changes are written to; it is read at tap and drag
     * time, not captured at construction.
     */
    private LSOVLogLayer lsovLogLayer;

    /**
     * Starts false for each new popup and is flipped by the allApply icon; confirm passes its
     * value to the listener.
     */
    private boolean isAllApply = false;
    ImageView allApply;
    ImageView confirm;
    private OnConfirmListener onFilterConfirmListener;

    public VlogFragmentFilterPopupWindow(View contentView, int width, int height, Activity context) {
        super(contentView, width, height, context);
        allApply = contentView.findViewById(R.id.fragment_filter_all_in);
        confirm = contentView.findViewById(R.id.fragment_filter_popup_confirm);

        filterList = contentView.findViewById(R.id.fragment_filter_filter_list);
        filterLevel = contentView.findViewById(R.id.fragment_filter_level);

        // Hides the bar's limit and current-value labels, so only the bar itself shows.
        filterLevel.setShowValueLimitText(false);
        filterLevel.setShowCurrentValueTextEnable(false);

        filtersAdapter = new AEVlogFiltersAdapter();
        filterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(filtersAdapter);
        // The click handler treats position 0 of this list as "no filter" and every other position
        // as a real filter.
        filtersAdapter.setFilterBeans(LSOUISource.getInstance(context).getFilters());
        filtersAdapter.setOnClickFilterListener(new AEVlogFiltersAdapter.OnClickFilterListener() {
            @Override
            public void onClickFilter(int position, FilterBean filterBean) {
                // A non-zero position applies the filter, shows the level bar starting from the layer's
                // current percent, and then binds the bar to that layer.
                if (position != 0) {//不是无滤镜
                    lsovLogLayer.setFilter(filterBean.getFilter());
                    filterLevel.setVisibility(View.VISIBLE);
                    // Starts the bar from the layer's existing strength rather than a default, so
                    // a reopened popup shows the level already in use.
                    filterLevel.setCurrentValue(lsovLogLayer.getIFFilterPercent());
                    // A new listener replaces the old one on each filter tap, and each drag writes
                    // the fraction to the current layer.
                    filterLevel.setOnProgressListener(new CustomSeekBar.onProgressListener() {
                        @Override
                        public void onProgressChange(float fraction) {
                            lsovLogLayer.setIFFilterPercent2X(fraction);
                        }

                        @Override
                        public void onChangeStart(float fraction) {

                        }

                        @Override
                        public void onChangeEnd(float fraction) {

                        }
                    });
                } else {
                    // Position 0 clears every filter from the layer and hides the bar; INVISIBLE
                    // keeps its space, so the list does not shift.
                    lsovLogLayer.removeAllFilter();
                    filterLevel.setVisibility(View.INVISIBLE);
                }
            }
        });
        allApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the old flag before it flips: false shows the checked
                // icon, then the flag becomes true.
                if (isAllApply) {
                    allApply.setImageResource(R.mipmap.icon_circle_uncheck_state);
                } else {
                    allApply.setImageResource(R.mipmap.icon_circle_check_state);
                }
                isAllApply = !isAllApply;
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFilterConfirmListener != null) {
                    onFilterConfirmListener.onConfirm(isAllApply);
                }
                // Dismisses even when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * Must be called before the first filter tap, because the click handler uses this layer
     * directly.
     */
    public void setLsovLogLayer(LSOVLogLayer lsovLogLayer) {
        this.lsovLogLayer = lsovLogLayer;
    }

    public void setOnFilterConfirmListener(OnConfirmListener onFilterConfirmListener) {
        this.onFilterConfirmListener = onFilterConfirmListener;
    }
}
