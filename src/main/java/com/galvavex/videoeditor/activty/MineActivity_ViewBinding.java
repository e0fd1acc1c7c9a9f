/*
 * Fills thirteen view fields of MineActivity from its layout and clears them again on unbind. Each
 * lookup finds the view by id and checks its class, and it throws if the id is missing or the type
 * differs, so the layout and the field types must stay in step. No listeners are attached here.
 * After unbind the activity's fields are null, and a second unbind call throws.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.util.CircleImageView;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  public MineActivity_ViewBinding(MineActivity target) {
    // Uses the decor view as the search root, so this must run after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    // Field names and ids need not match: close comes from video_mine_finish, and mine_name_tv
    // comes from login_tv.
    target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
    target.mine_unlogin_layout = Utils.findRequiredViewAsType(source, R.id.mine_unlogin_layout, "field 'mine_unlogin_layout'", LinearLayout.class);
    target.mine_name_tv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mine_name_tv'", TextView.class);
    target.mine_text_id = Utils.findRequiredViewAsType(source, R.id.mine_text_id, "field 'mine_text_id'", TextView.class);
    // The view in the layout must be a CircleImageView or a subclass of it, or the type check
    // fails.
    target.mine_pic = Utils.findRequiredViewAsType(source, R.id.mine_pic, "field 'mine_pic'", CircleImageView.class);
    target.mine_member_date = Utils.findRequiredViewAsType(source, R.id.mine_member_date, "field 'mine_member_date'", TextView.class);
    target.mine_member_info_layout = Utils.findRequiredViewAsType(source, R.id.mine_member_info_layout, "field 'mine_member_info_layout'", LinearLayout.class);
    target.mine_layout = Utils.findRequiredViewAsType(source, R.id.mine_layout, "field 'mine_layout'", LinearLayout.class);
    target.about_layout = Utils.findRequiredViewAsType(source, R.id.about_layout, "field 'about_layout'", LinearLayout.class);
    target.cgx_layout = Utils.findRequiredViewAsType(source, R.id.cgx_layout, "field 'cgx_layout'", LinearLayout.class);
    target.set_layout = Utils.findRequiredViewAsType(source, R.id.set_layout, "field 'set_layout'", LinearLayout.class);
    target.feedback_layout = Utils.findRequiredViewAsType(source, R.id.feedback_layout, "field 'feedback_layout'", LinearLayout.class);
    target.mine_lxkf_layout = Utils.findRequiredViewAsType(source, R.id.mine_lxkf_layout, "field 'mine_lxkf_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call hits the guard above.
    this.target = null;

    // Releasing these references lets the view tree be collected while the activity object lives
    // on.
    target.close = null;
    target.mine_unlogin_layout = null;
    target.mine_name_tv = null;
    target.mine_text_id = null;
    target.mine_pic = null;
    target.mine_member_date = null;
    target.mine_member_info_layout = null;
    target.mine_layout = null;
    target.about_layout = null;
    target.cgx_layout = null;
    target.set_layout = null;
    target.feedback_layout = null;
    target.mine_lxkf_layout = null;
  }
}
