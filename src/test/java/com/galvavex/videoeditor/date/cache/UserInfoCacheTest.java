/*
 * Checks that the logged-in user cached by UserInfoCache outlives a simulated process restart,
 * with every call answered by the stub server. A store token is fetched first and written onto the
 * cached entity. That token authorises the login, whose member token fetches the member record,
 * and the cache is then cleared and given a new entity built from that record. restart() empties
 * the static in-memory copy by reflection, so the following get() has to reload from preferences.
 * The reloaded fields are then compared with the stored ones, and the tokens are sent in further
 * server calls.
 */
package com.galvavex.videoeditor.date.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvavex.videoeditor.date.ResultNewEntity;
import com.galvavex.videoeditor.date.RetrofitClient;
import com.galvavex.videoeditor.date.entity.EnantsAuthorize;
import com.galvavex.videoeditor.date.entity.NameEntity;
import com.galvavex.videoeditor.date.entity.UserEntity;
import com.galvavex.videoeditor.date.jsonentity.AboutusANDAgreementEntity;
import com.galvavex.videoeditor.date.jsonentity.MembersInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The logged-in user is kept in preferences: after a restart (a new process, so a new in-memory
 * copy) get() gives back what the login stored, and the kept token still works on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoCacheTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before the test, because every RetrofitClient call below is expected to be
        // answered by the stub server.
        StubServer.ensureStarted();
    }

    @Test
    public void loggedInUserSurvivesRestart() throws Exception {
        // MainNewActivity: the store token
        EnantsAuthorize enantsAuthorize = new EnantsAuthorize();
        enantsAuthorize.setStore_key("YOUR_STORE_KEY");
        enantsAuthorize.setStore_secret("YOUR_STORE_SECRET");
        // The store token is written onto the entity the cache already holds and put back, so the
        // login call below can read it through UserInfoCache.get().
        UserAccessTokenEntity cached = UserInfoCache.get();
        cached.setAccess_tokengoods(ok(RetrofitClient.getInstance().getCommonApi().getEnantsAuthorize(enantsAuthorize).blockingFirst()).getAccess_token());
        UserInfoCache.put(cached);

        // FragmentMINE / MineLoginActivity: log in, read the member, store a new entity
        UserEntity userEntity = new UserEntity();
        userEntity.setName("13800000000");
        userEntity.setPassword("123456");
        // The login is authorised with the store token cached just above, and the access token it
        // returns is the member token used for the member lookup and kept in the cache.
        String memberToken = ok(RetrofitClient.getInstance().getCommonApi()
                .getLogin(UserInfoCache.get().getAccess_tokengoods(), userEntity).blockingFirst()).getAccess_token();
        MembersInfo membersInfo = ok(RetrofitClient.getInstance().getCommonApi().getMembersInfo(memberToken).blockingFirst());
        UserAccessTokenEntity entity = new UserAccessTokenEntity();
        entity.setAccess_tokenmembers(memberToken);
        entity.setName(membersInfo.getName());
        entity.setMobile(membersInfo.getMobile());
        // The entity keeps gender as a String, so the number is turned into text by concatenation,
        // and the later assertion converts it the same way.
        entity.setGender("" + membersInfo.getGender());
        entity.setId(membersInfo.getId());
        entity.setBound_mobile(membersInfo.getBound_mobile());
        entity.setLevel_alive(membersInfo.getLevel_alive());
        UserInfoCache.clear();
        UserInfoCache.put(entity);

        // After this point get() cannot answer from memory and has to rebuild the entity from what
        // was persisted.
        restart();

        UserAccessTokenEntity after = UserInfoCache.get();
        assertEquals(memberToken, after.getAccess_tokenmembers());
        assertEquals(membersInfo.getName(), after.getName());
        assertEquals("13800000000", after.getMobile());
        assertEquals("" + membersInfo.getGender(), after.getGender());
        assertEquals(membersInfo.getId(), after.getId());
        assertEquals(membersInfo.getBound_mobile(), after.getBound_mobile());
        // Level and avatar are compared with literals, not with membersInfo, and the avatar was
        // never set on the entity above.
        assertEquals("0", after.getLevel_alive());
        assertEquals("", after.getAvatar_url());
        // the screens' calls after the restart go out with what the cache holds
        assertEquals("13800000000", ok(RetrofitClient.getInstance().getCommonApi().getMembersInfo(after.getAccess_tokenmembers()).blockingFirst()).getMobile());
        NameEntity nameEntity = new NameEntity();
        nameEntity.setName("aboutus");
        AboutusANDAgreementEntity about = ok(RetrofitClient.getInstance().getCommonApi().frontPageget(after.getAccess_tokengoods(), nameEntity).blockingFirst());
        assertTrue(about.getContent().length() > 0);
    }

    /** A new process: nothing in memory, only what the preferences hold. */
    private static void restart() throws Exception {
        // The field is looked up by its name, so renaming it in UserInfoCache makes this throw
        // NoSuchFieldException.
        Field field = UserInfoCache.class.getDeclaredField("mUserAccessTokenEntity");
        field.setAccessible(true);
        // The target is null because the field is static, and setting it to null drops the
        // in-memory copy.
        field.set(null, null);
    }

    private static <T> T ok(ResultNewEntity<T> result) {
        // If the code is not 1 the assertion fails with the server's message, so a failed call
        // stops the test here instead of passing its data on.
        assertEquals(result.getMessage(), 1, result.getCode());
        return result.getData();
    }
}
