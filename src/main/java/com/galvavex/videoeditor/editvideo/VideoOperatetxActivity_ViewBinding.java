/*
 * Finds the views this editing activity needs, by resource id under a root view, assigns them into
 * the activity's fields, and later clears them. The one-argument constructor passes the window's
 * decor view to the two-argument one, which performs every lookup. Any id that is missing, or
 * whose view has the wrong class, throws an IllegalStateException and leaves construction
 * unfinished. The single target field records whether the binding is live: unbind reads it,
 * refuses to run when it is already null, and then clears it along with every bound field.
 */
package com.galvavex.videoeditor.editvideo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridatix.common.view.MosaicView2;
import com.galvavex.videoeditor.editvideo.timeview.CustomHorizontalScrollView;
import com.galvavex.videoeditor.editvideo.timeview.ThumbnailsView;
import com.galvavex.videoeditor.editvideo.timeview.TimeLineView;
import com.google.android.material.tabs.TabLayout;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.warkiz.widget.IndicatorSeekBar;
import com.galvavex.videoeditor.R;

/**
 * Fills this activity's bound view fields from its layout and nulls them again in unbind.
 */
public class VideoOperatetxActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It stays non-null from construction until unbind, and the null check in
   * unbind relies on that.
   */
  private VideoOperatetxActivity target;

  /**
   * Uses the decor view as the search root, so this must run after the activity's layout is
   * inflated into its window. Otherwise the lookups find nothing and the first one throws.
   */
  public VideoOperatetxActivity_ViewBinding(VideoOperatetxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Writes directly into target's fields. Those fields therefore need package or wider visibility,
   * and each must be declared as the requested class or a supertype. A view that exists under a
   * different class fails the cast check in the lookup with an IllegalStateException naming the
   * quoted field.
   */
  public VideoOperatetxActivity_ViewBinding(VideoOperatetxActivity target, View source) {
    this.target = target;

    // Lookups here run in field-name order. The order does not change the result when all ids
    // resolve. It only decides which missing id is reported first and which fields are already set
    // when that happens.
    target.addVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_operate_add_video, "field 'addVideoIcon'", ImageView.class);
    target.attributeAdjustSeekBar = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_adjust_attribute, "field 'attributeAdjustSeekBar'", IndicatorSeekBar.class);
    target.centerHorizontal = Utils.findRequiredViewAsType(source, R.id.video_edit_center_horizontal, "field 'centerHorizontal'", RelativeLayout.class);
    target.centerVertical = Utils.findRequiredViewAsType(source, R.id.video_edit_center_vertical, "field 'centerVertical'", RelativeLayout.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.ae_text_edit_popup_iv_confirm, "field 'confirm'", ImageView.class);
    // container, container_all and rlContainer come from three different ids (container,
    // bridatix_container_rl, the_container), so the field names alone do not tell which layout
    // node each holds.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.container_all = Utils.findRequiredViewAsType(source, R.id.bridatix_container_rl, "field 'container_all'", RelativeLayout.class);
    target.customHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scrollview, "field 'customHorizontalScrollView'", CustomHorizontalScrollView.class);
    target.deleteFrame = Utils.findRequiredViewAsType(source, R.id.delete_key_frame, "field 'deleteFrame'", ImageView.class);
    // The view at id preview is stored as editPlayer and must be an LSOEditPlayer in the layout.
    target.editPlayer = Utils.findRequiredViewAsType(source, R.id.preview, "field 'editPlayer'", LSOEditPlayer.class);
    target.exportTv = Utils.findRequiredViewAsType(source, R.id.video_edit_tv_export, "field 'exportTv'", TextView.class);
    target.finishIv = Utils.findRequiredViewAsType(source, R.id.video_edit_iv_finish, "field 'finishIv'", ImageView.class);
    target.fontAttributeAdjustContainer = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_seekbar_ll, "field 'fontAttributeAdjustContainer'", LinearLayout.class);
    target.fontAttributeTitle = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_attribute, "field 'fontAttributeTitle'", TextView.class);
    target.fontColorContainer = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_colors_rl, "field 'fontColorContainer'", RelativeLayout.class);
    target.fontColorsList = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_test_style_colors_recyclerview, "field 'fontColorsList'", RecyclerView.class);
    target.fontEntiretyContainer = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_entirety_ll, "field 'fontEntiretyContainer'", LinearLayout.class);
    target.fontEntiretyList = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_recyclerview, "field 'fontEntiretyList'", RecyclerView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_inputText, "field 'inputText'", EditText.class);
    // The classes requested here and for customHorizontalScrollView, mosaicView, thumbnailsView
    // and timeLineView are custom view types. The layout has to declare exactly these classes or
    // subclasses of them at those ids.
    target.layerTouchView = Utils.findRequiredViewAsType(source, R.id.id_video_comp_layer_touch, "field 'layerTouchView'", LSOLayerTouchView.class);
    target.llSound = Utils.findRequiredViewAsType(source, R.id.video_edit_ll_sound, "field 'llSound'", LinearLayout.class);
    target.mosaicView = Utils.findRequiredViewAsType(source, R.id.mosaic_view, "field 'mosaicView'", MosaicView2.class);
    target.musicLL = Utils.findRequiredViewAsType(source, R.id.video_edit_ll_music, "field 'musicLL'", LinearLayout.class);
    target.returnIv = Utils.findRequiredViewAsType(source, R.id.video_edit_iv_return, "field 'returnIv'", ImageView.class);
    target.rlClip = Utils.findRequiredViewAsType(source, R.id.rl_clip, "field 'rlClip'", RelativeLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.the_container, "field 'rlContainer'", RelativeLayout.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    target.rotationAngle = Utils.findRequiredViewAsType(source, R.id.video_rotation_tv, "field 'rotationAngle'", TextView.class);
    target.rvClip = Utils.findRequiredViewAsType(source, R.id.rv_clip, "field 'rvClip'", RecyclerView.class);
    target.rvVideoOperate = Utils.findRequiredViewAsType(source, R.id.rv_video_operate, "field 'rvVideoOperate'", RecyclerView.class);
    // saveFrame is filled from id add_key_frame, so renaming the id in the layout means changing
    // this lookup too.
    target.saveFrame = Utils.findRequiredViewAsType(source, R.id.add_key_frame, "field 'saveFrame'", ImageView.class);
    target.soundEffectsLL = Utils.findRequiredViewAsType(source, R.id.video_edit_ll_sound_effects, "field 'soundEffectsLL'", LinearLayout.class);
    target.soundRecordingLL = Utils.findRequiredViewAsType(source, R.id.ll_sound_recording, "field 'soundRecordingLL'", LinearLayout.class);
    target.soundReturnIv = Utils.findRequiredViewAsType(source, R.id.video_edit_iv_sound_return, "field 'soundReturnIv'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_tab, "field 'tabLayout'", TabLayout.class);
    target.textBackgroundTitle = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_text_background, "field 'textBackgroundTitle'", TextView.class);
    target.textBorderTitle = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_text_border, "field 'textBorderTitle'", TextView.class);
    target.textColorTitle = Utils.findRequiredViewAsType(source, R.id.text_edit_popup_text_style_text_color, "field 'textColorTitle'", TextView.class);
    target.textShadowTitle = Utils.findRequiredViewAsType(source, R.id.ae_text_edit_popup_text_style_text_shadow, "field 'textShadowTitle'", TextView.class);
    target.textStyleEditContainer = Utils.findRequiredViewAsType(source, R.id.popup_layout_video_text_edit_container, "field 'textStyleEditContainer'", LinearLayout.class);
    target.thumbnailsView = Utils.findRequiredViewAsType(source, R.id.thumbnails_view, "field 'thumbnailsView'", ThumbnailsView.class);
    target.timeLineView = Utils.findRequiredViewAsType(source, R.id.time_line_view, "field 'timeLineView'", TimeLineView.class);
    target.tvTimeCurrent = Utils.findRequiredViewAsType(source, R.id.tv_time_current, "field 'tvTimeCurrent'", TextView.class);
    target.tvTimeTotal = Utils.findRequiredViewAsType(source, R.id.tv_time_total, "field 'tvTimeTotal'", TextView.class);
    // Final lookup. If it returns, every field listed above holds a view of the requested class.
    target.vPlay = Utils.findRequiredViewAsType(source, R.id.v_play, "field 'vPlay'", ImageView.class);
  }

  /**
   * Clears the bindings made in the constructor. Activity code that touches these fields
   * afterwards sees null, so anything that can run after unbind must guard against that.
   */
  @Override
  public void unbind() {
    VideoOperatetxActivity target = this.target;
    // A second unbind, on a binding whose target is already cleared, throws instead of passing
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference first marks the binding as used and keeps it from holding the
    // activity.
    this.target = null;

    // Fields are nulled in the same alphabetical order as they were assigned. Keep the two lists
    // matched when adding or removing a bound view.
    target.addVideoIcon = null;
    target.attributeAdjustSeekBar = null;
    target.centerHorizontal = null;
    target.centerVertical = null;
    target.confirm = null;
    target.container = null;
    target.container_all = null;
    target.customHorizontalScrollView = null;
    target.deleteFrame = null;
    target.editPlayer = null;
    target.exportTv = null;
    target.finishIv = null;
    target.fontAttributeAdjustContainer = null;
    target.fontAttributeTitle = null;
    target.fontColorContainer = null;
    target.fontColorsList = null;
    target.fontEntiretyContainer = null;
    target.fontEntiretyList = null;
    target.inputText = null;
    target.layerTouchView = null;
    target.llSound = null;
    target.mosaicView = null;
    target.musicLL = null;
    target.returnIv = null;
    target.rlClip = null;
    target.rlContainer = null;
    target.rlTime = null;
    target.rotationAngle = null;
    target.rvClip = null;
    target.rvVideoOperate = null;
    target.saveFrame = null;
    target.soundEffectsLL = null;
    target.soundRecordingLL = null;
    target.soundReturnIv = null;
    target.tabLayout = null;
    target.textBackgroundTitle = null;
    target.textBorderTitle = null;
    target.textColorTitle = null;
    target.textShadowTitle = null;
    target.textStyleEditContainer = null;
    target.thumbnailsView = null;
    target.timeLineView = null;
    target.tvTimeCurrent = null;
    target.tvTimeTotal = null;
    target.vPlay = null;
  }
}
