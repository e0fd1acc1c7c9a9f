/*
 * Reports whether a path is non-null and names an existing file or directory.
 */
package com.galvavex.videoeditor.editvideo.util;

import java.io.File;

/**
 * 文件工具
 */
public class Tools {

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }
}
