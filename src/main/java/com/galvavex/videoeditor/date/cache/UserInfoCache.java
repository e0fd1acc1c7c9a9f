/*
 * Saves the signed-in user's profile fields as separate preference entries through PrefCache and
 * builds a UserAccessTokenEntity from them. put writes each field under its key, and get loads
 * them once into a static entity, using "" for missing keys. clear overwrites every key with ""
 * and drops the static entity, so the next get reloads. put does not reset the static entity, so a
 * get after put returns the earlier loaded object until clear is called.
 */
package com.galvavex.videoeditor.date.cache;

public class UserInfoCache {

    public final static String access_tokengoods = "access_token";

    public final static String name = "name";

    public final static String real_name = "real_name";

    public final static String mobile = "mobile";

    public final static String gender = "gender";

    public final static String avatar_url = "avatar_url";

    public final static String level_expired_at = "level_expired_at";

    /**
     * Holds the same key string as access_tokengoods, so both constants name one stored entry. put
     * writes the members token right after the goods token under that key, and get reads that one
     * value into both fields.
     */
    public final static String access_tokenmembers = "access_token";

    /**
     * Filled by the first get and reset only by clear; all callers share this one instance.
     */
    private static UserAccessTokenEntity mUserAccessTokenEntity;

    public final static String level_alive = "level_alive";

    public final static String id_card = "id_card";

    /**
     * These private keys are written and read only inside this class, alongside the public ones.
     */
    private final static String source = "source";
    private final static String id = "id";
    private final static String bound_email = "bound_email";
    private final static String bound_mobile = "bound_mobile";
    private final static String bound_wx = "bound_wx";


    public static void put(UserAccessTokenEntity bean) {
        PrefCache.putData(access_tokengoods, bean.getAccess_tokengoods());
        PrefCache.putData(access_tokenmembers, bean.getAccess_tokenmembers());
        PrefCache.putData(name, bean.getName());
        PrefCache.putData(real_name, bean.getReal_name());
        PrefCache.putData(mobile, bean.getMobile());
        PrefCache.putData(id_card, bean.getId_card());
        // String.valueOf turns the gender into text so that the (String) cast in get can read it
        // back.
        PrefCache.putData(gender, String.valueOf(bean.getGender()));
        PrefCache.putData(avatar_url, bean.getAvatar_url());
        PrefCache.putData(level_alive, bean.getLevel_alive());
        PrefCache.putData(level_expired_at, bean.getLevel_expired_at());
        PrefCache.putData(id, bean.getId());
        PrefCache.putData(bound_mobile, bean.getBound_mobile());
        PrefCache.putData(bound_email, bean.getBound_email());
        PrefCache.putData(bound_wx, bean.getBound_wx());
        PrefCache.putData(source, bean.getSource());

    }

    /**
     * Returns the stored entity; on the first call after startup or clear, each field is read from
     * preferences with "" when absent. A stored value that is not a String makes its cast throw
     * ClassCastException.
     */
    public static UserAccessTokenEntity get() {

        if (null == mUserAccessTokenEntity) {
            mUserAccessTokenEntity = new UserAccessTokenEntity();

            mUserAccessTokenEntity.setAccess_tokengoods((String) (PrefCache.getData(access_tokengoods, "")));
            mUserAccessTokenEntity.setAccess_tokenmembers((String) (PrefCache.getData(access_tokenmembers, "")));
            mUserAccessTokenEntity.setName((String) (PrefCache.getData(name, "")));
            mUserAccessTokenEntity.setReal_name((String) (PrefCache.getData(real_name, "")));
            mUserAccessTokenEntity.setMobile((String) (PrefCache.getData(mobile, "")));
            mUserAccessTokenEntity.setId_card((String) (PrefCache.getData(id_card, "")));
            mUserAccessTokenEntity.setGender((String) (PrefCache.getData(gender, "")));
            mUserAccessTokenEntity.setAvatar_url((String) (PrefCache.getData(avatar_url, "")));
            mUserAccessTokenEntity.setLevel_expired_at((String) (PrefCache.getData(level_expired_at, "")));
            mUserAccessTokenEntity.setLevel_alive((String) (PrefCache.getData(level_alive, "")));
            mUserAccessTokenEntity.setId((String) (PrefCache.getData(id, "")));
            mUserAccessTokenEntity.setBound_mobile((String) (PrefCache.getData(bound_mobile, "")));
            mUserAccessTokenEntity.setBound_email((String) (PrefCache.getData(bound_email, "")));
            mUserAccessTokenEntity.setBound_wx((String) (PrefCache.getData(bound_wx, "")));
            mUserAccessTokenEntity.setSource((String) (PrefCache.getData(source, "")));

            return mUserAccessTokenEntity;
        }
        return mUserAccessTokenEntity;
    }


    /**
     * Writes "" instead of removing the keys, which get treats the same as a missing key; nulling
     * the entity makes the next get reload.
     */
    public static void clear() {//清楚所有

        PrefCache.putData(access_tokengoods, "");
        PrefCache.putData(access_tokenmembers, "");
        PrefCache.putData(name, "");
        PrefCache.putData(real_name, "");
        PrefCache.putData(mobile, "");
        PrefCache.putData(id_card, "");
        PrefCache.putData(gender, "");
        PrefCache.putData(avatar_url, "");
        PrefCache.putData(level_expired_at, "");
        PrefCache.putData(level_alive, "");
        PrefCache.putData(id, "");
        PrefCache.putData(bound_mobile, "");
        PrefCache.putData(bound_email, "");
        PrefCache.putData(bound_wx, "");
        PrefCache.putData(source, "");
        mUserAccessTokenEntity = null;
    }
}
