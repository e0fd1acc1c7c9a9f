package com.galvavex.videoeditor.editvideo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.contract.EditVideoContract;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.view.CustomSeekBar;
import com.bridatix.common.view.MosaicView2;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;

/**
 * Holds the editor screen's views as package-visible fields, filled by findViews, and serves as
 * the view side of EditVideoContract for an EditVideoPresenter.
 */
public class VideoOperateActivity extends BaseActivity<EditVideoPresenter> implements EditVideoContract.View {


    /**
     * 视频操作栏
     */
    RecyclerView rvVideoOperate;
    /**
     * 视频选段
     */
    RecyclerView rvClip;
    RelativeLayout rlClip;
    ImageView addVideoIcon;
    RelativeLayout container;
    TabLayout tabLayout;
    EditText inputText;
    CustomHorizontalScrollView customHorizontalScrollView;
    ThumbnailsView thumbnailsView;
    TimeLineView timeLineView;
    /**
     * Three similarly named containers: container_all is bound to bridatix_container_rl,
     * rlContainer to the_container, and container to container.
     */
    RelativeLayout container_all;
    RelativeLayout rlContainer;
    /**
     * Bound to the preview id; the one LSOEditPlayer on this screen.
     */
    LSOEditPlayer editPlayer;
    /**
     * 播放控制
     */
    RelativeLayout rlTime;
    TextView tvTimeCurrent;
    TextView tvTimeTotal;
    ImageView vPlay;
    TextView rotationAngle;
    /**
     * 居中线左右
     */
    RelativeLayout centerVertical;
    RelativeLayout centerHorizontal;
    /**
     * 字体样式列表
     */
    LinearLayout textStyleEditContainer;
    ImageView confirm;
    LinearLayout fontEntiretyContainer;
    RelativeLayout fontColorContainer;
    LinearLayout fontAttributeAdjustContainer;

    RecyclerView fontEntiretyList;
    RecyclerView fontColorsList;
    CustomSeekBar attributeAdjustSeekBar;
    TextView fontAttributeTitle;
    TextView textColorTitle;
    TextView textBorderTitle;
    TextView textBackgroundTitle;
    TextView textShadowTitle;
    LinearLayout llSound;

    /**
     * 画中画编辑部分
     */
    LSOLayerTouchView layerTouchView;
    /**
     * saveFrame is bound to add_key_frame and deleteFrame to delete_key_frame, so the field names
     * do not match the ids.
     */
    ImageView saveFrame;
    ImageView deleteFrame;

    MosaicView2 mosaicView;

    /**
     * 声音编辑部分
     */
    ImageView returnIv;
    ImageView finishIv;
    TextView exportTv;
    ImageView soundReturnIv;
    LinearLayout soundRecordingLL;
    LinearLayout musicLL;
    LinearLayout soundEffectsLL;

    /**
     * Runs only after the layout holding these ids has been set as the content view; before that,
     * every lookup returns null. Each cast throws ClassCastException if the view under that id is
     * of another type. Every field of this class is assigned here, so a new view field needs its
     * own line or it stays null.
     */
    private void findViews() {
        customHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        thumbnailsView = (ThumbnailsView) findViewById(R.id.thumbnails_view);
        timeLineView = (TimeLineView) findViewById(R.id.time_line_view);
        container_all = (RelativeLayout) findViewById(R.id.bridatix_container_rl);
        rlContainer = (RelativeLayout) findViewById(R.id.the_container);
        editPlayer = (LSOEditPlayer) findViewById(R.id.preview);
        layerTouchView = (LSOLayerTouchView) findViewById(R.id.id_video_comp_layer_touch);
        rlTime = (RelativeLayout) findViewById(R.id.rl_time);
        tvTimeCurrent = (TextView) findViewById(R.id.tv_time_current);
        tvTimeTotal = (TextView) findViewById(R.id.tv_time_total);
        vPlay = (ImageView) findViewById(R.id.v_play);
        // A TextView, so it shows the angle as text rather than holding a numeric value.
        rotationAngle = (TextView) findViewById(R.id.video_rotation_tv);
        centerVertical = (RelativeLayout) findViewById(R.id.video_edit_center_vertical);
        centerHorizontal = (RelativeLayout) findViewById(R.id.video_edit_center_horizontal);
        addVideoIcon = (ImageView) findViewById(R.id.iv_operate_add_video);
        rvVideoOperate = (RecyclerView) findViewById(R.id.rv_video_operate);
        container = (RelativeLayout) findViewById(R.id.container);
        rvClip = (RecyclerView) findViewById(R.id.rv_clip);
        rlClip = (RelativeLayout) findViewById(R.id.rl_clip);
        llSound = (LinearLayout) findViewById(R.id.video_edit_ll_sound);

        mosaicView = (MosaicView2) findViewById(R.id.mosaic_view);
        saveFrame = (ImageView) findViewById(R.id.add_key_frame);
        deleteFrame = (ImageView) findViewById(R.id.delete_key_frame);
        returnIv = (ImageView) findViewById(R.id.video_edit_iv_return);
        finishIv = (ImageView) findViewById(R.id.video_edit_iv_finish);
        exportTv = (TextView) findViewById(R.id.video_edit_tv_export);
        soundReturnIv = (ImageView) findViewById(R.id.video_edit_iv_sound_return);
        musicLL = (LinearLayout) findViewById(R.id.video_edit_ll_music);
        soundEffectsLL = (LinearLayout) findViewById(R.id.video_edit_ll_sound_effects);
        soundRecordingLL = (LinearLayout) findViewById(R.id.ll_sound_recording);
        textStyleEditContainer = (LinearLayout) findViewById(R.id.popup_layout_video_text_edit_container);
        confirm = (ImageView) findViewById(R.id.ae_text_edit_popup_iv_confirm);
        tabLayout = (TabLayout) findViewById(R.id.text_edit_popup_tab);
        inputText = (EditText) findViewById(R.id.text_edit_popup_text_style_inputText);
        fontEntiretyContainer = (LinearLayout) findViewById(R.id.text_edit_popup_text_style_entirety_ll);
        fontEntiretyList = (RecyclerView) findViewById(R.id.text_edit_popup_text_style_recyclerview);
        textColorTitle = (TextView) findViewById(R.id.text_edit_popup_text_style_text_color);
        textBorderTitle = (TextView) findViewById(R.id.text_edit_popup_text_style_text_border);
        textBackgroundTitle = (TextView) findViewById(R.id.text_edit_popup_text_style_text_background);
        // This id carries the ae_ prefix, unlike the other title ids around it, so a search for
        // text_edit_popup_ alone misses it and the confirm icon.
        textShadowTitle = (TextView) findViewById(R.id.ae_text_edit_popup_text_style_text_shadow);
        fontColorContainer = (RelativeLayout) findViewById(R.id.text_edit_popup_text_style_colors_rl);
        fontColorsList = (RecyclerView) findViewById(R.id.text_edit_popup_test_style_colors_recyclerview);
        fontAttributeAdjustContainer = (LinearLayout) findViewById(R.id.text_edit_popup_text_style_seekbar_ll);
        fontAttributeTitle = (TextView) findViewById(R.id.text_edit_popup_text_style_attribute);
        attributeAdjustSeekBar = (CustomSeekBar) findViewById(R.id.text_edit_popup_text_style_adjust_attribute);
    }

}
