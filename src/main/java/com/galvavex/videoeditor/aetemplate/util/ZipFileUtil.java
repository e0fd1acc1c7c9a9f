/*
 * Extracts a zip archive into a folder and returns the regular files written, in archive order.
 * Each entry's target is resolved to a canonical path and skipped unless it lies under the folder,
 * so a name such as ../x never lands outside it. Directory entries only create folders. Files are
 * copied in 2048-byte chunks; on a write error, the partly written file is deleted and the
 * exception is passed on.
 */
package com.galvavex.videoeditor.aetemplate.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileUtil {

    /**
     * 解压zip到folderPath目录, 返回解压出的文件(不含文件夹);
     * 落在目录之外的条目跳过
     */
    public static List<File> upZipFile(File zipFile, String folderPath) throws IOException {
        List<File> fileList = new ArrayList<>();
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The trailing separator makes the prefix test exact: with root /a/b, the sibling /a/bc
        // does not match the prefix /a/b/.
        String rootPath = folder.getCanonicalPath() + File.separator;
        ZipFile zipfile = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(folder, entry.getName());
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                BufferedInputStream bi = new BufferedInputStream(zipfile.getInputStream(entry));
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file), 2048);
                    byte[] data = new byte[2048];
                    int count;
                    while ((count = bi.read(data, 0, 2048)) != -1) {
                        bos.write(data, 0, count);
                    }
                    bos.flush();
                    bos.close();
                    bos = null;
                } catch (IOException e) {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException ignored) {
                        }
                        // The file is deleted only when its output stream had been opened; if
                        // opening the file failed, nothing was written to it.
                        file.delete();
                    }
                    throw e;
                } finally {
                    bi.close();
                }
                fileList.add(file);
            }
        } finally {
            // The archive is closed even when an entry throws, after that entry's own input
            // stream.
            zipfile.close();
        }
        return fileList;
    }
}
