/*
 * Holds the account name and password exactly as set; a null field is omitted when Gson writes the
 * body.
 */
package com.galvavex.videoeditor.date.entity;

/**
 * 账号密码登录请求体.
 */
public class UserEntity {
    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
