package com.galvavex.videoeditor.date.entity;

/**
 * 单页请求体: the page name (aboutus, agreement, privacy).
 */
public class NameEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
