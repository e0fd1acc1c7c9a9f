/*
 * Shows a pull-to-refresh list of vlog templates, lets the user download one, and on "use"
 * prepares a vlog module from the downloaded files before opening the resource selector screen.
 * VLogAssetModel does the fetching, downloading and deleting; ListVlogAdapter renders the rows and
 * reports button clicks back here. Each row's download state lives in the adapter's item beans,
 * which every callback changes by position and then redraws. The fetched list and the prepared
 * LSOVLogModule are both stored on the shared LSOUISource instance. Pull-to-refresh and the two
 * row buttons hold each other off, so the list is not replaced while a row operation holds a
 * position.
 */
package com.galvavex.videoeditor.aetemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.ListVlogAdapter;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.model.VLogAssetModel;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.lansosdk.box.LSOVLogModule;
import com.lansosdk.box.OnVLogModulePrepareListener;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AEVlogPreviewActivity extends BaseActivity {
    private RecyclerView vlogsList;
    private ImageView close;
    private LinearLayoutManager layoutManager;
    private ListVlogAdapter listVlogAdapter;
    private VLogAssetModel vlogAssetModel;
    private LSOUISource lsouiSource;
    SwipeRefreshLayout refreshLayout;
    /**
     * Style value passed unchanged to every getAssetsInfo call, both on the first load and on each
     * refresh.
     */
    int style = 1;
    public AEVlogPreviewActivity() {
        super(R.layout.activity_a_e_vlog_preview);
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, AEVlogPreviewActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // that context has no task to push into.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void findViews() {
        close = findViewById(R.id.ae_vlog_preview_finish);
        vlogsList = findViewById(R.id.list_vlog_infos);
        refreshLayout=findViewById(R.id.vlogs_refresh);
    }

    /**
     * Returns false when the layout was not found, so the row button guards let clicks through
     * instead of failing on a null view.
     */
    private boolean isRefreshing() {
        if (refreshLayout != null) {
            return refreshLayout.isRefreshing();
        } else {
            return false;
        }
    }


    @Override
    public void initView() {
        // The shared source is fetched before any load, because loadVlogsInfo's success callback
        // writes the list into it.
        lsouiSource=LSOUISource.getInstance(getApplicationContext());
        findViews();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        vlogsList.setLayoutManager(layoutManager);
        // The adapter must exist before setAdapter; its click handlers only read vlogAssetModel
        // when clicked, so creating the model after this point is fine.
        initAdapter();
        vlogsList.setAdapter(listVlogAdapter);
        vlogAssetModel=new VLogAssetModel(getApplicationContext());

        if (refreshLayout==null){
            refreshLayout=findViewById(R.id.vlogs_refresh);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When a load is already running, a new one is not started and the spinner is
                // stopped at once, so it does not stay on with nothing to stop it.
                if (vlogAssetModel !=null && !vlogAssetModel.isLoading()) {
                    loadVlogsInfo(false, false, style);
                }else{
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // The first load reads the local config file and shows the loading dialog. A pull refresh
        // passes false for both.
        loadVlogsInfo(true, true, style);
    }



    /**
     * Each result callback stops the refresh spinner and hides the loading dialog, so both end the
     * same way whichever path the model takes.
     */
    private void loadVlogsInfo(boolean readLocalConfigFile,final boolean showLoading,int style) {
        vlogAssetModel.getAssetsInfo(readLocalConfigFile,  style, new OnLoadAssetsInfoListener<PreviewAssetItemBean>() {
            @Override
            public void onPrepare() {
                if(showLoading){
                        showLoading("素材加载中...");
                }
            }

            @Override
            public void onSuccess(List<PreviewAssetItemBean> previewVlogItemBeans) {

                // The same list object is given to the shared source and to the adapter, so later
                // flag changes on a bean show up through both.
                lsouiSource.setVlogItemBeans(previewVlogItemBeans);
                listVlogAdapter.setPreviewVlogItemBeans(previewVlogItemBeans);
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();

            }

            @Override
            public void onFail() {
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
                toastUtil.toastLongShow("无法连接到服务器,请检查网络。");
            }
        });

    }

    private void initAdapter() {
        listVlogAdapter = new ListVlogAdapter(getApplicationContext());
        listVlogAdapter.setOnItemButtonClickListener(new ListVlogAdapter.OnItemButtonClickListener() {
            @Override
            public void onClickDownLoad(PreviewAssetItemBean previewVlogItemBean, final int position) {
                // Button taps are ignored during a refresh, because the list and its positions may
                // be replaced under them.
                if (isRefreshing()){
                    return;
                }

                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    toastUtil.toastLongShow("无法连接到服务器,请检查网络。");
                    return;
                }

                vlogAssetModel.getAssets(previewVlogItemBean, position, new OnLoadAssetListener() {
                    @Override
                    public void onPrepare() {
                        // The row is flagged as downloading, and pull-to-refresh is turned off
                        // until the download finishes or fails, which keeps this position pointing
                        // at the same item.
                        listVlogAdapter.getPreviewVlogItemBeans().get(position).isDownLoading = true;
                        listVlogAdapter.notifyItemChanged(position);
                        refreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onLoadFail(Throwable throwable) {
                        // On failure both flags are cleared so the row shows as not downloaded
                        // again, the model is released, and refresh is turned back on.
                        listVlogAdapter.getPreviewVlogItemBeans().get(position).isDownLoading = false;
                        listVlogAdapter.getPreviewVlogItemBeans().get(position).hasDownLoaded = false;
                        listVlogAdapter.notifyItemChanged(position);
                            if (vlogAssetModel != null) {
                                vlogAssetModel.release();
                            }
                        refreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onLoadComplete() {
                        listVlogAdapter.getPreviewVlogItemBeans().get(position).isDownLoading = false;
                        listVlogAdapter.getPreviewVlogItemBeans().get(position).hasDownLoaded = true;
                        listVlogAdapter.notifyItemChanged(position);
                        refreshLayout.setEnabled(true);
                    }
                });
            }

            @Override
            public void onClickUse(final PreviewAssetItemBean selectedVlog, final int position) {
                if (isRefreshing()){
                    return;
                }
                loadingUtil.setMessage(" 解析资源中... ");
                // A null result means the model has no usable local copy for this row. It is sent
                // to the error path, which deletes the files and resets the row.
                final PreviewAssetItemBean downloadedAsset = vlogAssetModel.getDownloadedAsset(position,selectedVlog);
                if (downloadedAsset==null){
                    vlogAssetError(position);
                    return;
                }


                // The module is stored on the shared source instead of being sent in the Intent,
                // which carries no extras.
                lsouiSource.lsovLogModule=new LSOVLogModule(downloadedAsset.getJsonurl());

                lsouiSource.lsovLogModule.prepareAsync(AEVlogPreviewActivity.this.getApplication(), new OnVLogModulePrepareListener() {
                    @Override
                    public void onPrepared(boolean preResult, String info) { //prepareAsyn执行完成，返回true表示获取信息成功.
                        try {
                            if (preResult) {
                                loadingUtil.cancel();
                                // The colour and mask videos are always set. Background video and
                                // audio are added only when their paths are non-null and
                                // non-empty.
                                lsouiSource.lsovLogModule.setMvVideo(downloadedAsset.getColorurl(),downloadedAsset.getMaskurl());
                                if (downloadedAsset.getBgurl()!=null && !downloadedAsset.getBgurl().isEmpty()){
                                    lsouiSource.lsovLogModule.setBackGroundVideo(downloadedAsset.getBgurl());
                                }
                                if (downloadedAsset.getMp3url()!=null && !downloadedAsset.getMp3url().isEmpty()){
                                    lsouiSource.lsovLogModule.addAudioPath(downloadedAsset.getMp3url());
                                }
                                // The selector screen opens only after preparation succeeds and
                                // every path has been applied.
                                startActivity(new Intent(AEVlogPreviewActivity.this, AEVlogResSelectorActivity.class));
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
        });
    }

    /**
     * Deletes the bad asset on an io thread, then updates the UI on the main thread. For example,
     * position 3 runs deleteErrorAsset(3) off the main thread, after which row 3 is marked not
     * downloaded and redrawn.
     */
    private void vlogAssetError( final int position){
        Observable.just(position).observeOn(Schedulers.io())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer i) throws Exception {
                        vlogAssetModel.deleteErrorAsset(position);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer media) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError and onComplete do the same UI reset, so the row, the loading
                        // dialog and the message end the same way whether or not the deletion
                        // threw.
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
    @Override
    protected void onPause() {
        super.onPause();
        if (listVlogAdapter != null) {
            // Rebinds every row on pause, so the rows are redrawn from their current bean flags.
            listVlogAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vlogAssetModel != null) {
            // The field is set to null after release, so the null checks elsewhere skip the
            // released model.
            vlogAssetModel.release();
            vlogAssetModel = null;
        }
    }
}
