// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of the SDK's base
// object that the first commit's LSOSegCompositionCallback extends.
package com.lansosdk.box;

public abstract class LSOObject {

    /** frees what the object holds */
    public abstract void release();
}
