// Stand-in for LanSoSDK's LSOAexText (the SDK is no served package); written from the project's
// callers: one text layer of a template (read by LSOAexModule from the template's json) and the
// text the user put in its place.
package com.lansosdk.aex;

public class LSOAexText {

    public final int index;
    public final String originalText;
    /** when the text starts in the template, in microseconds */
    public long startTimeUs;
    private String updateText;

    public LSOAexText(int index, String originalText, long startTimeUs) {
        this.index = index;
        this.originalText = originalText;
        this.startTimeUs = startTimeUs;
    }

    public String getOriginalText() {
        return originalText;
    }

    /** the user's text, null while the layer has not been edited */
    public String getUpdateText() {
        return updateText;
    }

    public void updateText(String text) {
        this.updateText = text;
    }
}
