/*
 * Shows a sticker picker whose tabs come from a category request for id 1. Selecting a tab
 * requests that category's media, turns each item into a StickerBean and hands the list to
 * StickerAdapter. When hasGif is false, GIF items are skipped. Once the category request ends,
 * successfully or not, message 1103 closes the loading view and rebinds festivalStickers.
 * currentCatId ties each media response to the most recently selected category, and the close and
 * confirm buttons both just dismiss.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.CatEEntity;
import com.galvavex.videoeditor.date.entity.Catid;
import com.galvavex.videoeditor.date.jsonentity.CatEntity;
import com.galvavex.videoeditor.date.jsonentity.CatNewEntity;
import com.galvavex.videoeditor.date.jsonentity.CatsearchEntity;
import com.galvavex.videoeditor.editvideo.adapter.StickerAdapter;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.bean.StickerBean;
import com.bridatix.common.util.LoadingUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StickerDialog extends BaseDialog  {
    private TabLayout titles;
    BaseActivity mBaseActivity;
    LoadingUtil loadingUtil;
    /**
     * One list object is reused for every category; it is cleared and refilled in place and then
     * passed to the adapter.
     */
    List<StickerBean> festivalStickers = new ArrayList<>();
    /**
     * Entry i backs tab i, so getMediaSearch receives the id of the category at the selected
     * position.
     */
    List<CatsearchEntity> children = new ArrayList<>();
    RecyclerView rv_content;
    ImageView iv_close, iv_confirm;
    public StickerAdapter mAdapterContent;
    /**
     * Runs on the looper of the thread that created the dialog and handles only 1103.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1103:
                    loadingUtil.dismiss();
                    mAdapterContent.setStickers(festivalStickers);
                    break;
            }
        }
    };
    /**
     * When false, items whose mime_type is exactly "gif" are left out of the grid.
     */
    boolean hasGif=true;
    /**
     * Id of the most recently requested category; media responses for any other id are ignored.
     */
    int currentCatId;
    public StickerDialog(BaseActivity activity, boolean cancelable, int theme,boolean hasGif ) {
        super(activity, cancelable, theme);

        this.hasGif=hasGif;

        this.mBaseActivity = activity;
        loadingUtil = new LoadingUtil(activity);
        loadingUtil.setMessage(activity.getResources().getString(R.string.jianying_dialog_SpecialEffectsDialog_message_loading));
        // initData only subscribes the category request; 1103 is sent once that request succeeds
        // or fails. The category tabs themselves are added on the main thread, when the
        // response arrives.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //请求网络数据 显示所有分类
                initData();
            }
        });

        titles = findViewById(R.id.sticker_type_title);
        rv_content = findViewById(R.id.rv_content);
        iv_close = findViewById(R.id.iv_close);
        iv_confirm = findViewById(R.id.iv_confirm);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // initView runs before mAdapterContent exists. Tab callbacks only come from the category
        // response, which is delivered through the main-thread scheduler.
        initView();
        mAdapterContent = new StickerAdapter(getContext());
        rv_content.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_content.setAdapter(mAdapterContent);

    }

    private void initView() {
        titles.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                getMediaSearch(children.get(tab.getPosition()).getId());

            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Clears the grid's list, records cat_id as the current category and posts the media request;
     * the response is handled on the main thread.
     */
    private void getMediaSearch(int id) {
        festivalStickers.clear();
        final int cat_id = id;
        currentCatId = cat_id;
        Log.d("cat_id", "cat_id>>>>>>>>>>>>>>>>>>>>>>>>>>>><cat_id>>>>" + cat_id);
        CatEEntity mCatEnity = new CatEEntity();
        mCatEnity.setCat_id(cat_id);
        String token = UserInfoCache.get().getAccess_tokengoods();
        BaseObserver<ResultNewEntity<CatNewEntity>> observer = new BaseObserver<ResultNewEntity<CatNewEntity>>() {
            @Override
            public void Success(ResultNewEntity<CatNewEntity> catResultEntity) {
                // For example, if category 5 is selected and then category 7, a late response for
                // 5 compares 5 with 7 and returns without touching the list.
                if (cat_id != currentCatId) {
                    return;
                }
                // Cleared again so that only this response's items end up in the list.
                festivalStickers.clear();

                try {
                    if (catResultEntity.getCode() == 1) {
                        CatNewEntity data = catResultEntity.getData();
                        List<CatEntity> items = data.getItems();

                        Log.d("list_item", "list_item>>>>>>>>>>>>>>>>>>>>>>>>>>>><list_item>>>>" + items.size());
                        for (int i = 0; i < items.size(); i++) {
                            CatEntity mCatEntity = items.get(i);

                            StickerBean mStickerBean = new StickerBean();

                            mStickerBean.wlpath = mCatEntity.getUrl();

                            mStickerBean.fielname = mCatEntity.getFile_name();
                            mStickerBean.name = mCatEntity.getFile_name();
                            mStickerBean.mime_type = mCatEntity.getMime_type();
                            // mime_type is compared exactly with "gif". An exception inside the
                            // loop jumps to the catch, which skips setStickers for this response.
                            if (mStickerBean.mime_type.equals("gif")) {
                                mStickerBean.isGif = true;
                            } else {
                                mStickerBean.isGif = false;
                            }
                            // For example, with hasGif false and items png, gif, png, two stickers
                            // are added.
                            if (!hasGif && mStickerBean.isGif) {
                                continue;
                            }


                            festivalStickers.add(mStickerBean);

                        }

                        mAdapterContent.setStickers(festivalStickers);

                        Log.d("festivalStickers", "festivalStickers>>>>>>>>>>>>>>>>>>>>>>>>>>>><festivalStickers>>>>" + festivalStickers.size());
                    } else {
                        String mMessage = catResultEntity.getMessage();

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void Fail(Throwable ex) {

            }
        };

        RetrofitClient.getInstance()
                .getCommonApi()
                .getMediaSearch(token, mCatEnity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Requests the category with id 1. On code 1 its children become the tabs, in order. 1103 is
     * sent after both success and failure, so the loading view always closes.
     */
    private void initData() {
        Catid mCatid = new Catid();
        mCatid.setId(1);
        String token = UserInfoCache.get().getAccess_tokengoods();
        BaseObserver<ResultNewEntity<CatsearchEntity>> observer = new BaseObserver<ResultNewEntity<CatsearchEntity>>() {
            @Override
            public void Success(ResultNewEntity<CatsearchEntity> mCatsearchnewEntity) {

                try {
                    if (mCatsearchnewEntity.getCode() == 1) {
                        CatsearchEntity mCatsearchEntity = mCatsearchnewEntity.getData();//外面分类
                        children = mCatsearchEntity.getChildren();//里面分类
                        Log.d("children", "children>>>>>>>>>>>>>>>>>>>>>>>>>>>><mCatsearchEntity>>>>" + children.size());
                        for (int i = 0; i < children.size(); i++) {
                            CatsearchEntity mCatsearch = children.get(i);

                            titles.addTab(titles.newTab().setText(mCatsearch.getName()));
                        }

                    } else {
                        String mMessage = mCatsearchnewEntity.getMessage();

                        Log.d("mMessage", "mMessage>>>>>>>>>>>>>>>>>>>>>>>>>>>><mMessage>>>>" + mMessage);
                    }
                } catch (Exception e) {

                }
                // Adding the first tab has already selected it and started getMediaSearch, so at
                // this point festivalStickers is usually still empty until that response arrives.
                handler.sendEmptyMessage(1103);
            }

            @Override
            public void Fail(Throwable ex) {
                handler.sendEmptyMessage(1103);
            }
        };

        RetrofitClient.getInstance()
                .getCommonApi()
                .getCatGet(token, mCatid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    /**
     * Delegates to BaseDialog without clearing the handler queue.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

}
