/*
 * Wraps one list of any element type; items stays null when the key is missing.
 */
package com.galvavex.videoeditor.date.jsonentity;

import java.util.List;

/**
 * A plain list answer.
 */
public class ItemsEntity<T> {
    private List<T> items;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
