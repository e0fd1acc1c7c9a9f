/*
 * Shows a full-screen preview of a template video, using one player view for portrait clips and
 * another for landscape clips. prepare loads the URL into only one of them and shows that player's
 * container while hiding the other. playVideo and pauseVideo then choose their target by checking
 * which container is visible, so container visibility is the only record of the active player.
 * Showing the window plays the video and hiding it pauses it. Dismissing it releases both players.
 */
package com.galvavex.videoeditor.aetemplate.popup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;
import com.galvavex.videoeditor.aetemplate.player.SampleCoverVideo;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.base.BasePopupWindow;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.NotchAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * Popup whose two player views share one configuration and are switched by container visibility
 * rather than by a stored flag.
 */
public class PreviewVideoPopupWindow extends BasePopupWindow {
    /**
     * 视频预览界面
     */

    public Button next;
    public ProgressBar progressBar;

    ImageView close;
    SampleCoverVideo player;
    SampleCoverVideo landscapePlayer;
    TextView title;
    RelativeLayout container;
    LinearLayout landscapeContainer;

    public PreviewVideoPopupWindow(final View contentView, int width, int height, final Activity activity) {
        super(contentView, width, height, activity);

        // These are static calls, so the display type and the system-player backend apply to every
        // player in the process, not only this popup.
        GSYVideoType.setShowType(-4);
        PlayerFactory.setPlayManager(SystemPlayerManager.class);

        LinearLayout linearLayout = contentView.findViewById(R.id.ae_title_container);
        // The title bar grows by the navigation bar height and gets the same bottom padding, so
        // its content keeps its size above the bar: 150 px plus a 120 px bar gives 270 px with 120
        // px padding.
        linearLayout.getLayoutParams().height += MeasureUtil.getNavigationBarHeight(activity);
        linearLayout.setPadding(0, 0, 0, MeasureUtil.getNavigationBarHeight(activity));

        close = contentView.findViewById(R.id.ae_preview_image_close);
        player = contentView.findViewById(R.id.ae_preview_player);
        landscapePlayer = contentView.findViewById(R.id.ae_preview_player_landscape);
        title = contentView.findViewById(R.id.ae_preview_title_tv);
        next = contentView.findViewById(R.id.ae_next_btn);
        progressBar = contentView.findViewById(R.id.ae_download_progress_bar);
        container = contentView.findViewById(R.id.player_container);
        landscapeContainer = contentView.findViewById(R.id.landscape_player_container);

        // Only on notched devices is the close row moved into the safe inset.
        if (NotchAdapter.isHasNotch()) {
            NotchAdapter.viewMoveToSafeInset2(contentView.findViewById(R.id.ae_preview_close_ll));
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Ties playback to window visibility: showing the window starts the visible player and
        // hiding it pauses that player.
        setOnPopupWindowVisibleListener(new OnPopupWindowVisibleListener() {
            @Override
            public void onShowWindow() {
                playVideo();
            }

            @Override
            public void onDismissWindow() {
                pauseVideo();
            }
        });

        // Releasing both players on dismiss frees their decoders even if the popup object is kept
        // and shown again later.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                release();
            }
        });

        initPlayer(player);
        initPlayer(landscapePlayer);
    }


    /**
     * Applies the same setup to both player views: the title, back and fullscreen controls are
     * hidden, the start button is shown, and playback loops.
     */
    private void initPlayer(SampleCoverVideo player) {
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);

        player.getFullscreenButton().setVisibility(View.GONE);
        player.getStartButton().setVisibility(View.VISIBLE);

        //设置是否循环播放.
        player.setLooping(true);

        // The timeout applies to this player's manager. The value is 10 × 1000 = 10000 ms, or 10
        // seconds.
        GSYVideoBaseManager videoManager = player.getGSYVideoManager();
        //设置超时时间
        videoManager.setTimeOut(10 * 1000, true);
        //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏
        player.setAutoFullWithSize(true);
        //音频焦点冲突时是否释放
        player.setReleaseWhenLossAudio(true);
        //全屏动画
        player.setShowFullAnimation(false);
        //小屏时不触摸滑动
        player.setIsTouchWiget(false);

        player.setLooping(true);//循环
        // Only playback errors are handled. Every other callback is left empty.
        player.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String s, Object... objects) {

            }


            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            // Casts the activity to BaseActivity to reach its toast helper, so this popup may only
            // be built with a BaseActivity.
            @Override
            public void onPlayError(String s, Object... objects) {

                ((BaseActivity) activity).toastUtil.toastLongShow("无法连接到服务器或网络连接超时,请检查网络后重试。");
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });

    }

    /**
     * Writes the text straight into the title view.
     */
    public void setTitle(String str) {
        title.setText(str);
    }


    /**
     * 加载视频，加载完立即播放。
     */
    public void prepare(PreviewAssetItemBean itemBean) {
        // Does nothing if either player view was missing from the layout. itemBean itself must not
        // be null.
        if (player != null && landscapePlayer != null) {
            // A landscape bean hides the portrait container and shows the landscape one, so the
            // following playVideo call starts landscapePlayer. Only the chosen player receives the
            // URL.
            if (itemBean.isLandscape()) {
                container.setVisibility(View.GONE);
                landscapeContainer.setVisibility(View.VISIBLE);
                landscapePlayer.setUpLazy(itemBean.getVideo_url(), true, null, null, "");

            } else {
                container.setVisibility(View.VISIBLE);
                landscapeContainer.setVisibility(View.GONE);
                player.setUpLazy(itemBean.getVideo_url(), true, null, null, "");
            }
            playVideo();
        }
    }


    /**
     * Starts whichever player has a visible container. If neither container is visible, nothing
     * happens.
     */
    public void playVideo() {
        if (player != null && landscapePlayer != null) {
            if (container.getVisibility() == View.VISIBLE) {
                player.start();
            } else if (landscapeContainer.getVisibility() == View.VISIBLE) {
                landscapePlayer.start();
            }
        }
    }

    /**
     * Uses the same visibility test as playVideo, so it pauses the player that playVideo would
     * have started.
     */
    public void pauseVideo() {
        if (player != null && landscapePlayer != null) {
            if (container.getVisibility() == View.VISIBLE) {
                player.onVideoPause();
            } else if (landscapeContainer.getVisibility() == View.VISIBLE) {
                landscapePlayer.onVideoPause();
            }
        }
    }

    /**
     * Releases both players whatever their visibility, because either one may have been loaded by
     * an earlier prepare call.
     */
    public void release() {
        if (player != null && landscapePlayer != null) {
            player.release();
            landscapePlayer.release();
        }
    }
}
