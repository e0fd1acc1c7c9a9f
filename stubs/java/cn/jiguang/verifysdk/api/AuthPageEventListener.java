// Stand-in for JiGuang verification's AuthPageEventListener (cn.jiguang.verifysdk.api), which no
// registry serves: events of the login page (which the stand-in never opens).
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
