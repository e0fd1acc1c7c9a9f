/*
 * Finds nine views in MinePayActivity's layout, casts each to its declared widget type and stores
 * it in the matching activity field; unbind clears the same fields. The one-argument constructor
 * searches the window's decor view, so it needs the content view set first, and each binding may
 * be unbound only once.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.geiqin.mylibrary.HorizontalGridView;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.util.CircleImageView;
import com.galvavex.videoeditor.widget.HorizontalGridView1;

public class MinePayActivity_ViewBinding implements Unbinder {
  private MinePayActivity target;

  public MinePayActivity_ViewBinding(MinePayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MinePayActivity_ViewBinding(MinePayActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source lacks the id or the view has
    // another type. The layout must therefore contain all nine ids, including both grid widgets
    // and the circular image view.
    target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
    target.mine_pic = Utils.findRequiredViewAsType(source, R.id.mine_pic, "field 'mine_pic'", CircleImageView.class);
    target.horizontalGridView = Utils.findRequiredViewAsType(source, R.id.horizontal_grid, "field 'horizontalGridView'", HorizontalGridView.class);
    target.horizontalGridView1 = Utils.findRequiredViewAsType(source, R.id.horizontal_grid1, "field 'horizontalGridView1'", HorizontalGridView1.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.zfb = Utils.findRequiredViewAsType(source, R.id.zfb, "field 'zfb'", RadioButton.class);
    target.wx = Utils.findRequiredViewAsType(source, R.id.wx, "field 'wx'", RadioButton.class);
    target.buttom_pay = Utils.findRequiredViewAsType(source, R.id.buttom_pay, "field 'buttom_pay'", Button.class);
    target.viplist = Utils.findRequiredViewAsType(source, R.id.viplist, "field 'viplist'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MinePayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields are cleared, so a repeated call fails at the check
    // above.
    this.target = null;

    target.close = null;
    target.mine_pic = null;
    target.horizontalGridView = null;
    target.horizontalGridView1 = null;
    target.tv_name = null;
    target.zfb = null;
    target.wx = null;
    target.buttom_pay = null;
    target.viplist = null;
  }
}
