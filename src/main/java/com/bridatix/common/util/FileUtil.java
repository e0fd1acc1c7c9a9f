/*
 * Gathers file helpers: finding and creating cache folders under the app's own storage, copying
 * assets into that cache, reading, writing and deleting files, saving downloads, and copying files
 * or bitmaps into the public camera album. Every folder getter goes through getCachePath and
 * creates missing folders as a side effect, so callers can write into the returned path at once.
 * Most methods report failure by logging and returning null, "" or false. saveFile instead lets
 * IOException through.
 */
package com.bridatix.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.ResponseBody;

/**
 * 文件工具: 缓存目录、assets 拷贝、文件读写删除、保存到相册。
 * 所有缓存都放在应用自己的外部文件目录 (无外部存储时为内部 files 目录) 下的 cache/bridatixBox 中。
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 缓存根目录, 例: /storage/emulated/0/Android/data/<包名>/files/cache/bridatixBox
     */
    public static String getCachePath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        File dir = new File(root, "cache/bridatixBox");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 网络素材缓存目录, 例: getAssetsCachePath(ctx, "/music") -> .../bridatixBox/assets/music
     */
    public static String getAssetsCachePath(Context context, String name) {
        // name must start with a slash to form its own path segment; "music" without one would
        // give .../assetsmusic.
        return mkdirs(getCachePath(context) + "/assets" + name);
    }

    /**
     * 草稿 (视频缓存) 目录, 每个草稿一个子目录。
     */
    public static String getVideoCachePath(Context context) {
        return mkdirs(getCachePath(context) + "/video_cache");
    }

    /**
     * 贴纸图片缓存目录
     */
    public static String getPicCachePath(Context context) {
        return mkdirs(getCachePath(context) + "/pic");
    }

    /**
     * 模板 (MBX) 压缩包缓存目录
     */
    public static String getMBXCachePath(Context context) {
        return mkdirs(getCachePath(context) + "/mbx");
    }

    /**
     * Creates the folder chain if needed and returns the absolute path either way.
     */
    private static String mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 把 assets 中的文件拷贝到缓存根目录的同名路径下, 已存在则直接返回。
     *
     * @param name assets 中的相对路径, 例: "bg_default.png", "music/LKW.mp3"
     * @return 拷贝后的绝对路径, 失败返回 null
     */
    public static String copyAssets(Context context, String name) {
        while (name.startsWith("/")) name = name.substring(1);
        // Leading slashes were stripped above so the same relative name works for the cache file
        // and for AssetManager.open, which takes paths relative to assets.
        File out = new File(getCachePath(context), name);
        // An existing non-empty copy is reused, so each asset is copied only once; a zero-length
        // file counts as missing and is copied again.
        if (out.exists() && out.length() > 0) {
            return out.getAbsolutePath();
        }
        File parent = out.getParentFile();
        // Nested names such as music/LKW.mp3 need their subfolder before the output stream can
        // open.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream is = context.getAssets().open(name);
             OutputStream os = new FileOutputStream(out)) {
            copy(is, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "copyAssets: " + name + " " + e.getMessage());
            // Removes the partly written or empty file so the next call does not take it for a
            // valid cached copy.
            out.delete();
            return null;
        }
    }

    /**
     * 拷贝 assets 中 dir 目录下的文件, 例: copyAssets(ctx, "music", "LKW.mp3") -> .../bridatixBox/music/LKW.mp3
     */
    public static String copyAssets(Context context, String dir, String name) {
        while (name.startsWith("/")) name = name.substring(1);
        // Joins the parts with a single slash after stripping leading slashes from name, e.g.
        // ("music", "/LKW.mp3") gives "music/LKW.mp3".
        return copyAssets(context, dir + "/" + name);
    }

    /**
     * Copies in 8 KB chunks until end of stream, then flushes; the caller closes both streams.
     */
    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
        }
        os.flush();
    }

    /**
     * Returns the lowercased text after the last dot, or "" when there is no dot or the dot
     * belongs to a folder name. For example, "/a.b/c" gives "" and "/x/Clip.MP4" gives "mp4".
     * Locale.US keeps the lowercasing independent of the device language.
     */
    private static String extension(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) return "";
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * 按扩展名判断是否图片
     */
    public static boolean isImage(String path) {
        // Only the extension is checked, not the file contents; a missing or unknown extension
        // counts as not an image.
        switch (extension(path)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
            case "webp":
            case "gif":
            case "heic":
                return true;
            default:
                return false;
        }
    }

    /**
     * 按扩展名判断能否作为音频添加 (音频文件, 或可提取音轨的视频文件)
     */
    public static boolean supportAudioFormat(String path) {
        switch (extension(path)) {
            case "mp3":
            case "aac":
            case "m4a":
            case "wav":
            case "flac":
            case "ogg":
            case "amr":
            case "mp4":
            case "mov":
            case "3gp":
                return true;
            default:
                return false;
        }
    }

    public static boolean fileExists(String path) {
        // Rejects null and empty paths before touching the file system; true for folders as well
        // as files.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /**
     * 读取文本文件 (UTF-8), 不存在或失败返回 ""
     */
    public static String readFile(String path) {
        // A missing file and a read error both give "", so callers cannot tell them apart from an
        // empty file.
        if (!fileExists(path)) return "";
        try (InputStream is = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            copy(is, bos);
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readFile: " + path + " " + e.getMessage());
            return "";
        }
    }

    /**
     * 读取草稿的 configuration.json, 不存在返回 ""
     */
    public static String readVideoCache(String path) {
        // Delegates to readFile, so a read error also gives "".
        return readFile(path);
    }

    /**
     * 覆盖写入文本 (UTF-8), 自动创建父目录
     */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            // A null content writes an empty file instead of failing.
            os.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeFile: " + path + " " + e.getMessage());
            return false;
        }
    }

    /**
     * 把 json 写到 dir/name
     */
    public static File saveJson(String dir, String name, String json) {
        File file = new File(dir, name);
        // The returned File points at dir/name whether or not writeFile succeeded.
        writeFile(file.getAbsolutePath(), json);
        return file;
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        // Only deletes regular files; a folder or missing path gives false and nothing changes.
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录下的全部内容
     *
     * @param deleteSelf 为 true 时连目录本身一起删除; path 为文件时直接删除该文件
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        if (path == null) return;
        File file = new File(path);
        if (!file.exists()) return;
        if (file.isFile()) {
            file.delete();
            return;
        }
        // Recurses depth-first, always deleting the children themselves, so the folder is empty
        // before deleteSelf is checked. listFiles returns null on an I/O error, and that case is
        // skipped.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child.getAbsolutePath(), true);
            }
        }
        // With deleteSelf false the now-empty folder is kept, which clears a cache folder but
        // leaves it in place for reuse.
        if (deleteSelf) file.delete();
    }

    /**
     * 把下载内容保存到 dir/name
     */
    public static File saveFile(ResponseBody body, String dir, String name) throws IOException {
        File parent = new File(dir);
        if (!parent.exists()) parent.mkdirs();
        File file = new File(parent, name);
        // Closes the response body stream together with the file stream; an OkHttp body can be
        // read only once, so call this once per response.
        try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
            copy(is, os);
        }
        // I/O errors reach the caller, and a partly written file stays on disk.
        return file;
    }

    /**
     * 还原文本中的 \\uXXXX 转义, null 返回 ""
     */
    public static String stringTranscode(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Needs six chars starting at i (backslash, u and four hex digits), hence i + 5 <
            // length.
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * 相册目录 DCIM/Camera
     */
    private static File albumDir() {
        // Created on demand; the callers make files placed here visible to gallery apps through a
        // media scan.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * 拷贝文件到相册并通知媒体库, 返回相册中的路径, 失败返回 null
     */
    public static String saveFileToAlbum3(Context context, String path) {
        if (!fileExists(path)) return null;
        // Keeps the source file name, so an album file with the same name is overwritten.
        File out = new File(albumDir(), new File(path).getName());
        try (InputStream is = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
            copy(is, os);
        } catch (IOException e) {
            Log.e(TAG, "saveFileToAlbum: " + path + " " + e.getMessage());
            return null;
        }
        // Asks the media scanner to index the new file so gallery apps list it; the scan is
        // asynchronous and the path is returned without waiting.
        MediaScannerConnection.scanFile(context, new String[]{out.getAbsolutePath()}, null, null);
        return out.getAbsolutePath();
    }

    /**
     * Variant that performs the same copy and scan but drops the result.
     */
    public static void saveFileToAlbum(Context context, String path) {
        saveFileToAlbum3(context, path);
    }

    /**
     * Boolean variant: true when the copy succeeded.
     */
    public static boolean saveFileToAlbum2(Context context, String path) {
        return saveFileToAlbum3(context, path) != null;
    }

    /**
     * 保存图片到相册 (jpg)
     */
    public static String saveBitmapToAlbum(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        // Names the file from the formatted current time, so two saves with the same formatted
        // time overwrite each other.
        File out = new File(albumDir(), "IMG_" + TimeUtil.formatCurrentTime(System.currentTimeMillis()) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            // Saves as JPEG at quality 95. The return value of compress is not checked, so only an
            // IOException from the stream leads to null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToAlbum: " + e.getMessage());
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{out.getAbsolutePath()}, null, null);
        return out.getAbsolutePath();
    }

    /**
     * 保存图片为 dir/name.png, 返回路径; 图片为 null 或失败返回 ""
     */
    public static String saveBitmapToDir(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) return "";
        File parent = new File(dir);
        if (!parent.exists()) parent.mkdirs();
        // .png is appended, so name is given without an extension, e.g. ("d", "cover") gives
        // d/cover.png.
        File out = new File(parent, name + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToDir: " + e.getMessage());
            return "";
        }
    }

    /**
     * 媒体库中视频的缩略图, 取不到返回 null
     */
    public static Bitmap getVideoThumbnail(Context context, long mediaId) {
        // Builds the content URI for this row id in the external video collection.
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId);
        try {
            // ContentResolver.loadThumbnail exists from API 29; any failure ends in the catch and
            // gives null.
            return context.getContentResolver().loadThumbnail(uri, new Size(256, 256), null);
        } catch (Exception e) {
            Log.e(TAG, "getVideoThumbnail: " + mediaId + " " + e.getMessage());
            return null;
        }
    }
}
