/*
 * A single string field, which stays null if the answer has no content.
 */
package com.galvavex.videoeditor.date.jsonentity;

/**
 * 单页内容 (HTML).
 */
public class AboutusANDAgreementEntity {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
