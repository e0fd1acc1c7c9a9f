/*
 * Version-check answer: code is numeric, ver is display text and method is a string flag.
 */
package com.galvavex.videoeditor.date.jsonentity;

/**
 * 版本更新信息: version code and name, apk url, notes; method "2" forces the update.
 */
public class UpdateEntity {
    /**
     * An absent key leaves 0.
     */
    private int code;
    private String ver;
    private String download_url;
    private String content;
    /**
     * This is a String, so the forced case is tested with "2".equals(method), which gives false
     * rather than throwing when the value is null.
     */
    private String method;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
