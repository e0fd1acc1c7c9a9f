/*
 * Builds the audio lists for an audio picker: one music list fetched from a remote media search,
 * and four fixed sound-effect groups copied out of the app's assets. Each entry gets a path, a
 * display name, a fixed author label and a duration, which is measured by preparing the one shared
 * MediaPlayer on it. Each list is built once and then kept in its field, so later calls return
 * that same list object. Call release() last: it empties every list and releases the player.
 */
package com.galvavex.videoeditor.editvideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;

import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.FileUtil;
import com.galvavex.videoeditor.date.BaseObserver;
import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.cache.UserInfoCache;
import com.galvavex.videoeditor.date.entity.CatEEntity;
import com.galvavex.videoeditor.date.jsonentity.CatEntity;
import com.galvavex.videoeditor.date.jsonentity.CatNewEntity;
import com.galvavex.videoeditor.editvideo.adapter.SelectorAudioResAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频读取工具
 */
public class AudioResourceUtil {


    /**
     * Used only to copy asset files for the sound-effect groups.
     */
    private Context context;

    /**
     * One player is shared by every duration probe. It is created in the constructor and recreated
     * in getAudioDuration only if the field is null.
     */
    private MediaPlayer mediaPlayer;

    public AudioResourceUtil(Context context) {
        this.context = context;
        //获取音频信息
        mediaPlayer = new MediaPlayer();
    }

    /**
     * File names and display names are paired by index. Each name array must be at least as long
     * as its file array, because the loops index the names with the file index.
     */
    String[] sound_effect_spoof = {"spring.mp3", "jump.mp3"};
    String[] sound_effect_spoof_name = {"弹簧", "弹跳"};
    String[] sound_effect_cartoon = {"wushu.mp3", "ready_go.mp3"};
    String[] sound_effect_cartoon_name = {"变变变", "表演真正的技术"};
    String[] sound_effect_musical = {"prelude1.mp3", "prelude2.mp3", "prelude3.mp3"};
    String[] sound_effect_musical_name = {"前奏01", "前奏02", "前奏03"};
    String[] sound_effect_voice = {"wow.mp3", "wow_female.mp3"};
    String[] sound_effect_voice_name = {"啊哦", "哎哟我滴妈"};

    /**
     * Filled asynchronously by the search callback. The same object is returned before and after
     * it is filled.
     */
    List<MediaEntityBean> musicList = new ArrayList<>();

    /**
     * One cache per effect group. A non-empty list means the group is already built.
     */
    List<MediaEntityBean> soundEffectSpoofs = new ArrayList<>();
    List<MediaEntityBean> soundEffectCartoons = new ArrayList<>();
    List<MediaEntityBean> soundEffectMusicals = new ArrayList<>();
    List<MediaEntityBean> soundEffectVoices = new ArrayList<>();


    /**
     * Returns the duration in milliseconds. It returns 0 for a null or empty path, or when setting
     * the source or preparing throws. prepare() is synchronous, so for a URL it blocks the calling
     * thread until the stream has been read.
     */
    public long getAudioDuration(String audioPath) {
        long duration = 0;
        if (audioPath != null && !audioPath.isEmpty()) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a failure. It puts the player back into the idle state, the only
            // state in which the next setDataSource call is accepted.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        }
        return duration;
    }

    /**
     * If the list already has items, it is returned at once. Otherwise the empty list is returned,
     * the request fills it later and then notifies the adapter. Until the first response has added
     * items, each call sends another request, and each response appends its own items.
     */
    public List<MediaEntityBean> getMusicList(SelectorAudioResAdapter audioResAdapter) {
        if (musicList.size() != 0) {
            return musicList;
        }
        Log.d("cat_id", "cat_id>>>>>>>>>>>>>>>>>>>>>>>>>>>><cat_id>>>>" + 2);
        CatEEntity entity = new CatEEntity();
        entity.setCat_id(2);
        // The cached access token goes with the request, together with the category id set above.
        String token = UserInfoCache.get().getAccess_tokengoods();

        BaseObserver newsObserver = new BaseObserver<ResultNewEntity<CatNewEntity>>() {
            @Override
            public void Success(ResultNewEntity<CatNewEntity> entity) {

                try {
                    // Only code 1 adds items. Any other code adds nothing and does not notify the
                    // adapter.
                    if (entity.getCode() == 1) {
                        List<CatEntity> list = entity.getData().getItems();
                        Log.d("list_item", "list_item>>>>>>>>>>>>>>>>>>>>>>>>>>>><list_item>>>>" + list.size());
                        for (int i = 0; i < list.size(); i++) {
                            // A per-item try lets one bad entry be skipped while the rest are
                            // still added.
                            try {
                                CatEntity item = list.get(i);
                                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                                mediaEntityBean.path = item.getUrl();
                                mediaEntityBean.name = item.getTitle();
                                mediaEntityBean.author = "未知歌手";
                                // This callback runs on the main thread, so each remote URL is
                                // prepared there synchronously, one after another.
                                mediaEntityBean.duration = getAudioDuration(mediaEntityBean.path);
                                // Nonzero durations shorter than one second are raised to one
                                // second, while 0 (unknown) stays 0. For example, 450 ms becomes
                                // 1000 and 1500 stays 1500.
                                if (mediaEntityBean.duration != 0 && mediaEntityBean.duration < 1000) {
                                    mediaEntityBean.duration = 1000L;
                                }
                                musicList.add(mediaEntityBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The adapter is notified once, after all items are added.
                        audioResAdapter.myNotifyDataSetChange();
                    } else {
                        entity.getMessage();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void Fail(Throwable e) {

            }
        };
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // the adapter is updated on the UI thread.
        RetrofitClient.getInstance()
                .getCommonApi()
                .getMediaSearch(token, entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(newsObserver);
        return musicList;
    }

    /**
     * Reads the embedded artwork bytes from the media at the URI and decodes them into a Bitmap.
     */
    private Bitmap loadingCover(String uri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(uri);
        byte[] imageData = mmr.getEmbeddedPicture();
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }


    /**
     * Copies each asset out of the sound_effect_spoof folder with FileUtil.copyAssets and measures
     * the copied file. The whole loop sits inside one try, so an exception ends it with the
     * entries added so far. A non-empty partial list is then returned unchanged by later calls.
     */
    public List<MediaEntityBean> getSoundEffectSpoofs() {
        if (soundEffectSpoofs.size() != 0) {
            return soundEffectSpoofs;
        }
        try {
            for (int i = 0; i < sound_effect_spoof.length; i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = FileUtil.copyAssets(context, "sound_effect_spoof", sound_effect_spoof[i]);
                mediaEntityBean.name = sound_effect_spoof_name[i];
                mediaEntityBean.author = "未知歌手";
                // Same one-second minimum as the music list. A 0 from a failed probe is kept.
                mediaEntityBean.duration = getAudioDuration(mediaEntityBean.path);
                if (mediaEntityBean.duration != 0 && mediaEntityBean.duration < 1000) {
                    mediaEntityBean.duration = 1000L;
                }
                soundEffectSpoofs.add(mediaEntityBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundEffectSpoofs;
    }

    /**
     * Same build-once pattern as getSoundEffectSpoofs, using the sound_effect_cartoon folder and
     * names.
     */
    public List<MediaEntityBean> getSoundEffectCartoons() {
        if (soundEffectCartoons.size() != 0) {
            return soundEffectCartoons;
        }
        try {
            for (int i = 0; i < sound_effect_cartoon.length; i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = FileUtil.copyAssets(context, "sound_effect_cartoon", sound_effect_cartoon[i]);
                mediaEntityBean.name = sound_effect_cartoon_name[i];
                mediaEntityBean.author = "未知歌手";
                mediaEntityBean.duration = getAudioDuration(mediaEntityBean.path);
                if (mediaEntityBean.duration != 0 && mediaEntityBean.duration < 1000) {
                    mediaEntityBean.duration = 1000L;
                }
                soundEffectCartoons.add(mediaEntityBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundEffectCartoons;
    }

    /**
     * Same build-once pattern, using the three sound_effect_musical files.
     */
    public List<MediaEntityBean> getSoundEffectMusicals() {
        if (soundEffectMusicals.size() != 0) {
            return soundEffectMusicals;
        }
        try {
            for (int i = 0; i < sound_effect_musical.length; i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = FileUtil.copyAssets(context, "sound_effect_musical", sound_effect_musical[i]);
                mediaEntityBean.name = sound_effect_musical_name[i];
                mediaEntityBean.author = "未知歌手";
                mediaEntityBean.duration = getAudioDuration(mediaEntityBean.path);
                if (mediaEntityBean.duration != 0 && mediaEntityBean.duration < 1000) {
                    mediaEntityBean.duration = 1000L;
                }
                soundEffectMusicals.add(mediaEntityBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundEffectMusicals;
    }

    /**
     * Same build-once pattern, using the sound_effect_voice folder and names.
     */
    public List<MediaEntityBean> getSoundEffectVoices() {
        if (soundEffectVoices.size() != 0) {
            return soundEffectVoices;
        }
        try {
            for (int i = 0; i < sound_effect_voice.length; i++) {
                MediaEntityBean mediaEntityBean = new MediaEntityBean();
                mediaEntityBean.path = FileUtil.copyAssets(context, "sound_effect_voice", sound_effect_voice[i]);
                mediaEntityBean.name = sound_effect_voice_name[i];
                mediaEntityBean.author = "未知歌手";
                mediaEntityBean.duration = getAudioDuration(mediaEntityBean.path);
                if (mediaEntityBean.duration != 0 && mediaEntityBean.duration < 1000) {
                    mediaEntityBean.duration = 1000L;
                }
                soundEffectVoices.add(mediaEntityBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundEffectVoices;
    }

    /**
     * Clearing the lists makes the next getter call rebuild its group from scratch. The player is
     * released last.
     */
    public void release() {
        if (musicList != null && musicList.size() != 0) {
            musicList.clear();
        }
        if (soundEffectSpoofs != null && soundEffectSpoofs.size() != 0) {
            soundEffectSpoofs.clear();
        }
        if (soundEffectCartoons != null && soundEffectCartoons.size() != 0) {
            soundEffectCartoons.clear();
        }
        if (soundEffectMusicals != null && soundEffectMusicals.size() != 0) {
            soundEffectMusicals.clear();
        }
        if (soundEffectVoices != null && soundEffectVoices.size() != 0) {
            soundEffectVoices.clear();
        }

        // The player is stopped first if it is playing, and then released.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

}
