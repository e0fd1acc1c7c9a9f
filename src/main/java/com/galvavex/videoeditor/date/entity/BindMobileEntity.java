package com.galvavex.videoeditor.date.entity;

/**
 * 绑定手机请求体: the mobile and the SMS code sent to it.
 */
public class BindMobileEntity {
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
