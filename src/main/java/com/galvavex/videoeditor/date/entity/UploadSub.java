/*
 * Plain holder pairing an integer category id with a taxonomy string, with a getter and setter for
 * each.
 */
package com.galvavex.videoeditor.date.entity;

public class UploadSub {
    private int cat_id;
    private String taxonomy;

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }
}
