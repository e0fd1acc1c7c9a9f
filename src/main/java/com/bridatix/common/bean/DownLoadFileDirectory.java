/*
 * Pairs a target directory with a file name; the no-arg constructor leaves both null until they
 * are assigned.
 */
package com.bridatix.common.bean;

/**
 * 下载文件的保存位置: 目录与文件名
 */
public class DownLoadFileDirectory {
    public String fileDir;
    public String fileName;

    public DownLoadFileDirectory() {
    }

    public DownLoadFileDirectory(String fileDir, String fileName) {
        this.fileDir = fileDir;
        this.fileName = fileName;
    }
}
