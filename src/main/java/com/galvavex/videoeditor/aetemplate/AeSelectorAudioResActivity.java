/*
 * Lets the user pick one audio track, either from a recommended list, from local music, or by
 * opening AeSelectorResActivity to extract music from a video. initView binds the views, fills the
 * lists through initResource, and wires the adapter, the two tabs and the extract/local mode
 * toggles. A confirmed pick is appended to selectList and handed to localMediaLoader. The activity
 * then finishes with the result code read in getIntentData. Closing returns
 * Constant.NO_SELECTED_CODE instead.
 */
package com.galvavex.videoeditor.aetemplate;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.SelectorAudioResAdapter;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.AudioResourceUtil;
import com.bridatix.common.util.LocalMediaLoader;
import com.bridatix.common.util.NotchAdapter;

import java.util.ArrayList;
import java.util.List;

public class AeSelectorAudioResActivity extends BaseActivity {
    // audio resourceAdapter
    RecyclerView audioResource;
    SelectorAudioResAdapter audioResAdapter;
    private AudioResourceUtil audioResourceUtil;
    TextView audioTv;
    ImageView close;
    TabLayout tabLayout;
    LinearLayout selectorMusicLl;
    ImageView extractMusicImg, loadMusicImg;
    TextView extractMusicTv, loadMusicTv;
    LinearLayout extractMusicLl, loadMusicLl;
    TextView extractMusicBtnTv;

    // musicType: 3000 extract music from video, 3001 local music
    int currentType = Constant.EXTRACT_MUSIC;

    // local music list
    private List<MediaEntityBean> audioList = new ArrayList<>();
    // select music list
    private List<MediaEntityBean> selectList = new ArrayList<>();

    // recommend music list
    private List<MediaEntityBean> recommendMusicList = new ArrayList<>();

    //result code
    private int resultCode;

    public AeSelectorAudioResActivity() {
        super(R.layout.activity_ae_selector_audio_res);
    }

    @Override
    public void getIntentData() {
        // The caller chooses which code is echoed back on a successful pick (see the confirm
        // listener and onActivityResult). Without the extra, Constant.AUDIO_SELECTOR_CODE is used.
        resultCode = getIntent().getIntExtra("result_code", Constant.AUDIO_SELECTOR_CODE);
    }

    @Override
    protected boolean customImmersive() {
        // Returns true only when notch handling was applied here, with the window made
        // non-immersive and coloured black.
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), getResources().getColor(R.color.color_black));
            return true;
        }
        return false;
    }

    private void findViews() {
        audioResource = findViewById(R.id.ae_selector_rv_audio);
        audioTv = findViewById(R.id.ae_selector_tv_audio);
        close = findViewById(R.id.ae_selector_audio_iv_finish);
        tabLayout = findViewById(R.id.ae_selector_music_tab);
        selectorMusicLl = findViewById(R.id.ae_load_music_ll);
        extractMusicLl = findViewById(R.id.ae_selector_extract_music_ll);
        loadMusicLl = findViewById(R.id.ae_selector_local_music_ll);

        extractMusicImg = findViewById(R.id.ae_selector_extract_music_img);
        loadMusicImg = findViewById(R.id.ae_selector_local_music_img);
        extractMusicTv = findViewById(R.id.ae_selector_extract_music_tv);
        loadMusicTv = findViewById(R.id.ae_selector_local_music_tv);
        extractMusicBtnTv = findViewById(R.id.ae_extract_music_btn_tv);
    }

    @Override
    public void initView() {
        audioResAdapter = new SelectorAudioResAdapter();
        findViews();
        // Must run before the first setMusics call, because initResource replaces
        // recommendMusicList with a new list object. Binding first would leave the adapter holding
        // the old empty list.
        initResource();
        audioTv.setAlpha(1f);
        // config recommend music list
        audioResAdapter.setMusics(recommendMusicList, "recommend");
        audioResource.setItemAnimator(null);
        // config linearlayoutManager
        audioResource.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false));
        // config Adapter
        audioResource.setAdapter(audioResAdapter);
        // The position indexes whichever list the adapter was last given, and audioType is the tag
        // passed with it to setMusics. A "local" tag reads from audioList and a "recommend" tag
        // from recommendMusicList.
        audioResAdapter.setOnSelectorAudioListener(new SelectorAudioResAdapter.OnSelectorAudioListener() {
            @Override
            public void onSelectorAudioConfirm(int position, String audioType) {
                if(audioType == "local") {
                    selectList.add(audioList.get(position));
                    localMediaLoader.setSelects(selectList);
                } else if (audioType == "recommend") {
                    selectList.add(recommendMusicList.get(position));
                    localMediaLoader.setSelects(selectList);
                }
                // Both branches finish with the caller's code. An audioType matching neither
                // branch still finishes with that code but adds nothing to selectList.
                setResult(resultCode);
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the close button reports that nothing was chosen.
                setResult(Constant.NO_SELECTED_CODE);
                finish();
            }
        });
        // add musicList
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_recommend_music));
        // Tab order matters: the listener treats position 1 as the load-music tab and any other
        // position as recommended.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jianying_dialog_SoundDialog_XML_textView_load_music));
        // config tabLayout onSelect
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The load tab shows the mode row, and what appears under it depends on
                // currentType. Since currentType starts as EXTRACT_MUSIC, the first visit shows
                // the extract button and hides the list.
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
                    // Returning to the recommended tab hides the mode row and extract button and
                    // rebinds the recommended list.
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
        // config extractLayout
        extractMusicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to extract mode by highlighting its icon and text, dimming the local
                // option, and swapping the list for the extract button.
                currentType = Constant.EXTRACT_MUSIC;
                extractMusicImg.setImageResource(R.drawable.icon_extract_music_check);
                extractMusicTv.setTextColor(Color.WHITE);
                loadMusicImg.setImageResource(R.drawable.icon_local_music_uncheck);
                loadMusicTv.setTextColor(getResources().getColor(R.color.unCheckStatus));
                extractMusicBtnTv.setVisibility(View.VISIBLE);
                audioResource.setVisibility(View.GONE);
            }
        });
        // config loadMusic
        loadMusicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to local mode and rebinds audioList. The field is read at click time,
                // so it reflects whatever list the loader's onComplete assigned.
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
        // config extractMusic
        extractMusicBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // max_count 1 limits the picker to a single item. result_code tells it to return
                // Constant.AUDIO_EXTRA_CODE, which onActivityResult checks together with request
                // code 1666.
                Intent intent = new Intent(AeSelectorAudioResActivity.this, AeSelectorResActivity.class);
                intent.putExtra("max_count", 1);
                // 设置返回码
                intent.putExtra("result_code", Constant.AUDIO_EXTRA_CODE);
                AeSelectorAudioResActivity.this.startActivityForResult(intent, 1666);
            }
        });
    }

    /**
     * init local music resource
     */
    private void initResource() {
        // Clears any earlier contents so a repeated call starts with empty lists.
        if (audioList != null) audioList.clear();
        if (selectList.size() != 0) selectList.clear();
        audioResourceUtil = new AudioResourceUtil(getApplicationContext());
        // On completion audioList is replaced by the loader's music list. onError does nothing, so
        // audioList stays the cleared empty list.
        localMediaLoader.loadMusic(new LocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
                audioList = LocalMediaLoader.getInstance(getApplicationContext()).getMusics();
            }

            @Override
            public void onError() {

            }
        });
        // Replaces the field with a new list rather than filling the existing one.
        recommendMusicList = audioResourceUtil.getMusicList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the returned code must match. If the extract picker returns
        // anything else, for example after the user backs out of it, this activity stays open. The
        // resultCode parameter shadows the field, so this.resultCode is the caller's code.
        if (requestCode == 1666 && resultCode == Constant.AUDIO_EXTRA_CODE) {
            setResult(this.resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are emptied and dropped when the activity is destroyed.
        if (audioList != null) {
            audioList.clear();
            audioList = null;
        }
        if (recommendMusicList != null) {
            recommendMusicList.clear();
            recommendMusicList = null;
        }
    }
}
