/*
 * Lets the user pick where a fixed-length clip starts inside a longer video. The video plays on a
 * TextureView while a horizontal strip of thumbnails scrolls under a marker that sweeps a 240dp
 * window in the clip's length of time. Scrolling maps the strip offset to startMs and pauses
 * playback and the marker. A delayed re-check detects when the strip has stopped, and both then
 * resume from startMs. A self-repeating handler message loops playback back to startMs once
 * durationS seconds have played, and confirm hands startMs to the shared image object before
 * closing.
 */
package com.galvavex.videoeditor.aetemplate;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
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
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.box.OnBridaTixSDKThumbnailBitmapListener;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AEVideoCropActivity extends BaseActivity
{

	/**
	 * Created lazily in initView; it supplies the shared aexImage that this screen edits.
	 */
	private LSOUISource sourceUtil;

	public AEVideoCropActivity()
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
		// onDestroy releases this shared object and clears the field.
		aexImage = sourceUtil.aexImage;
		tvCropDur.setText(aexImage.durationS + "s");
		// Must run before a surface becomes available, because play starts objectAnimator.
		initTrans((long) (aexImage.durationS * 1000));

		vrVideoRenderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
		{
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
			{
				// Playback is built only once a surface exists; each availability callback creates
				// a new player through play.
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

				// The fraction of the strip scrolled, times the video length. With imageCount 8
				// and a strip width (imageCount + 2) * PERBITMAP_SIZE of 1000 px, scrolling 250 px
				// into a 20000 ms video gives startMs 5000.
				startMs = scrollX * 1.0f / ((imageCount + 2) * Constant.PERBITMAP_SIZE) * videoDurationMs;
				mediaPlayer.seekTo((int) startMs);

				// An offset unchanged since the last call, which the delayed check produces once
				// the strip rests, marks the scroll as finished.
				if (currentX == scrollX)
				{
					isScrolling = false;
				} else
				{
					currentX = scrollX;
					isScrolling = true;
				}
				// Mode 3 is MediaPlayer.SEEK_CLOSEST, so the preview lands on the frame at startMs
				// rather than on a nearby sync frame.
				mediaPlayer.seekTo((int) startMs, 3);

				if (isScrolling)
				{
					mediaPlayer.pause();
					objectAnimator.pause();
					// Dropping the pending check before posting a new one keeps a single check
					// queued, and it fires only 100 ms after the latest change.
					mHandler.removeCallbacks(checkStopped);
					mHandler.postDelayed(checkStopped, 100);
				} else
				{
					// Clears the pending stop check and any queued loop message, then sends one
					// fresh loop message so only one chain of MSG_UPDATE_PLAY_TIME runs.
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
				// Every branch returns false, so the HorizontalScrollView still receives the
				// gesture and keeps scrolling.
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (mediaPlayer != null)
						{
							mHandler.removeCallbacksAndMessages(null);
							mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
							// On release, playback and the marker resume from the last startMs the
							// scroll listener computed.
							mediaPlayer.seekTo((int) startMs, 3);
							mediaPlayer.start();
							objectAnimator.start();
						}
						return false;
					case MotionEvent.ACTION_MOVE:
						if (mediaPlayer == null) return false;
						// While the finger drags, the preview stays frozen at the current startMs.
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
				finish();
			}
		});

		// startMs is in milliseconds, so it is multiplied by 1000 to pass microseconds.
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 设置视频片段截取
				aexImage.updatePathWithStartTime(aexImage.getUpdatePath(), (long) (startMs * 1000));
				finish();
			}
		});

	}

	//************************************* 编辑 ************************************//
	private final int MSG_UPDATE_PLAY_TIME = 1;
	private LSOAexImage aexImage = null;

	@Override
	protected void initHandler(Message msg)
	{
		if (msg.what == MSG_UPDATE_PLAY_TIME)
		{
			// 循环开始
			if(mediaPlayer == null){
				return;
			}
			// With startMs 5000 and durationS 3, reaching 8000 ms seeks back to 5000, so only the
			// chosen clip repeats. The isPlaying test leaves a paused player where it is.
			if (mediaPlayer.getCurrentPosition() >= (startMs + aexImage.durationS * 1000) && mediaPlayer.isPlaying())
			{
				mediaPlayer.seekTo((int) startMs, 3);
				mediaPlayer.start();
			}
			// Re-sends itself with no delay, so the check keeps running until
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

	private MediaPlayer mediaPlayer;
	AECropVideoAdapter aeCropVideoAdapter;
	private float startMs; // 选择的开始剪辑时间
	/**
	 * Number of thumbnails requested; it also sizes the strip in the startMs formula.
	 */
	private int imageCount;
	/**
	 * Full video length read from the player, the scale onto which strip offsets are mapped.
	 */
	private int videoDurationMs;
	private ObjectAnimator objectAnimator;
	/**
	 * Last scroll offset the listener saw; the next call compares against it to detect a stop.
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
	 * Starts with an empty adapter and appends each thumbnail as the asynchronous listener
	 * delivers it, so the strip fills in progressively; recycled bitmaps are skipped.
	 */
	private void initVideoImage(int imageCount)
	{
		Log.e("imageCount", "" + imageCount);
		List<Bitmap> mDatas = new ArrayList<>();
		aeCropVideoAdapter = new AECropVideoAdapter(R.layout.item_ae_crop_video_pic, mDatas);
		rvVideoPic.setAdapter(aeCropVideoAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvVideoPic.setLayoutManager(layoutManager);
		aexImage.getVideoThumbnailAsync(imageCount, new OnBridaTixSDKThumbnailBitmapListener()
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

	public void play(Surface surface)
	{
		// Without a path, mediaPlayer stays null, and the scroll and touch handlers then return
		// early.
		if (aexImage == null || aexImage.getUpdatePath() == null) return;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  // 视频的声音
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mediaPlayer)
			{
			}
		});

		try
		{
			mediaPlayer.setDataSource(aexImage.getUpdatePath());
			mediaPlayer.setSurface(surface);
			// prepare blocks until the source is ready, so the size and duration read below are
			// valid.
			mediaPlayer.prepare();
			mediaPlayer.setLooping(true);
			vrVideoRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
			vrVideoRenderView.setDisplayRatio(0); // 显示比例
			vrVideoRenderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight()); // 宽 高
			vrVideoRenderView.requestLayout();
			mediaPlayer.start();
			mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
			videoDurationMs = mediaPlayer.getDuration();
			// Sizes the strip so the 240dp window covers durationS seconds. Suppose 240dp is 720
			// px, the video lasts 20000 ms, durationS is 5 and PERBITMAP_SIZE is 60: the strip
			// then needs 720 * 20 / 5 = 2880 px, which is 48 thumbnails.
			imageCount = Math.round(MeasureUtil.dip2px(this, 240.0f) * videoDurationMs / 1000f / aexImage.durationS / Constant.PERBITMAP_SIZE);
			initVideoImage(imageCount);
			objectAnimator.start();
		} catch (IOException e)
		{
			e.printStackTrace();
			DemoUtil.showDialog(this, getResources().getString(R.string.jianying_VideoPlayerActivity_info_playError));
		}
	}

	private void initTrans(long time)
	{
		// The marker moves linearly from 0 to 240dp over time ms and restarts without end,
		// matching the width that the thumbnails are scaled to cover in durationS seconds.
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
		// Restarts the player paused in onPause; the marker animator is not touched here.
		if (mediaPlayer != null && !mediaPlayer.isPlaying())
		{
			mediaPlayer.start();
		}
	}


	@Override
	protected void onDestroy()
	{
		// Releases the shared image and clears the field, then stops and releases the player.
		super.onDestroy();
		if (aexImage != null)
		{
			aexImage.release();
			aexImage = null;
		}

		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
}
