/*
 * Shows the bitmap held by ShootResourceUtil and saves it to the album on request, then frees it
 * and closes. The save runs on a new thread and posts message 1103, which initHandler handles by
 * dismissing the loading view, clearing the image, disabling next, recycling the bitmap and
 * finishing after 1000 ms. If no bitmap is held, the screen shows an error toast and closes after
 * 1500 ms.
 */
package com.galvavex.videoeditor.shoot;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.NotchAdapter;

public class PreviewPictureActivity extends BaseActivity {

    ImageView photoView;
    Button next;
    ImageView close;

    public PreviewPictureActivity() {
        super(R.layout.activity_preview_picture);
    }

    /**
     * On notched devices applies notchNoImmersive to the window and returns true; on others it
     * returns false and changes nothing.
     */
    @Override
    protected boolean customImmersive() {
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.notchNoImmersive(getWindow(), 0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initView() {
        photoView = findViewById(R.id.preview_picture_image_view);
        next = findViewById(R.id.preview_picture_next_btn);
        close = findViewById(R.id.preview_picture_close);
        // Set before anything else, so leaving through close, back or the error path still returns
        // PICTURE_RESULT_CODE.
        setResult(Constant.PICTURE_RESULT_CODE);
        if (ShootResourceUtil.getInstance(getApplicationContext()).getResultBitmap() != null) {
            photoView.setImageBitmap(ShootResourceUtil.getInstance(getApplicationContext()).getResultBitmap());
        }else{
            toastUtil.toastLongShow(" 图片加载异常 , 请重试  ");
            // The delay leaves the toast on screen for a moment before the empty screen closes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            } ,1500);
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingUtil.setMessage(getResources().getString(R.string.jianying_dialog_SpecialEffectsDialog_message_loading));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread and reads the bitmap again from
                        // ShootResourceUtil, not from the view.
                        FileUtil.saveBitmapToAlbum(PreviewPictureActivity.this, ShootResourceUtil.getInstance(getApplicationContext()).getResultBitmap());
                        Message message = mHandler.obtainMessage();
                        message.what = 1103;
                        mHandler.sendMessage(message);
                    }
                }).start();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initHandler(Message msg) {
        super.initHandler(msg);
        if (msg.what == 1103) {
            loadingUtil.dismiss();
            toastUtil.toastShortShow(getResources().getString(R.string.save_local));
            // The view is cleared and next disabled before the bitmap is recycled, so the view no
            // longer draws a recycled bitmap and a second tap cannot save it.
            photoView.setImageDrawable(null);
            next.setEnabled(false);
            ShootResourceUtil.getInstance(getApplicationContext()).recycleBitmap();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(Constant.PICTURE_RESULT_CODE);
                    finish();
                }
            } , 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
