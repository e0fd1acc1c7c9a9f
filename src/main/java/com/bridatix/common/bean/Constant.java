/*
 * Gathers app-wide static values: request and result codes for moving between screens, handler
 * message codes, folder type names and file suffixes, object and layer type ids, and time limits
 * in microseconds or milliseconds. Values are matched by number or string, so a new constant must
 * not reuse a value already tested in the same place. PERBITMAP_SIZE is the only field that is not
 * final, so any code can reassign it and every reader then sees the new value.
 */
package com.bridatix.common.bean;

public class Constant {

    public static final String PATH_NOT_VIDEO = "Is Not Video";

    /**
     * 高清导出常量设置
     */
    public static final float STANDARD_WIDTH = 1080f;
    /**
     * Together with STANDARD_WIDTH this gives a 1080 by 2160 export target, a width-to-height
     * ratio of 1:2.
     */
    public static final float STANDARD_HEIGHT = 2160f;
    /**
     * 主菜单的对应的layout ，requestCode，type
     */
    public static final int VIDEO_CODE = 1997;//视频
    public static final int PIP_CODE = 1999;//画中画


    public static final int DEFAULT_CODE = 1998;//默认设置


    public static final int VIDEO_REQUEST_CODE = 2000;//跳转到选择界面视频，这个不用贴图。
    public static final int VIDEO_RESULT_CODE = 2001;//选择回来，然后回到播放视图界面

    public static final int BACKGROUND_CODE = 2002;//跳转到选择背景
    public static final int AUDIO_EXTRA_CODE = 2003;//跳提取音乐
    public static final int AUDIO_SELECTOR_CODE = 2004;//跳转到选择音乐
    public static final int NO_SELECTED_CODE = 2005;//不选择任何
    public static final int PICTURE_CROP_CODE = 2006;//跳转到剪切图片
    public static final int CROP_REQUEST_CODE = 2007;//跳转到剪切图片
    public static final int CROP_SELECT_CANCEL_CODE = 2008;//在相册点击取消,视频裁剪
    public static final int PICTURE_REQUEST_CODE = 2010;//跳转到选择图片，贴一个画中画
    public static final int PICTURE_RESULT_CODE = 2011;//返回画中画

    public static final int LIVE_BG_REQUEST_CODE = 2019;//跳转到选择直播背景
    public static final int CAMERA_BG_RESULT_CODE = 2020;//相机背景返回

    public static final int GO_CROP_REQUEST_CODE = 6003;//前往裁剪页的code

    /**
     * This RESULT_OK is 1666 and differs from the platform Activity.RESULT_OK, which is -1, so
     * code comparing result codes must use the intended one.
     */
    public static final int RESULT_OK = 1666;
    public static final int CROP_RESULT_CODE = 6014;//跳转到剪切图片页 ：需要裁剪
    public static final int NO_CROP_RESULT_CODE = 6013;//跳转到剪切图片页 ：不需要裁剪




    /**
     * 画中画贴图文件夹
     */
    public static final String PIP_TYPE = "pip";
    /**
     * Same string as PIP_TYPE, so both names point to the same folder.
     */
    public static final String PIP_SUBMENU_TYPE = "pip";


    public static final String IMAGE_SUFFIX = ".png";
    public static final String TYPE_AUDIO = "audio";

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String IMAGE_SUFFIX2 = ".jpg";
    public static final String VIDEO_SUFFIX = ".mp4";

    /**
     * audio std object id
     */
    public static final int STICKER = 1;//贴纸
    /**
     * Object ids from STICKER to EFFECT run 1 to 6 with no gaps; the next free id in this group is
     * 7.
     */
    public static final int WATERMARK = 2;//水印
    public static final int AUDIO = 3;//音频
    public static final int SUBTITLE_LIST = 4;//字幕列表
    public static final int SUBTITLE = 5;//字幕
    public static final int EFFECT = 6;//特效
    public static final String ZIP_SUFFIX = ".zip";

    public static final String WATERMARK_SUBMENU_TYPE = "water_mark";

    public static final String WATERMARK_TYPE = "water_mark";

    //gettext handler code
    public static final int GET_POSITION_INTERVAL_MS = 100;

    /**
     * Handler codes 1101 to 1105 and 1110 to 1111, together with the camera codes further down,
     * are all distinct, so one handler can switch on them together.
     */
    public static final int DELAY_RUN = 1103;
    public static final int DELAY_RUN_2 = 1104;
    public static final int COUNT_DOWN = 1105;//点击拍摄后，延迟3秒跳转

    /**
     * 255 is the top of an 8-bit alpha channel, so this means fully opaque.
     */
    public static final int TEXT_ALPHA_CONSTANT = 255;//不透明
    public static final int TEXT_MAX_BORDER_SIZE = 15;//最大边框

    /**
     * Text style codes 4000 to 4003 hold the same values as VIDEO_MEMBERINFO through VIDEO_EDIT
     * below, so a single switch must not take codes from both groups.
     */
    public static final int TEXT_COLOR = 4000;
    public static final int TEXT_BORDER = 4001;
    public static final int TEXT_BACKGROUND = 4002;
    public static final int TEXT_SHADOW = 4003;

    /**
     * video std object id
     */

    public static final int VIDEO_MEMBERINFO = 4000;
    public static final int VIDEO_OPERATE_AC = 4001;
    public static final int VIDEO_DUB_AC = 4002;
    public static final int VIDEO_EDIT = 4003;
    public static final int VIDEO_SY = 4004;
    public static final int VIDEO_TZ = 4005;
    public static final int VIDEO_TX = 4006;
    public static final int VIDEO_WZ = 4007;
    public static final int VIDEO_HZH = 4008;
    public static final int VIDEO_SPLJ = 4009;
    public static final int VIDEO_SPBJ = 4010;
    public static final int VIDEO_SPTS = 4011;
    public static final int VIDEO_SPBS = 4012;
    public static final int VIDEO_SPBL = 4013;
    public static final int VIDEO_SPXZ = 4014;
    public static final int VIDEO_SPDF = 4015;
    public static final int VIDEO_TJSY = 4016;

    /**
     * 转场特效文件夹
     */
    public static final String MV_EFFECT_TYPE = "mv_effect";
    public static final String EFFECT_TYPE = "effect";
    public static final String EFFECT_SUBMENU_TYPE = "effect";

    public static final String STICKER_TYPE = "sticker";
    public static final String STICKER_SUBMENU_TYPE = "sticker";

    public static final String SUBTITLE_TYPE = "subtitle";
    public static final String SUBTITLE_SUBMENU_TYPE = "subtitle";

    public static final String AUDIO_TYPE = "audio";
    public static final String AUDIO_SUBMENU_TYPE = "audio";
    public static final String AUDIO_SUFFIX = ".mp3";
    /**
     * Same value as VIDEO_REQUEST_CODE, 2000, so a result handler cannot tell the two apart by
     * code alone.
     */
    public static final int WATERMARK_CODE = 2000;


    public static final int LAYER_TYPE_BITMAP = 1001;
    public static final int LAYER_TYPE_AUDIO = 1002;
    public static final int LAYER_TYPE_EFFECT = 1003;
    public static final int LAYER_TYPE_PIP = 1004;
    public static final int LAYER_TYPE_TEXT = 1005;


    public static final String LOCAL = "local";
    public static final String RECOMMEND = "recommend";


    //gettext handler code
    public static final int DELAY_RUN_SHOOT = 1110;//录制视频
    public static final int DELAY_RUN_TAKE_PICTURE = 1111;//拍照
    public static final int VIDEO_DELAY_RUN = 1101;
    public static final int PICTURE_DELAY_RUN = 1102;
    public static final int DELAY_STOP = 1555;

    public static final int EXTRACT_MUSIC = 3000;//提取音乐
    public static final int LOAD_MUSIC = 3001;//加载音乐

    /**
     * 1,000,000 microseconds; divide a microsecond duration by it to get seconds, so 3,000,000 us
     * is 3 s.
     */
    public static final long ONE_SECONDS_US = 1000 * 1000L;//1秒，单位微秒us

    /**
     * 3,600,000 ms; the L suffix makes the final multiplication long.
     */
    public static final long ONE_HOUR_MS = 60 * 60 * 1000L;//1小时=60分*60秒*1000毫秒 ：单位毫秒ms

    public static final int HANDLER_DELAYED_PAUSE = 2100;//播放页  延时暂停
    public static final int HANDLER_COUNT_TIME = 2101;//播放页  计时

    //SDK底层，转场的最小长度是200000微秒
    public static final long TRANSITION_MIN_DURATION = 200000;
    //转场的最大时长
    public static final long TRANSITION_MAX_DURATION = 3000000;

    //单张位图的大小
    public static int PERBITMAP_SIZE = 192;
    //缩略图条之间间距
    public static final int THUMB_SPACEY = 10;
    /**
     * 3,000,000 us, which is 3 seconds by ONE_SECONDS_US and equal to TRANSITION_MAX_DURATION.
     */
    public static final long EFFECT_MV_DURATION = 3000000;


    /**
     * 进度条更新的子线程标记ID
     */
    public static final int MSG_UPDATE_VOICE_TEXT = 101;
    /**
     * Values 101 to 103 stay separate from the 1100-range delay codes, so both sets can share a
     * handler.
     */
    public static final int MSG_INIT_RESOURCE = 102;
    public static final int MSG_DELAY = 103;

    /**
     * 口播配音的标签
     */
    public static final int LSO_AUDIO = 1011;
    /**
     * Three distinct tag strings naming dub, music and audio-effect audio.
     */
    public static final String LSO_AUDIO_DUB = "dub";
    public static final String LSO_AUDIO_MUSIC = "music";
    public static final String LSO_AUDIO_EFFECT = "audio_effect";



}
