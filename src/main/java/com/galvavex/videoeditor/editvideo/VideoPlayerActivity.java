/*
 * Plays one local video, given by intent extras, on a TextureView through MediaPlayer, and lets
 * the user save it to the album or share it to WeChat or QQ. onCreate reads the extras, probes the
 * file with MediaInfo, and stores the result in isSupport, which gates every playback start.
 * Playback begins once the surface texture becomes available, or again in onResume after onPause
 * has released the player. Sharing goes from the bottom-sheet grid to onShareItem. That method
 * routes each position either to a system share intent aimed at one app's component, or to the
 * WeChat or QQ SDK objects built in onCreate.
 */
package com.galvavex.videoeditor.editvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.editvideo.util.DemoUtil;
import com.galvavex.videoeditor.editvideo.util.VideoCacheConfiguration;
import com.galvavex.videoeditor.util.IntentUtils;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.ToastUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import gdut.bsx.share2.Share2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity {

	private static final String TAG = "VideoPlayerActivity";
	private static final boolean VERBOSE = true;
	private static final int FILE_SELECT_CODE = 100;

	/**
	 * Byte ceiling that getThumbData compresses toward: 32 * 1024 = 32768 bytes.
	 */
	public static final int IMAGE_SIZE = 32 * 1024;

	private TextureRenderView2 textureView;

	private MediaInfo mediaInfo;
	/**
	 * Filled from the "videopath" extra and used by playback, saving and every share path; play
	 * returns at once when it is null.
	 */
	String videoPath = null;

	private MediaPlayer mediaPlayer = null;
	private Surface mSurface = null;
	/**
	 * True only when mediaInfo.prepare() succeeded; both the surface callback and onResume check
	 * it before calling play.
	 */
	private boolean isSupport = false;

	/**
	 * Pixel size of the display, compared with the video's size in play to choose the display
	 * ratio.
	 */
	private int screenWidth;
	private int screenHeight;

	TextView tvScreen;
	ImageView close;
	ImageView ivWechatShare; // 微信分享按钮
	ImageView video_cache_check; //分享到其他

	//完成保存文件
	TextView complete;
	//标题
	TextView titie;

	private IWXAPI wxAPI;

	/**
	 * Read from the "configurations" extra; here only its size is logged.
	 */
	private ArrayList<VideoCacheConfiguration> configurations;
	private String type;

	private static final int REQUEST_SHARE_FILE_CODE = 120;
	private static final int REQUEST_WRITE_STORAGE_PERMISSION = 121;
	/**
	 * Used as the title text when non-empty, and as the title of the WeChat SDK messages.
	 */
	private String filename;

	public static String mAppid = "YOUR_QQ_APP_ID";
	public static Tencent mTencent;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on each focus gain, so the full-screen flags are set again after the window regains
		// focus; IMMERSIVE_STICKY exists only from API 19, hence the version check.
		if (hasFocus && Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_FULLSCREEN |
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_preview_video);
		// The static mTencent is replaced on every onCreate; shareFileToQzone publishes through
		// it.
		mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
		wxAPI = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID" /* 你的微信AppId */, true);
		wxAPI.registerApp("YOUR_WECHAT_APP_ID" /* 你的微信AppId */);
		// The four extras read here ("configurations", "type", "filename", "videopath") are this
		// screen's whole input.
		configurations = (ArrayList<VideoCacheConfiguration>) getIntent().getSerializableExtra("configurations");
		type = getIntent().getStringExtra("type");
		filename = getIntent().getStringExtra("filename");

		videoPath = getIntent().getStringExtra("videopath");

		Log.d("videoPath", "videoPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + videoPath);
		Log.d("configurations", "configurations>>>>>>>>>>>>>>>>>>>>>>>>>>" + configurations.size());


		titie = findViewById(R.id.titie);

		// An empty filename falls back to the file's own name; if the file does not exist, the
		// title keeps whatever the layout set.
		if (!filename.equals("")) {
			titie.setText(filename);
		} else {
			File mFile = new File(videoPath);
			if (!mFile.exists()) {
				Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件不存在");
			} else {
				titie.setText(mFile.getName());
				Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在");
				Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + mFile.getPath());
				Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + mFile.getName());
			}
		}

		close = findViewById(R.id.video_edit_preview_iv_return);
		video_cache_check = findViewById(R.id.video_cache_check);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		complete = findViewById(R.id.video_edit_video_preview_complete);
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The copy to the album runs off the UI thread; only on success is a toast shown
				// and the activity finished, so on failure nothing happens and the screen stays
				// open.
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean success = FileUtil.saveFileToAlbum2(getApplicationContext(),videoPath);
						if (success) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.toastShortShow(VideoPlayerActivity.this, getResources().getString(R.string.save_local));
									finish();
								}
							});
						}
					}
				}).start();
			}
		});

		textureView = findViewById(R.id.surface1);
		tvScreen = findViewById(R.id.id_palyer_screenhinit);


		ivWechatShare = findViewById(R.id.iv_wechat_share);
		ivWechatShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This copy runs on the UI thread, and the path it returns, not videoPath, is what
				// goes into the WeChat file message.
				String savedPath = FileUtil.saveFileToAlbum3(getApplicationContext(),videoPath);
				WXShareFile(wxAPI,savedPath,VideoPlayerActivity.this);
			}
		});
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Builds the hint text in stages, e.g. "屏幕：1080x1920". When probing succeeds it becomes
		// "…;视频：1280x720;时长:<vDuration>", and play later appends the player name.
		String screenInfo = "屏幕：" + String.valueOf(screenWidth);
		screenInfo += "x";
		screenInfo += String.valueOf(screenHeight);

		mediaInfo = new MediaInfo(videoPath);
		// When probing fails, a hint dialog appears and playback never starts, but saving and
		// sharing stay available.
		if (!mediaInfo.prepare()) {
			showHintDialog();
			isSupport = false;

		} else {

			Log.i(TAG, "info:\n" + mediaInfo.toString());
			isSupport = true;

			String tmpinfo = screenInfo + ";视频：";
			tmpinfo += String.valueOf(mediaInfo.getWidth());
			tmpinfo += "x";
			tmpinfo += String.valueOf(mediaInfo.getHeight());
			tmpinfo += ";时长:";
			tmpinfo += String.valueOf(mediaInfo.vDuration);
			screenInfo = tmpinfo;
		}
		tvScreen.setText(screenInfo);

		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// Releases the previous Surface before wrapping the new texture, so mSurface only
				// ever holds the latest one. onResume and onDestroy rely on that field.
				if (mSurface != null) mSurface.release();
				mSurface = new Surface(surface);
				if (isSupport) play(mSurface);
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Under the TextureView contract, returning false leaves releasing the
				// SurfaceTexture to the app. The Surface wrapper is released in onDestroy or on
				// the next onSurfaceTextureAvailable.
				return false;
			}
		});

		video_cache_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSimpleBottomSheetGrid(videoPath);
			}
		});
	}

	private void showSimpleBottomSheetGrid(String videoPath1) {
		Log.d("VideoPlayerActivity","videoPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>videoPath >>>>"+videoPath1);
		// The numbers 0–3 given to each item are read back through itemView.getTag() and matched
		// in onShareItem. The order of items must therefore stay in step with that method.
		new BottomSheet.BottomGridSheetBuilder(this)
				.addItem(R.mipmap.icon_share_vx, "微信", 0, 0)
				.addItem(R.mipmap.icon_share_pyq, "朋友圈", 1, 0)
				.addItem(R.mipmap.icon_share_qq, "QQ", 2, 0)
				.addItem(R.mipmap.icon_share_qzone, "QQ空间", 3, 0)
				.setOnSheetItemClickListener((dialog, itemView) -> {
					dialog.dismiss();
					onShareItem((Integer) itemView.getTag(),videoPath1);
				}).build().show();
	}

	public void onShareItem(int position,String videoPath) {
		// 0 is a system share into WeChat chat and 1 an SDK post to WeChat Moments. 2 and 3 first
		// check that a QQ package is installed, and any other value does nothing.
		if (position == 0) {
			WXShareFileHY(videoPath,this);
		} else if (position == 1) {
			WXWXSceneTimelineShareFile(wxAPI,videoPath,this);
		} else if (position == 2) {

			if (isQQClientAvailable(this)) {
				shareFileToQQ(videoPath,this);
			} else {
				Toast.makeText(this, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
			}
		} else if (position == 3) {
			if (isQQClientAvailable(this)) {
				shareFileToQzone(videoPath, this);
			} else {
				Toast.makeText(this, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void shareFileToQzone(String filePath,Context mContext) {
		File mFile = new File(filePath);
		if (!mFile.exists()) {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>不存在");

		} else {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>存在");
			Log.d("mFile", "getName>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getName());
			Log.d("mFile", "getPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getPath());
		}
		// The file check above only logs; the Qzone request is sent either way. It carries
		// req_type 4, empty extMap strings and the path, and goes through the static mTencent set
		// in onCreate, with results going to qZoneShareListener.
		Bundle params = new Bundle();
		params.putInt("req_type", 4);
		Bundle extMap = new Bundle();
		extMap.putString("hulian_extra_scene","");
		extMap.putString("hulian_call_back","");
		params.putBundle("extMap", extMap);
		params.putString("videoPath",mFile.getPath());//视频地址
		mTencent.publishToQzone(this,params,qZoneShareListener);
	}

	/**
	 * Every callback only logs. Warning code -19 is the only one that gets a message, a hint about
	 * QQ's read permission on the shared file; other warnings are ignored.
	 */
	IUiListener qZoneShareListener = new DefaultUiListener() {

		@Override
		public void onCancel() {
			Log.d("onCancel:test ","onCancel:test >>>>>>>>>>>>>>>>>>>>>>>>>>onCancel:test ");
		}

		@Override
		public void onError(UiError e) {
			Log.d("errorMessage", "errorMessage>>>>>>>>>>>>>>>>>>>>>>>>>>errorMessage" + e.errorMessage.toString());
		}

		@Override
		public void onComplete(Object response) {
			Log.d("onComplete", "onComplete>>>>>>>>>>>>>>>>>>>>>>>>>>onComplete" + response.toString());
		}

		@Override
		public void onWarning(int i) {
			if(i == -19){
				Log.d("onWarning", "onWarning>>>>>>>>>>>>>>>>>>>>>>>>>>onWarning: 请授权手Q访问分享的文件的读取权限!");
			}
		}
	};

	public void shareFileToQQ(String videoPath,Context mContext) {
		File mFile = new File(videoPath);
		if (!mFile.exists()) {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>不存在");

		} else {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>存在");
			Log.d("mFile", "getName>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getName());
			Log.d("mFile", "getPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getPath());
		}

		Uri shareFileUrl = IntentUtils.getVideoContentUri(mContext, mFile);
		Log.d("shareFileUrl", "shareFileUrl>>>>>>>>>>>>>>>>>>>>>>>>>>" + shareFileUrl);
		new Share2.Builder(this)
				.setContentType("video/*")
				.setShareFileUri(shareFileUrl)
				.setShareToComponent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
				.setTitle("Share Video")
				.build()
				.shareBySystem();
	}

	public void WXWXSceneTimelineShareFile(IWXAPI wxapi,String filePath,Context mContext) {
		File mFile = new File(filePath);
		if (!mFile.exists()) {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件不存在");

		} else {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在");
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + mFile.getPath());
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + mFile.getName());
		}
		// Moments share through the SDK with the raw file path, the filename field as title, a
		// fixed description and a bundled drawable as thumbnail.
		WXVideoFileObject videoObject = new WXVideoFileObject();
		videoObject.filePath = filePath;
		WXMediaMessage msg = new WXMediaMessage(videoObject);
		msg.title = filename;
		msg.description = "视频描述";

		Bitmap videoThumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.umeng_socialize_share_video);
		msg.setThumbImage(videoThumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Gives a transaction such as "video" followed by the current millisecond count, which
		// lets responses be told apart.
		req.transaction = buildTransaction("video");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxapi.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond digits; otherwise the type is used as a prefix.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void WXShareFileHY(String filepath,Context mContext){
		File mFile = new File(filepath);
		if (!mFile.exists()) {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>不存在");

		} else {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>存在");
			Log.d("mFile", "getName>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getName());
			Log.d("mFile", "getPath>>>>>>>>>>>>>>>>>>>>>>>>>>" + mFile.getPath());
		}

		// Same system-share route as shareFileToQQ, but aimed at WeChat's ShareImgUI component, so
		// this goes to a chat rather than through the SDK.
		Uri shareFileUrl = IntentUtils.getVideoContentUri(mContext, mFile);
		Log.d("shareFileUrl", "shareFileUrl>>>>>>>>>>>>>>>>>>>>>>>>>>" + shareFileUrl);
		new Share2.Builder(this)
				.setContentType("video/*")
				.setShareFileUri(shareFileUrl)
				.setShareToComponent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
				.setTitle("Share Video")
				.build()
				.shareBySystem();
	}

	public void WXShareFile(IWXAPI wxapi, String filePath, Context mContext) {
		File mFile = new File(filePath);
		if (!mFile.exists()) {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件不存在");

		} else {
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在");
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + mFile.getPath());
			Log.d("mFile", "mFile>>>>>>>>>>>>>>>>>>>>>>>>>>文件存在路径>>>" + mFile.getName());
		}
		// Sent as a generic file object to the chat scene, unlike the Moments path, which uses a
		// video file object.
		WXFileObject fileObject = new WXFileObject();
		fileObject.filePath = filePath;

		WXMediaMessage message = new WXMediaMessage(fileObject);
		message.title = filename;
		message.description = "分享视频";
		Bitmap videoThumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.umeng_socialize_share_video);
		message.setThumbImage(videoThumb);
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		Log.d("currentTimeMillis", "currentTimeMillis>>>>>>>>>>>>>>>>>>>>>>>>>>" + String.valueOf(System.currentTimeMillis()));
		// The transaction here is the plain millisecond string, with no prefix from
		// buildTransaction.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		wxapi.sendReq(req);
		Log.d("mFileSource", "mFileSource>>>>>>>>>>>>>>>>>>>>>>>>>>" + filePath);
	}

	/**
	 * InputStream To Byte
	 */
	public static byte[] inputStreamToByte(String  filepath) {
		// Reads one byte per call into memory and returns the whole file. Any exception, a missing
		// file included, prints a stack trace and returns null; try-with-resources closes the
		// input stream.
		try (FileInputStream inStream= new FileInputStream(filepath)) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int ch;
			while ((ch = inStream.read()) != -1) {
				outStream.write(ch);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private byte[] getThumbData() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 halves each dimension when decoding, e.g. a 400x400 avatar becomes
        // 200x200, a quarter of the pixels.
        options.inSampleSize = 2;
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_default_avatar, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // Encodes again at 100, 90, … down to 20 while the result is over IMAGE_SIZE. The loop
        // stops when quality reaches 10 without encoding at that quality, so a large image can
        // still come back above 32 KB.
        while (baos.toByteArray().length > IMAGE_SIZE && quality != 10) {
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        // The bitmap is recycled only after its last compress call; the bytes were already copied
        // into baos, so the result does not depend on it.
        bmp.recycle();
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	private void showHintDialog() {
		// The OK button has an empty handler, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(TAG + " 抱歉,暂时不支持当前视频格式")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Builds a new MediaPlayer on each call, so callers must make sure the previous one was
	 * released. onPause does this and nulls the field, and onResume only calls play when that
	 * field is null.
	 */
	public void play(Surface surface) {
		if (videoPath == null) return;
		// Each call appends the player name again, so every resume adds another ";播放:MediaPlayer "
		// to the hint.
		tvScreen.setText(tvScreen.getText().toString() + ";播放:MediaPlayer ");

		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Toast.makeText(VideoPlayerActivity.this, "视频播放完毕!", Toast.LENGTH_SHORT).show();
			}
		});
		try {
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setSurface(surface);
			// prepare() is synchronous, and the video size below is only known after it returns.
			// An IOException from setDataSource or prepare shows a dialog and leaves the player
			// unstarted.
			mediaPlayer.prepare();
			mediaPlayer.setLooping(true);

			// 0 when the video fits on screen, otherwise 2
			if (screenWidth >= mediaInfo.getWidth() && screenHeight >= mediaInfo.getHeight()) {
				textureView.setDisplayRatio(0);
			} else {
				textureView.setDisplayRatio(2);
			}
			// Passes the decoded frame size to the render view and requests layout, so the view
			// can size itself before start.
			textureView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
			textureView.requestLayout();

			mediaPlayer.start();
		} catch (IOException e1) {
			e1.printStackTrace();
			DemoUtil.showDialog(this, "系统的MediaPlayer无法播放此视频, 请联系我们.");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here nulls the field, so onDestroy skips the player. A new player is built
		// when onSurfaceTextureAvailable fires again or in onResume.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch mSurface is still null, so playback starts from the surface callback
		// instead. Later resumes restart here only while the texture is still available.
		if (isSupport && mediaPlayer == null && mSurface != null && textureView.isAvailable()) {
			play(mSurface);
		}
	}

	@Override
	protected void onDestroy() {
		// The player is usually already null after onPause; this covers the case where it still
		// exists. The Surface is released afterwards because it outlives the player.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		super.onDestroy();
	}

	/**
	 * Scans every installed package for either of two QQ package names, ignoring case, and returns
	 * true on the first match. A null list counts as not installed.
	 */
	public boolean isQQClientAvailable(Context mContext) {
		final PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
}
