/*
 * Binds the close layout and the content text view of MineMemberAboutActivity by id, each one
 * required and type-checked, and nulls both on unbind, which may run only once.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;

public class MineMemberAboutActivity_ViewBinding implements Unbinder {
  private MineMemberAboutActivity target;

  public MineMemberAboutActivity_ViewBinding(MineMemberAboutActivity target) {
    // Searching the decor view requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public MineMemberAboutActivity_ViewBinding(MineMemberAboutActivity target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    MineMemberAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a repeat unbind throws at the guard above.
    this.target = null;

    target.close = null;
    target.content = null;
  }
}
