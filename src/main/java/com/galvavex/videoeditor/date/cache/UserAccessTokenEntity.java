/*
 * Holds both access tokens and a copy of the member's profile in one object, with every value a
 * String. Nothing here links the tokens to the profile or checks them. Each setter stores what it
 * is given, and each getter returns it, or null until it is set.
 */
package com.galvavex.videoeditor.date.cache;

/**
 * The logged-in user as UserInfoCache keeps it: the store (goods) token, the member token and the
 * member's info. Also posted on EventBus after a login.
 */
public class UserAccessTokenEntity {
    /**
     * The store token is kept apart from the member token, and neither setter touches the other
     * field.
     */
    private String access_tokengoods;
    private String access_tokenmembers;
    private String name;
    private String real_name;
    private String mobile;
    private String id_card;
    /**
     * This is a String, while MembersInfo holds gender as an int, so copying from it needs a
     * conversion such as String.valueOf.
     */
    private String gender;
    private String avatar_url;
    /**
     * Kept as text, so callers compare or parse it themselves; an empty string is a distinct value
     * from null.
     */
    private String level_expired_at;
    /**
     * Also text, so a check has to compare strings, for example "1".equals(getLevel_alive()),
     * which also gives false when the value is null.
     */
    private String level_alive;
    private String id;
    /**
     * The three bound_* fields are independent strings, and setting one leaves the others as they
     * were.
     */
    private String bound_mobile;
    private String bound_email;
    private String bound_wx;
    private String source;

    public String getAccess_tokengoods() {
        return access_tokengoods;
    }

    public void setAccess_tokengoods(String access_tokengoods) {
        this.access_tokengoods = access_tokengoods;
    }

    public String getAccess_tokenmembers() {
        return access_tokenmembers;
    }

    public void setAccess_tokenmembers(String access_tokenmembers) {
        this.access_tokenmembers = access_tokenmembers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getLevel_expired_at() {
        return level_expired_at;
    }

    public void setLevel_expired_at(String level_expired_at) {
        this.level_expired_at = level_expired_at;
    }

    public String getLevel_alive() {
        return level_alive;
    }

    public void setLevel_alive(String level_alive) {
        this.level_alive = level_alive;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBound_mobile() {
        return bound_mobile;
    }

    public void setBound_mobile(String bound_mobile) {
        this.bound_mobile = bound_mobile;
    }

    public String getBound_email() {
        return bound_email;
    }

    public void setBound_email(String bound_email) {
        this.bound_email = bound_email;
    }

    public String getBound_wx() {
        return bound_wx;
    }

    public void setBound_wx(String bound_wx) {
        this.bound_wx = bound_wx;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
