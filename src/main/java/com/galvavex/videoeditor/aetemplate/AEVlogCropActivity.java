/*
 * Lets the user choose where a fixed-length clip starts inside a vlog asset's video. Confirm
 * writes the start time and returns CROP_RESULT_CODE; back returns NO_CROP_RESULT_CODE. MediaInfo
 * probes the file first, and the TextureView listener is installed only when that probe succeeds;
 * the player is then prepared asynchronously once a surface exists. Duration and thumbnail count
 * come from MediaInfo, so the strip and marker start without waiting for the player. Scrolling
 * sets startMs and pauses playback, a delayed re-check resumes it once the strip rests, and a
 * self-repeating handler message loops the clip.
 */
package com.galvavex.videoeditor.aetemplate;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.adapter.AECropVideoAdapter;
import com.galvavex.videoeditor.aetemplate.util.DemoUtil;
import com.galvavex.videoeditor.aetemplate.util.LSOUISource;
import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.MeasureUtil;
import com.bridatix.common.util.NotchAdapter;
import com.lansosdk.VLog.LSOVLogAsset;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AEVlogCropActivity extends BaseActivity
{

	/**
	 * Created lazily in initView; it supplies the shared lsovLogAsset that this screen edits.
	 */
	private LSOUISource sourceUtil;

	public AEVlogCropActivity()
	{
		super(R.layout.activity_ae_video_crop);
	}

	@Override
	public void initView()
	{
		if (sourceUtil == null)
		{
			sourceUtil = LSOUISource.getInstance(this.getApplicationContext());  // 展示用户选择的素材对象单例
		}

		findViews();
		lsovLogAsset = sourceUtil.lsovLogAsset;
		tvCropDur.setText(lsovLogAsset.durationS + "s");
		// Must run before play, which starts objectAnimator.
		initTrans((long) (lsovLogAsset.durationS * 1000));
		mediaInfo = new MediaInfo(lsovLogAsset.getUpdatePath());
		// When the probe fails, the toast is shown and the early return leaves the surface,
		// scroll, touch, back and confirm listeners all unset.
		if (mediaInfo.prepare())
		{
			initTextTure();
		} else
		{
			toastUtil.toastLongShow(" 资源异常,请退出重试 ...");
			return;
		}


		scrollAE.setOnScrollChangeListener(new View.OnScrollChangeListener()
		{
			// No callback comes once a fling has stopped, so each change has the check run again
			// a moment later, at the position the strip holds then.
			private final Runnable checkStopped = new Runnable()
			{
				@Override
				public void run()
				{
					// Passing currentX as the old offset lets onScrollChange compare the present
					// offset with the last one it recorded.
					onScrollChange(scrollAE, scrollAE.getScrollX(), scrollAE.getScrollY(), currentX, 0);
				}
			};

			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
			{
				if (mediaPlayer == null) return;

				// The fraction of the strip scrolled, times the video length. With a strip width
				// (imageCount + 2) * PERBITMAP_SIZE of 1000 px, scrolling 500 px into a 30000 ms
				// video gives startMs 15000.
				startMs = scrollX * 1.0f / ((imageCount + 2) * Constant.PERBITMAP_SIZE) * videoDurationMs;
				mediaPlayer.seekTo((int) startMs);

				// An offset unchanged since the previous call means the strip has come to rest.
				if (currentX == scrollX)
				{
					isScrolling = false;
				} else
				{
					currentX = scrollX;
					isScrolling = true;
				}
				// Mode 3 is MediaPlayer.SEEK_CLOSEST, which lands on the frame at startMs rather
				// than on a sync frame.
				mediaPlayer.seekTo((int) startMs, 3);

				if (isScrolling)
				{
					mediaPlayer.pause();
					objectAnimator.pause();
					// Replacing the pending check keeps one queued, firing 100 ms after the latest
					// change.
					mHandler.removeCallbacks(checkStopped);
					mHandler.postDelayed(checkStopped, 100);
				} else
				{
					// Clears the stop check and any loop message, then starts a single fresh loop.
					mHandler.removeCallbacksAndMessages(null);
					mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
					mediaPlayer.start();
					objectAnimator.start();
				}
			}
		});

		scrollAE.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false in every branch lets the HorizontalScrollView go on handling the
				// gesture.
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (mediaPlayer != null)
						{
							mHandler.removeCallbacksAndMessages(null);
							mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
							// Resumes playback and the marker from the last startMs when the
							// finger lifts.
							mediaPlayer.seekTo((int) startMs, 3);
							mediaPlayer.start();
							objectAnimator.start();
						}
						return false;
					case MotionEvent.ACTION_MOVE:
						if (mediaPlayer == null) return false;
						// Freezes the preview at the current startMs while dragging.
						objectAnimator.pause();
						mediaPlayer.pause();
						mediaPlayer.seekTo((int) startMs, 3);
						return false;
					default:
						return false;
				}
			}
		});

		finish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Tells the caller the start time was left unchanged.
				setResult(Constant.NO_CROP_RESULT_CODE);
				finish();
			}
		});

		// startMs is in milliseconds; the setter takes microseconds.
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 设置视频片段截取
				lsovLogAsset.setVideoCutStartTimeUs((long) (startMs * 1000));
				// Tells the caller a new start time was written to the asset.
				setResult(Constant.CROP_RESULT_CODE);
				finish();
			}
		});

	}

	//************************************* 编辑 ************************************//
	private final int MSG_UPDATE_PLAY_TIME = 1;
	private LSOVLogAsset lsovLogAsset = null;

	@Override
	protected void initHandler(Message msg)
	{
		if (msg.what == MSG_UPDATE_PLAY_TIME)
		{
			// 循环开始
			if(mediaPlayer == null){
				return;
			}
			// With startMs 15000 and durationS 4, reaching 19000 ms seeks back to 15000. The
			// isPlaying test leaves a paused player alone.
			if (mediaPlayer.getCurrentPosition() >= (startMs + lsovLogAsset.durationS * 1000) && mediaPlayer.isPlaying())
			{
				mediaPlayer.seekTo((int) startMs, 3);
				mediaPlayer.start();
			}
			// Re-queues itself at once, so the check repeats until
			// removeCallbacksAndMessages(null) clears the queue.
			mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
		}
	}

	@Override
	protected boolean customImmersive()
	{
		// On devices with a notch, applies a non-immersive black window and returns true; on other
		// devices it returns false.
		if (NotchAdapter.isHasNotch())
		{
			NotchAdapter.notchNoImmersive(getWindow(), getResources().getColor(R.color.color_black));
			return true;
		} else
		{
			return false;
		}
	}


	RecyclerView rvVideoPic;
	TextView tvCropDur;
	View vTrans;
	HorizontalScrollView scrollAE;
	TextureRenderView2 vrVideoRenderView;
	ImageView finish;
	TextView confirm;
	/**
	 * Probed in initView; it provides the duration and the video size used before and while the
	 * player prepares.
	 */
	private MediaInfo mediaInfo;
	private MediaPlayer mediaPlayer;
	AECropVideoAdapter aeCropVideoAdapter;
	private float startMs; // 选择的开始剪辑时间
	/**
	 * Number of thumbnails requested, which also sizes the strip in the startMs formula.
	 */
	private int imageCount;
	private int videoDurationMs;
	private ObjectAnimator objectAnimator;
	/**
	 * Last scroll offset seen, compared with the next one to detect a stop.
	 */
	private int currentX;
	private boolean isScrolling;

	private void findViews()
	{
		rvVideoPic = findViewById(R.id.rv_video_pic);
		tvCropDur = findViewById(R.id.tv_crop_dur);
		vTrans = findViewById(R.id.v_trans);
		scrollAE = findViewById(R.id.scroll_ae);
		vrVideoRenderView = findViewById(R.id.video_render_view);
		finish = findViewById(R.id.ae_crop_iv_back);
		confirm = findViewById(R.id.ae_crop_tv_ok);
	}

	/**
	 * The adapter starts empty and each thumbnail is appended as it arrives; recycled bitmaps are
	 * skipped.
	 */
	private void initVideoImage(int imageCount)
	{
		List<Bitmap> mDatas = new ArrayList<>();
		aeCropVideoAdapter = new AECropVideoAdapter(R.layout.item_ae_crop_video_pic, mDatas);
		rvVideoPic.setAdapter(aeCropVideoAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvVideoPic.setLayoutManager(layoutManager);
		lsovLogAsset.getVideoThumbnailAsync(imageCount, new OnBridaTixSDKThumbnailBitmapListener()
		{
			@Override
			public void onThumbnailBitmap(Bitmap bitmap)
			{
				if (aeCropVideoAdapter != null && !bitmap.isRecycled()){
					aeCropVideoAdapter.addData(bitmap);
				}
			}

			@Override
			public void onCompleted(boolean done)
			{

			}
		});
	}

	public void play(final Surface surface)
	{
		// Without a path, mediaPlayer stays null and the scroll and touch handlers return early.
		if (lsovLogAsset == null || lsovLogAsset.getUpdatePath() == null) return;

		mediaPlayer = new MediaPlayer();
		try
		{
			mediaPlayer.setDataSource(lsovLogAsset.getUpdatePath());
			// The surface, the render size and playback are set only after asynchronous
			// preparation completes; the size comes from MediaInfo rather than from the player.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					mediaPlayer.setSurface(surface);
					vrVideoRenderView.setVideoSize(mediaInfo.getWidth(), mediaInfo.getHeight());
					vrVideoRenderView.setDisplayRatio(0); // 显示比例
					vrVideoRenderView.requestLayout();
					mediaPlayer.start();
					mediaPlayer.setLooping(true);
				}
			});
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
				}
			});
			// The loop message and the thumbnail setup below run right away, without waiting for
			// onPrepared.
			mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
			// MediaInfo reports microseconds; 20,000,000 µs becomes 20000 ms here.
			videoDurationMs = (int) (mediaInfo.getDurationUs() / 1000L);
			// Sizes the strip so the 240dp window covers durationS seconds. If 240dp is 720 px,
			// the video lasts 20000 ms, durationS is 4 and PERBITMAP_SIZE is 60, this gives 720 *
			// 20 / 4 / 60 = 60 thumbnails.
			imageCount = Math.round(MeasureUtil.dip2px(this, 240.0f) * videoDurationMs / 1000f / lsovLogAsset.durationS / Constant.PERBITMAP_SIZE);
			initVideoImage(imageCount);
			objectAnimator.start();
		} catch (IOException e)
		{
			e.printStackTrace();
			DemoUtil.showDialog(this, getResources().getString(R.string.jianying_VideoPlayerActivity_info_playError));
		}
	}

	private void initTextTure()
	{
		// play runs each time a surface becomes available, and each call creates a new player.
		vrVideoRenderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
		{
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
			{
				play(new Surface(surface));
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
			{

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
			{
				return false;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface)
			{

			}
		});
	}

	private void initTrans(long time)
	{
		// The marker slides linearly from 0 to 240dp in time ms and restarts without end, matching
		// the strip's scale of durationS seconds per 240dp.
		objectAnimator = ObjectAnimator.ofFloat(vTrans, "translationX", 0f, MeasureUtil.dip2px(this, 240));
		objectAnimator.setDuration(time);
		objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
		objectAnimator.setRepeatMode(ValueAnimator.RESTART);
		objectAnimator.setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mediaPlayer != null)
		{
			mediaPlayer.pause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Restarts the player paused in onPause; the marker animator is left as it is.
		if (mediaPlayer != null && !mediaPlayer.isPlaying())
		{
			mediaPlayer.start();
		}
	}


	@Override
	protected void onDestroy()
	{
		// Releases the shared asset and clears the field, then stops and releases the player.
		super.onDestroy();
		if (lsovLogAsset != null)
		{
			lsovLogAsset.release();
			lsovLogAsset = null;
		}

		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
}
