package com.galvavex.videoeditor.date;

/**
 * 接口返回的外层: {"code":1,"message":"ok","data":...}. code 1 is success; any other code comes
 * with a message for the user.
 */
public class ResultNewEntity<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
