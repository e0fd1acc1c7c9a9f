/*
 * Plays a template's preview video on a texture view and, on request, fetches and unpacks the
 * template archive before opening the editor screen. The FilterBean from the launching intent
 * supplies the video path, the title and the archive details. initView starts playback once the
 * texture's surface exists, and the lifecycle callbacks pause, resume and release that single
 * MediaPlayer. Tapping next reuses a cached archive or downloads it with progress shown, extracts
 * it under the same cache directory, maps known file names onto a ZIPBean, and passes that bean to
 * AEVideoActivity if its preview video can be read.
 */
package com.galvavex.videoeditor.aetemplate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridatix.common.base.BaseActivity;
import com.bridatix.common.bean.FilterBean;
import com.bridatix.common.util.FileUtil;
import com.bridatix.common.util.NotchAdapter;
import com.geiqin.mylibrary.progress.DownloadProgressHandler;
import com.geiqin.mylibrary.progress.ProgressHelper;
import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.aetemplate.util.DemoAexAsset;
import com.galvavex.videoeditor.aetemplate.util.DemoUtil;
import com.galvavex.videoeditor.aetemplate.util.ZIPBean;
import com.galvavex.videoeditor.aetemplate.util.ZipFileUtil;
import com.galvavex.videoeditor.date.DownloadApi;
import com.galvavex.videoeditor.util.LoadingDownloadDialog;
import com.galvavex.videoeditor.util.RoundProgressBar;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.oldVersion.TextureRenderView2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PreviewVideoActivity extends BaseActivity {

    RoundProgressBar loadingDialog;

    private TextureRenderView2 textureView;
    /**
     * Created only in play, so it stays null until the texture surface is available; onPause,
     * onResume and onDestroy check for null for that reason.
     */
    private MediaPlayer mediaPlayer=null;
    private boolean isSupport;
    private MediaInfo mediaInfo;
    private String videoPath;
    private int screenWidth,screenHeight;

    private TextView title;
    private ImageView close;
    private LinearLayout close_ll;

    private Button next;

    /**
     * A required extra from the launching intent; getIntentData dereferences it at once, so
     * starting this screen without it throws.
     */
    public FilterBean mFilterBean;
    private ZIPBean mZIPBean;

    private DemoAexAsset demoAexAsset;

    public PreviewVideoActivity() {
        super(R.layout.activity_ae_preview_video);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // initView reads mFilterBean and videoPath, so this Serializable lookup under the key
        // "mFilterBean" has to run before initView.
        mFilterBean=(FilterBean) getIntent().getSerializableExtra("mFilterBean");
        videoPath=mFilterBean.getVideoPath();
        Log.d("压缩地址", "压缩地址>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>"+ mFilterBean.getMaterialPath());
        Log.d("videoPath", "videoPath视频地址>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>"+ videoPath);
        Log.d("getTitleName", "getTitleName>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>"+ mFilterBean.getTitleName());
        Log.d("getMaterialName", "getMaterialName>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>"+ mFilterBean.getMaterialName());
        Log.d("getMaterialNamePath", "getMaterialNamePath>>>>>>>>>>>>>>>>>>>>>>>>>>>><>>>>"+ mFilterBean.getMaterialNamePath());


    }

    @Override
    protected boolean customImmersive() {
        // On notched devices this applies the notch treatment with a black color and returns true;
        // otherwise it does nothing and returns false.
        boolean isHasNotch = NotchAdapter.isHasNotch();

        if (isHasNotch){
            NotchAdapter.notchNoImmersive(getWindow(),getResources().getColor(R.color.color_black));

            return true;
        }

        return false;
    }

    @Override
    public void initView() {
        //关闭界面
        close_ll = findViewById(R.id.preview_close_ll);
        NotchAdapter.isHasNotch();

        close = findViewById(R.id.preview_image_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        title =findViewById(R.id.preview_title_tv);
        title.setText(mFilterBean.getTitleName());

        next = findViewById(R.id.next_btn);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(mFilterBean);

            }
        });



        textureView=findViewById(R.id.surface_preview);
        mediaInfo=new MediaInfo(videoPath);
        isSupport = true;

        // Playback needs the TextureView's SurfaceTexture, so play is deferred to this callback
        // rather than run directly in initView.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if(isSupport){
                    // A new Surface wraps the texture, and play creates a fresh MediaPlayer each
                    // time this fires.
                    play(new Surface(surface));
                }
            }
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int arg1, int arg2) {
            }
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView that it does not release the SurfaceTexture
                // itself on destruction.
                return false;
            }
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }});
    }

    /**
     * Sets the source, prepares synchronously, picks the display ratio from the screen and video
     * sizes, and sizes the view to the player's video before starting a looping playback. An
     * IOException from the source or from prepare shows a dialog instead.
     */
    public void play(Surface surface) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {

                Toast.makeText(PreviewVideoActivity.this, "视频播放完毕!", Toast.LENGTH_SHORT).show();
            }
        });

        try{
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);



            // Either dimension larger than the screen selects ratio 2. For a 1080x2340 screen and
            // a 1920x1080 video, 1080 < 1920, so 2 is chosen; a 720x1280 video gives 0.
            if(screenWidth<mediaInfo.getWidth() || screenHeight<mediaInfo.getHeight()){
                //大于全裁剪,小于全显示.
                textureView.setDisplayRatio(2);
            }else{
                //小于屏幕时全显示.
                textureView.setDisplayRatio(0);
            }

            textureView.setVideoSize(mediaPlayer.getVideoWidth(),mediaPlayer.getVideoHeight());
            textureView.requestLayout();

            mediaPlayer.start();

        }catch(IOException ioe){
            ioe.printStackTrace();
            DemoUtil.showDialog(PreviewVideoActivity.this, "系统的MediaPlayer无法播放此视频, 请联系我们.");
        }
    }

    /**
     * An informational dialog whose only button just dismisses it; it is shown when the extracted
     * preview video cannot be prepared.
     */
    private void showHintDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.jianying_VideoPlayerActivity_info_tip))
                .setMessage(getResources().getString(R.string.jianying_VideoPlayerActivity_info_nonsupport))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }


    /**
     * Resolves the archive to cacheDir/materialName. It then either unzips a cached copy at once
     * or downloads the archive first and unzips it once the body is written, passing the title as
     * the AE name and the material folder name as the extraction subfolder.
     */
    private void showActivity(FilterBean mFilterBean){

        String url=mFilterBean.getMaterialPath();
        String fileName=mFilterBean.getMaterialName();
        String name=mFilterBean.getTitleName();
        String materialNamePath = mFilterBean.getMaterialNamePath();

        Log.d("url", "url>>>>>>>>>>>>>>>>>>>>>>>>>>>><url>>>>"+ url);
        Log.d("fileName", "fileName>>>>>>>>>>>>>>>>>>>>>>>>>>>><fileName>>>>"+ fileName);
        Log.d("materialNamePath", "materialNamePath>>>>>>>>>>>>>>>>>>>>>>>>>>>><materialNamePath>>>>"+ materialNamePath);
        Log.d("name", "name>>>>>>>>>>>>>>>>>>>>>>>>>>>><name>>>>"+ name);

        String MBXCachePath = FileUtil.getMBXCachePath(this);
        File file = new File(MBXCachePath);
        Log.d("MBXCachePath", "MBXCachePath>>>>>>>>>>>>>>>>>>>>>>>>>>>><picCachePath>>>>"+ MBXCachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File zipFile = new File(MBXCachePath, fileName);
        // A material name such as ../other resolves outside the cache directory after
        // canonicalisation, so it is rejected here and nothing is downloaded or unpacked.
        if (!isInsideDir(file, zipFile)) {
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><"+" file>>>>路径无效");
            return;
        }
        if (!zipFile.exists()) {
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><"+" file>>>>文件不存在");
            //如果文件不存在，先下载再解压
            //retrofit封装进度回调接口
            Retrofit retrofit=new Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("http://download-api.example/")
                    .client( ProgressHelper.addProgress(null).build())
                    .build();
            DownloadApi downloadApi = retrofit.create(DownloadApi.class);

            LoadingDownloadDialog.showDialogForLoading(this, "下载中...");
            RoundProgressBar roundProgressBar = LoadingDownloadDialog.show(this);

            //设置进度回调接口
            ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
                @Override
                protected void onProgress(long progress, long max, boolean done) {
                    // Integer percent: 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying
                    // before dividing keeps small fractions from truncating to zero.
                    roundProgressBar.setProgress((int) (progress * 100 / max));
                    if (done) {
                        LoadingDownloadDialog.cancelDialogForLoading();
                    }
                }
            });

            Call<ResponseBody> downloadCall = downloadApi.retrofitDownload(url);
            downloadCall.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        InputStream is=response.body().byteStream();
                        // Same path as zipFile, so once this write finishes, a later tap finds the
                        // cached archive and skips the download.
                        File file = new File(MBXCachePath,fileName);
                        Log.d("file.getName()", "file.getName()>>>>>>>>>>>>>>>>>>>>>>>>>>>><file.getName()>>>>"+ file.getName());
                        Log.d("file.getPath()", "file.getPath()>>>>>>>>>>>>>>>>>>>>>>>>>>>><file.getPath()>>>>"+ file.getPath());
                        FileOutputStream fos=new FileOutputStream(file);
                        BufferedInputStream bis=new BufferedInputStream(is);
                        byte[] buffer=new byte[1024];
                        int len;
                        // Copies the body in 1024-byte chunks until read returns -1 at end of
                        // stream.
                        while ((len = bis.read(buffer))!=-1){
                            fos.write(buffer,0,len);
                            fos.flush();
                        }
                        fos.close();
                        bis.close();
                        is.close();
                        // Extraction starts only after the streams are closed, so it reads the
                        // complete archive from disk.
                        unzipTemplate(file,MBXCachePath,materialNamePath,name);

                    } catch (IOException e) {
                        // An IOException while reading or writing skips extraction and is only
                        // printed.
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }else {
            Log.d("file", "file>>>>>>>>>>>>>>>>>>>>>>>>>>>><"+" file>>>>文件存在");
            // The cached archive is extracted again into its folder without any network request.
            unzipTemplate(zipFile,MBXCachePath,materialNamePath,name);
        }
    }

    /**
     * Any exception during extraction or lookup is printed, and the screen stays as it is.
     */
    private void unzipTemplate(File zipFile,String dirPath,String folderName,String aeName){
        Log.d("dirPath", "dirPath>>>>>>>>>>>>>>>>>>>>>>>>>>>><dirPath>>>>"+ dirPath);
        Log.d("filename", "filename>>>>>>>>>>>>>>>>>>>>>>>>>>>><filename>>>>"+ folderName);
        try {
            // For dirPath /cache/mbx and folderName tpl1, this gives /cache/mbx/tpl1/, the folder
            // the archive is unpacked into.
            String unzipDirPath=dirPath+"/"+folderName+"/";
            Log.d("zipxiafilename", "zipxiafilename>>>>>>>>>>>>>>>>>>>>>>>>>>>><filename>>>>"+ unzipDirPath);

            File unzipDir = new File(unzipDirPath);
            Log.d("file_name", "file_name>>>>>>>>>>>>>>>>>>>>>>>>>>>><file_name>>>>"+ unzipDir);

            // The same containment rule applies as for the archive: a folder name that
            // canonicalises outside dirPath stops the method before anything is created or
            // unpacked.
            if (!isInsideDir(new File(dirPath), unzipDir)) {
                return;
            }

            if (!unzipDir.exists()) {
                unzipDir.mkdirs();
            }
            List<File> zipfileList= ZipFileUtil.upZipFile(zipFile,unzipDirPath);
            Log.d("zipfileList", "zipfileList>>>>>>>>>>>>>>>>>>>>>>>>>>>><zipfileList>>>>"+ zipfileList.size());
            // A local bean, separate from the mZIPBean field; this instance is the one that
            // reaches the next activity.
            ZIPBean mZIPBean = new ZIPBean();
            mZIPBean.setAeName(aeName);
            for (int i = 0; i < zipfileList.size(); i++) {
                File filezip = zipfileList.get(i);
                Log.d("zipfileList filezip", "filezip getName>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+ filezip.getName());
                Log.d("zipfileList filezip", "filezip getPath>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>11>>>"+ filezip.getPath());
                // Matching uses exact file names. Entries with other names are ignored, and if two
                // entries share a recognised name, the later one in the list overwrites the
                // earlier path.
                if (filezip.getName().equals("json.json")){
                    mZIPBean.setJsonPath(filezip.getPath());
                }
                if (filezip.getName().equals("mvColor.mp4")){
                    mZIPBean.setMvColorPath(filezip.getPath());
                }
                if (filezip.getName().equals("mvMask.mp4")){
                    mZIPBean.setMvMaskPath(filezip.getPath());
                }
                if (filezip.getName().equals("preview.mp4")){
                    mZIPBean.setPreviewPath(filezip.getPath());
                }
                if (filezip.getName().equals("audio.mp3")){
                    mZIPBean.setAudioPath(filezip.getPath());
                }
                if (filezip.getName().equals("video.mp4")){
                    mZIPBean.setVideoPath(filezip.getPath());
                }
            }

            // Replaces the playback MediaInfo with one for the extracted preview; a failed prepare
            // means that file cannot be read as media.
            mediaInfo=new MediaInfo(mZIPBean.getPreviewPath());
            if(!mediaInfo.prepare()) {    //找不到视频
                showHintDialog();
                return;
            }else{
                Intent intent = new Intent(PreviewVideoActivity.this, AEVideoActivity.class);
                Bundle bundle = new Bundle();
                // The bean travels as a Serializable extra under "mZIPBean", so AEVideoActivity
                // has to read it with that key.
                bundle.putSerializable("mZIPBean" ,mZIPBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据url获取文件名
     *
     * @param url 文件网络地址
     */
    private String getNameFromUrl(String url) {
        // Returns the text after the last '/', so "a/b/c.zip" gives "c.zip"; with no '/',
        // lastIndexOf yields -1 and the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1); }

    /**
     * Checks that target resolves to baseDir or to somewhere beneath it. Canonical paths resolve
     * "..", "." and symbolic links first, and the appended separator stops a sibling such as
     * /cache/mbx2 from passing as inside /cache/mbx. An IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Pausing here and starting again in onResume ties playback to the visible lifecycle;
            // before the surface exists there is no player, so both steps are skipped.
            mediaPlayer.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // stop then release frees the player; nulling the field keeps later lifecycle calls
            // from touching the released instance.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
