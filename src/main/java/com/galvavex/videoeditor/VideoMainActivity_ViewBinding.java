/*
 * Binds VideoMainActivity's view fields to views in its layout, in the ButterKnife Unbinder style.
 * The constructor looks up each required view by id in the source view and assigns it to the
 * matching field. unbind() later clears every one of those fields and the target reference, so the
 * binding can be released only once. Any field added here needs both an assignment in the
 * constructor and a null in unbind.
 */
package com.galvavex.videoeditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.util.RecyclerViewHeader;

public class VideoMainActivity_ViewBinding implements Unbinder {
    /**
     * The target is kept only so unbind can find it; it is null after unbinding.
     */
    private VideoMainActivity target;

    public VideoMainActivity_ViewBinding(VideoMainActivity target) {
        // The decor view is used as the search root, so the activity must already have set its
        // content view, or the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType throws if an id is absent or the view is not of the given class, and
     * the quoted field name goes into that error message.
     */
    public VideoMainActivity_ViewBinding(VideoMainActivity target, View source) {
        this.target = target;

        target.videoEditEntryContent = Utils.findRequiredViewAsType(source, R.id.video_edit_entry_content, "field 'videoEditEntryContent'", LinearLayout.class);
        target.tab_item_text = Utils.findRequiredViewAsType(source, R.id.tab_item_text, "field 'tab_item_text'", TextView.class);
        target.itemCount = Utils.findRequiredViewAsType(source, R.id.tab_item_text_count, "field 'itemCount'", TextView.class);
        target.videoCacheList = Utils.findRequiredViewAsType(source, R.id.video_cache_list, "field 'videoCacheList'", RecyclerView.class);
        target.linearLayout_null = Utils.findRequiredViewAsType(source, R.id.linearLayout_null, "field 'linearLayout_null'", LinearLayout.class);
        target.recyclerHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'recyclerHeader'", RecyclerViewHeader.class);
        target.mineLinearLayout = Utils.findRequiredViewAsType(source, R.id.mine_layout, "field 'mineLinearLayout'", LinearLayout.class);
        target.mineImageView = Utils.findRequiredViewAsType(source, R.id.mine_pc, "field 'mineImageView'", ImageView.class);
        target.videoEditEntry = Utils.findRequiredViewAsType(source, R.id.video_edit_entry, "field 'videoEditEntry'", ImageView.class);
        target.videoEditEntryContainer = Utils.findRequiredViewAsType(source, R.id.video_edit_entry_container, "field 'videoEditEntryContainer'", RelativeLayout.class);
        target.video_cache_manage_ll = Utils.findRequiredViewAsType(source, R.id.video_cache_manage_ll, "field 'video_cache_manage_ll'", LinearLayout.class);

        // These six layouts are bound the same way as the views above, each to the field of the
        // same name.
        target.spjj_layout = Utils.findRequiredViewAsType(source, R.id.spjj_layout, "field 'spjj_layout'", LinearLayout.class);
        target.sppy_layout = Utils.findRequiredViewAsType(source, R.id.sppy_layout, "field 'sppy_layout'", LinearLayout.class);
        target.qdsy_layout = Utils.findRequiredViewAsType(source, R.id.qdsy_layout, "field 'qdsy_layout'", LinearLayout.class);
        target.sptz_layout = Utils.findRequiredViewAsType(source, R.id.sptz_layout, "field 'sptz_layout'", LinearLayout.class);
        target.sptx_layout= Utils.findRequiredViewAsType(source, R.id.sptx_layout, "field 'sptx_layout'", LinearLayout.class);
        target.spmb_layout= Utils.findRequiredViewAsType(source, R.id.spmb_layout, "field 'spmb_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        VideoMainActivity target = this.target;
        // A second unbind() call fails here, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views after unbinding.
        target.videoEditEntryContent = null;
        target.tab_item_text = null;
        target.itemCount = null;
        target.videoCacheList = null;
        target.linearLayout_null = null;
        target.recyclerHeader = null;
        target.mineLinearLayout = null;
        target.mineImageView = null;
        target.videoEditEntry = null;
        target.videoEditEntryContainer = null;
        target.video_cache_manage_ll = null;

        target.spjj_layout = null;
        target.sppy_layout = null;
        target.qdsy_layout = null;
        target.sptz_layout = null;
        target.sptx_layout = null;
        target.spmb_layout = null;
    }
}
