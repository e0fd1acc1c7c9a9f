/*
 * Binds nine views of the media selector screen to fields of VideoEditSelectorResActivity and
 * releases them. The constructor looks up each required view by ID under a source view, by default
 * the window's decor view, and assigns it to the matching activity field. unbind() later nulls all
 * nine fields and its own target, so it may run only once per binding.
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

public class VideoEditSelectorResActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; a null value marks the binding as already cleared.
   */
  private VideoEditSelectorResActivity target;

  /**
   * The decor view holds the inflated layout only after setContentView, so the binding must be
   * created after that call.
   */
  public VideoEditSelectorResActivity_ViewBinding(VideoEditSelectorResActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoEditSelectorResActivity_ViewBinding(VideoEditSelectorResActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view is of another type; the quoted string
    // appears only in that error.
    target.containerAllView = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_container_all, "field 'containerAllView'", LinearLayout.class);
    target.picResource = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_rv_pic, "field 'picResource'", RecyclerView.class);
    target.videoResource = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_rv_video, "field 'videoResource'", RecyclerView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_rv_material, "field 'selector'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_res_tab, "field 'tabLayout'", TabLayout.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_tv_selected_tips, "field 'tipsTv'", TextView.class);
    target.nextRl = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_ll_next, "field 'nextRl'", LinearLayout.class);
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_tv_next, "field 'nextTv'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_iv_finish, "field 'close'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoEditSelectorResActivity target = this.target;
    // Guards against a second unbind() on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null and must not be used.
    target.containerAllView = null;
    target.picResource = null;
    target.videoResource = null;
    target.selector = null;
    target.tabLayout = null;
    target.tipsTv = null;
    target.nextRl = null;
    target.nextTv = null;
    target.close = null;
  }
}
