package com.galvavex.videoeditor.date.entity;

/**
 * 微信登录请求体: the code WeChat's SendAuth answered.
 */
public class WxAuthEntity {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
