/*
 * Looks up the draft screen's close layout, draft list and clear-all text view by id in a view
 * tree and stores them in the activity's fields; unbind sets those fields back to null.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;

public class VideoRoughDraftActivity_ViewBinding implements Unbinder {
  private VideoRoughDraftActivity target;

  public VideoRoughDraftActivity_ViewBinding(VideoRoughDraftActivity target) {
    // When only the activity is given, the search starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoRoughDraftActivity_ViewBinding(VideoRoughDraftActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has the
    // wrong type.
    target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
    target.videoCacheList = Utils.findRequiredViewAsType(source, R.id.video_cache_list, "field 'videoCacheList'", RecyclerView.class);
    target.manager = Utils.findRequiredViewAsType(source, R.id.can_text, "field 'manager'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoRoughDraftActivity target = this.target;
    // Calling unbind a second time throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.videoCacheList = null;
    target.manager = null;
  }
}
