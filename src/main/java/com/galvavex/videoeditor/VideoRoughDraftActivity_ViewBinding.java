/*
 * Binds VideoRoughDraftActivity's close button, draft list and delete-all text to its views by id,
 * and clears them in unbind.
 */
package com.galvavex.videoeditor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VideoRoughDraftActivity_ViewBinding implements Unbinder {
    private VideoRoughDraftActivity target;

    public VideoRoughDraftActivity_ViewBinding(VideoRoughDraftActivity target){
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if its id is missing or has a different view class.
     */
    public VideoRoughDraftActivity_ViewBinding(VideoRoughDraftActivity target, View source){
        this.target = target;

        target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
        target.videoCacheList = Utils.findRequiredViewAsType(source, R.id.video_cache_list, "field 'videoCacheList'", RecyclerView.class);
        target.manager = Utils.findRequiredViewAsType(source,R.id.can_text,"field 'manager'",TextView.class);

    }

    @Override
    public void unbind(){
        VideoRoughDraftActivity target = this.target;
        // unbind can run only once; target is nulled right after this check.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
        target.videoCacheList = null;
        target.manager = null;

    }
}
