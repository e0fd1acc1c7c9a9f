/*
 * Popup that shows foreground effects in a five-column grid. When built, it fetches the tab lists
 * through ForegroundModel and falls back to ShootResourceUtil's local lists if the fetch fails.
 * Tab clicks swap the adapter's list and highlight the chosen label. A cell tap reports the bean
 * to the outside listener and remembers it, while a download request starts an asset load and
 * updates that bean's downloading and local flags as callbacks arrive. specials, selectedTab and
 * selectedForeground are shared by these callbacks, and dismissing the popup releases the model.
 */
package com.galvavex.videoeditor.shoot.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.adapter.ShootSpecialAdapter;
import com.galvavex.videoeditor.shoot.model.ForegroundModel;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.SpecailBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;

import java.util.List;

/**
 * Grid of foreground effects in two tabs: 0 is foreground and 1 is foreground MV. selectedTab
 * is the current tab and indexes specials.
 */
public class ShootSpecialPopupWindow extends BasePopupWindow {
    private RecyclerView specialList;
    private TextView foreground, foregroundMv;
    private View contentView;
    private ShootSpecialAdapter shootSpecialAdapter;
    private ShootResourceUtil shootResourceUtil;
    private ForegroundModel foregroundModel;
    private int selectedTab;
    /**
     * Null until the remote info arrives; after that it holds one list per tab, and its beans
     * carry the flags that the download callbacks flip.
     */
    private List<List<SpecailBean>> specials;

    /**
     * The last bean picked in the grid, or null after position 0 is picked; tab switches use it to
     * decide whether selection marks survive.
     */
    SpecailBean selectedForeground;

    public ShootSpecialPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        this.contentView = contentView;
        // Views are bound first because the load callbacks and the tab clicks write to the tab
        // labels and to the list.
        initView(contentView);
        // Start on the foreground tab; this value decides which list, local or remote, is shown
        // first.
        selectedTab = 0;
        shootResourceUtil = ShootResourceUtil.getInstance(activity.getApplicationContext());
        foregroundModel = new ForegroundModel(activity.getApplicationContext());
        shootSpecialAdapter = new ShootSpecialAdapter();
        initAdapter();

    }

    private void initAdapter() {
        specialList.setLayoutManager(new GridLayoutManager(activity, 5));
        specialList.setAdapter(shootSpecialAdapter);
        if (specials == null) {
            // The request is asynchronous, so until it reports back, a tab click fills the grid
            // from local lists only when the model is no longer loading.
            foregroundModel.loadForegroundInfo(new OnLoadAssetsInfoListener<List<SpecailBean>>() {
                @Override
                public void onPrepare() {
                }

                @Override
                public void onSuccess(List<List<SpecailBean>> specailBeans) {
                    // A null result leaves the labels and grid untouched and specials still null.
                    if (specailBeans != null) {
                        specials = specailBeans;
                        // Each tab label takes the group name of the third bean in its list, so
                        // the result needs at least two lists of at least three beans each.
                        foreground.setText(specials.get(0).get(2).group);
                        foregroundMv.setText(specials.get(1).get(2).group);
                        // This shows the list for whichever tab is selected when the result
                        // arrives, which may be tab 1 if the user switched while the request was
                        // running.
                        shootSpecialAdapter.setSpecails(specials.get(selectedTab));
                    }
                }

                @Override
                public void onFail() {
                    ((BaseActivity) activity).toastUtil.toastLongShow("无法连接到服务器,请检查网络...");
                    // On failure specials stays null. The selected tab's local list is shown, and tab
                    // clicks keep using local lists.
                    shootSpecialAdapter.setSpecails(selectedTab == 0 ? shootResourceUtil.getFgs() : shootResourceUtil.getFg_mvs());
                }
            });
        }
        shootSpecialAdapter.setOnSpecialSelectListener(new ShootSpecialAdapter.OnSpecialSelectListener() {
            @Override
            public void onSelect(int position, SpecailBean foregroundItemBean) {
                if (onAssetsSelectedListener != null) {
                    onAssetsSelectedListener.onSelected(position, foregroundItemBean);
                }
                // Position 0 clears the remembered selection, but the outside listener still
                // receives that tap first.
                if (position == 0) {
                    selectedForeground = null;
                } else {
                    selectedForeground = foregroundItemBean;
                }

            }

            @Override
            public void onDownLoad(int position, SpecailBean bean) {
                // The asset index passed to the model is the grid position minus 1 for type 2
                // beans and minus 2 for any other type; for example, position 5 gives index 4 for
                // type 2 and index 3 otherwise.
                int index;
                if (bean.type == 2) {
                    index = position - 1;
                } else {
                    index = position - 2;
                }

                // The tab is captured now so later callbacks flag the bean in the list where the
                // download began, even if the user has switched tabs since then.
                final int tab = selectedTab;
                foregroundModel.loadForegroundAsset(bean.group, index, new OnLoadAssetListener() {
                    @Override
                    public void onPrepare() {
                        // Flags are set on the item at this position in the tab that was selected
                        // when the download started, then that cell is redrawn if the tab is shown.
                        specials.get(tab).get(position).hasDownLoading = true;
                        specials.get(tab).get(position).hasLocal = false;
                        if (tab == selectedTab) {
                            shootSpecialAdapter.notifyItemChanged(position);
                        }
                    }

                    // A failed download clears both flags so the cell goes back to its
                    // not-downloaded look, then the user is warned.
                    @Override
                    public void onLoadFail(Throwable throwable) {
                        specials.get(tab).get(position).hasLocal = false;
                        specials.get(tab).get(position).hasDownLoading = false;
                        if (tab == selectedTab) {
                            shootSpecialAdapter.notifyItemChanged(position);
                        }
                        ((BaseActivity) activity).toastUtil.toastLongShow("  无法连接到服务器,请检查网络... ");

                    }

                    // On success the bean is marked as available locally and no longer
                    // downloading.
                    @Override
                    public void onLoadComplete() {
                        specials.get(tab).get(position).hasLocal = true;
                        specials.get(tab).get(position).hasDownLoading = false;
                        if (tab == selectedTab) {
                            shootSpecialAdapter.notifyItemChanged(position);
                        }

                    }
                });

            }
        });
    }

    private void initView(View contentView) {
        foreground = contentView.findViewById(R.id.foreground_tv);
        foregroundMv = contentView.findViewById(R.id.foreground_mv_tv);
        specialList = contentView.findViewById(R.id.special_list);

        foreground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both labels are reset to white before the chosen one is dimmed and tinted red,
                // so only one tab looks active.
                clearSelected();
                selectedTab = 0;
                foreground.setAlpha(0.7f);
                foreground.setTextColor(activity.getResources().getColor(R.color.red2));
                if (specials != null) {
                    // When the remembered selection is not in this tab, including when it is null,
                    // every selected flag in the tab is cleared so no stale highlight shows; when
                    // it is present, the flags are kept.
                    if (!specials.get(selectedTab).contains(selectedForeground)) {
                        for (SpecailBean bean : specials.get(selectedTab)) {
                            if (bean.selected) {
                                bean.selected = false;
                            }
                        }
                    }
                    shootSpecialAdapter.setSpecails(specials.get(selectedTab));
                } else {
                    // Without remote data the local list is used, but not while a load is still
                    // running, so the grid waits for the success or failure callback to fill it.
                    if (!foregroundModel.isLoading()) {
                        shootSpecialAdapter.setSpecails(shootResourceUtil.getFgs());
                    }
                }
            }
        });

        foregroundMv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the foreground tab, applied to tab 1 and the local MV list.
                clearSelected();
                selectedTab = 1;
                foregroundMv.setAlpha(0.7f);
                foregroundMv.setTextColor(activity.getResources().getColor(R.color.red2));
                if (specials != null) {
                    if (!specials.get(selectedTab).contains(selectedForeground)) {
                        for (SpecailBean bean : specials.get(selectedTab)) {
                            if (bean.selected) {
                                bean.selected = false;
                            }
                        }
                    }

                    shootSpecialAdapter.setSpecails(specials.get(selectedTab));
                } else {
                    if (!foregroundModel.isLoading()) {
                        shootSpecialAdapter.setSpecails(shootResourceUtil.getFg_mvs());
                    }
                }
            }
        });
    }

    /**
     * Puts both tab labels back in the unselected style; each tab click then restyles its own
     * label.
     */
    private void clearSelected() {
        foreground.setAlpha(1.0f);
        foreground.setTextColor(Color.WHITE);
        foregroundMv.setAlpha(1.0f);
        foregroundMv.setTextColor(Color.WHITE);
    }

    /**
     * The outside listener is told of every grid selection; while it is null, selections are only
     * remembered here.
     */
    OnAssetsSelectedListener onAssetsSelectedListener;

    public void setOnAssetsSelectedListener(OnAssetsSelectedListener onAssetsSelectedListener) {
        this.onAssetsSelectedListener = onAssetsSelectedListener;
    }

    public interface OnAssetsSelectedListener {
        void onSelected(int position, SpecailBean foregroundItemBean);
    }

    /**
     * Closing the window also releases the ForegroundModel created in the constructor.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (foregroundModel != null) {
            foregroundModel.release();
        }
    }
}
