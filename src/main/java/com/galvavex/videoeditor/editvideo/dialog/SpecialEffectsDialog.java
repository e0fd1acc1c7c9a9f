/*
 * Shows video effects in a four-column grid, split into category tabs that come from the server.
 * The constructor wires the close and confirm buttons to the listener and sets up the adapter. It
 * then subscribes the category request for type 2 on a serial background executor. The response,
 * delivered on the main thread, fills children and adds one tab per category. Selecting a tab
 * builds an EffectModel for that category, reinstalls the adapter's selection and download
 * listener, starts loading the effect list and posts 1103 to the handler. Tab positions index into
 * children, so tabs and children must stay in the same order.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.TypeEntity;
import com.galvavex.videoeditor.date.jsonentity.CatItemEntity;
import com.galvavex.videoeditor.date.jsonentity.ItemsEntity;
import com.galvavex.videoeditor.editvideo.adapter.SpecialEffectsAdapter;
import com.galvavex.videoeditor.editvideo.contract.OnLoadAssetListener1;
import com.galvavex.videoeditor.editvideo.model.net.EffectModel;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.bean.SpecialEffectsBean;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.util.LoadingUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：视频特效
 */

public class SpecialEffectsDialog extends BaseDialog {
    /**
     * May stay null; every call site checks it first, so picks and button clicks then only close
     * the dialog or update rows.
     */
    private OnSpecialEffectsAddListener onSpecialEffectsAddListener;
    ImageView iv_close, iv_confirm;
    AppCompatActivity activity;
    RecyclerView effectList;
    SpecialEffectsAdapter specialEffectsAdapter;
    LoadingUtil loadingUtil;
    /**
     * Cleared on each tab switch and replaced wholesale by a successful load, so it holds only the
     * latest category's effects.
     */
    List<SpecialEffectsBean> effects= new ArrayList<>();
    Message message;
    /**
     * Replaced by the category response; entry i backs tab i, which onTabSelected relies on when
     * it reads children.get(tab.getPosition()).
     */
    List<CatItemEntity> children = new ArrayList<>();
    /**
     * Handles only what 1103: it hides the loading view and binds whatever effects holds at
     * that moment. The no-argument Handler runs messages on the looper of the thread that built
     * the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1103:
                    loadingUtil.dismiss();
                    specialEffectsAdapter.setData(effects);
                    specialEffectsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private TabLayout titles;
    /**
     * Holds isMv of the last picked effect and is reported to OnConfirm and OnCancel; if nothing
     * was picked it stays false.
     */
    boolean isMvEffect = false;

    public SpecialEffectsDialog(AppCompatActivity activity, boolean cancelable, int layoutRes) {
        super(activity, cancelable, layoutRes);
        this.activity = activity;

        loadingUtil = new LoadingUtil(activity);
        titles = findViewById(R.id.special_effect_type_title);
        loadingUtil.setMessage(activity.getResources().getString(R.string.jianying_dialog_SpecialEffectsDialog_message_loading));

        iv_close = findViewById(R.id.special_effect_iv_close);
        iv_confirm = findViewById(R.id.special_effect_iv_confirm);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener is told, and this dismiss also drops any
                // queued 1103 message.
                dismiss();
                if (onSpecialEffectsAddListener != null) {
                    onSpecialEffectsAddListener.OnCancel(isMvEffect);
                }
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSpecialEffectsAddListener != null) {
                    onSpecialEffectsAddListener.OnConfirm(isMvEffect);
                }
            }
        });
        effectList = findViewById(R.id.special_effect_content);
        specialEffectsAdapter = new SpecialEffectsAdapter(mActivity, mActivity);
        effectList.setAdapter(specialEffectsAdapter);
        effectList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        effects.clear();
        specialEffectsAdapter.notifyDataSetChanged();
        // initData only builds and subscribes the request, with network work on the io scheduler,
        // so loadingUtil.dismiss here runs right after subscribing, not when the categories
        // arrive.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //请求网络数据 显示所有分类
                initData();
                loadingUtil.dismiss();
            }
        });
        // The tab listener is registered in the constructor, before the category response can add
        // tabs. Adding the first tab to an empty TabLayout selects it, which fires onTabSelected
        // for position 0.
        initView();
    }

    /**
     * Called on every tab switch, so the adapter's single listener always downloads through the
     * current category's EffectModel.
     */
    private void initAdapter(final int categoryId, final EffectModel effectModel) {
        specialEffectsAdapter.setOnSpecialEffectSelectedListener(new SpecialEffectsAdapter.OnSpecialEffectSelectedListener() {
            @Override
            public void onSelected(int pos, SpecialEffectsBean entity) {
                if (onSpecialEffectsAddListener != null) {
                    onSpecialEffectsAddListener.OnSpecialEffectsAdd(pos, entity);
                    // Recorded only when a listener is set, so without one isMvEffect keeps its
                    // previous value.
                    isMvEffect = entity.isMv;
                }
            }

            @Override
            public void onDownload(final int position, final SpecialEffectsBean specialEffectsBean) {
                // With no model, download requests are ignored and the row keeps its state.
                if (effectModel != null) {
                    effectModel.loadEffectAsset(specialEffectsBean, position, new OnLoadAssetListener1() {
                        @Override
                        public void onPrepare(SpecialEffectsBean effect) {
                            // Only the row at position is redrawn, so the rest of the grid keeps
                            // its scroll and state while the asset loads.
                            effect.hasDownLoading=true;
                            specialEffectsAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onLoadFail(Throwable throwable) {
                            // Both flags are cleared, so the row shows as neither downloading nor
                            // stored locally.
                            specialEffectsBean.hasDownLoading=false;
                            specialEffectsBean.hasLocal=false;
                            specialEffectsAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onLoadComplete(SpecialEffectsBean effectInfo) {
                            // On success the row changes from downloading to local, which lets the
                            // adapter treat it as ready.
                            effectInfo.hasDownLoading=false;
                            effectInfo.hasLocal=true;
                            specialEffectsAdapter.notifyItemChanged(position);
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        titles.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                // Empties the previous category's list right away, so a tab whose load fails or is
                // dropped shows nothing from the old tab.
                effects.clear();
                // The tab position picks the category. For example, the third tab has position 2,
                // so children.get(2) supplies both the id and the type.
                EffectModel effectModel = new EffectModel(activity.getApplicationContext(), children.get(tab.getPosition()).getId(), children.get(tab.getPosition()).getType());
                initAdapter(children.get(tab.getPosition()).getId(), effectModel);

                effectModel.loadEffectInfo(new OnLoadAssetsInfoListener<SpecialEffectsBean>() {
                    @Override
                    public void onPrepare() {

                    }

                    @Override
                    public void onSuccess(final List<SpecialEffectsBean> entityList) {
                        // Drops stale results. If the user selects tab 0 and then tab 1 before tab
                        // 0's list arrives, tab 0's onSuccess returns here and leaves tab 1's view
                        // untouched.
                        if (!tab.isSelected()) {
                            return;
                        }

                        // The field now refers to the loaded list itself, so the clear() at the
                        // next tab switch empties this same list object.
                        effects = entityList;
                        specialEffectsAdapter.setData(effects);
                        specialEffectsAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onFail() {
                        ((BaseActivity)activity).toastUtil.toastLongShow("无法连接到服务器,请检查网络....");
                    }
                });
                // Sent as soon as the load starts, not when it finishes, so the loading view
                // closes on the next message loop pass in either case.
                message = handler.obtainMessage();
                message.what = 1103;
                handler.sendMessage(message);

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
     * The token comes from UserInfoCache and the request body is a TypeEntity with type 2. On
     * response code 1, children is replaced and tabs are added in the same order. Other codes and
     * thrown exceptions are only logged, and Fail does nothing, so in those cases the dialog gets
     * no tabs.
     */
    private void initData() {
        TypeEntity typeEntity = new TypeEntity();
        typeEntity.setType(2);
        String token = UserInfoCache.get().getAccess_tokengoods();
        BaseObserver<ResultNewEntity<ItemsEntity<CatItemEntity>>> observer = new BaseObserver<ResultNewEntity<ItemsEntity<CatItemEntity>>>() {
            @Override
            public void Success(ResultNewEntity<ItemsEntity<CatItemEntity>> result) {

                try {
                    if (result.getCode() == 1) {
                        children = result.getData().getItems();

                        Log.d("children", "children>>>>>>>>>>>>>>>>>>>>>>>>>>>><mCatsearchEntity>>>>" + children.size());
                        // Each child gets its tab in list order, which keeps tab index equal to
                        // children index.
                        for (int i = 0; i < children.size(); i++) {
                            CatItemEntity child = children.get(i);
                            titles.addTab(titles.newTab().setText(child.getName()));
                        }

                    } else {
                        String mMessage = result.getMessage();

                        Log.d("mMessage", "mMessage>>>>>>>>>>>>>>>>>>>>>>>>>>>><mMessage>>>>" + mMessage);
                    }
                } catch (Exception e) {
                    Log.e("SpecialEffectsDialog", "Failed to build effect category tabs", e);
                }
            }

            @Override
            public void Fail(Throwable ex) {

            }
        };

        RetrofitClient.getInstance()
                .getCommonApi()
                .getcatsearch(token, typeEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 事件监听
     */

    public void setOnSpecialEffectsAddListener(OnSpecialEffectsAddListener onSpecialEffectsAddListener) {
        this.onSpecialEffectsAddListener = onSpecialEffectsAddListener;
    }

    /**
     * OnSpecialEffectsAdd fires on each grid pick; OnConfirm and OnCancel come from the two header
     * buttons and carry the last picked effect's isMv flag.
     */
    public interface OnSpecialEffectsAddListener {
        void OnSpecialEffectsAdd(int pos, SpecialEffectsBean entity);

        void OnConfirm(boolean isMvEffect);

        void OnCancel(boolean isMvEffect);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != handler) {
            // A null token removes every pending message and callback, so a queued 1103 cannot
            // rebind the adapter after the dialog has closed.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
