/*
 * Popup listing music in a vertical list that is filled once, when the window is built, from
 * ShootResourceUtil's music list. Track selection goes to a listener passed straight to the
 * adapter. The clear text calls this window's own OnClearMusicListener, and the close icon only
 * dismisses.
 */
package com.galvavex.videoeditor.shoot.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.adapter.ShootSelectMusicAdapter;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;
import com.bridatix.common.base.BasePopupWindow;

public class ShootSelectMusicPopupWindow extends BasePopupWindow {

    private RecyclerView musicList;
    private ShootSelectMusicAdapter shootSelectMusicAdapter;
    private ShootResourceUtil shootResourceUtil;
    private ImageView close;
    private TextView clear;

    public ShootSelectMusicPopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height, activity);
        if (shootResourceUtil == null) {
            shootResourceUtil = ShootResourceUtil.getInstance(activity);
        }
        // The adapter and the resource util must both exist before initView, which attaches the
        // adapter and loads the util's music list into it.
        shootSelectMusicAdapter = new ShootSelectMusicAdapter(activity);
        initView(contentView);
    }

    private void initView(View contentView) {
        close = contentView.findViewById(R.id.selector_audio_iv_finish);
        clear = contentView.findViewById(R.id.clear_music);
        musicList = contentView.findViewById(R.id.select_popup_window_list);
        musicList.setAdapter(shootSelectMusicAdapter);
        // The list is set only here; nothing in this class refreshes it later.
        shootSelectMusicAdapter.setResList(shootResourceUtil.getMusics());
        musicList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing does not dismiss the popup, and a tap does nothing when no listener has
                // been set.
                if (onClearMusicListener != null) {
                    onClearMusicListener.onClear();
                }
            }
        });
    }

    /**
     * This class keeps no copy of the listener; it lives only in the adapter.
     */
    public void setOnSelectedMusicListener(ShootSelectMusicAdapter.OnSelectedMusicListener listener) {
        if (shootSelectMusicAdapter != null) {
            shootSelectMusicAdapter.setOnSelectedMusicListener(listener);
        }
    }

    /**
     * Null until setOnClearMusicListener is called, which the clear handler checks before each
     * call.
     */
    private OnClearMusicListener onClearMusicListener;

    public void setOnClearMusicListener(OnClearMusicListener onClearMusicListener) {
        this.onClearMusicListener = onClearMusicListener;
    }

    /**
     * Callback for taps on the clear text, implemented by whoever opens this popup.
     */
    public interface OnClearMusicListener {
        void onClear();
    }

}
