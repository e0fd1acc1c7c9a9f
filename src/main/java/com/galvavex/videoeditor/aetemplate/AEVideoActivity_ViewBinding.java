/*
 * Connects AEVideoActivity's view fields to the views with matching ids and later disconnects
 * them. The one-argument constructor searches the activity window's decor view, so it only works
 * once the activity's content view is in place. Each lookup is required: a missing id or a view of
 * another type throws, with the quoted field name in the message, instead of leaving a null field.
 */
package com.galvavex.videoeditor.aetemplate;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;

public class AEVideoActivity_ViewBinding implements Unbinder {
  /**
   * Held between binding and unbind; null means unbind has already run.
   */
  private AEVideoActivity target;

  public AEVideoActivity_ViewBinding(AEVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AEVideoActivity_ViewBinding(AEVideoActivity target, View source) {
    this.target = target;

    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.ae_video_rv_video, "field 'rvVideo'", RecyclerView.class);
    target.rvPic = Utils.findRequiredViewAsType(source, R.id.ae_video_rv_pic, "field 'rvPic'", RecyclerView.class);
    target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.ae_video_rv_material, "field 'rvMaterial'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.ae_selector_res_tab2, "field 'tabLayout'", TabLayout.class);
    target.rlNext = Utils.findRequiredViewAsType(source, R.id.ae_video_rl_next, "field 'rlNext'", RelativeLayout.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.ae_video_tv_selected_tips, "field 'tips'", TextView.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.ae_video_tv_next, "field 'next'", TextView.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.ae_video_iv_finish, "field 'finish'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing the stored target first makes a second unbind throw instead of silently
    // repeating, and the nulling below must list every field bound in the constructor.
    AEVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideo = null;
    target.rvPic = null;
    target.rvMaterial = null;
    target.tabLayout = null;
    target.rlNext = null;
    target.tips = null;
    target.next = null;
    target.finish = null;
  }
}
