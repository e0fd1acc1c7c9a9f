package com.galvavex.videoeditor.date.jsonentity;

/**
 * 发送验证码结果: the text shown to the user.
 */
public class SmsSendEntity {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
