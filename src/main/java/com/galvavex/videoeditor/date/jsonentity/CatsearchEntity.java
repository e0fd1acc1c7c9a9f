/*
 * A recursive category tree: each node's children are nodes of this same class, nested to whatever
 * depth the answer gives.
 */
package com.galvavex.videoeditor.date.jsonentity;

import java.util.List;

/**
 * A category with its sub-categories.
 */
public class CatsearchEntity {
    private int id;
    private String name;
    /**
     * Null when the answer has no children key, so a walk over the tree must check for null before
     * iterating.
     */
    private List<CatsearchEntity> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CatsearchEntity> getChildren() {
        return children;
    }

    public void setChildren(List<CatsearchEntity> children) {
        this.children = children;
    }
}
