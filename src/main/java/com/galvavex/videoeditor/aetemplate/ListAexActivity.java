/*
 * Shows downloadable video templates in a two-column grid, taking the list from the shared
 * LSOUISource cache when it holds items and otherwise loading it through AeAssetsModel. Tapping an
 * item opens one reused preview popup whose button is bound by initDownLoadEvent. That button
 * first downloads the item, then rebinds itself so the next tap parses the template JSON into an
 * LSOAexModule and opens AEVideoActivity. If parsing or the local files fail, aeAssetError deletes
 * the asset on a background thread and clears the item's downloaded flag, so the next preview
 * offers the download again. The activity's pause, resume and destroy steps drive the popup's
 * video and release the popup and the model.
 */
package com.galvavex.videoeditor.aetemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.AEPreviewAdapter;
import com.galvavex.videoeditor.aetemplate.adapter.callback.OnClickItemListener;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.model.AeAssetsModel;
import com.galvavex.videoeditor.aetemplate.popup.PreviewVideoPopupWindow;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.util.NotchAdapter;
import com.bridatix.common.util.ViewUtil;
import com.lansosdk.box.LSOAexModule;
import com.lansosdk.box.OnAexJsonPrepareListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ListAexActivity extends BaseActivity {

    /**
     * Created in initView, so the null checks in onRefresh, initDownLoadEvent and onDestroy cover
     * any call that comes before initView has run.
     */
    private AeAssetsModel aeAssetsModel;

    AEPreviewAdapter aePreviewAdapter;

    RelativeLayout title;

    RecyclerView previewlistview;

    SwipeRefreshLayout refreshLayout;
    ImageView close;

    /**
     * Singleton shared beyond this screen: it caches the preview list and assets info between
     * launches and holds the LSOAexModule built for the chosen template, so the module is not
     * passed through the Intent.
     */
    LSOUISource lsouiSource;

    /**
     * Built lazily on the first item tap and reused for every later item, so each tap must reset
     * its title, content and button handler.
     */
    PreviewVideoPopupWindow previewVideoPopupWindow;

    private StaggeredGridLayoutManager staggeredLayoutManager;

    @Override
    protected boolean customImmersive() {
        // With a notch, a black non-immersive window is set here, and returning true tells the
        // base class not to apply its own immersive handling.
        if (NotchAdapter.isHasNotch()) {//有刘海时自行处理
            NotchAdapter.notchNoImmersive(getWindow(), this.getResources().getColor(R.color.color_black));
            return true;
        }
        return false;
    }

    /**
     * BaseActivity receives the layout id, so the views looked up in initView come from
     * list_aex_layout.
     */
    public ListAexActivity(){
        super(R.layout.list_aex_layout);
    }

    public static void launchActivity(Context context){
        Intent intent =new Intent(context,ListAexActivity.class);
        // Starting an activity from a non-Activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if(!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        aeAssetsModel = new AeAssetsModel(getApplicationContext());

        title =findViewById(R.id.list_aex_title_rl);
        close =findViewById(R.id.list_aex_img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aePreviewAdapter =new AEPreviewAdapter(getApplicationContext());
        previewlistview =findViewById(R.id.ae_preview_img_list);
        refreshLayout =findViewById(R.id.ae_list_refresh);

        // GAP_HANDLING_NONE stops the manager from moving items to close gaps by itself, so the
        // scroll listener below calls invalidateSpanAssignments to make it lay items out again.
        staggeredLayoutManager =new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        previewlistview.setLayoutManager(staggeredLayoutManager);

        previewlistview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                staggeredLayoutManager.invalidateSpanAssignments();//滚动状态变化时重新分配span
            }

        });
        previewlistview.setAdapter(aePreviewAdapter);
        aePreviewAdapter.setOnClickItemListener(new OnClickItemListener<PreviewAssetItemBean>() {
            @Override
            public void onClick(PreviewAssetItemBean item, int position) {
                // Taps are ignored while a refresh runs, because onSuccess may swap the adapter
                // data and the position would then point at a different item.
                if(refreshLayout.isRefreshing()){//如果正在刷新,则不允许点击
                    return ;
                }

                if(previewVideoPopupWindow==null){
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.popupwindow_preview_video, null);
                    previewVideoPopupWindow =new PreviewVideoPopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, ListAexActivity.this);
                    previewVideoPopupWindow.cancelEnable(false);
                }
                previewVideoPopupWindow.setTitle(item.getTitle());
                // The button handler is rebound right after prepare, because the shared popup
                // still holds the handler from the previously opened item.
                previewVideoPopupWindow.prepare(item);
                initDownLoadEvent(item,position);

                previewVideoPopupWindow.setClippingBottomPopup(previewlistview);

            }
        });
        lsouiSource = LSOUISource.getInstance(getApplicationContext());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a new load only when none is running; otherwise it stops the spinner at
                // once so it does not keep spinning with no callback left to end it.
                if(aeAssetsModel!=null && (!aeAssetsModel.isLoading())){
                    // Pull-to-refresh passes false, while the first load in initView passes true,
                    // so only the first load may be served from the model's cache.
                    loadAssetInfos(false);//进行刷新
                }else{
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // When the singleton already holds items, the network load is skipped and the stored
        // assets info is put back into the new model so that it matches the list shown.
        if(lsouiSource.getAePreviewAssets()!=null && lsouiSource.getAePreviewAssets().size()>0){//如果有缓存,显示缓存资源
            aePreviewAdapter.setData(lsouiSource.getAePreviewAssets());
            aeAssetsModel.setAssetsInfo(lsouiSource.getAeAssetsInfo());
        }else{
            loadAssetInfos(true);//获取资源信息
        }

    }

    //加载资源信息
    private void loadAssetInfos(boolean cache) {

        aeAssetsModel.loadAssetsInfo(cache,new OnLoadAssetsInfoListener<PreviewAssetItemBean>() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(List<PreviewAssetItemBean> previewAssetItems) {
                // The new list and its assets info are stored together in the singleton so the
                // next launch of this screen can show them without loading again.
                lsouiSource.setAePreviewAssets(previewAssetItems);
                lsouiSource.setAeAssetsInfo(aeAssetsModel.getAssetsInfo());
                aePreviewAdapter.setData(previewAssetItems);
                // The spinner is on only after a pull, so on the first load these checks do
                // nothing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onFail() {
                toastUtil.toastLongShow(" 资源加载失败...");
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * popWindow 重新设置下载事件
     * @param item
     * @param position
     */
    private void initDownLoadEvent(PreviewAssetItemBean item, int position) {
        // An item that is not downloaded gets a download handler. On success it calls this method
        // again, which then takes the else branch and binds the parse-and-open handler.
        if(!item.hasDownLoaded || aeAssetsModel==null){//没下载
            previewVideoPopupWindow.next.setText("下载");
            //添加下载事件
            previewVideoPopupWindow.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.singleClick(v);
                    aeAssetsModel.loadAssets(item, position, new OnLoadAssetListener() {
                        @Override
                        public void onPrepare() {
                            // The button is hidden for the whole download, which stops a second
                            // tap from starting another load until onLoadFail or onLoadComplete
                            // shows it again.
                            v.setVisibility(View.GONE);
                            previewVideoPopupWindow.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFail(Throwable e) {//下载失败处理
                            v.setVisibility(View.VISIBLE);
                            previewVideoPopupWindow.progressBar.setVisibility(View.GONE);
                            item.hasDownLoaded=false;
                        }

                        @Override
                        public void onLoadComplete() {
                            v.setVisibility(View.VISIBLE);
                            previewVideoPopupWindow.next.setText("剪同款");
                            previewVideoPopupWindow.progressBar.setVisibility(View.GONE);
                            item.hasDownLoaded=true;
                            // The method calls itself to rebind the button at once, so the next
                            // tap opens the template without reopening the popup.
                            initDownLoadEvent(item,position);
                        }
                    });
                }
            });

        }else{
            previewVideoPopupWindow.next.setText("剪同款");
            // A null result means the downloaded resources for this position cannot be used. The
            // listener is then cleared and aeAssetError deletes the files and resets the flag.
            PreviewAssetItemBean downloadedInfo = this.aeAssetsModel.getDownloadedAsset(position, item);
            if (downloadedInfo == null) {
                previewVideoPopupWindow.next.setOnClickListener(null);
                aeAssetError(position);
                return;
            } else {
                final PreviewAssetItemBean asset = downloadedInfo;
                //添加点击事件
                previewVideoPopupWindow.next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtil.singleClick(v);
                        loadingUtil.setMessage(" 解析资源中... ");
                        // A new module is made on every tap and replaces any earlier one in the
                        // singleton, so the opened activity works with the template chosen last.
                        lsouiSource.mLsoAexModule = new LSOAexModule(asset.getJsonurl());
                        lsouiSource.mLsoAexModule.prepareAsync(getApplicationContext(), new OnAexJsonPrepareListener() {
                            @Override
                            public void onPrepared(boolean ret, String errMessage) {
                                // The loading dialog is closed before the result is checked, so it
                                // goes away on success and on failure alike.
                                loadingUtil.cancel();
                                if(ret) {
                                    try {
                                        // The MV video is set only when both the color and the
                                        // mask paths are non-empty. Background video and audio are
                                        // each optional and are skipped on null or empty.
                                        if (asset.getColorurl() != null && (!asset.getColorurl().isEmpty()) && asset.getMaskurl() != null && (!asset.getMaskurl().isEmpty())) {
                                            lsouiSource.mLsoAexModule.setMvVideo(asset.getColorurl(), asset.getMaskurl());
                                        }
                                        if (asset.getBgurl() != null && (!asset.getBgurl().isEmpty())) {
                                            lsouiSource.mLsoAexModule.setBackGroundVideo(asset.getBgurl());
                                        }
                                        if (asset.getMp3url() != null && (!asset.getMp3url().isEmpty())) {
                                            lsouiSource.mLsoAexModule.addAudioPath(asset.getMp3url());
                                        }
                                        // The editor starts only after every optional track is
                                        // attached. Any exception along the way goes to
                                        // aeAssetError instead of opening a half-built template.
                                        startActivity(new Intent(ListAexActivity.this, AEVideoActivity.class));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        /**
                                         * 资源异常
                                         */
                                        aeAssetError(position);
                                    }
                                }else{
                                    /**
                                     * 资源解析失败
                                     */
                                    aeAssetError(position);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     *  资源异常的处理:删除资源并提示重新下载
     * @param position
     */
    private void aeAssetError(int position) {
        // Deletion runs on the io scheduler, and the result moves back to the main thread for
        // adapter and UI changes. Observable.just sends one value, so onComplete runs once after
        // it.
        Observable.just(position).observeOn(Schedulers.io()).
                doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        aeAssetsModel.deleteErrorAsset(position);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Integer>() {
                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override public void onNext(Integer aBoolean) {
                    }

                    // If deleteErrorAsset throws, onError receives it and onComplete does not run,
                    // so the flag stays set and no toast is shown.
                    @Override public void onError(Throwable e) {}

                    @Override public void onComplete() {
                        // Clearing the flag makes the next time this item is opened take the
                        // download branch of initDownLoadEvent.
                        aePreviewAdapter.getData().get(position).hasDownLoaded=false;
                        loadingUtil.cancel();
                        toastUtil.toastLongShow(" 资源异常,请重新下载...");
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a popup that is showing has its video paused, and onResume resumes just that case.
        if(previewVideoPopupWindow!=null && previewVideoPopupWindow.isShowing()){
            previewVideoPopupWindow.pauseVideo();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(previewVideoPopupWindow!=null && previewVideoPopupWindow.isShowing()){
            previewVideoPopupWindow.playVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are released here, and only if initView created them.
        if(previewVideoPopupWindow!=null){
            previewVideoPopupWindow.release();
        }
        if(aeAssetsModel!=null){
            aeAssetsModel.release();
        }
    }

}
