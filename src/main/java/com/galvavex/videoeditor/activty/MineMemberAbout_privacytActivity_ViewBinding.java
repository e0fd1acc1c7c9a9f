/*
 * Finds the privacy activity's close row and content text by id, assigns them to its fields, and
 * clears them again in unbind.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;

public class MineMemberAbout_privacytActivity_ViewBinding implements Unbinder {
    private MineMemberAbout_privacytActivity target;

    public MineMemberAbout_privacytActivity_ViewBinding(MineMemberAbout_privacytActivity target) {
        // With no root given, the window's decor view is searched for the views.
        this(target, target.getWindow().getDecorView());
    }

    public MineMemberAbout_privacytActivity_ViewBinding(MineMemberAbout_privacytActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has a different type; the error message names
        // the field.
        target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @Override
    public void unbind() {
        MineMemberAbout_privacytActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.close = null;
        target.content = null;
    }
}
