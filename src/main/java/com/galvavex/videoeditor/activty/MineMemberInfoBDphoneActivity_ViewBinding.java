/*
 * The ButterKnife binding for MineMemberInfoBDphoneActivity. It looks up five views by id under
 * the source view and casts each to its field type. Lookups throw if a view is missing or has the
 * wrong type. unbind nulls those fields and drops the target.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.widget.ClearEditText;

public class MineMemberInfoBDphoneActivity_ViewBinding implements Unbinder {
  private MineMemberInfoBDphoneActivity target;

  public MineMemberInfoBDphoneActivity_ViewBinding(MineMemberInfoBDphoneActivity target) {
    // With no source given, the lookups search the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MineMemberInfoBDphoneActivity_ViewBinding(MineMemberInfoBDphoneActivity target,
      View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", ClearEditText.class);
    target.tv_yzm = Utils.findRequiredViewAsType(source, R.id.tv_yzm, "field 'tv_yzm'", ClearEditText.class);
    target.tv_verification_code = Utils.findRequiredViewAsType(source, R.id.tv_verification_code, "field 'tv_verification_code'", TextView.class);
    target.buttom_bd = Utils.findRequiredViewAsType(source, R.id.buttom_bd, "field 'buttom_bd'", Button.class);
  }

  @Override
  public void unbind() {
    MineMemberInfoBDphoneActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.tv_phone = null;
    target.tv_yzm = null;
    target.tv_verification_code = null;
    target.buttom_bd = null;
  }
}
