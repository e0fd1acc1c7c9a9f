/*
 * Wires twelve views of the audio selector screen into fields of VideoEditSelectorAudioResActivity
 * and clears them again. The constructor resolves each view by resource ID from a source view,
 * which defaults to the window's decor view, and writes it straight into the activity's fields.
 * The layout must therefore already be inflated when the binding is built. unbind() nulls all of
 * those fields and drops the binding's own reference, so one binding can be unbound only once.
 */
package com.galvavex.videoeditor.editvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;

public class VideoEditSelectorAudioResActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind() sets it to null, which is how a second
   * unbind() is detected.
   */
  private VideoEditSelectorAudioResActivity target;

  /**
   * Looks up views in the decor view, so setContentView must have run before this, or the lookups
   * below fail.
   */
  public VideoEditSelectorAudioResActivity_ViewBinding(VideoEditSelectorAudioResActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoEditSelectorAudioResActivity_ViewBinding(VideoEditSelectorAudioResActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type; the quoted
    // text only names the field in that error message.
    target.audioResource = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_rv_audio, "field 'audioResource'", RecyclerView.class);
    target.audioTv = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_tv_audio, "field 'audioTv'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_audio_iv_finish, "field 'close'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_music_tab, "field 'tabLayout'", TabLayout.class);
    target.selectorMusicLl = Utils.findRequiredViewAsType(source, R.id.video_edit_load_music_ll, "field 'selectorMusicLl'", LinearLayout.class);
    target.extractMusicLl = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_extract_music_ll, "field 'extractMusicLl'", LinearLayout.class);
    target.loadMusicLl = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_local_music_ll, "field 'loadMusicLl'", LinearLayout.class);
    target.extractMusicImg = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_extract_music_img, "field 'extractMusicImg'", ImageView.class);
    target.loadMusicImg = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_local_music_img, "field 'loadMusicImg'", ImageView.class);
    target.extractMusicTv = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_extract_music_tv, "field 'extractMusicTv'", TextView.class);
    target.loadMusicTv = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_local_music_tv, "field 'loadMusicTv'", TextView.class);
    target.extractMusicBtnTv = Utils.findRequiredViewAsType(source, R.id.video_edit_extract_music_btn_tv, "field 'extractMusicBtnTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoEditSelectorAudioResActivity target = this.target;
    // A second call fails here instead of silently nulling an activity that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, each bound field reads as null, so activity code that runs after unbinding must
    // not touch these views.
    target.audioResource = null;
    target.audioTv = null;
    target.close = null;
    target.tabLayout = null;
    target.selectorMusicLl = null;
    target.extractMusicLl = null;
    target.loadMusicLl = null;
    target.extractMusicImg = null;
    target.loadMusicImg = null;
    target.extractMusicTv = null;
    target.loadMusicTv = null;
    target.extractMusicBtnTv = null;
  }
}
