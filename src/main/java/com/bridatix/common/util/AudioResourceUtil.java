/*
 * Builds cached lists of audio entries from files bundled in the app's assets: one list for music
 * and one for each of four sound effect categories. Each getter copies its assets out through
 * FileUtil.copyAssets and measures the copy's duration with MediaInfo. It then stores the entries
 * in a list field, which later calls return directly. Music durations are kept in milliseconds,
 * while sound effect durations are divided down to whole seconds. release() empties every list, so
 * the next getter call rebuilds it, and frees the MediaPlayer created in the constructor.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.bridatix.common.bean.MediaEntityBean;
import com.lansosdk.videoeditor.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioResourceUtil {
    // music资源放在assets的music目录下.
    String[] musics = {"FSLX.mp3", "DTHSZ.mp3", "GFZS.mp3", "JN.mp3", "LKW.mp3", "ZJDHD.mp3", "CTHAQ.mp3"};
    /**
     * Display names matched by index to musics, so getMusicList pairs musics[i] with
     * musics_name[i]; both arrays must keep the same length and order.
     */
    String[] musics_name = {"分手旅行", "大田後生仔", "孤芳自赏(DJ咚鼓版)", "纪念", "花开的时候你就来看我", "酒醉的蝴蝶", "除了春天爱情和樱花",};

    /**
     * The sound effect file and name arrays follow the same index pairing as musics and
     * musics_name.
     */
    String[] sound_effect_spoof = {"spring.mp3", "jump.mp3", "fall_off.mp3", "ding_ding.mp3", "ding_ding2.mp3", "ding_ding3.mp3", "running.mp3", "funny.mp3", "funny_run.mp3", "funny_sound.mp3", "gather.mp3", "gather2.mp3", "escape.mp3", "escape2.mp3"};
    String[] sound_effect_spoof_name = {"弹簧", "弹跳", "掉下来", "丁丁丁", "叮晕", "叮叮", "飞快的跑掉", "搞笑背景", "搞笑逃跑", "滑稽的声音", "集合", "集合3", "悄悄逃跑", "一溜烟逃跑"};

    String[] sound_effect_cartoon = {"change.mp3", "show.mp3", "super_mario1.mp3", "super_mario2.mp3", "super_mario3.mp3", "leap.mp3", "leap2.mp3", "promotion.mp3", "fly_away.mp3", "adventure_island.mp3", "detective_conan.mp3", "crab.mp3", "round_fight.mp3", "completion.mp3", "bling_bling.mp3", "TUZKI.mp3", "wushu.mp3", "bingo.mp3", "happy.mp3", "biu_biu_biu.mp3", "LOL_legendary.mp3", "LOL_first_blood.mp3", "LOL_double_kill.mp3", "LOL_triple_kill.mp3", "LOL_quadra_kill.mp3", "LOL_penta_kill.mp3", "LOL_ACE.mp3", "ready_go.mp3"};
    String[] sound_effect_cartoon_name = {"变变变", "表演真正的技术", "超级玛丽城堡声", "超级玛丽拉旗声", "超级玛丽失败音效", "蹿哨", "飞跃", "晋级", "冒泡掠过飞走", "冒险岛", "名侦探柯南", "螃蟹爪滑稽音效", "拳王开始音效", "任务完成", "闪闪亮", "兔斯基", "武打卡通", "眼前一亮", "游戏欢乐", "biu~biu~biu~", "LOL_legendary", "LOL-一血", "LOL-双杀", "LOL-三杀", "LOL-四杀", "LOL-五杀", "LOL-团灭", "Ready Go"};

    String[] sound_effect_musical = {"prelude1.mp3", "prelude2.mp3", "prelude3.mp3"};
    String[] sound_effect_musical_name = {"前奏01", "前奏02", "前奏03"};
    String[] sound_effect_voice = {"ouch.mp3", "oh_my_god.mp3", "ouch_shit.mp3", "oh_No.mp3", "rude.mp3", "ouch_female.mp3", "ouch_Fairy_Tail.mp3", "ouch_child.mp3", "ouch_student.mp3", "ouch_star.mp3", "wow.mp3", "wow_female.mp3", "wangjingze.mp3", "too_young.mp3"};
    String[] sound_effect_voice_name = {"啊哦", "哎哟我滴妈", "哎哟我去", "不要啊惨叫", "口吐芬芳", "哇哦-女声", "哇哦-妖精的尾巴", "哇哦-一群小孩", "哇哦-一群学生", "哇哦-综艺一群人", "哇哦", "哇哦不错呀-美女声", "我王境泽就是饿死", "这年轻人卧槽"};

    /**
     * Cache for getMusicList; a non-empty list means it has already been built.
     */
    List<MediaEntityBean> musicList = new ArrayList<>();
    /**
     * Caches for the four sound effect getters, filled on their first call and emptied by
     * release().
     */
    List<MediaEntityBean> soundEffectSpoofs = new ArrayList<>();
    List<MediaEntityBean> soundEffectCartoons = new ArrayList<>();
    List<MediaEntityBean> soundEffectMusicals = new ArrayList<>();
    List<MediaEntityBean> soundEffectVoices = new ArrayList<>();

    private Context context;
    private MediaPlayer mediaPlayer;

    /**
     * Keeps the Context for copying assets; the MediaPlayer is created here and is freed only in
     * release().
     */
    public AudioResourceUtil(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Converts the audio track length from microseconds to milliseconds, for example 3,500,000
     * becomes 3500, and returns 0 when MediaInfo cannot prepare the file.
     */
    public static long getAudioDuration(String audioPath) {
        MediaInfo mediaInfo = new MediaInfo(audioPath);
        if (mediaInfo.prepare()) {
            return (long) (mediaInfo.getAudioTrackDurationUs() * 1.0f / 1000);
        }
        return 0;
    }

    public List<MediaEntityBean> getMusicList() {
        // A non-empty list is returned as is; an empty one, including one left by an earlier
        // failed attempt, triggers a new build.
        if (musicList.size() != 0) {
            return musicList;
        }
        // The try wraps the whole loop, so an exception on one track ends the loop but keeps the
        // tracks already added, and later calls return that partial list as the cache.
        try {
            for (int i = 0; i < musics.length; i++) {
                MediaEntityBean mediaBean = new MediaEntityBean();
                // Copies the asset out of the music folder and stores the returned path as the
                // entry's playable file path.
                mediaBean.path = FileUtil.copyAssets(context, "music", musics[i]);
                mediaBean.name = musics_name[i];
                mediaBean.author = "未知歌手";
                mediaBean.duration = getAudioDuration(mediaBean.path);

                // Durations under one second are raised to 1000 ms, so 400 becomes 1000, while 0
                // stays 0 and a failed probe can still be told apart.
                if (mediaBean.duration != 0 && mediaBean.duration < 1000) {
                    mediaBean.duration = 1000;
                }
                musicList.add(mediaBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * Builds the spoof list with spring.mp3 as its one entry, marked hasLocal, with its duration
     * in whole seconds.
     */
    public List<MediaEntityBean> getSoundEffectSpoofs() {
        if (soundEffectSpoofs.size() != 0) {
            return soundEffectSpoofs;
        }
        try {
            MediaEntityBean mediaBean = new MediaEntityBean();
            mediaBean.path = FileUtil.copyAssets(context, "sound_effect_spoof", "spring.mp3");
            mediaBean.name = "弹簧";
            mediaBean.author = "未知歌手";
            mediaBean.hasLocal = true;
            mediaBean.duration = getAudioDuration(mediaBean.path);

            if (mediaBean.duration != 0 && mediaBean.duration < 1000) {
                mediaBean.duration = 1000;
            }
            // Integer division to seconds happens after the clamp: 400 ms becomes 1000 and then 1,
            // 2500 ms becomes 2, and a failed probe stays 0.
            mediaBean.duration = mediaBean.duration/1000;
            soundEffectSpoofs.add(mediaBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundEffectSpoofs;
    }

    /**
     * Follows the same steps as getSoundEffectSpoofs, using change.mp3 from the
     * sound_effect_cartoon folder.
     */
    public List<MediaEntityBean> getSoundEffectCartoons() {
        if (soundEffectCartoons.size() != 0) {
            return soundEffectCartoons;
        }
        try {
            MediaEntityBean mediaBean = new MediaEntityBean();
            mediaBean.path = FileUtil.copyAssets(context, "sound_effect_cartoon", "change.mp3");
            mediaBean.name = "变变变";
            mediaBean.author = "未知歌手";
            mediaBean.hasLocal = true;
            mediaBean.duration = getAudioDuration(mediaBean.path);

            if (mediaBean.duration != 0 && mediaBean.duration < 1000) {
                mediaBean.duration = 1000;
            }
            mediaBean.duration = mediaBean.duration/1000;
            soundEffectCartoons.add(mediaBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundEffectCartoons;
    }

    /**
     * Follows the same steps as getSoundEffectSpoofs, using prelude1.mp3 from the
     * sound_effect_musical folder.
     */
    public List<MediaEntityBean> getSoundEffectMusicals() {
        if (soundEffectMusicals.size() != 0) {
            return soundEffectMusicals;
        }
        try {
            MediaEntityBean mediaBean = new MediaEntityBean();
            mediaBean.path = FileUtil.copyAssets(context, "sound_effect_musical", "prelude1.mp3");
            mediaBean.name = "前奏01";
            mediaBean.author = "未知歌手";
            mediaBean.hasLocal = true;
            mediaBean.duration = getAudioDuration(mediaBean.path);

            if (mediaBean.duration != 0 && mediaBean.duration < 1000) {
                mediaBean.duration = 1000;
            }
            mediaBean.duration = mediaBean.duration/1000;
            soundEffectMusicals.add(mediaBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundEffectMusicals;
    }

    /**
     * Follows the same steps as getSoundEffectSpoofs, using ouch.mp3 from the sound_effect_voice
     * folder.
     */
    public List<MediaEntityBean> getSoundEffectVoices() {
        if (soundEffectVoices.size() != 0) {
            return soundEffectVoices;
        }
        try {
            MediaEntityBean mediaBean = new MediaEntityBean();
            mediaBean.path = FileUtil.copyAssets(context, "sound_effect_voice", "ouch.mp3");
            mediaBean.name = "啊哦";
            mediaBean.author = "未知歌手";
            mediaBean.hasLocal = true;
            mediaBean.duration = getAudioDuration(mediaBean.path);

            if (mediaBean.duration != 0 && mediaBean.duration < 1000) {
                mediaBean.duration = 1000;
            }
            mediaBean.duration = mediaBean.duration/1000;
            soundEffectVoices.add(mediaBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundEffectVoices;
    }

    public void release() {
        // Clearing the caches makes each getter rebuild on its next call, which copies and probes
        // its assets again.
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

        // Stops the player that was created in the constructor if it plays, then releases it.
        // stop() on a player that was never prepared throws and would skip release().
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
