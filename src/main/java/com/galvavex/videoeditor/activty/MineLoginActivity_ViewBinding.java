/*
 * Fills fourteen view fields of MineLoginActivity from its layout, among them three ClearEditText
 * inputs, a login button and a radio button, and nulls them again on unbind. Every lookup is
 * required and type-checked, so a missing id or a view of another class throws at bind time. Only
 * fields are bound here, so click and text handling must be wired by the activity after binding.
 * unbind may run only once.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.widget.ClearEditText;

public class MineLoginActivity_ViewBinding implements Unbinder {
  private MineLoginActivity target;

  public MineLoginActivity_ViewBinding(MineLoginActivity target) {
    // The decor view is the search root, so the content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public MineLoginActivity_ViewBinding(MineLoginActivity target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
    // Several fields take ids with other names, such as wxloginimg from wxlogin and close from
    // video_mine_finish, so renaming an id means changing it here too.
    target.wxloginimg = Utils.findRequiredViewAsType(source, R.id.wxlogin, "field 'wxloginimg'", ImageView.class);
    target.tv_verification_code = Utils.findRequiredViewAsType(source, R.id.tv_verification_code, "field 'tv_verification_code'", TextView.class);
    // ClearEditText is the project's own widget, and the layout must declare that class for the
    // type check to pass.
    target.login_mine_mobile_phone = Utils.findRequiredViewAsType(source, R.id.login_mine_mobile_phone, "field 'login_mine_mobile_phone'", ClearEditText.class);
    target.login_mine_mobile_yzm = Utils.findRequiredViewAsType(source, R.id.login_mine_mobile_yzm, "field 'login_mine_mobile_yzm'", ClearEditText.class);
    target.login_mine_password = Utils.findRequiredViewAsType(source, R.id.login_mine_password, "field 'login_mine_password'", ClearEditText.class);
    target.buttom_login = Utils.findRequiredViewAsType(source, R.id.buttom_login, "field 'buttom_login'", Button.class);
    target.texy_xieyi = Utils.findRequiredViewAsType(source, R.id.texy_xieyi, "field 'texy_xieyi'", TextView.class);
    target.texy_zc = Utils.findRequiredViewAsType(source, R.id.texy_zc, "field 'texy_zc'", TextView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    target.tv_password_yan = Utils.findRequiredViewAsType(source, R.id.tv_password_yan, "field 'tv_password_yan'", TextView.class);
    target.password_layout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'password_layout'", LinearLayout.class);
    target.yam_layout = Utils.findRequiredViewAsType(source, R.id.yam_layout, "field 'yam_layout'", LinearLayout.class);
    target.phone_imageview = Utils.findRequiredViewAsType(source, R.id.phone_imageview, "field 'phone_imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    MineLoginActivity target = this.target;
    // Guards against a double unbind, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.wxloginimg = null;
    target.tv_verification_code = null;
    target.login_mine_mobile_phone = null;
    target.login_mine_mobile_yzm = null;
    target.login_mine_password = null;
    target.buttom_login = null;
    target.texy_xieyi = null;
    target.texy_zc = null;
    target.radioButton = null;
    target.tv_password_yan = null;
    target.password_layout = null;
    target.yam_layout = null;
    target.phone_imageview = null;
  }
}
