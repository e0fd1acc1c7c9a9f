/*
 * Finds the member-info activity's five views by id and assigns them to its fields, then nulls
 * them all on unbind.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.util.CircleImageView;

public class MineMemberInfoActivity_ViewBinding implements Unbinder {
    /**
     * Cleared to null on unbind, so it also marks whether the bindings are still active.
     */
    private MineMemberInfoActivity target;

    public MineMemberInfoActivity_ViewBinding(MineMemberInfoActivity target) {
        // With no root given, the window's decor view is searched for the views.
        this(target, target.getWindow().getDecorView());
    }

    public MineMemberInfoActivity_ViewBinding(MineMemberInfoActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, naming the
        // field in the message.
        target.close = Utils.findRequiredViewAsType(source, R.id.video_mine_finish, "field 'close'", LinearLayout.class);
        target.bdphone_layout = Utils.findRequiredViewAsType(source, R.id.bdphone_layout, "field 'bdphone_layout'", LinearLayout.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
        // The avatar is looked up as the custom CircleImageView, so the layout must use that class
        // for this id.
        target.icon_default_avatar = Utils.findRequiredViewAsType(source, R.id.icon_default_avatar, "field 'icon_default_avatar'", CircleImageView.class);
    }

    @Override
    public void unbind() {
        MineMemberInfoActivity target = this.target;
        // A second unbind throws rather than clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so the binding holds no reference
        // to the activity afterwards.
        this.target = null;
        target.close = null;
        target.bdphone_layout = null;
        target.name = null;
        target.phone = null;
        target.icon_default_avatar = null;
    }
}
