/*
 * Shows sound effects grouped under tabs and previews them on a caller-supplied MediaPlayer. The
 * constructor runs initData on AsyncTask's serial executor, which requests the category list and
 * adds one tab per child. It then sends message 1103. That message goes out as soon as the request
 * is subscribed, not when the request answers, so afterCompletionExecute first shows spoofEffects.
 * Selecting a tab builds an AudioEffectModel for that category, rebinds the item-click handling
 * and loads the category's effects. A failed load falls back to the local spoof list through
 * initRes, which sends 1103 again. Tapping an item's add control passes the item to
 * OnSoundEffectsClickListener.
 */
package com.galvavex.videoeditor.editvideo.popup;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.Catid;
import com.galvavex.videoeditor.date.jsonentity.CatsearchEntity;
import com.galvavex.videoeditor.editvideo.adapter.SoundEffectAdapter;
import com.galvavex.videoeditor.editvideo.model.net.AudioEffectModel;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.util.AudioResourceUtil;
import com.bridatix.common.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Item clicks and the confirm button all act on the shared mediaPlayer field.
 */
public class SoundEffectsPopupWindow extends BasePopupWindow {
    TabLayout soundTitle;
    RecyclerView allSoundEffects;
    ImageView confirm;
    SoundEffectAdapter soundEffectAdapter;
    /**
     * Must be set through setMediaPlayer before any confirm, add, download or preview click, since
     * those handlers call it directly.
     */
    public MediaPlayer mediaPlayer;
    AudioResourceUtil audioResourceUtil;
    /**
     * Local effects from AudioResourceUtil; afterCompletionExecute puts this list into the adapter
     * whenever message 1103 is handled.
     */
    private List<MediaEntityBean> spoofEffects = new ArrayList<>();
    /**
     * Cleared on every tab selection; each finished load appends one list, and onLoadComplete
     * shows element 0.
     */
    private List<List<MediaEntityBean>> netEffects = new ArrayList<>();
    private OnSoundEffectsClickListener onSoundEffectsClickListener;

    /**
     * Child categories in tab order, so tab.getPosition() indexes straight into this list.
     */
    List<CatsearchEntity> children = new ArrayList<>();

    public SoundEffectsPopupWindow(View contentView, int width, int height, Activity context) {
        super(contentView, width, height, context);
        audioResourceUtil = new AudioResourceUtil(context.getApplicationContext());
        soundTitle = contentView.findViewById(R.id.sound_effect_title);
        allSoundEffects = contentView.findViewById(R.id.sound_effect_content);
        confirm = contentView.findViewById(R.id.sound_effect_confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mediaPlayer.stop();
            }
        });

        soundEffectAdapter = new SoundEffectAdapter(R.layout.item_sound_effect, new ArrayList<>());
        allSoundEffects.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        allSoundEffects.setAdapter(soundEffectAdapter);

        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initData();
                Message message = handler.obtainMessage();
                message.what = 1103;
                handler.sendMessage(message);
            }
        });
        initView();
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        // A null argument clears the field, the same as assigning it directly.
        if (mediaPlayer != null) {
            this.mediaPlayer = mediaPlayer;
        } else {
            this.mediaPlayer = null;
        }
    }

    private void initView() {
        soundTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears both lists before each category load so results from the previous tab
                // don't accumulate.
                spoofEffects.clear();
                netEffects.clear();
                // A new model is built per selection and keyed by the child's id. initAdapter
                // rebinds the click listener so downloads use this same model and id.
                AudioEffectModel audioEffectModel = new AudioEffectModel(activity.getApplicationContext(), children.get(tab.getPosition()).getId());
                initAdapter(children.get(tab.getPosition()).getId(), audioEffectModel);
                audioEffectModel.loadAudioEffectInfo(new OnLoadAssetListener() {
                    @Override
                    public void onLoadFail(Throwable t) {
                        initRes();
                        ((BaseActivity) activity).toastUtil.toastLongShow("无法连接到服务器,请检查网络....");
                    }

                    @Override
                    public void onLoadComplete() {
                        // Results are applied only while the tab is still selected, so a slow
                        // reply for a tab the user has left doesn't replace the list.
                        if (audioEffectModel.getEffectsInfoBean() != null && tab.isSelected()) {
                            List<MediaEntityBean> mediaEntityBeans = audioEffectModel.resolveBeans(children.get(tab.getPosition()).getId());
                            netEffects.add(mediaEntityBeans);
                            soundTitle.getTabAt(tab.getPosition()).select();
                            soundEffectAdapter.replaceData(netEffects.get(0));
                        }
                    }

                    @Override
                    public void onPrepare() {
                    }
                });
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Replaces the adapter's single child-click listener. position indexes the adapter's current
     * data, which is whatever list was last passed to replaceData.
     */
    private void initAdapter(final int categoryId, final AudioEffectModel audioEffectModel) {
        soundEffectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                ViewUtil.singleClick(view);
                if (view.getId() == R.id.sound_effect_item_add) {
                    mediaPlayer.stop();
                    if (onSoundEffectsClickListener != null) {
                        onSoundEffectsClickListener.onClickAdd(position, soundEffectAdapter.getData().get(position));
                    }
                } else if (view.getId() == R.id.sound_effect_item_download) {
                    mediaPlayer.stop();
                    if (audioEffectModel != null) {
                        // Row flags follow the download. onPrepare marks the row downloading and
                        // not local. A failure clears both flags, and completion marks it local.
                        // Each callback redraws only that row.
                        audioEffectModel.loadAudioEffectAssets(position, categoryId, new OnLoadAssetListener() {
                            @Override
                            public void onPrepare() {
                                soundEffectAdapter.getData().get(position).hasDownLoading = true;
                                soundEffectAdapter.getData().get(position).hasLocal = false;
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onLoadFail(Throwable e) {
                                soundEffectAdapter.getData().get(position).hasDownLoading = false;
                                soundEffectAdapter.getData().get(position).hasLocal = false;
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onLoadComplete() {
                                soundEffectAdapter.getData().get(position).hasDownLoading = false;
                                soundEffectAdapter.getData().get(position).hasLocal = true;
                                adapter.notifyItemChanged(position);
                            }
                        });
                    }
                } else if (view.getId() == R.id.layout_bf) {
                    // reset returns the shared player to its idle state, so a new source can be
                    // set even mid-playback. A bean's url is used when present, otherwise its
                    // path.
                    try {
                        mediaPlayer.reset();
                        if (soundEffectAdapter.getData().get(position).url != null) {
                            mediaPlayer.setDataSource(soundEffectAdapter.getData().get(position).url);
                        } else {
                            mediaPlayer.setDataSource(soundEffectAdapter.getData().get(position).path);
                        }
                        // Only bfzt values 1 and 2 prepare and play, and both are handled the same
                        // way. Any other value leaves the source set but unprepared.
                        if (soundEffectAdapter.getData().get(position).bfzt == 1) {
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    mediaPlayer.setLooping(false);
                                    mediaPlayer.start();
                                }
                            });
                        } else if (soundEffectAdapter.getData().get(position).bfzt == 2) {
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    mediaPlayer.setLooping(false);
                                    mediaPlayer.start();
                                }
                            });
                        }

                    } catch (IOException e) {
                        // On an IOException, stop and reset leave the player idle for the next
                        // tap.
                        e.printStackTrace();
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                }
            }
        });
    }

    /**
     * Fallback path: sets the loading message, reads the local spoof effects on the serial
     * executor, then sends 1103 so they are displayed.
     */
    private void initRes() {
        ((BaseActivity) activity).loadingUtil.setMessage(activity.getResources().getString(R.string.jianying_dialog_SpecialEffectsDialog_message_loading));
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                spoofEffects = audioResourceUtil.getSoundEffectSpoofs();
                Message message = handler.obtainMessage();
                message.what = 1103;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void afterCompletionExecute(Message msg) {
        super.afterCompletionExecute(msg);
        // Handles the 1103 sent by both initData and initRes: it hides the loading indicator and
        // shows spoofEffects, replacing whatever the adapter held.
        if (msg.what == 1103) {
            ((BaseActivity) activity).loadingUtil.dismiss();
            soundEffectAdapter.replaceData(spoofEffects);
        }
    }

    public void setOnSoundEffectsClickListener(OnSoundEffectsClickListener onSoundEffectsClickListener) {
        this.onSoundEffectsClickListener = onSoundEffectsClickListener;
    }

    public interface OnSoundEffectsClickListener {
        void onClickAdd(int position, MediaEntityBean mediaEntityBean);
    }

    /**
     * Requests category 24 using the token from UserInfoCache. A response code of 1 counts as
     * success; any other code is only logged.
     */
    private void initData() {
        Catid mCatid = new Catid();
        mCatid.setId(24);
        String authorization = UserInfoCache.get().getAccess_tokengoods();
        BaseObserver<ResultNewEntity<CatsearchEntity>> mObserver = new BaseObserver<ResultNewEntity<CatsearchEntity>>() {
            @Override
            public void Success(ResultNewEntity<CatsearchEntity> resultEntity) {
                try {
                    if (resultEntity.getCode() == 1) {
                        CatsearchEntity catsearchEntity = resultEntity.getData();
                        // children is replaced wholesale. Adding the first tab to an empty
                        // TabLayout selects it, which fires onTabSelected and starts the first
                        // category load.
                        children = catsearchEntity.getChildren();
                        Log.d("children", "children>>>>>>>>>>>>>>>>>>>>>>>>>>>><mCatsearchEntity>>>>" + children.size());

                        for (int i = 0; i < children.size(); i++) {
                            CatsearchEntity soundEntity = children.get(i);
                            soundTitle.addTab(soundTitle.newTab().setText(soundEntity.getName()));
                        }
                    } else {
                        String mMessage = resultEntity.getMessage();
                        Log.d("mMessage", "mMessage>>>>>>>>>>>>>>>>>>>>>>>>>>>><mMessage>>>>" + mMessage);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void Fail(Throwable e) {
                // On a network failure, the local effects are loaded instead and a long toast
                // reports that the server can't be reached.
                initRes();
                ((BaseActivity) activity).toastUtil.toastLongShow("无法连接到服务器,请检查网络....");
            }
        };

        // Runs on the io scheduler and is observed on the main thread, so Success can add tabs to
        // the TabLayout directly.
        RetrofitClient.getInstance().getCommonApi().getCatGet(authorization, mCatid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }
}
