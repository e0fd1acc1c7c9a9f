/*
 * Binds three views from MineMemberSetLogoutActivity's layout into the activity's fields, and
 * unbind sets them back to null. The one-argument constructor searches the window's decor view, so
 * it must run after the activity has set its content view.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;

public class MineMemberSetLogoutActivity_ViewBinding implements Unbinder {
  private MineMemberSetLogoutActivity target;

  public MineMemberSetLogoutActivity_ViewBinding(MineMemberSetLogoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineMemberSetLogoutActivity_ViewBinding(MineMemberSetLogoutActivity target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
    target.buttom_kf = Utils.findRequiredViewAsType(source, R.id.buttom_kf, "field 'buttom_kf'", Button.class);
    target.buttom_logout = Utils.findRequiredViewAsType(source, R.id.buttom_logout, "field 'buttom_logout'", Button.class);
  }

  @Override
  public void unbind() {
    MineMemberSetLogoutActivity target = this.target;
    // Clearing target below makes a second unbind fail at this check, so each binding is released
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.buttom_kf = null;
    target.buttom_logout = null;
  }
}
