/*
 * Carries only the mobile number, and nothing here checks its format.
 */
package com.galvavex.videoeditor.date.entity;

/**
 * 发送短信验证码请求体.
 */
public class MobilEntity {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
