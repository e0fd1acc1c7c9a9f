/*
 * Binds the 41 view fields of AEVideoEditActivity by id from one source view and nulls them again
 * in unbind. The fields cover an LSOAexPlayer with its seek bar and duration labels, two lists,
 * four editing tabs for video, text, audio and subtitles with their sub menus, the finish, export
 * and play controls, and a text style editing panel. Every lookup goes through the same source, so
 * the panel's views must be in the activity's view tree when the binding is created; a missing id
 * or a view of another type throws immediately, naming the field.
 */
package com.galvavex.videoeditor.aetemplate;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.lansosdk.videoeditor.LSOAexPlayer;
import com.warkiz.widget.IndicatorSeekBar;

public class AEVideoEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private AEVideoEditActivity target;

  /**
   * Uses the window's decor view as the search root, so it must be called after the activity has
   * set its content view.
   */
  public AEVideoEditActivity_ViewBinding(AEVideoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AEVideoEditActivity_ViewBinding(AEVideoEditActivity target, View source) {
    this.target = target;

    // The player is a lansosdk LSOAexPlayer; the cast is checked, so a plain view under this id
    // would throw rather than bind.
    target.aexPlayerView = Utils.findRequiredViewAsType(source, R.id.ae_video_edit_aex_view, "field 'aexPlayerView'", LSOAexPlayer.class);
    target.sbVideo = Utils.findRequiredViewAsType(source, R.id.ae_video_edit_sb_video, "field 'sbVideo'", IndicatorSeekBar.class);
    target.tvCurrentDur = Utils.findRequiredViewAsType(source, R.id.ae_video_edit_tv_cur_dur, "field 'tvCurrentDur'", TextView.class);
    target.tvTotalDur = Utils.findRequiredViewAsType(source, R.id.ae_video_edit_tv_total_dur, "field 'tvTotalDur'", TextView.class);
    // Two separate lists under different ids; swapping the ids would still bind without error
    // because both are RecyclerViews, so the type check does not catch such a mix-up.
    target.rvAeVideo = Utils.findRequiredViewAsType(source, R.id.ae_video_edit_rv_ae_video, "field 'rvAeVideo'", RecyclerView.class);
    target.rvAeText = Utils.findRequiredViewAsType(source, R.id.ae_video_edit_rv_ae_text, "field 'rvAeText'", RecyclerView.class);
    // Each editing tab is bound as a container, an icon and a label, in the same order for video,
    // text, audio and subtitles.
    target.videoEditContainer = Utils.findRequiredViewAsType(source, R.id.ae_edit_video_edit_container_rl, "field 'videoEditContainer'", RelativeLayout.class);
    target.videoEditIv = Utils.findRequiredViewAsType(source, R.id.ae_edit_video_edit_iv, "field 'videoEditIv'", ImageView.class);
    target.videoEditTv = Utils.findRequiredViewAsType(source, R.id.ae_edit_video_edit_tv, "field 'videoEditTv'", TextView.class);
    target.textEditContainer = Utils.findRequiredViewAsType(source, R.id.ae_edit_text_edit_container_rl, "field 'textEditContainer'", RelativeLayout.class);
    target.textEditIv = Utils.findRequiredViewAsType(source, R.id.ae_edit_text_edit_iv, "field 'textEditIv'", ImageView.class);
    target.textEditTv = Utils.findRequiredViewAsType(source, R.id.ae_edit_text_edit_tv, "field 'textEditTv'", TextView.class);
    target.audioEditContainer = Utils.findRequiredViewAsType(source, R.id.ae_edit_audio_edit_container_rl, "field 'audioEditContainer'", RelativeLayout.class);
    target.audioEditIv = Utils.findRequiredViewAsType(source, R.id.ae_edit_audio_edit_iv, "field 'audioEditIv'", ImageView.class);
    target.audioEditTv = Utils.findRequiredViewAsType(source, R.id.ae_edit_audio_edit_tv, "field 'audioEditTv'", TextView.class);
    // The audio tab is also paired with a sub menu container and two entries, one for adding audio
    // and one for adjusting volume.
    target.audioSubMenu = Utils.findRequiredViewAsType(source, R.id.ae_edit_audio_menu_container_rl, "field 'audioSubMenu'", RelativeLayout.class);
    target.aeAudioAdd = Utils.findRequiredViewAsType(source, R.id.ae_edit_audio_add_audio_ll, "field 'aeAudioAdd'", LinearLayout.class);
    target.aeAudioVolume = Utils.findRequiredViewAsType(source, R.id.ae_edit_audio_adjust_volume_ll, "field 'aeAudioVolume'", LinearLayout.class);
    target.subtitleEditContainer = Utils.findRequiredViewAsType(source, R.id.ae_edit_subtitle_edit_container_rl, "field 'subtitleEditContainer'", RelativeLayout.class);
    target.subtitleEditIv = Utils.findRequiredViewAsType(source, R.id.ae_edit_subtitle_edit_iv, "field 'subtitleEditIv'", ImageView.class);
    target.subtitleEditTv = Utils.findRequiredViewAsType(source, R.id.ae_edit_subtitle_edit_tv, "field 'subtitleEditTv'", TextView.class);
    // The subtitle tab likewise has a sub menu container, but only one entry, for adding a
    // subtitle.
    target.subtitleSubMenu = Utils.findRequiredViewAsType(source, R.id.ae_edit_subtitle_menu_container_rl, "field 'subtitleSubMenu'", RelativeLayout.class);
    target.aeSubtitleAdd = Utils.findRequiredViewAsType(source, R.id.ae_edit_subtitle_add_ll, "field 'aeSubtitleAdd'", LinearLayout.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.ae_video_edit_iv_finish, "field 'finish'", ImageView.class);
    target.export = Utils.findRequiredViewAsType(source, R.id.ae_video_edit_tv_export, "field 'export'", TextView.class);
    // play is looked up without a type, so only its presence is checked and any view class is
    // accepted.
    target.play = Utils.findRequiredView(source, R.id.ae_video_edit_v_play, "field 'play'");
    // From here on the ids belong to the text style popup, which is searched in the same source as
    // the rest of the screen.
    target.textStyleEditContainer = Utils.findRequiredViewAsType(source, R.id.popup_layout_ae_text_edit_container, "field 'textStyleEditContainer'", LinearLayout.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.ae_text_edit_popup_iv_confirm, "field 'confirm'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_tab, "field 'tabLayout'", TabLayout.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_inputText, "field 'inputText'", EditText.class);
    // The text style panel has an overall font container with its list, four title labels for
    // color, border, background and shadow, a color list inside its own container, and an
    // attribute title with an adjusting seek bar.
    target.fontEntiretyContainer = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_entirety_ll, "field 'fontEntiretyContainer'", LinearLayout.class);
    target.fontEntiretyList = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_recyclerview, "field 'fontEntiretyList'", RecyclerView.class);
    target.textColorTitle = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_text_color, "field 'textColorTitle'", TextView.class);
    target.textBorderTitle = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_text_border, "field 'textBorderTitle'", TextView.class);
    target.textBackgroundTitle = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_text_background, "field 'textBackgroundTitle'", TextView.class);
    target.textShadowTitle = Utils.findRequiredViewAsType(source, R.id.ae_text_edit_popup_text_style_text_shadow, "field 'textShadowTitle'", TextView.class);
    target.fontColorContainer = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_colors_rl, "field 'fontColorContainer'", RelativeLayout.class);
    target.fontColorsList = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_test_style_colors_recyclerview, "field 'fontColorsList'", RecyclerView.class);
    target.fontAttributeAdjustContainer = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_seekbar_ll, "field 'fontAttributeAdjustContainer'", LinearLayout.class);
    target.fontAttributeTitle = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_attribute, "field 'fontAttributeTitle'", TextView.class);
    target.attributeAdjustSeekBar = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_adjust_attribute, "field 'attributeAdjustSeekBar'", IndicatorSeekBar.class);
  }

  @Override
  public void unbind() {
    // The stored target is read and cleared before any field is nulled, so a second call fails at
    // the check instead of repeating the work.
    AEVideoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must stay in step with the constructor: a field bound there but missed here keeps
    // its view referenced after unbind.
    target.aexPlayerView = null;
    target.sbVideo = null;
    target.tvCurrentDur = null;
    target.tvTotalDur = null;
    target.rvAeVideo = null;
    target.rvAeText = null;
    target.videoEditContainer = null;
    target.videoEditIv = null;
    target.videoEditTv = null;
    target.textEditContainer = null;
    target.textEditIv = null;
    target.textEditTv = null;
    target.audioEditContainer = null;
    target.audioEditIv = null;
    target.audioEditTv = null;
    target.audioSubMenu = null;
    target.aeAudioAdd = null;
    target.aeAudioVolume = null;
    target.subtitleEditContainer = null;
    target.subtitleEditIv = null;
    target.subtitleEditTv = null;
    target.subtitleSubMenu = null;
    target.aeSubtitleAdd = null;
    target.finish = null;
    target.export = null;
    target.play = null;
    target.textStyleEditContainer = null;
    target.confirm = null;
    target.tabLayout = null;
    target.inputText = null;
    target.fontEntiretyContainer = null;
    target.fontEntiretyList = null;
    target.textColorTitle = null;
    target.textBorderTitle = null;
    target.textBackgroundTitle = null;
    target.textShadowTitle = null;
    target.fontColorContainer = null;
    target.fontColorsList = null;
    target.fontAttributeAdjustContainer = null;
    target.fontAttributeTitle = null;
    target.attributeAdjustSeekBar = null;
  }
}
