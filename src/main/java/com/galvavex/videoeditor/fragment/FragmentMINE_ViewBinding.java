/*
 * Binds FragmentMINE's view fields to the views in a given root: the constructor looks up each
 * required view by id and assigns it with its expected type, and unbind sets every one of those
 * fields back to null. unbind may be called only once per binding.
 */
package com.galvavex.videoeditor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.util.CircleImageView;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;

public class FragmentMINE_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the binding as already cleared.
   */
  private FragmentMINE target;

  public FragmentMINE_ViewBinding(FragmentMINE target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type; the
    // quoted field name is used in that error message.
    target.mine_pic = Utils.findRequiredViewAsType(source, R.id.mine_pic, "field 'mine_pic'", CircleImageView.class);
    target.mag_setup = Utils.findRequiredViewAsType(source, R.id.mag_setup, "field 'mag_setup'", ImageView.class);
    target.login_tv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'login_tv'", TextView.class);
    target.mine_text_id = Utils.findRequiredViewAsType(source, R.id.mine_text_id, "field 'mine_text_id'", TextView.class);
    target.layout_grzl = Utils.findRequiredViewAsType(source, R.id.layout_grzl, "field 'layout_grzl'", LinearLayout.class);
    target.layout_lxkf = Utils.findRequiredViewAsType(source, R.id.layout_lxkf, "field 'layout_lxkf'", LinearLayout.class);
    target.layout_yjfk = Utils.findRequiredViewAsType(source, R.id.layout_yjfk, "field 'layout_yjfk'", LinearLayout.class);
    target.layout_gywm = Utils.findRequiredViewAsType(source, R.id.layout_gywm, "field 'layout_gywm'", LinearLayout.class);
    target.layout_cax_view = Utils.findRequiredViewAsType(source, R.id.layout_cax_view, "field 'layout_cax_view'", LinearLayout.class);
    target.layout_zpk_view = Utils.findRequiredViewAsType(source, R.id.layout_zpk_view, "field 'layout_zpk_view'", LinearLayout.class);
    target.layout_zpk = Utils.findRequiredViewAsType(source, R.id.layout_zpk, "field 'layout_zpk'", LinearLayout.class);
    target.layout_cgx = Utils.findRequiredViewAsType(source, R.id.layout_cgx, "field 'layout_cgx'", LinearLayout.class);
    target.linearLayout_null = Utils.findRequiredViewAsType(source, R.id.linearLayout_null, "field 'linearLayout_null'", LinearLayout.class);
    target.button_cz = Utils.findRequiredViewAsType(source, R.id.button_cz, "field 'button_cz'", RoundButton.class);
    // The two count fields use ids that differ from their names: itemCount_cax comes from
    // cax_count and itemCount_zpk from zpk_count.
    target.itemCount_cax = Utils.findRequiredViewAsType(source, R.id.cax_count, "field 'itemCount_cax'", TextView.class);
    target.itemCount_zpk = Utils.findRequiredViewAsType(source, R.id.zpk_count, "field 'itemCount_zpk'", TextView.class);
    target.videoCacheList = Utils.findRequiredViewAsType(source, R.id.video_cache_list, "field 'videoCacheList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentMINE target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the check above catches any
    // repeat call.
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment no longer holds views from the
    // old hierarchy.
    target.mine_pic = null;
    target.mag_setup = null;
    target.login_tv = null;
    target.mine_text_id = null;
    target.layout_grzl = null;
    target.layout_lxkf = null;
    target.layout_yjfk = null;
    target.layout_gywm = null;
    target.layout_cax_view = null;
    target.layout_zpk_view = null;
    target.layout_zpk = null;
    target.layout_cgx = null;
    target.linearLayout_null = null;
    target.button_cz = null;
    target.itemCount_cax = null;
    target.itemCount_zpk = null;
    target.videoCacheList = null;
  }
}
