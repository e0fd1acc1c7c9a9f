// Stand-in for JiGuang verification's RequestCallback (cn.jiguang.verifysdk.api), which no
// registry serves.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
