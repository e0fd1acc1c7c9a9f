/*
 * The ButterKnife binding for MineMemberInfoFeedbackActivity. It assigns eight views found under
 * the source view to the activity's fields: the close button, four text inputs, the RecyclerView,
 * a TextView and the submit button. Each lookup throws if the id is missing or the view has a
 * different type. unbind nulls each field and clears the stored target, so the activity does not
 * keep views after unbinding.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.widget.ClearEditText;

public class MineMemberInfoFeedbackActivity_ViewBinding implements Unbinder {
  private MineMemberInfoFeedbackActivity target;

  public MineMemberInfoFeedbackActivity_ViewBinding(MineMemberInfoFeedbackActivity target) {
    // Defaults the search root to the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MineMemberInfoFeedbackActivity_ViewBinding(MineMemberInfoFeedbackActivity target,
      View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", ClearEditText.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", ClearEditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", ClearEditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", ClearEditText.class);
    // The field names differ from the ids here; recycler fills mRecyclerView and tv_delete_text
    // fills tvDeleteText.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.tvDeleteText = Utils.findRequiredViewAsType(source, R.id.tv_delete_text, "field 'tvDeleteText'", TextView.class);
    target.buttom_sub = Utils.findRequiredViewAsType(source, R.id.buttom_sub, "field 'buttom_sub'", Button.class);
  }

  @Override
  public void unbind() {
    MineMemberInfoFeedbackActivity target = this.target;
    // The target is nulled before the fields, so a repeated unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.description = null;
    target.contact = null;
    target.mobile = null;
    target.email = null;
    target.mRecyclerView = null;
    target.tvDeleteText = null;
    target.buttom_sub = null;
  }
}
