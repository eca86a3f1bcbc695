/*
 * Checks the shared-preference cache under Robolectric. Flags written through putBoolean and
 * setLogin must read back. Secure strings must be stored in a form other than their plain text,
 * yet read back through the named getters. A saved token must yield its access token, its refresh
 * token and a save time. Raw values the cache can't decode must come back as empty or false. The
 * tests rely on the cache keeping its values in the default shared preferences, because raw reads
 * and plants values there directly.
 */
package com.dalralor.sleepwell.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalralor.sleepwell.model.TokenEntity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class PreferenceCacheTest {
    private PreferenceCache cache;
    /**
     * Bypasses the cache, so a test can see the stored form of a value or plant one the cache
     * never wrote.
     */
    private SharedPreferences raw;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cache = PreferenceCache.getInstance(context);
        raw = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void consentWrittenWithPutBooleanIsReadByGetBoolean() {
        // A key never written reads as false.
        assertFalse(cache.getBoolean("isAgreePrivacyPolicy"));
        cache.putBoolean("isAgreePrivacyPolicy", true);
        assertTrue(cache.getBoolean("isAgreePrivacyPolicy"));

        // The login flag has its own setter and getter, checked apart from the generic putBoolean
        // path.
        cache.setLogin(true);
        assertTrue(cache.isLogin());
    }

    @Test
    public void secureValuesAreStoredEncryptedAndReadBackByTheGetters() {
        // These keys are the ones the named getters read: cache_nickname feeds getNickname,
        // cache_userId getUserId, cache_photo getPhoto and cache_jw getJw. A value put under any
        // other key would leave its getter empty.
        cache.putSecureString("cache_nickname", "小明");
        cache.putSecureString("cache_userId", "42");
        cache.putSecureString("cache_photo", "http://img/1.png");
        cache.putSecureString("cache_jw", "38");

        // Only the nickname's stored form is checked. The raw string must differ from the plain
        // text, and that is all the test proves about how the value is encoded.
        assertNotEquals("小明", raw.getString("cache_nickname", ""));
        assertEquals("小明", cache.getNickname());
        assertEquals("42", cache.getUserId());
        assertEquals("http://img/1.png", cache.getPhoto());
        assertEquals("38", cache.getJw());

        // clearUserInfo must empty at least the nickname and user id. The photo and jw values are
        // not checked after it.
        cache.clearUserInfo();
        assertEquals("", cache.getNickname());
        assertEquals("", cache.getUserId());
    }

    @Test
    public void savedTokenReadsBackWithItsTime() {
        // Built through Gson from JSON, so the fields are filled by their serialized names.
        // expires_in is set but not checked below.
        TokenEntity token = new Gson().fromJson(
                "{\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"expires_in\":7200}", TokenEntity.class);
        // Taken before saving, so a save time recorded in epoch milliseconds during saveToken
        // can't be smaller than this.
        long before = System.currentTimeMillis();
        cache.saveToken(token);

        assertEquals("at-1", cache.getAccessToken());
        // The refresh token is read by its bare key through getSecureString, so saveToken must
        // store it as a secure string under refresh_token.
        assertEquals("rt-1", cache.getSecureString("refresh_token"));
        assertTrue(cache.getTokenTime() >= before);
    }

    @Test
    public void unreadableValuesReadAsEmptyOrFalse() {
        // Plain text where cipher text is expected, and a string under the login flag.
        raw.edit().putString("cache_username", "13800000000").putString("islogin", "yes").commit();

        // Plain text under cache_username can't be decoded as a secure value. The getter must
        // return an empty string rather than the raw text or an exception. Likewise, isLogin must
        // give false for a string stored under islogin instead of failing on the wrong type.
        // commit() is used so both writes are in place before these reads.
        assertEquals("", cache.getUsername());
        assertFalse(cache.isLogin());
    }
}
