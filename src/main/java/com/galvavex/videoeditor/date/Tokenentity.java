package com.galvavex.videoeditor.date;

/**
 * 一键登录请求体: the login token the one-click login SDK gave.
 */
public class Tokenentity {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
