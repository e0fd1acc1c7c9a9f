/*
 * A dialog holding a beauty-level seek bar, with its fields public so that calling code can wire
 * the bar and set beauty. Close writes beauty to the current layer of the activity's presenter and
 * dismisses. Confirm only dismisses.
 */
package com.galvavex.videoeditor.editvideo.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.presenter.EditVideoPresenter;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.view.CustomSeekBar;

public class VideoBeautyDialog extends BaseDialog {
    public CustomSeekBar seekBarBeauty;
    public ImageView iv_close,iv_confirm;
    /**
     * Beauty value that close applies. It stays -1 unless the caller sets it, and close passes it
     * on unchanged.
     */
    public float beauty = -1;
    public VideoBeautyDialog(Activity activity, boolean canceledOnTouchOutside, int layoutRes) {
        super(activity, canceledOnTouchOutside, layoutRes);
        seekBarBeauty = findViewById(R.id.seek_bar_video_beauty);
        iv_close  =  findViewById(R.id.iv_close);
        iv_confirm  =  findViewById(R.id.iv_confirm);
        // The activity must be a BaseActivity whose presenter is an EditVideoPresenter with a
        // current layer, or this click fails at run time.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity<EditVideoPresenter>)mActivity).getPresenter().getCurrentLayer().setBeautyLevel(beauty);
                dismiss();
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only delegates to BaseDialog.
     */
    @Override
    public BaseDialog setBottom() {
        return super.setBottom();
    }
}
