/*
 * Wraps a single text name string, with a getter and setter.
 */
package com.galvavex.videoeditor.date.jsonentity;

public class TextEntity {
    private String textname;

    public String getTextname() {
        return textname;
    }

    public void setTextname(String textname) {
        this.textname = textname;
    }
}
