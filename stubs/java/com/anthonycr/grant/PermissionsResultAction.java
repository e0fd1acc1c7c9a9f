// Stand-in for the Grant library's com.anthonycr.grant.PermissionsResultAction (not served by the
// registry): the callback that PermissionsManager answers. Only the members the project calls.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
