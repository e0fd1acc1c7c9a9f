/*
 * Wires the audio-selection screen's views into the fields of AeSelectorAudioResActivity and
 * clears them later. The constructor looks up each of twelve view ids under a root view, casts
 * each view to its field's declared type and stores it on the activity. unbind detaches the
 * activity and sets every one of those fields back to null, and it may run only once.
 */
package com.galvavex.videoeditor.aetemplate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;

public class AeSelectorAudioResActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value here marks the binding as already cleared.
   */
  private AeSelectorAudioResActivity target;

  public AeSelectorAudioResActivity_ViewBinding(AeSelectorAudioResActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AeSelectorAudioResActivity_ViewBinding(AeSelectorAudioResActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.audioResource = Utils.findRequiredViewAsType(source, R.id.ae_selector_rv_audio, "field 'audioResource'", RecyclerView.class);
    target.audioTv = Utils.findRequiredViewAsType(source, R.id.ae_selector_tv_audio, "field 'audioTv'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.ae_selector_audio_iv_finish, "field 'close'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.ae_selector_music_tab, "field 'tabLayout'", TabLayout.class);
    target.selectorMusicLl = Utils.findRequiredViewAsType(source, R.id.ae_load_music_ll, "field 'selectorMusicLl'", LinearLayout.class);
    target.extractMusicLl = Utils.findRequiredViewAsType(source, R.id.ae_selector_extract_music_ll, "field 'extractMusicLl'", LinearLayout.class);
    target.loadMusicLl = Utils.findRequiredViewAsType(source, R.id.ae_selector_local_music_ll, "field 'loadMusicLl'", LinearLayout.class);
    target.extractMusicImg = Utils.findRequiredViewAsType(source, R.id.ae_selector_extract_music_img, "field 'extractMusicImg'", ImageView.class);
    target.loadMusicImg = Utils.findRequiredViewAsType(source, R.id.ae_selector_local_music_img, "field 'loadMusicImg'", ImageView.class);
    target.extractMusicTv = Utils.findRequiredViewAsType(source, R.id.ae_selector_extract_music_tv, "field 'extractMusicTv'", TextView.class);
    target.loadMusicTv = Utils.findRequiredViewAsType(source, R.id.ae_selector_local_music_tv, "field 'loadMusicTv'", TextView.class);
    target.extractMusicBtnTv = Utils.findRequiredViewAsType(source, R.id.ae_extract_music_btn_tv, "field 'extractMusicBtnTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AeSelectorAudioResActivity target = this.target;
    // A second call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views of the released layout.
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
