/*
 * Sticker picker dialog for the shoot screen. The constructor queues a background load of the
 * sticker lists on AsyncTask's serial executor, then builds the category tabs and a four-column
 * grid. When the load ends, the handler hands the loaded list for the current tab to the adapter.
 * After that, tab selection picks one of the list fields by tab position, so positions 0 to 3 must
 * stay in step with the order in which initView adds the tabs. The list fields are replaced on the
 * loader thread and read by the UI-thread callbacks. The close and confirm buttons both only
 * dismiss the dialog.
 */
package com.galvavex.videoeditor.shoot.dialog;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.shoot.adapter.StickerAdapter;
import com.galvavex.videoeditor.shoot.util.ShootResourceUtil;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BaseDialog;
import com.bridatix.common.bean.StickerBean;
import com.bridatix.common.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍:拍摄-贴画dialog
 */

public class ShootStickerDialog extends BaseDialog {
    TabLayout titles;
    RecyclerView rv_content;
    ImageView iv_close;
    ImageView iv_confirm;
    /**
     * Assigned only at the end of the constructor, after initView; the tab listener and the
     * handler read it only when they fire, by which time it is set.
     */
    public StickerAdapter mAdapterContent;

    /**
     * initData assigns new list objects to these fields rather than filling the existing ones, so
     * a list handed to the adapter before the load ends is still the empty initial one.
     */
    List<StickerBean> festivalStickers = new ArrayList<>();
    List<StickerBean> birthdayStickers = new ArrayList<>();
    List<StickerBean> beautyStickers = new ArrayList<>();
    List<StickerBean> gifStickers = new ArrayList<>();
    LoadingUtil loadingUtil;

    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
     * dialog. handleMessage runs there only after the constructor has returned, with titles and
     * mAdapterContent already assigned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1103 marks the end of the background load. The list of the currently selected tab is
            // pushed here because the tab listener is attached after the tabs, so selecting the
            // first tab raised no callback, and a tab picked earlier showed an empty list.
            if (msg.what == 1103) {
                loadingUtil.dismiss();
                // The nested choice maps 1, 2 and 3 to birthday, beauty and gif; anything else,
                // including 0, or -1 when no tab is selected, falls to festival. For example,
                // position 2 shows beautyStickers.
                int position = titles.getSelectedTabPosition();
                mAdapterContent.setStickers(position == 1 ? birthdayStickers : position == 2 ? beautyStickers : position == 3 ? gifStickers : festivalStickers);
            }
        }
    };
    /**
     * Overwritten by the constructor argument before initView reads it; when false only three tabs
     * exist, so position 3 never occurs.
     */
    boolean hasGif = true;

    /**
     * layoutRes must contain the sticker_type_title, rv_content, iv_close and iv_confirm views,
     * since they are looked up by id.
     */
    public ShootStickerDialog(BaseActivity activity, boolean cancelable, int layoutRes, boolean hasGif) {
        super(activity, cancelable, layoutRes);
        this.hasGif = hasGif;
        // Must be assigned before the background task is queued below, because initData reads it
        // on that thread.
        if (shootResourceUtil == null) {
            shootResourceUtil = ShootResourceUtil.getInstance(activity);
        }
        loadingUtil = new LoadingUtil(activity);
        loadingUtil.setMessage(activity.getResources().getString(R.string.jianying_dialog_SpecialEffectsDialog_message_loading));

        // Runs off the UI thread; the message is sent only after initData has assigned the lists.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                initData();
                Message message = handler.obtainMessage();
                message.what = 1103;
                handler.sendMessage(message);
            }
        });

        titles = findViewById(R.id.sticker_type_title);
        rv_content = findViewById(R.id.rv_content);
        iv_close = findViewById(R.id.iv_close);
        iv_confirm = findViewById(R.id.iv_confirm);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShootStickerDialog.this.dismiss();
            }
        });

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShootStickerDialog.this.dismiss();
            }
        });

        // Runs before the adapter is created; this works because the listener added in initView
        // only dereferences mAdapterContent inside its callbacks, which come after the
        // constructor.
        initView();

        mAdapterContent = new StickerAdapter(getContext());
        rv_content.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_content.setAdapter(mAdapterContent);
    }

    private void initView() {
        titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.jianying_dialog_StickerDialog_titles_festival)));
        titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.jianying_dialog_StickerDialog_titles_birthday)));
        titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.jianying_dialog_StickerDialog_titles_beauty)));
        // The gif tab is added last, so when present it takes position 3, matching both the
        // listener and the handler.
        if (hasGif)
            titles.addTab(titles.newTab().setText(mActivity.getResources().getString(R.string.jianying_dialog_StickerDialog_titles_gif)));
        titles.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the addTab order above; a position with no matching branch
                // leaves the adapter unchanged.
                if (tab.getPosition() == 0) {
                    mAdapterContent.setStickers(festivalStickers);
                } else if (tab.getPosition() == 1) {
                    mAdapterContent.setStickers(birthdayStickers);
                } else if (tab.getPosition() == 2) {
                    mAdapterContent.setStickers(beautyStickers);
                } else if (tab.getPosition() == 3) {
                    mAdapterContent.setStickers(gifStickers);
                }
            }

            // Unselect and reselect do nothing, so tapping the current tab does not reload its
            // list.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Set in the constructor before the background task starts, and used only by initData.
     */
    private ShootResourceUtil shootResourceUtil;

    /**
     * Runs on the serial executor rather than the UI thread, and replaces the three list fields
     * with the lists returned by ShootResourceUtil.
     */
    private void initData() {
        festivalStickers = shootResourceUtil.getFestivalStickers();
        birthdayStickers = shootResourceUtil.getBirthdayStickers();
        beautyStickers = shootResourceUtil.getBeautyStickers();
    }
}
