/*
 * A single string field; a null type is left out of the JSON that Gson writes.
 */
package com.galvavex.videoeditor.date.entity;

/**
 * 版本更新请求体: the platform ("android").
 */
public class Update {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
