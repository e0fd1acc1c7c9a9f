/*
 * Binds AEVideoCropActivity's view fields, including a lansosdk TextureRenderView2, by id from a
 * source view, and releases them in unbind. Passing only the activity makes its decor view the
 * search root. A missing id or a wrong view type throws at bind time, and unbind throws if called
 * twice.
 */
package com.galvavex.videoeditor.aetemplate;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;

public class AEVideoCropActivity_ViewBinding implements Unbinder {
  private AEVideoCropActivity target;

  public AEVideoCropActivity_ViewBinding(AEVideoCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AEVideoCropActivity_ViewBinding(AEVideoCropActivity target, View source) {
    this.target = target;

    target.rvVideoPic = Utils.findRequiredViewAsType(source, R.id.rv_video_pic, "field 'rvVideoPic'", RecyclerView.class);
    target.tvCropDur = Utils.findRequiredViewAsType(source, R.id.tv_crop_dur, "field 'tvCropDur'", TextView.class);
    // vTrans is looked up without a type, so it is checked only for presence and stays a plain
    // View.
    target.vTrans = Utils.findRequiredView(source, R.id.v_trans, "field 'vTrans'");
    target.scrollAE = Utils.findRequiredViewAsType(source, R.id.scroll_ae, "field 'scrollAE'", HorizontalScrollView.class);
    target.vrVideoRenderView = Utils.findRequiredViewAsType(source, R.id.video_render_view, "field 'vrVideoRenderView'", TextureRenderView2.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.ae_crop_iv_back, "field 'finish'", ImageView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.ae_crop_tv_ok, "field 'confirm'", TextView.class);
  }

  @Override
  public void unbind() {
    AEVideoCropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields is what lets a repeated unbind be caught by the
    // check above.
    this.target = null;

    target.rvVideoPic = null;
    target.tvCropDur = null;
    target.vTrans = null;
    target.scrollAE = null;
    target.vrVideoRenderView = null;
    target.finish = null;
    target.confirm = null;
  }
}
