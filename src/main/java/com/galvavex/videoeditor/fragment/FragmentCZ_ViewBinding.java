/*
 * Binds FragmentCZ's seventeen view fields to the views found by id in the inflated layout, and
 * clears them again when unbind is called. The constructor must run after inflation.
 * findRequiredViewAsType throws if an id is missing or its view has a different type, so the
 * layout and the field types must stay in step.
 */
package com.galvavex.videoeditor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.widget.RadiusImageBanner;

public class FragmentCZ_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private FragmentCZ target;

  public FragmentCZ_ViewBinding(FragmentCZ target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message if the view cannot be found or cast.
    target.sib_simple_usage = Utils.findRequiredViewAsType(source, R.id.sib_simple_usage, "field 'sib_simple_usage'", RadiusImageBanner.class);
    target.member_mine = Utils.findRequiredViewAsType(source, R.id.member_mine, "field 'member_mine'", ImageView.class);
    target.video_spcz = Utils.findRequiredViewAsType(source, R.id.video_spcz, "field 'video_spcz'", ImageView.class);
    target.video_wbzm = Utils.findRequiredViewAsType(source, R.id.video_wbzm, "field 'video_wbzm'", ImageView.class);
    target.video_sptx = Utils.findRequiredViewAsType(source, R.id.video_sptx, "field 'video_sptx'", ImageView.class);
    target.layout_sppy = Utils.findRequiredViewAsType(source, R.id.layout_sppy, "field 'layout_sppy'", LinearLayout.class);
    target.layout_sptz = Utils.findRequiredViewAsType(source, R.id.layout_sptz, "field 'layout_sptz'", LinearLayout.class);
    target.layout_tjsy = Utils.findRequiredViewAsType(source, R.id.layout_tjsy, "field 'layout_tjsy'", LinearLayout.class);
    target.layout_msk = Utils.findRequiredViewAsType(source, R.id.layout_msk, "field 'layout_msk'", LinearLayout.class);
    target.layout_hzh = Utils.findRequiredViewAsType(source, R.id.layout_hzh, "field 'layout_hzh'", LinearLayout.class);
    target.layout_splj = Utils.findRequiredViewAsType(source, R.id.layout_splj, "field 'layout_splj'", LinearLayout.class);
    target.layout_spbj = Utils.findRequiredViewAsType(source, R.id.layout_spbj, "field 'layout_spbj'", LinearLayout.class);
    target.layout_spts = Utils.findRequiredViewAsType(source, R.id.layout_spts, "field 'layout_spts'", LinearLayout.class);
    target.layout_spbs = Utils.findRequiredViewAsType(source, R.id.layout_spbs, "field 'layout_spbs'", LinearLayout.class);
    target.layout_spbl = Utils.findRequiredViewAsType(source, R.id.layout_spbl, "field 'layout_spbl'", LinearLayout.class);
    target.layout_spxz = Utils.findRequiredViewAsType(source, R.id.layout_spxz, "field 'layout_spxz'", LinearLayout.class);
    target.layout_spdf = Utils.findRequiredViewAsType(source, R.id.layout_spdf, "field 'layout_spdf'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentCZ target = this.target;
    // A second unbind throws instead of silently doing nothing, because target was already set to
    // null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the old view tree, so any later
    // access to these fields sees null.
    target.sib_simple_usage = null;
    target.member_mine = null;
    target.video_spcz = null;
    target.video_wbzm = null;
    target.video_sptx = null;
    target.layout_sppy = null;
    target.layout_sptz = null;
    target.layout_tjsy = null;
    target.layout_msk = null;
    target.layout_hzh = null;
    target.layout_splj = null;
    target.layout_spbj = null;
    target.layout_spts = null;
    target.layout_spbs = null;
    target.layout_spbl = null;
    target.layout_spxz = null;
    target.layout_spdf = null;
  }
}
