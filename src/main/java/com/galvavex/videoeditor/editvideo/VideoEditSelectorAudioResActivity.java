/*
 * Lets the user pick a soundtrack from three sources: a recommended list fetched by AudioModel
 * with a bundled track put first, the device's music read by the inherited localMediaLoader, or
 * audio taken from a video through a second picker activity. One SelectorAudioResAdapter shows
 * either list, and setMusics swaps both the list and the category string it reports back.
 * Confirming a row appends the entry to selectList, hands that list to localMediaLoader and
 * finishes with resultCode. A single lazily created MediaPlayer plays previews; tab changes,
 * source toggles and leaving the screen pause or tear it down, and onDestroy releases it along
 * with the lists and the model.
 */
package com.galvavex.videoeditor.editvideo;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.adapter.SelectorAudioResAdapter;
import com.galvavex.videoeditor.editvideo.model.net.AudioModel;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.util.AudioResourceUtil;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LocalMediaLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoEditSelectorAudioResActivity extends BaseActivity {

    /**
     * Code passed to setResult when a track is chosen, or when the extract picker reports success.
     * It comes from the "result_code" extra and defaults to Constant.AUDIO_SELECTOR_CODE.
     */
    private int resultCode;
    RecyclerView audioResource;
    TextView audioTv;
    ImageView close;
    TabLayout tabLayout;
    SelectorAudioResAdapter audioResAdapter;
    LinearLayout selectorMusicLl,extractMusicLl,loadMusicLl;
    ImageView extractMusicImg;
    ImageView loadMusicImg ;
    TextView extractMusicTv  ;
    TextView  loadMusicTv  ;
    TextView extractMusicBtnTv ;

    /**
     * Set by the two source toggles to Constant.EXTRACT_MUSIC or Constant.LOAD_MUSIC, so it
     * records which toggle was tapped last.
     */
    int currentType = Constant.EXTRACT_MUSIC;

    /**
     * Null until the first preview and after each teardown; outside onPreLoad, every use checks
     * for null first.
     */
    private MediaPlayer mediaPlayer;

    private AudioModel audioModel;
    /**
     * Device music, replaced by the loader's list when loading completes; it stays empty if
     * loading fails.
     */
    private List<MediaEntityBean> audioList = new ArrayList<>();
    /**
     * Cleared in initResource, then given the confirmed entry before it is passed to
     * localMediaLoader.setSelects.
     */
    private List<MediaEntityBean> selectList = new ArrayList<MediaEntityBean>();
    /**
     * Replaced by the model's data on success and left as the initial empty list on failure. The
     * download callbacks index it by adapter row.
     */
    private List<MediaEntityBean> recommendMusicList = new ArrayList<>();

    public VideoEditSelectorAudioResActivity() {
        super(R.layout.activity_video_edit_selector_audio_res);
    }


    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        // An intent without the extra falls back to Constant.AUDIO_SELECTOR_CODE.
        resultCode = intent.getIntExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
    }

    private void findViews(){
        audioResource  = findViewById(R.id.video_edit_selector_rv_audio);
        audioTv        = findViewById(R.id.video_edit_selector_tv_audio);
        close          = findViewById(R.id.video_edit_selector_audio_iv_finish);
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
        // Must come first, because every later step uses the bound views.
        findViews();
        audioResAdapter = new SelectorAudioResAdapter(this ,this , audioResource);
        audioModel = new AudioModel(getApplicationContext());
        // audioList is only replaced when the loader reports completion, so the local toggle shows
        // whatever list is current when it is tapped.
        initResource();
        audioTv.setAlpha(1.0F);
        // With no item animator, the notifyItemChanged calls made during downloads redraw a row in
        // place instead of cross-fading it.
        audioResource.setItemAnimator(null);
        audioResource.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        audioResource.setAdapter(audioResAdapter);

        audioResAdapter.setOnSelectorAudioListener(new SelectorAudioResAdapter.OnSelectorAudioListener() {
            @Override
            public void onSelectorAudioConfirm(int position , String category) {
                if (category == "local"){
                    selectList.add(audioList.get(position));
                    localMediaLoader.setSelects(selectList);
                }else if (category == "recommend"){
                    if(position >= 0 && recommendMusicList.size() > position && recommendMusicList.get(position).hasLocal){
                        selectList.add(recommendMusicList.get(position));
                        localMediaLoader.setSelects(selectList);
                    }else{
                        toastUtil.toastLongShow(" 资源错误,请重新下载...");
                        return;
                    }
                }
                // No data Intent is attached; the caller gets the selection through
                // localMediaLoader.setSelects.
                setResult(resultCode);
                finish();
            }

            @Override
            public void onDownLoad(int position) {
                // The model is asked for index position-1 while the flags are written to row
                // position; tapping row 3 loads asset 2 and marks row 3.
                int pos = position-1;
                if(audioModel != null){
                    audioModel.loadAudioAsset(pos, new OnLoadAssetListener() {
                        @Override
                        public void onPrepare() {
                            // Writes through the adapter's current list, whereas the fail and
                            // complete callbacks write to recommendMusicList. The two are the same
                            // list while the recommended list is shown.
                            audioResAdapter.getMusics().get(position).hasDownLoading = true;
                            audioResAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onLoadFail(Throwable e) {
                            recommendMusicList.get(position).hasDownLoading = false;
                            recommendMusicList.get(position).hasLocal = false;
                            // The row is refreshed only on tab 0, because on the other tab the
                            // adapter may hold audioList, where the same index is a different
                            // track.
                            if (tabLayout.getSelectedTabPosition() == 0) {
                                audioResAdapter.notifyItemChanged(position);
                            }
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
            public void onPreLoad(MediaEntityBean materialEntity) {
                // Each preview reuses one player. reset returns it to the idle state so a new data
                // source can be set, and a remote url is preferred over the local path.
                try {
                    if (mediaPlayer == null)
                        mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                    if (materialEntity.url != null)
                        mediaPlayer.setDataSource(materialEntity.url);
                    else
                        mediaPlayer.setDataSource(materialEntity.path);

                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    // bfzt values 1 and 2 take the same path: prepare in the background, then
                    // start once without looping. Any other value sets the source but never
                    // prepares it, so nothing plays.
                    if (materialEntity.bfzt == 1) {
                        mediaPlayer.prepareAsync();

                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                mediaPlayer.setLooping(false);
                                mediaPlayer.start();
                            }
                        });
                    }else if(materialEntity.bfzt == 2) {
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
                    e.printStackTrace();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            @Override
            public void onCutDuration(MediaEntityBean materialEntity) {
                if (mediaPlayer != null) {
                    // cutStartTime is cast to int because seekTo takes milliseconds as an int;
                    // playback then resumes from the cut start.
                    mediaPlayer.seekTo((int) materialEntity.cutStartTime);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onDurationChange(MediaEntityBean materialEntity) {
                if (mediaPlayer != null){
                    // Playback pauses while the duration is being changed, and onCutDuration
                    // resumes it.
                    mediaPlayer.pause();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without touching selectList, so the caller sees only
                // Constant.NO_SELECTED_CODE.
                setResult(Constant.NO_SELECTED_CODE);
                finish();
            }
        });
        // Tab order matters, because the listener treats position 0 as recommended and position 1
        // as extract. The first added tab becomes selected before the listener is registered, so
        // that first selection fires no callback.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_recommend_music));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_extract_music));
        // Changing tabs pauses any preview. Tab 0 shows the recommended list.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                if(mediaPlayer != null){
                    mediaPlayer.pause();
                }
                // Tab 1 always hides the list and shows the extract button, whichever source
                // toggle was chosen last; the toggle icons are left as they were.
                if(tab.getPosition() == 1){
                    //提取音乐
                    selectorMusicLl.setVisibility(View.VISIBLE);
                    audioResource.setVisibility(View.GONE);
                    extractMusicBtnTv.setVisibility(View.VISIBLE);

                }else {
                    //选择音乐
                    selectorMusicLl.setVisibility(View.GONE);
                    extractMusicBtnTv.setVisibility(View.GONE);
                    audioResource.setVisibility(View.VISIBLE);
                    // The recommended list is set again because the local toggle may have swapped
                    // the adapter to audioList.
                    audioResAdapter.setMusics(recommendMusicList , "recommend");
                }
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }
        });

        extractMusicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mediaPlayer != null){
                    mediaPlayer.pause();
                }
                // Highlights the extract option and hides the list, leaving only the extract
                // button to act on.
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
                if(mediaPlayer != null){
                    mediaPlayer.pause();
                }
                // Highlights the local option and shows device music under the "local" category
                // that the confirm callback checks.
                currentType = Constant.LOAD_MUSIC;
                extractMusicImg.setImageResource(R.drawable.icon_extract_music_uncheck);
                extractMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));
                loadMusicImg.setImageResource(R.drawable.icon_local_music_check);
                loadMusicTv.setTextColor(Color.WHITE);
                extractMusicBtnTv.setVisibility(View.GONE);
                audioResource.setVisibility(View.VISIBLE);
                audioResAdapter.setMusics(audioList ,"local");
            }
        });

        extractMusicBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoEditSelectorAudioResActivity.this, VideoEditSelectorResActivity.class);
                // Asks the picker for one item and passes Constant.AUDIO_EXTRA_CODE as its result
                // code. Request code 1666 is matched in onActivityResult.
                intent.putExtra("max_count" , 1);
                intent.putExtra("result_code", Constant.AUDIO_EXTRA_CODE);
                startActivityForResult(intent ,1666);
            }
        });

        // Both outcomes end by showing the recommended list on tab 0.
        audioModel.loadAudioInfo(new OnLoadAssetsInfoListener<MediaEntityBean>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(List<MediaEntityBean> datas) {
                // The model's list replaces the field, so later prepends and download flags change
                // that same list.
                recommendMusicList = datas;
                loadFixedRes();
                audioResAdapter.setMusics(recommendMusicList ,"recommend");
            }

            @Override
            public void onFail() {
                // Still runs loadFixedRes, but with the list empty it returns early and an empty
                // list is shown.
                toastUtil.toastLongShow("无法连接到服务器,请检查网络...");
                loadFixedRes();
                audioResAdapter.setMusics(recommendMusicList ,"recommend");
            }
        });
    }

    /**
     * Puts the bundled asset track at index 0, unless the list is empty, its first path is null,
     * or its first path already equals the copied asset path. For example, five server tracks
     * become six, with the asset first, and a repeat call adds nothing. copyAssets is called again
     * to get the path that is stored.
     */
    private void loadFixedRes() {
        if (recommendMusicList.size() == 0)
            return;
        if (recommendMusicList.get(0).path == null ||
                recommendMusicList.get(0).path.equalsIgnoreCase(FileUtil.copyAssets(getApplicationContext(), "music", "LKW.mp3")))
            return;

        MediaEntityBean materialEntity = new MediaEntityBean();
        materialEntity.path = FileUtil.copyAssets(getApplicationContext(), "music", "LKW.mp3");
        materialEntity.name = "花开的时候你就来看我";
        materialEntity.author = "未知歌手";
        materialEntity.duration = AudioResourceUtil.getAudioDuration(materialEntity.path);
        materialEntity.hasLocal = true;
        // Prepending shifts every server track down by one row.
        recommendMusicList.add(0, materialEntity);
    }

    /**
     * Resets both lists before loading, so a selection from an earlier run is not handed to the
     * loader again.
     */
    private void initResource() {
        if (audioList != null){
            audioList.clear();
        }
        if (selectList.size() != 0){
            selectList.clear();
        }
        localMediaLoader.loadMusic(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                // Takes the list from the loader singleton instead of a callback argument; onError
                // leaves audioList empty.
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
        // Only a picker return with Constant.AUDIO_EXTRA_CODE closes this screen. It forwards
        // this.resultCode, the field hidden by the parameter, and any other outcome keeps the user
        // here.
        if(requestCode == 1666 && resultCode == Constant.AUDIO_EXTRA_CODE){
            setResult(this.resultCode);
            finish();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Runs when the user sends the activity to the background, for example with Home. The
        // player is released, so the next preview builds a new one.
        super.onUserLeaveHint();
        Log.d("dddd", "ddddd>>>>>>>>>>>>>>>>>>>>>>>>>");
        if(mediaPlayer != null){
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer  = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: the player is stopped and released, then the activity finishes
        // without setting a result.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mediaPlayer != null){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            finish();
            return true;
        }
        // Home key events are consumed after pausing and clearing the reference.
        if(keyCode == KeyEvent.KEYCODE_HOME){
            if(mediaPlayer != null){
                mediaPlayer.pause();
                mediaPlayer = null;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Same teardown as the back-key path in onKeyDown.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lists are cleared and nulled after the base class's teardown, and the model is released
        // so it holds no reference to this screen.
        if (audioList != null) {
            audioList.clear();
            audioList = null;
        }
        if (recommendMusicList != null) {
            recommendMusicList.clear();
            recommendMusicList = null;
        }

        if (audioModel != null) {
            audioModel.release();
            audioModel = null;
        }

        // Final teardown for the case where no earlier exit path already released the player.
        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
