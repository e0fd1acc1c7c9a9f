/*
 * Static file-system helpers built on java.io.File, with no shared state. One makes a directory
 * path and returns its absolute form, one lists the regular files directly inside a directory, and
 * two delete. deleteDirectory walks a directory depth-first, removing files through deleteFile and
 * subdirectories by calling itself. It reports success only when the directory itself is finally
 * gone. Results come back as return values; only the directory-making helper declares IOException.
 */
package com.galvavex.videoeditor.aetemplate.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Tools {



    /**
     * mkdirs returns false when the directory already exists or cannot be made. createNewFile then
     * either finds the path present and does nothing, or tries to make a plain file there. The
     * absolute path is returned whenever no exception is thrown.
     */
    public static String isExistDir_html(String saveDir) throws IOException {
        File downloadFile = new File(saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }

    /**
     * Only direct regular files are collected, not subdirectories or their contents; a missing
     * path or a non-directory gives an empty list.
     */
    public static List<File> getFilesInDirectory(String dirPath) {
        List<File> fileList = new ArrayList<>();

        // 确保路径以"/"结尾
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }

        File directory = new File(dirPath);

        if (directory.exists() && directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    fileList.add(file);
                }
            }
        }

        return fileList;
    }


    /**
     * Deletes sPath and everything under it except top-level entries named keepName, stopping at the
     * first failure. A kept entry leaves the directory non-empty, so the final delete then returns
     * false.
     */
    public static boolean deleteDirectory(String sPath, String keepName) {
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Example: with keepName "keep" and entries keep and x.txt, x.txt is deleted and keep is
        // skipped, so the final delete fails and false is returned.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().equals(keepName)) {
                continue;
            }

            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            // 删除子目录
            else {
                // Nested directories get a null keepName, so the name filter applies only at the
                // top level.
                flag = deleteDirectory(files[i].getAbsolutePath(), null);
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for a directory or a missing path; otherwise it reports the result of
     * File.delete.
     */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }


}
