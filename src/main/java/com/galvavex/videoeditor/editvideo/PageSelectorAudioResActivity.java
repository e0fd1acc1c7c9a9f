/*
 * Lets the user pick one audio track for the video editor and returns to the caller with a result
 * code. Two tabs share one RecyclerView and one adapter. Tab 0 shows recommended tracks from
 * PageBgModel, which must be downloaded before they can be chosen. Tab 1 shows either a button
 * that opens VideoEditSelectorResActivity to extract audio or the locally loaded music list.
 * Confirming a row adds it to selectList, hands that list to localMediaLoader and finishes with
 * resultCode, while one lazily created MediaPlayer previews rows and is paused on every tab or
 * mode change.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.SelectorAudioResAdapter;
import com.galvavex.videoeditor.editvideo.model.net.PageBgModel;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.util.LocalMediaLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络内置音频界面
 */
public class PageSelectorAudioResActivity extends BaseActivity {

    RecyclerView audioResource;
    TextView audioTv;
    ImageView close;
    SelectorAudioResAdapter audioResAdapter;
    TabLayout tabLayout;
    LinearLayout selectorMusicLl;
    LinearLayout extractMusicLl;
    LinearLayout loadMusicLl;
    ImageView extractMusicImg;
    ImageView loadMusicImg;
    TextView extractMusicTv;
    TextView loadMusicTv;
    TextView extractMusicBtnTv;

    /**
     * Sub-mode of the second tab; it starts on extract, so the first visit to that tab shows the
     * extract button instead of the list. Only the two sub-mode click handlers change it.
     */
    int currentType = Constant.EXTRACT_MUSIC;
    private PageBgModel pageBgModel;
    /**
     * Swapped for a new reference when the local load completes, so the handlers that pass it to
     * the adapter use whatever list is current when they run.
     */
    private List<MediaEntityBean> audioList = new ArrayList<>();
    private List<MediaEntityBean> selectList = new ArrayList<>();
    /**
     * Replaced near the end of initView by PageBgModel's list, which may be null; the download
     * callbacks index into it by adapter position.
     */
    private List<MediaEntityBean> recommendMusicList = new ArrayList<>();

    private MediaPlayer mediaPlayer;
    /**
     * Code sent back after a successful pick or extraction, distinct from the codes used for
     * closing without a choice.
     */
    private int resultCode;

    public PageSelectorAudioResActivity() {
        super(R.layout.activity_video_edit_selector_audio_res);
    }

    @Override
    public void getIntentData() {
        // Falls back to AUDIO_SELECTOR_CODE when the caller passes no result_code extra.
        resultCode = getIntent().getIntExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
    }

    /**
     * Binds every view field; it must run before the listener setup in initView, which
     * dereferences these fields.
     */
    private void findViews() {
        audioResource = findViewById(R.id.video_edit_selector_rv_audio);
        audioTv = findViewById(R.id.video_edit_selector_tv_audio);
        close = findViewById(R.id.video_edit_selector_audio_iv_finish);
        tabLayout = findViewById(R.id.video_edit_selector_music_tab);
        selectorMusicLl = findViewById(R.id.video_edit_load_music_ll);
        extractMusicLl = findViewById(R.id.video_edit_selector_extract_music_ll);
        loadMusicLl = findViewById(R.id.video_edit_selector_local_music_ll);
        extractMusicImg = findViewById(R.id.video_edit_selector_extract_music_img);
        loadMusicImg = findViewById(R.id.video_edit_selector_local_music_img);
        extractMusicTv = findViewById(R.id.video_edit_selector_extract_music_tv);
        loadMusicTv = findViewById(R.id.video_edit_selector_local_music_tv);
        extractMusicBtnTv = findViewById(R.id.video_edit_extract_music_btn_tv);
    }
    @Override
    public void initView() {
        findViews();
        audioResAdapter = new SelectorAudioResAdapter(this, this, audioResource);
        pageBgModel = PageBgModel.getInstance(getApplicationContext());
        // Starts the asynchronous local music load; audioList stays empty until its onComplete
        // fires.
        initResource();

        audioTv.setAlpha(1);
        // With no item animator, the notifyItemChanged calls made during downloads redraw rows
        // without a change animation.
        audioResource.setItemAnimator(null);
        audioResource.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        audioResource.setAdapter(audioResAdapter);
        audioResAdapter.setOnSelectorAudioListener(new SelectorAudioResAdapter.OnSelectorAudioListener() {
            @Override
            public void onSelectorAudioConfirm(int position, String type) {
                // The type strings match the tags passed to setMusics, so "local" positions index
                // audioList and "recommend" positions index recommendMusicList.
                if (type == "local") {
                    selectList.add(audioList.get(position));
                    localMediaLoader.setSelects(selectList);
                } else if (type == "recommend") {
                    // A recommended track can only be chosen once downloaded; for example position
                    // 3 in a list of 3 items, or an item whose hasLocal is still false, shows the
                    // toast and keeps the screen open.
                    if (position < 0 || recommendMusicList.size() <= position || !recommendMusicList.get(position).hasLocal) {
                        toastUtil.toastLongShow(" 资源错误,请重新下载...");
                        return;
                    }
                    selectList.add(recommendMusicList.get(position));
                    localMediaLoader.setSelects(selectList);
                }
                // Any other type also reaches here and finishes with resultCode without adding to
                // selectList.
                setResult(resultCode);
                finish();
            }

            @Override
            public void onDownLoad(int position) {
                if (pageBgModel != null) {
                    // Each callback changes the flags on the recommended item at this position and
                    // redraws only that row while that tab is shown. hasLocal set here is what the
                    // confirm check above relies on.
                    pageBgModel.loadPageBgAsset(1, position, new OnLoadAssetListener() {
                        @Override
                        public void onPrepare() {
                            // Sets the downloading flag on the row the adapter currently holds at
                            // this position, then redraws that row.
                            audioResAdapter.getMusics().get(position).hasDownLoading = true;
                            audioResAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onLoadFail(Throwable t) {
                            recommendMusicList.get(position).hasDownLoading = false;
                            recommendMusicList.get(position).hasLocal = false;
                            // Tab 0 is the recommended tab; when another tab is shown the adapter
                            // holds audioList, so this position would point at an unrelated row.
                            if (tabLayout.getSelectedTabPosition() == 0) {
                                audioResAdapter.notifyItemChanged(position);
                            }
                            toastUtil.toastLongShow("资源下载失败...");
                        }

                        @Override
                        public void onLoadComplete() {
                            recommendMusicList.get(position).hasDownLoading = false;
                            recommendMusicList.get(position).hasLocal = true;
                            if (tabLayout.getSelectedTabPosition() == 0) {
                                audioResAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                }
            }
        });
        audioResAdapter.setOnPreLoadAudioListener(new SelectorAudioResAdapter.OnPreLoadAudioListener() {
            @Override
            public void onPreLoad(MediaEntityBean data) {
                // One player is reused for every preview; reset clears the previous source so that
                // setDataSource is allowed again.
                try {
                    if (mediaPlayer == null)
                        mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(data.url);
                    // prepareAsync returns at once and playback starts, looping, in onPrepared, so
                    // a preview runs until a tab or mode change, a duration change or onDestroy
                    // pauses or stops it.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }
                    });
                } catch (IOException e) {
                    // A failed setDataSource tears the player down and nulls it, so the next
                    // preview builds a fresh one.
                    e.printStackTrace();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            @Override
            public void onCutDuration(MediaEntityBean data) {
                if (mediaPlayer != null) {
                    // cutStartTime is used as the millisecond position for seekTo, so playback
                    // resumes from the trimmed start.
                    mediaPlayer.seekTo((int) data.cutStartTime);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onDurationChange(MediaEntityBean data) {
                if (mediaPlayer != null) {
                    // Pauses while the trim range changes; onCutDuration can restart it from the
                    // new start.
                    mediaPlayer.pause();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports NO_SELECTED_CODE instead of resultCode, so the caller sees that
                // nothing was picked.
                setResult(Constant.NO_SELECTED_CODE);
                finish();
            }
        });
        // Order matters: position 0 is recommended music and position 1 the loaded-music tab
        // tested below. TabLayout selects the first tab added before the listener exists, so the
        // initial list is set at the end of initView, not in onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_recommend_music));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_load_music));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                // Tab 1 shows the sub-mode row; the list appears only in load mode, otherwise the
                // extract button takes its place.
                if (tab.getPosition() == 1) {
                    selectorMusicLl.setVisibility(View.VISIBLE);
                    if (Constant.EXTRACT_MUSIC == currentType) {
                        audioResource.setVisibility(View.GONE);
                        extractMusicBtnTv.setVisibility(View.VISIBLE);
                    } else {
                        audioResource.setVisibility(View.VISIBLE);
                        audioResAdapter.setMusics(audioList, "local");
                        extractMusicBtnTv.setVisibility(View.GONE);
                    }
                } else {
                    selectorMusicLl.setVisibility(View.GONE);
                    extractMusicBtnTv.setVisibility(View.GONE);
                    audioResource.setVisibility(View.VISIBLE);
                    // Refills the shared adapter with the recommended list so positions again
                    // refer to recommendMusicList.
                    audioResAdapter.setMusics(recommendMusicList, "recommend");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        extractMusicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                // Extract mode hides the list and shows only the button that starts the extraction
                // screen.
                currentType = Constant.EXTRACT_MUSIC;
                extractMusicImg.setImageResource(R.drawable.icon_extract_music_check);
                extractMusicTv.setTextColor(Color.WHITE);
                loadMusicImg.setImageResource(R.drawable.icon_local_music_uncheck);
                loadMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));
                extractMusicBtnTv.setVisibility(View.VISIBLE);
                audioResource.setVisibility(View.GONE);
            }
        });

        loadMusicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                currentType = Constant.LOAD_MUSIC;
                extractMusicImg.setImageResource(R.drawable.icon_extract_music_uncheck);
                extractMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));
                loadMusicImg.setImageResource(R.drawable.icon_local_music_check);
                loadMusicTv.setTextColor(Color.WHITE);
                extractMusicBtnTv.setVisibility(View.GONE);
                audioResource.setVisibility(View.VISIBLE);
                // Refills the adapter with the current audioList; before the local load completes
                // this is still the empty initial list.
                audioResAdapter.setMusics(audioList, "local");
            }
        });

        extractMusicBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PageSelectorAudioResActivity.this, VideoEditSelectorResActivity.class);
                // Asks the selector for a single item and tags its result with AUDIO_EXTRA_CODE;
                // request code 1666 is matched in onActivityResult.
                intent.putExtra("max_count", 1);
                intent.putExtra("result_code", Constant.AUDIO_EXTRA_CODE);
                startActivityForResult(intent, 1666);
            }
        });

        // Read after all listeners are attached; a null result leaves the recommended tab empty
        // apart from the toast.
        recommendMusicList = pageBgModel.getPageBGMAsset();
        if (recommendMusicList != null) {
            audioResAdapter.setMusics(recommendMusicList, "recommend");
            audioResAdapter.notifyDataSetChanged();
        } else {
            toastUtil.toastLongShow("无法连接到服务器,请检查网络");
        }
    }

    private void initResource() {
        // Starts each load from empty lists so earlier entries or selections are not carried over.
        if (audioList != null) {
            audioList.clear();
        }
        if (selectList.size() != 0) {
            selectList.clear();
        }
        localMediaLoader.loadMusic(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                // Assigns the loader's list instead of filling the existing one, so the tab
                // handlers must re-read the field.
                audioList = LocalMediaLoader.getInstance(getApplicationContext()).getMusics();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed extraction finishes this screen, and it reports this screen's own
        // resultCode rather than the child's; any other result leaves the user here.
        if (requestCode == 1666 && resultCode == Constant.AUDIO_EXTRA_CODE) {
            setResult(this.resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioList != null) {
            audioList.clear();
            audioList = null;
        }
        if (recommendMusicList != null) {
            recommendMusicList.clear();
            recommendMusicList = null;
        }
        // Stops and releases the preview player so its native resources are freed when the screen
        // closes.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
