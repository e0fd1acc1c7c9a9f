package com.galvavex.videoeditor.date.jsonentity;

/**
 * The token a store authorisation or a login returns.
 */
public class AccessTokenEntity {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
