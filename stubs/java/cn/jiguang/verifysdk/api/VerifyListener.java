// Stand-in for JiGuang verification's VerifyListener (cn.jiguang.verifysdk.api), which no
// registry serves: the answer of a one-click login.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
