/*
 * Result of an upload: new and old file names, an error description, a url and an integer id. The
 * fields are public and also have getters and setters, so they can be read or written either way.
 * id is 0 and the strings are null until set.
 */
package com.galvavex.videoeditor.date.jsonentity;

public class Upload {
    public String filenames;
    public String oldNames;
    public String errdesc;
    public String url;
    public int id;

    public String getFilenames() {
        return filenames;
    }

    public void setFilenames(String filenames) {
        this.filenames = filenames;
    }

    public String getOldNames() {
        return oldNames;
    }

    public void setOldNames(String oldNames) {
        this.oldNames = oldNames;
    }

    public String getErrdesc() {
        return errdesc;
    }

    public void setErrdesc(String errdesc) {
        this.errdesc = errdesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
