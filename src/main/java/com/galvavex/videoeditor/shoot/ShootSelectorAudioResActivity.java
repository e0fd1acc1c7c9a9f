/*
 * Lets the user pick one music track for a shoot and returns it to the calling screen through the
 * shared loader's selection list and an activity result code. One RecyclerView and adapter serve
 * two tabs: tab 0 shows recommended tracks from AudioModel, with one bundled asset track always
 * placed first, and tab 1 shows either the device's local music or a button that opens
 * ShootSelectorResActivity to extract audio from a video. A single lazily created MediaPlayer
 * previews whichever track the adapter reports, and it is paused on every tab or mode switch and
 * released in onDestroy.
 */
package com.galvavex.videoeditor.shoot;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.adapter.ShootSelectorAudioResAdapter;
import com.galvavex.videoeditor.shoot.model.AudioModel;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.callback.OnLoadAssetListener;
import com.bridatix.common.callback.OnLoadAssetsInfoListener;
import com.bridatix.common.util.AudioResourceUtil;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.NotchAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShootSelectorAudioResActivity extends BaseActivity {

    RecyclerView audioResource;
    TextView audioTv;
    ImageView close;
    /**
     * One adapter instance is reused by both tabs; setMusics swaps its list and tags it "local" or
     * "recommend", which the confirm callback receives back as its type.
     */
    ShootSelectorAudioResAdapter audioResAdapter;
    TabLayout tabLayout;

    LinearLayout selectorMusicLl;
    LinearLayout extractMusicLl;
    LinearLayout loadMusicLl;
    ImageView extractMusicImg;
    ImageView loadMusicImg;
    TextView extractMusicTv;
    TextView loadMusicTv;
    TextView extractMusicBtnTv;

    private AudioModel audioModel;
    // 3000: extract music from video, 3001: local music
    int currentType = Constant.EXTRACT_MUSIC;

    private AudioResourceUtil audioResourceUtil;
    /**
     * Device music; initResource replaces this reference with the loader's list when loading
     * completes, so it may be empty until then.
     */
    private List<MediaEntityBean> audioList = new ArrayList<>();
    /**
     * Selected tracks handed to localMediaLoader.setSelects before finishing; it is how the choice
     * reaches the caller, not through the result Intent.
     */
    private List<MediaEntityBean> selectList = new ArrayList<>();
    /**
     * Recommended tracks; after loadAudioInfo returns, index 0 holds the bundled asset track, so
     * adapter positions run one ahead of AudioModel asset indexes.
     */
    private List<MediaEntityBean> recommendMusicList = new ArrayList<>();


    /**
     * Code this activity returns on a successful pick, read from the "result_code" extra with
     * AUDIO_SELECTOR_CODE as the default.
     */
    private int resultCode;
    /**
     * Single preview player, created on first preview and reused by reset; pause calls elsewhere
     * check it for null because nothing may have been previewed yet.
     */
    private MediaPlayer mediaPlayer;

    public ShootSelectorAudioResActivity() {
        super(R.layout.activity_shoot_selector_audio_res);
    }

    @Override
    public void getIntentData() {
        resultCode = getIntent().getIntExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
    }

    @Override
    protected boolean customImmersive() {
        // Returns true only on notched devices after applying the notch window setup; otherwise
        // false.
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), 0);
            return true;
        }
        return false;
    }

    private void findViews() {
        audioResource = findViewById(R.id.shoot_selector_rv_audio);
        audioTv = findViewById(R.id.shoot_selector_tv_audio);
        close = findViewById(R.id.shoot_selector_audio_iv_finish);
        tabLayout = findViewById(R.id.shoot_selector_music_tab);
        selectorMusicLl = findViewById(R.id.shoot_load_music_ll);
        extractMusicLl = findViewById(R.id.shoot_selector_extract_music_ll);
        loadMusicLl = findViewById(R.id.shoot_selector_local_music_ll);
        extractMusicImg = findViewById(R.id.shoot_selector_extract_music_img);
        loadMusicImg = findViewById(R.id.shoot_selector_local_music_img);
        extractMusicTv = findViewById(R.id.shoot_selector_extract_music_tv);
        loadMusicTv = findViewById(R.id.shoot_selector_local_music_tv);
        extractMusicBtnTv = findViewById(R.id.shoot_extract_music_btn_tv);
    }

    @Override
    public void initView() {
        findViews();

        audioResAdapter = new ShootSelectorAudioResAdapter();
        audioModel = new AudioModel(getApplicationContext());

        // Starts the asynchronous local music load before the list and listeners are wired.
        initResource();

        audioTv.setAlpha(1.0f);
        // Without an item animator, the notifyItemChanged calls from download progress redraw the
        // row without a change animation.
        audioResource.setItemAnimator(null);
        audioResource.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        audioResource.setAdapter(audioResAdapter);
        audioResAdapter.setOnSelectorAudioListener(new ShootSelectorAudioResAdapter.OnSelectorAudioListener() {
            @Override
            public void onSelectorAudioConfirm(int position, String type) {
                // Local picks index audioList directly with no bounds check; recommend picks are
                // checked below.
                if (type == "local") {
                    selectList.add(audioList.get(position));
                    localMediaLoader.setSelects(selectList);
                } else if (type == "recommend") {
                    // Rejects a position outside the list or a track not yet on disk, showing a
                    // toast and staying open; for example, with 4 recommended items, position 4
                    // fails the size check.
                    if (position < 0 || recommendMusicList.size() <= position || !recommendMusicList.get(position).hasLocal) {
                        toastUtil.toastLongShow(" 资源错误,请重新下载...");
                        return;
                    }
                    selectList.add(recommendMusicList.get(position));
                    localMediaLoader.setSelects(selectList);
                }
                // Reached after either branch; an unmatched type still finishes with resultCode
                // but adds nothing to selectList.
                setResult(resultCode);
                finish();

            }

            @Override
            public void onDownLoad(int position) {
                // Converts the adapter position to an AudioModel asset index, because the bundled
                // track occupies position 0; position 3 downloads asset 2.
                final int index = position - 1;
                if (audioModel != null) {
                    audioModel.loadAudioAsset(index, new OnLoadAssetListener() {
                        @Override
                        public void onPrepare() {
                            // Marks the row as downloading in the adapter's current list; the fail
                            // and complete callbacks instead update recommendMusicList at the same
                            // position.
                            audioResAdapter.getMusics().get(position).hasDownLoading = true;
                            audioResAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onLoadFail(Throwable e) {
                            recommendMusicList.get(position).hasDownLoading = false;
                            recommendMusicList.get(position).hasLocal = false;
                            // Redraws the row only while the recommend tab is showing, since on
                            // tab 1 the adapter holds the local list and that position means
                            // another row.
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

        audioResAdapter.setOnPreLoadAudioListener(new ShootSelectorAudioResAdapter.OnPreLoadAudioListener() {
            @Override
            public void onPreLoad(MediaEntityBean musicEntityBean) {
                try {
                    // Created once and reused for later previews.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }

                    // Reset returns a used player to its idle state, which setDataSource requires;
                    // the prepared listener then loops and starts the new track.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(musicEntityBean.url);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }
                    });
                } catch (IOException e) {
                    // On a bad data source, releases the player and clears the field so the next
                    // preview builds a new one.
                    e.printStackTrace();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            }
        
            @Override
            public void onCutDuration(MediaEntityBean musicEntityBean) {
                if (mediaPlayer != null) {
                    // Restarts playback at the track's cut start, cast from its stored value to
                    // the int milliseconds that seekTo takes.
                    mediaPlayer.seekTo((int) musicEntityBean.cutStartTime);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onDurationChange(MediaEntityBean musicEntityBean) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing returns NO_SELECTED_CODE and leaves selectList untouched.
                setResult(Constant.NO_SELECTED_CODE);
                finish();
            }
        });

        // Tab 0 is recommended music and tab 1 is load music; onTabSelected checks these
        // positions.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_recommend_music));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_load_music));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }

                // Tab 1 shows the extract/local switch; currentType decides whether the list or
                // the extract button is visible.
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
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }

                // Extract mode hides the list and shows the button that opens the video picker.
                currentType = Constant.EXTRACT_MUSIC;
                extractMusicImg.setImageResource(R.drawable.icon_extract_music_check);
                extractMusicTv.setTextColor(0xFFFFFFFF);
                loadMusicImg.setImageResource(R.drawable.icon_local_music_uncheck);
                loadMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));
                extractMusicBtnTv.setVisibility(View.VISIBLE);
                audioResource.setVisibility(View.GONE);
            }
        });
        loadMusicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }

                // Local mode shows audioList in the shared adapter, tagged "local".
                currentType = Constant.LOAD_MUSIC;
                extractMusicImg.setImageResource(R.drawable.icon_extract_music_uncheck);
                extractMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));
                loadMusicImg.setImageResource(R.drawable.icon_local_music_check);
                loadMusicTv.setTextColor(0xFFFFFFFF);
                extractMusicBtnTv.setVisibility(View.GONE);
                audioResource.setVisibility(View.VISIBLE);
                audioResAdapter.setMusics(audioList, "local");
            }
        });
        extractMusicBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShootSelectorAudioResActivity.this, ShootSelectorResActivity.class);
                // Requests a single item, with AUDIO_EXTRA_CODE as the result that
                // onActivityResult waits for.
                intent.putExtra("max_count", 1);
                intent.putExtra("result_code", Constant.AUDIO_EXTRA_CODE);
                startActivityForResult(intent, 1666);
            }
        });

        audioModel.loadAudioInfo(new OnLoadAssetsInfoListener<MediaEntityBean>() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(List<MediaEntityBean> list) {
                // Replaces the field with the returned list, which add(0, ...) below then modifies
                // in place.
                recommendMusicList = list;

                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = FileUtil.copyAssets(getApplicationContext(), "music", "LKW.mp3");
                mediaEntityBean.name = "花开的时候你就来看我";
                mediaEntityBean.author = "未知歌手";
                mediaEntityBean.duration = AudioResourceUtil.getAudioDuration(mediaEntityBean.path);
                mediaEntityBean.hasLocal = true;
                // Inserting at 0 shifts every server track by one; onDownLoad subtracts that one.
                recommendMusicList.add(0, mediaEntityBean);
                audioResAdapter.setMusics(recommendMusicList, "recommend");
            }

            @Override
            public void onFail() {
                // On failure the bundled track is added to whatever recommendMusicList already
                // holds, so with the initial empty list it becomes the only entry.
                toastUtil.toastLongShow("无法连接到服务器,请检查网络...");
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = FileUtil.copyAssets(getApplicationContext(), "music", "LKW.mp3");
                mediaEntityBean.name = "花开的时候你就来看我";
                mediaEntityBean.author = "未知歌手";
                mediaEntityBean.duration = AudioResourceUtil.getAudioDuration(mediaEntityBean.path);
                mediaEntityBean.hasLocal = true;
                recommendMusicList.add(0, mediaEntityBean);
                audioResAdapter.setMusics(recommendMusicList, "recommend");
            }
        });
    }

    private void initResource() {
        // Clears earlier local and selected entries so a reload starts from empty.
        if (audioList != null) {
            audioList.clear();
        }
        if (selectList.size() != 0) {
            selectList.clear();
        }
        audioResourceUtil = new AudioResourceUtil(getApplicationContext());

        // Loading is asynchronous; onComplete swaps in the singleton loader's music list, and
        // errors leave audioList as it is.
        localMediaLoader.loadMusic(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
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
        // Passes through only a result from the extract picker carrying AUDIO_EXTRA_CODE,
        // finishing with this activity's own resultCode; other results are ignored.
        if (requestCode == 1666 && resultCode == Constant.AUDIO_EXTRA_CODE) {
            setResult(this.resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the list, releases the audio model, then stops and releases the preview player,
        // nulling each so no callback reuses it.
        if (audioList != null) {
            audioList.clear();
            audioList = null;
        }

        if (audioModel != null) {
            audioModel.release();
            audioModel = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
