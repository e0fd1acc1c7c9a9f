// Stand-in for LanSoSDK's export size enum LSOExportType (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public enum LSOExportType {
    TYPE_360P(360), TYPE_480P(480), TYPE_540P(540), TYPE_720P(720), TYPE_1080P(1080), TYPE_4K(2160);

    /** the short side of the exported frame, in pixels */
    public final int shortSide;

    LSOExportType(int shortSide) {
        this.shortSide = shortSide;
    }
}
