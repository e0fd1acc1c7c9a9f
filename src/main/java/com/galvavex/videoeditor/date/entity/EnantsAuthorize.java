package com.galvavex.videoeditor.date.entity;

/**
 * 店铺授权请求体: the store key and secret that buy the store (goods) token.
 */
public class EnantsAuthorize {
    private String store_key;
    private String store_secret;

    public String getStore_key() {
        return store_key;
    }

    public void setStore_key(String store_key) {
        this.store_key = store_key;
    }

    public String getStore_secret() {
        return store_secret;
    }

    public void setStore_secret(String store_secret) {
        this.store_secret = store_secret;
    }
}
