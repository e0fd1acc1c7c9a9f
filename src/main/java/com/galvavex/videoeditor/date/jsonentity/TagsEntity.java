package com.galvavex.videoeditor.date.jsonentity;

/**
 * A tag of a VIP item.
 */
public class TagsEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
