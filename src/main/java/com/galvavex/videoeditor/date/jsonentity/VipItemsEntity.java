/*
 * One purchasable item with a display name, a price and its tags.
 */
package com.galvavex.videoeditor.date.jsonentity;

import java.util.List;

/**
 * One VIP item of the pay list.
 */
public class VipItemsEntity {
    private String name;
    /**
     * The price stays as text, so no rounding happens here; any arithmetic needs an explicit
     * parse.
     */
    private String price;
    /**
     * Null when the answer has no tags.
     */
    private List<TagsEntity> tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<TagsEntity> getTags() {
        return tags;
    }

    public void setTags(List<TagsEntity> tags) {
        this.tags = tags;
    }
}
