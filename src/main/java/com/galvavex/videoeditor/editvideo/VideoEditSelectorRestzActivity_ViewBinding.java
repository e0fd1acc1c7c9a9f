/*
 * Binds nine views of the activity through ButterKnife's Unbinder contract. The constructor looks
 * up each id under a root view, casts the view to the field's type and stores it in the activity's
 * field; unbind clears those fields again. The activity's fields must be reachable from this
 * package because they are assigned directly.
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

/**
 * Fills this activity's bound view fields from its layout and nulls them again in unbind.
 */
public class VideoEditSelectorRestzActivity_ViewBinding implements Unbinder {
  private VideoEditSelectorRestzActivity target;

  public VideoEditSelectorRestzActivity_ViewBinding(VideoEditSelectorRestzActivity target) {
    // The window's decor view is used as the root, so this must run after setContentView;
    // otherwise each required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public VideoEditSelectorRestzActivity_ViewBinding(VideoEditSelectorRestzActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, when the id is missing or
    // the view has the wrong type. A failure partway through leaves the later fields unset.
    target.close = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_iv_finish, "field 'close'", ImageView.class);
    target.videoResource = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_rv_video, "field 'videoResource'", RecyclerView.class);
    target.picResource = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_rv_pic, "field 'picResource'", RecyclerView.class);
    target.containerAllView = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_container_all, "field 'containerAllView'", LinearLayout.class);
    // Here the field name and the id differ: selector is the view with the rv_material id.
    target.selector = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_rv_material, "field 'selector'", RecyclerView.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_tv_selected_tips, "field 'tipsTv'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_res_tab, "field 'tabLayout'", TabLayout.class);
    target.nextRl = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_ll_next, "field 'nextRl'", LinearLayout.class);
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.video_edit_selector_tv_next, "field 'nextTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoEditSelectorRestzActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind call throws instead of running again.
    this.target = null;

    target.close = null;
    target.videoResource = null;
    target.picResource = null;
    target.containerAllView = null;
    target.selector = null;
    target.tipsTv = null;
    target.tabLayout = null;
    target.nextRl = null;
    target.nextTv = null;
  }
}
