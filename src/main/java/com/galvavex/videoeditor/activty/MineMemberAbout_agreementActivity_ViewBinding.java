/*
 * Binds the close layout and the content text view of MineMemberAbout_agreementActivity by id,
 * each one required and type-checked, and nulls both once in unbind.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;

public class MineMemberAbout_agreementActivity_ViewBinding implements Unbinder {
  private MineMemberAbout_agreementActivity target;

  public MineMemberAbout_agreementActivity_ViewBinding(MineMemberAbout_agreementActivity target) {
    // The decor view must already hold the activity's layout when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MineMemberAbout_agreementActivity_ViewBinding(MineMemberAbout_agreementActivity target,
      View source) {
    this.target = target;

    // The close field is taken from the video_mine_finish id.
    target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    MineMemberAbout_agreementActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.content = null;
  }
}
