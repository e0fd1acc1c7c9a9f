/*
 * Holds the mobile number and the SMS code for it as two plain strings, stored exactly as set with
 * no trimming.
 */
package com.galvavex.videoeditor.date.entity;

/**
 * 验证码登录请求体.
 */
public class User1Entity {
    private String mobile;
    private String code;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
