/*
 * Lets the user pick one audio track and return it to the caller, from two tabs: tab 0 lists
 * recommended tracks from OldStyleModel, which must be downloaded before use, and tab 1 switches
 * between an extract mode and a list of local music. Confirming a row adds the entry to
 * selectList, hands that list to localMediaLoader, sets the result code and finishes. One shared
 * MediaPlayer previews rows; it is created lazily, paused on every tab or mode switch, and
 * released in onDestroy. The extract button opens VideoEditSelectorResActivity and forwards its
 * result.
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
import com.galvavex.videoeditor.editvideo.model.net.OldStyleModel;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.util.LocalMediaLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OldStyleAudioResActivity extends BaseActivity {
    /**
     * Single preview player shared by all rows. It is null until the first preview and is set back
     * to null after a preview IO failure or in onDestroy, so every use outside onPreLoad checks
     * for null.
     */
    private MediaPlayer mediaPlayer;
    SelectorAudioResAdapter audioResAdapter;
    RecyclerView audioResource;
    TextView audioTv;
    ImageView close;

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
     * Code handed back through setResult after a successful pick. It comes from the "result_code"
     * extra and defaults to Constant.AUDIO_SELECTOR_CODE.
     */
    private int resultCode;
    // 3000: 提取音乐, 3001: 本地音乐
    int currentType = Constant.EXTRACT_MUSIC;
    OldStyleModel oldStyleModel;
    /**
     * Local music from localMediaLoader. initResource replaces this reference, so the adapter only
     * sees a new list when setMusics is called again with it.
     */
    private List<MediaEntityBean> audioList = new ArrayList<>();
    /**
     * Entries the user confirmed; the whole list is passed to localMediaLoader.setSelects on each
     * confirm.
     */
    private List<MediaEntityBean> selectList = new ArrayList<>();
    /**
     * Replaced in initView by the model's list, which may be null.
     */
    private List<MediaEntityBean> recommendMusicList = new ArrayList<MediaEntityBean>();

    public OldStyleAudioResActivity()
    {
        // The layout is given to BaseActivity, so the views found in findViews come from it.
        super(R.layout.activity_video_edit_selector_audio_res);
    }

    @Override
    public void getIntentData()
    {
        resultCode = getIntent().getIntExtra("result_code", Constant.AUDIO_SELECTOR_CODE);

    }

    private void findViews()
    {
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
    public void initView()
    {
        // Must run first, because every listener and call below dereferences these views.
        findViews();
        audioResAdapter = new SelectorAudioResAdapter(this, this, audioResource);// 创建适配器
        // Obtained before the listeners are registered. onDownLoad still null-checks it.
        oldStyleModel = OldStyleModel.getInstance(getApplicationContext());
        // Clears both lists and asks the loader to fill audioList before the local tab or mode can
        // show it.
        initResource();
        audioTv.setAlpha(1.0F);
        // With no item animator, the notifyItemChanged calls made during downloads redraw a row
        // without the default change animation.
        audioResource.setItemAnimator(null);
        audioResource.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        audioResource.setAdapter(audioResAdapter);
        // 音频处理值逻辑
        audioResAdapter.setOnSelectorAudioListener(new SelectorAudioResAdapter.OnSelectorAudioListener()
        {
            @Override
            public void onSelectorAudioConfirm(int position, String type)
            {
                //判断添加的资源类型
                if (type == "local")
                {
                    // position indexes audioList, because the adapter is given audioList with type
                    // "local".
                    selectList.add(audioList.get(position));
                    localMediaLoader.setSelects(selectList);
                }
                else if (type == "recommend")
                {
                    // A recommended track can be picked only once it is downloaded (hasLocal). The
                    // bounds check covers stale positions: with 3 items, position 3 shows the
                    // toast and returns without finishing.
                    if (position >= 0 && recommendMusicList.size() > position && recommendMusicList.get(position).hasLocal)
                    {
                        selectList.add(recommendMusicList.get(position));
                        localMediaLoader.setSelects(selectList);
                    }
                    else
                    {
                        toastUtil.toastLongShow(" 资源错误,请重新下载...");
                        return;
                    }
                }

                // Reached for local picks and downloaded recommended picks. A type that matches
                // neither branch also finishes here, with nothing added.
                setResult(resultCode);
                finish();
            }

            @Override
            public void onDownLoad(int position)
            {
                if (oldStyleModel != null)
                {
                    oldStyleModel.loadAsset(1, position, new OnLoadAssetListener()
                    {
                        @Override
                        public void onPrepare()
                        {
                            // Marks the row in the adapter's current list as downloading, so it
                            // can show progress.
                            audioResAdapter.getMusics().get(position).hasDownLoading = true;
                            audioResAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onLoadFail(Throwable throwable)
                        {
                            // Both flags are reset on failure, so the row can be downloaded again
                            // and cannot be confirmed.
                            recommendMusicList.get(position).hasDownLoading = false;
                            recommendMusicList.get(position).hasLocal = false;
                            // The row is redrawn only while tab 0 is shown. On tab 1 the adapter
                            // holds audioList, and this position would point at an unrelated row.
                            // The flags are still stored and appear when tab 0 calls setMusics
                            // again.
                            if (tabLayout.getSelectedTabPosition() == 0)
                            {
                                audioResAdapter.notifyItemChanged(position);
                            }
                            toastUtil.toastLongShow("资源下载失败...");
                        }

                        @Override
                        public void onLoadComplete()
                        {
                            recommendMusicList.get(position).hasDownLoading = false;
                            recommendMusicList.get(position).hasLocal = true;
                            if (tabLayout.getSelectedTabPosition() == 0)
                            {
                                audioResAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                }

            }
        });
        audioResAdapter.setOnPreLoadAudioListener(new SelectorAudioResAdapter.OnPreLoadAudioListener()
        {
            @Override
            public void onPreLoad(MediaEntityBean entity)
            {
                try
                {
                    // reset puts an existing player back to idle, so a new data source can be set
                    // even while another track is playing.
                    if (mediaPlayer == null)
                    {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(entity.url);
                    // Preparation is asynchronous; when onPrepared fires, the track loops until it
                    // is paused or replaced.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer player)
                        {
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }
                    });
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // On failure the player is released and set to null, so the next preview
                    // builds a fresh one.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    // 释放后置空,下次预览时重新创建
                    mediaPlayer = null;
                }
            }

            @Override
            public void onCutDuration(MediaEntityBean entity)
            {
                if (mediaPlayer != null)
                {
                    // MediaPlayer.seekTo takes milliseconds, so cutStartTime 12500 resumes
                    // playback 12.5 s into the track.
                    mediaPlayer.seekTo((int) entity.cutStartTime);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onDurationChange(MediaEntityBean entity)
            {
                if (mediaPlayer != null)
                {
                    // Playback pauses while the cut range is being changed; onCutDuration resumes
                    // it from the new start.
                    mediaPlayer.pause();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing without a pick reports Constant.NO_SELECTED_CODE instead of resultCode.
                setResult(Constant.NO_SELECTED_CODE);
                finish();
            }
        });

        //推荐音乐和提取音乐
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_recommend_music));
        // Tab order matters: index 0 is recommended and index 1 is extract, and onTabSelected and
        // the download callbacks test these positions.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_extract_music));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Any tab switch pauses the preview so it does not keep playing behind a different
                // list.
                if (mediaPlayer != null)
                {
                    mediaPlayer.pause();
                }
                if (tab.getPosition() == 1)
                {
                    selectorMusicLl.setVisibility(View.VISIBLE);
                    // Tab 1 shows the mode picker. currentType, kept across tab switches, decides
                    // between the extract button and the local list.
                    if (Constant.EXTRACT_MUSIC == currentType)
                    {
                        audioResource.setVisibility(View.GONE);
                        extractMusicBtnTv.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        audioResource.setVisibility(View.VISIBLE);
                        audioResAdapter.setMusics(audioList, "local");
                        extractMusicBtnTv.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Tab 0 hides the mode picker and the extract button, and rebinds the
                    // recommended list with type "recommend".
                    selectorMusicLl.setVisibility(View.GONE);
                    extractMusicBtnTv.setVisibility(View.GONE);
                    audioResource.setVisibility(View.VISIBLE);
                    audioResAdapter.setMusics(recommendMusicList, "recommend");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
        extractMusicLl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mediaPlayer != null)
                {
                    mediaPlayer.pause();
                }
                // Extract mode hides the list, so no row can be confirmed until a local list is
                // shown again.
                currentType = Constant.EXTRACT_MUSIC;
                extractMusicImg.setImageResource(R.drawable.icon_extract_music_check);
                extractMusicTv.setTextColor(Color.WHITE);
                loadMusicImg.setImageResource(R.drawable.icon_local_music_uncheck);
                loadMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));
                extractMusicBtnTv.setVisibility(View.VISIBLE);
                audioResource.setVisibility(View.GONE);
            }
        });
        loadMusicLl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mediaPlayer != null)
                {
                    mediaPlayer.pause();
                }
                // Local mode rebinds audioList, picking up any list the loader delivered after
                // startup.
                currentType = Constant.LOAD_MUSIC;
                extractMusicImg.setImageResource(R.drawable.icon_extract_music_uncheck);
                extractMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));
                loadMusicImg.setImageResource(R.drawable.icon_local_music_check);
                loadMusicTv.setTextColor(Color.WHITE);
                extractMusicBtnTv.setVisibility(View.GONE);
                audioResource.setVisibility(View.VISIBLE);
                audioResAdapter.setMusics(audioList, "local");
            }
        });
        extractMusicBtnTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Asks for at most one item, and passes Constant.AUDIO_EXTRA_CODE as the code the
                // child returns. Request 1666 is matched in onActivityResult.
                Intent intent = new Intent(OldStyleAudioResActivity.this, VideoEditSelectorResActivity.class);
                intent.putExtra("max_count", 1);
                intent.putExtra("result_code", Constant.AUDIO_EXTRA_CODE);
                startActivityForResult(intent, 1666);
            }
        });

        // The recommended list is read once, when the view is set up. If it is null, the adapter
        // keeps its empty state and a network toast is shown.
        //后台数据
        recommendMusicList = oldStyleModel.getOldStyleMusicAsset();
        if (recommendMusicList != null)
        {
            audioResAdapter.setMusics(recommendMusicList, "recommend");
            audioResAdapter.notifyDataSetChanged();
        }
        else
        {
            toastUtil.toastLongShow("无法连接到服务器,请检查网络");
        }


    }

    private void initResource()
    {
        // Clearing empties whatever list object audioList currently points to, before the loader
        // refills it.
        if (audioList != null)
        {
            audioList.clear();
        }
        if (selectList.size() != 0)
        {
            selectList.clear();
        }
        localMediaLoader.loadMusic(new LocalMediaLoader.OnLoadMediaListener()
        {
            @Override
            public void onComplete()
            {
                // 加载后数据
                audioList = LocalMediaLoader.getInstance(getApplicationContext()).getMusics();
            }

            @Override
            public void onError()
            {

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the extract flow returning Constant.AUDIO_EXTRA_CODE closes this screen, with this
        // activity's own resultCode (this. is needed because the parameter hides the field). Other
        // outcomes leave it open.
        if (requestCode == 1666 && resultCode == Constant.AUDIO_EXTRA_CODE)
        {
            setResult(this.resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Both lists are cleared and set to null when the activity is destroyed.
        if (audioList != null)
        {
            audioList.clear();
            audioList = null;
        }
        if (recommendMusicList != null)
        {
            recommendMusicList.clear();
            recommendMusicList = null;
        }
        if (mediaPlayer != null)
        {
            // stop, reset, then release frees the player's resources; setting it to null keeps the
            // null checks consistent.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
