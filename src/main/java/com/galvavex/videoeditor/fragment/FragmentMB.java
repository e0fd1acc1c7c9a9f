/*
 * Loads a list of template assets through VLogAssetModel, shows them in a RecyclerView, and lets
 * the user download one or open it for editing. onActivityCreated calls initView, which builds the
 * tabs, grid, adapter, model and pull-to-refresh listener, then does the first load. Tab clicks go
 * to setidex, which switches between a two-column staggered grid and a single-column list and
 * reloads with the matching style. "Use" builds an LSOVLogModule from the downloaded asset, keeps
 * it on the shared LSOUISource, prepares it asynchronously and starts AEVlogResSelectorActivity.
 * Failed assets go to vlogAssetError, which deletes them on an IO thread and resets the row on the
 * main thread.
 */
package com.galvavex.videoeditor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.AEVlogResSelectorActivity;
import com.galvavex.videoeditor.aetemplate.adapter.ListVlogAdapter;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.model.VLogAssetModel;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.galvavex.videoeditor.base.BaseFragment;
import com.galvavex.videoeditor.util.ContentPage;
import com.galvavex.videoeditor.util.StatusBarUtil;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.lansosdk.box.LSOVLogModule;
import com.lansosdk.box.OnVLogModulePrepareListener;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FragmentMB extends BaseFragment {

    /**
     * Log tag built from the full class name; the tab listener below logs under its own tag
     * instead.
     */
    public static String TAG = FragmentMB.class.getName();

    private RecyclerView vlogsList;

    private VLogAssetModel vlogAssetModel;//网络请求模块
    private ListVlogAdapter listVlogAdapter;//列表适配器
    /**
     * Singleton holder reached from the application context; onSuccess stores the loaded list on
     * it and onClickUse stores the prepared module on it.
     */
    private LSOUISource lsouiSource;


    TabSegment mTabSegment1;

    SwipeRefreshLayout refreshLayout;
    /**
     * Layout and request style: 1 for tab 0 (staggered grid), 2 for any other tab (linear list);
     * it is passed to getAssetsInfo on every load.
     */
    int style=1;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private LinearLayoutManager layoutManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Status bar mode is set again each time the view is inflated.
        StatusBarUtil.setStatusBarMode(getActivity(), false, R.color.green_btn_color_normal);
        View view = inflater.inflate(R.layout.fragment_mb, container, false);
        vlogsList = (RecyclerView)view. findViewById(R.id.ae_preview_img_list);
        refreshLayout=view.findViewById(R.id.ae_list_refresh);
        mTabSegment1 =view. findViewById(R.id.tabSegment1);
        // The three views above are looked up by hand, so they are already set before this bind
        // call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, not in onCreateView, because it needs both the inflated views and
        // getActivity().
        initView();
    }

    /**
     * Returns false before the view exists; the item click handlers use it to ignore taps while a
     * pull-to-refresh is under way.
     */
    private boolean isRefreshing() {
        if (refreshLayout != null) {
            return refreshLayout.isRefreshing();
        }
        return false;
    }

    /**
     * Finds the bean by equality in the adapter's current list; if that list has been replaced and
     * the bean is gone, indexOf gives -1 and no row is redrawn.
     */
    private void notifyBeanChanged(PreviewAssetItemBean bean) {
        int index = listVlogAdapter.getPreviewVlogItemBeans().indexOf(bean);
        if (index >= 0) listVlogAdapter.notifyItemChanged(index);
    }

    /**
     * Tab click handler: index 0 gives style 1 and a new two-column grid; any other index, e.g. 2,
     * gives style 2 and a vertical LinearLayoutManager. Both branches reload using the cache and
     * show the loading dialog.
     */
    public void setidex(int index) {
        if (index==0){
            style=1;
            staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            vlogsList.setLayoutManager(staggeredLayoutManager);
            // Gap handling is off, so span assignments are cleared whenever scrolling changes
            // state to make the grid recompute which column each item goes in.
            vlogsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    staggeredLayoutManager.invalidateSpanAssignments();
                }
            });
            loadVlogsInfo(true, true,style);
        }else {
            style=2;
            layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            vlogsList.setLayoutManager(layoutManager);
            loadVlogsInfo(true, true,style);

        }

    }

    public void initView() {
        List<String> strings1 = ContentPage.getPageNames();
        for (String string : strings1) {
            mTabSegment1.addTab(new TabSegment.Tab(string));
        }
        mTabSegment1.setMode(TabSegment.MODE_FIXED);
        // Only the click listener changes the layout and reloads; the selection listener added
        // below just updates style and hides the badge.
        mTabSegment1.setOnTabClickListener(this::setidex);
        mTabSegment1.notifyDataChanged();
        // Tab 0 is selected at start, which matches the initial style of 1 and the staggered grid
        // set up below.
        mTabSegment1.selectTab(0);
        mTabSegment1.addOnTabSelectedListener(new TabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int i) {
                if (mTabSegment1 != null) {
                    mTabSegment1.hideSignCountView(i);
                }
                Log.d("index","index>>>>>>>>>>>>>>>>>>>>>"+i);
                // The style changes here without a reload, so it takes effect on the next load,
                // such as a pull-to-refresh.
                if (i==0){
                    style=1;
                }else {
                    style=2;
                }

            }

            @Override
            public void onTabUnselected(int i) {

            }

            @Override
            public void onTabReselected(int i) {
                if (mTabSegment1 != null) {
                    mTabSegment1.hideSignCountView(i);
                }
            }

            @Override
            public void onDoubleTap(int i) {

            }
        });
        lsouiSource = LSOUISource.getInstance(getActivity().getApplicationContext());

        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        vlogsList.setLayoutManager(staggeredLayoutManager);

        vlogsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                staggeredLayoutManager.invalidateSpanAssignments();
            }
        });
        // The adapter must exist before setAdapter; the model is created next, before the refresh
        // listener or first load can use it.
        initAdapter();
        vlogsList.setAdapter(listVlogAdapter);
        //创建网络请求模块
        vlogAssetModel = new VLogAssetModel(getActivity().getApplicationContext());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no model, after onDestroy, or while a load is already running, the spinner
                // is stopped at once instead of starting a second request.
                if (vlogAssetModel == null || vlogAssetModel.isLoading()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    // A manual refresh skips the cache and the dialog, because the swipe spinner
                    // already shows progress.
                    loadVlogsInfo(false, false,style);
                }
            }
        });
        // The first load reads from the cache and shows the loading dialog.
        loadVlogsInfo(true, true,style);
    }

    /**
     * The cache flag and style go to the model; showLoading only decides whether onPrepare opens
     * the dialog. Both outcomes stop the spinner and hide the dialog.
     */
    private void loadVlogsInfo(boolean cache, final boolean showLoading, int style) {
        vlogAssetModel.getAssetsInfo(cache, style,new OnLoadAssetsInfoListener<PreviewAssetItemBean>() {

            @Override
            public void onPrepare() {
                if (showLoading) {
                    showLoading("素材加载中...");
                }
            }

            @Override
            public void onSuccess(List<PreviewAssetItemBean> list) {
                // The same list is handed to the shared source and to the adapter, which replaces
                // every row.
                lsouiSource.setVlogItemBeans(list);//新建模板信息
                listVlogAdapter.setPreviewVlogItemBeans(list);// 把在线的信息全部刷新进去.

                //停止下拉刷新
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
            }

            @Override
            public void onFail() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
                toastUtil.toastLongShow("无法连接到服务器,请检查网络。");
            }
        });
    }

    private void initAdapter() {
        listVlogAdapter = new ListVlogAdapter(getActivity().getApplicationContext());
        listVlogAdapter.setOnItemButtonClickListener(new ListVlogAdapter.OnItemButtonClickListener() {

            @Override
            public void onClickDownLoad(final PreviewAssetItemBean previewVLogItemBean, final int position) {
                // Taps are ignored during a refresh, because a successful load replaces the
                // adapter's list under the tapped position.
                if (isRefreshing()) return;
                // Connectivity is checked before the download starts, so an offline tap only shows
                // the toast.
                if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                    toastUtil.toastLongShow("无法连接到服务器,请检查网络。");
                } else {
                    //进行下载.
                    vlogAssetModel.getAssets(previewVLogItemBean, position, new OnLoadAssetListener() {
                        @Override
                        public void onPrepare() {
                            // position indexes the adapter's current list. A tab switch can swap
                            // that list, so the end callbacks update the bean itself.
                            listVlogAdapter.getPreviewVlogItemBeans().get(position).isDownLoading = true;
                            listVlogAdapter.notifyItemChanged(position);
                            // Pull-to-refresh stays disabled for the whole download and is turned
                            // back on in both end callbacks.
                            refreshLayout.setEnabled(false);
                        }

                        @Override
                        public void onLoadFail(Throwable e) {
                            previewVLogItemBean.isDownLoading = false;
                            previewVLogItemBean.hasDownLoaded = false;
                            notifyBeanChanged(previewVLogItemBean);
                            // After a failed download the model is released too, and the null
                            // check guards against a call after onDestroy.
                            if (vlogAssetModel != null)
                                vlogAssetModel.release();
                            refreshLayout.setEnabled(true);
                        }

                        @Override
                        public void onLoadComplete() {
                            previewVLogItemBean.isDownLoading = false;
                            previewVLogItemBean.hasDownLoaded = true;
                            notifyBeanChanged(previewVLogItemBean);
                            refreshLayout.setEnabled(true);
                        }
                    });
                }
            }

            @Override
            public void onClickUse(final PreviewAssetItemBean selectedVlog, final int position) {
                if (isRefreshing()) return;
                // Only the message is set here; the dialog is cancelled on success or in
                // vlogAssetError.
                loadingUtil.setMessage(" 解析资源中... ");

                // A null result means the model has no usable download for this position, which is
                // handled as a broken asset.
                PreviewAssetItemBean selectVlogItemBean1 = vlogAssetModel.getDownloadedAsset(position, selectedVlog);

                if (selectVlogItemBean1 == null) {
                    vlogAssetError(position);
                } else {
                    // The new module replaces any earlier one on the shared source instead of
                    // being passed through the Intent.
                    lsouiSource.lsovLogModule = new LSOVLogModule(selectVlogItemBean1.getJsonurl());

                    lsouiSource.lsovLogModule.prepareAsync(getActivity().getApplication(), new OnVLogModulePrepareListener() {
                        @Override
                        public void onPrepared(boolean isSuccess, String errorInfo) {

                            try {
                                if (isSuccess) {
                                    loadingUtil.cancel();
                                    lsouiSource.lsovLogModule.setMvVideo(selectVlogItemBean1.getColorurl(), selectVlogItemBean1.getMaskurl());
                                    // Background video and audio are optional: each is added only
                                    // when its URL is non-null and non-empty, while the colour and
                                    // mask videos are always set.
                                    if (selectVlogItemBean1.getBgurl() != null && !selectVlogItemBean1.getBgurl().isEmpty())
                                        lsouiSource.lsovLogModule.setBackGroundVideo(selectVlogItemBean1.getBgurl());

                                    if (selectVlogItemBean1.getMp3url() != null && !selectVlogItemBean1.getMp3url().isEmpty())
                                        lsouiSource.lsovLogModule.addAudioPath(selectVlogItemBean1.getMp3url());
                                    startActivity(new Intent(getActivity(), AEVlogResSelectorActivity.class));
                                } else {

                                    vlogAssetError(position);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                vlogAssetError(position);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes the broken asset at position on an IO thread, then returns to the main thread. Both
     * onError and onComplete clear hasDownLoaded, redraw the row, cancel the dialog and show the
     * toast, so the row is reset whether or not the delete throws.
     */
    private void vlogAssetError(final int position) {
        // 删除异常资源属于IO操作, 放到后台线程执行, 完成后回到主线程刷新列表
        Observable.just(position).observeOn(Schedulers.io()).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                vlogAssetModel.deleteErrorAsset(position);//删除一个具体的资源根据下标
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }


                    @Override
                    public void onError(Throwable e) {
                        listVlogAdapter.getPreviewVlogItemBeans().get(position).hasDownLoaded = false;
                        listVlogAdapter.notifyItemChanged(position);
                        loadingUtil.cancel();
                        toastUtil.toastLongShow(" 资源异常,请重新下载...");
                    }

                    @Override
                    public void onComplete() {

                        listVlogAdapter.getPreviewVlogItemBeans().get(position).hasDownLoaded = false;
                        listVlogAdapter.notifyItemChanged(position);
                        loadingUtil.cancel();
                        toastUtil.toastLongShow(" 资源异常,请重新下载...");

                    }
                });

    }


    /**
     * Redraws every row on pause so the download flags the rows show match the beans.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (listVlogAdapter != null)
            listVlogAdapter.notifyDataSetChanged();//刷新列表信息
    }

    /**
     * Redraws again on resume so the rows reflect any change made while the fragment was in the
     * background.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (listVlogAdapter != null)
            listVlogAdapter.notifyDataSetChanged();
    }

    /**
     * Releases the model and sets it to null, which makes a later pull-to-refresh stop at once
     * through the null check in onRefresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (vlogAssetModel != null) {
            vlogAssetModel.release();
            vlogAssetModel = null;
        }


    }


}
