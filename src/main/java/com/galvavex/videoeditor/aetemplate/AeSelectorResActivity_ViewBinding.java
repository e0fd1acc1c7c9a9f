/*
 * Binds the resource-selection screen's nine views to fields of AeSelectorResActivity and clears
 * them on unbind. Each view is found by id under a root view and cast to its field's type. unbind
 * can run once; after that the binding refuses further calls.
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

public class AeSelectorResActivity_ViewBinding implements Unbinder {
  private AeSelectorResActivity target;

  public AeSelectorResActivity_ViewBinding(AeSelectorResActivity target) {
    // The decor view serves as the root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AeSelectorResActivity_ViewBinding(AeSelectorResActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup throw, with the quoted field name
    // in the message, and the fields after it are then left unset.
    target.containerAllView = Utils.findRequiredViewAsType(source, R.id.ae_selector_container_all, "field 'containerAllView'", LinearLayout.class);
    target.picResource = Utils.findRequiredViewAsType(source, R.id.ae_selector_rv_pic, "field 'picResource'", RecyclerView.class);
    target.videoResource = Utils.findRequiredViewAsType(source, R.id.ae_selector_rv_video, "field 'videoResource'", RecyclerView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.ae_selector_rv_material, "field 'selector'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.ae_selector_res_tab, "field 'tabLayout'", TabLayout.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.ae_selector_tv_selected_tips, "field 'tipsTv'", TextView.class);
    target.nextRl = Utils.findRequiredViewAsType(source, R.id.ae_selector_ll_next, "field 'nextRl'", LinearLayout.class);
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.ae_selector_tv_next, "field 'nextTv'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.ae_selector_iv_finish, "field 'close'", ImageView.class);
  }

  @Override
  public void unbind() {
    AeSelectorResActivity target = this.target;
    // The first unbind clears target, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
