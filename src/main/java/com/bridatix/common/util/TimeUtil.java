/*
 * Turns durations and timestamps into display strings, and parses the draft update time back into
 * a timestamp. The duration helpers cut off at whole seconds and clamp negatives to zero.
 * msToSecond is the shared formatter that usToSecond and generateTime reach after dividing
 * microseconds by 1000. formatTime and stringToTime share one pattern, so a stored string parses
 * back to the same second.
 */
package com.bridatix.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具: 播放时长 (毫秒/微秒) 与草稿时间 (时间戳) 的互相转换。
 */
public class TimeUtil {

    /**
     * 草稿的更新时间格式, formatTime 写入, stringToTime 读回。
     */
    private static final String UPDATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 毫秒转 "mm:ss", 满一小时为 "HH:mm:ss"。例: 65000 -> "01:05"
     */
    public static String msToSecond(long ms) {
        if (ms < 0) ms = 0;
        // Integer division drops the milliseconds. For example, 3725999 ms gives 3725 s, which is
        // hours 1, minutes 2 and seconds 5, printed as 01:02:05 because hours is above zero.
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 微秒转 "mm:ss"
     */
    public static String usToSecond(long us) {
        // Negative input still comes out as 00:00, because msToSecond clamps after the division.
        return msToSecond(us / 1000);
    }

    /**
     * 微秒转 "HH:mm:ss", 小时位总是显示 (录制计时用)。例: 3723000000 -> "01:02:03"
     */
    public static String usToSecond2(long us) {
        if (us < 0) us = 0;
        long totalSeconds = us / 1000 / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60);
    }

    /**
     * 播放器时间显示, 参数为微秒, 格式同 msToSecond。
     */
    public static String generateTime(long timeUs) {
        return msToSecond(timeUs / 1000);
    }

    /**
     * 毫秒转带一位小数的秒数 (音效时长)。例: 1500 -> "1.5s"
     */
    public static String formatSecond(int ms) {
        return String.format(Locale.US, "%.1fs", ms / 1000f);
    }

    /**
     * 时间戳转草稿的更新时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTime(long currentTimeMillis) {
        // A new formatter is built on each call, so no SimpleDateFormat state is shared between
        // callers. The device's default time zone applies to both formatting and parsing.
        return new SimpleDateFormat(UPDATE_TIME_PATTERN, Locale.US).format(new Date(currentTimeMillis));
    }

    /**
     * 时间戳转目录名 "yyyyMMddHHmmss"
     */
    public static String formatCurrentTime(long currentTimeMillis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(currentTimeMillis));
    }

    /**
     * formatTime 的逆运算, 无法解析时返回 0。
     */
    public static long stringToTime(String time) {
        if (time == null || time.isEmpty()) return 0;
        try {
            // A parse failure returns 0, the same value as null or empty input, so 0 stands for
            // "no usable time".
            return new SimpleDateFormat(UPDATE_TIME_PATTERN, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
