// Stand-in for LanSoSDK's LSOFileNotSupportException (a file the SDK cannot read) (the SDK is no served package); written from the project's callers.
package com.lansosdk.box;

public class LSOFileNotSupportException extends Exception {

    public LSOFileNotSupportException(String message) {
        super(message);
    }
}
