// Stand-in for LanSoSDK's LanSoEditorBox (version constant) (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public class LanSoEditorBox {

    /** version of this stand-in, not of the SDK */
    public static final String VERSION_BOX = "stand-in 1.0";
}
