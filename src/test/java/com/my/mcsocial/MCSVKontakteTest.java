/*
 * Tests MCSVKontakte in a Robolectric activity, where login shows an alert dialog and its positive
 * button gives a session. One test then runs user lookups, friends and logout in order on that
 * session. The other builds MCSVkUser objects straight from VKApiUserFull JSON to check how birth
 * date, location and avatar size fall back when fields are missing.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.vk.sdk.api.model.VKApiUserFull;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MCSVKontakteTest {
    private MCSVKontakte vk;

    @Before
    public void start() throws Exception {
        SocialAnswer.start(MCSVKontakte.class);
        vk = MCSVKontakte.instance();
        // Logging out during setup makes each test start without a session, whatever was stored
        // before.
        vk.logout();
    }

    @Test
    public void loginUsersFriendsLogout() throws Exception {
        SocialAnswer login = new SocialAnswer();
        vk.login(login.login());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSame(vk, login.value());
        assertNotNull(vk.getAuthInfo().accessToken());

        SocialAnswer me = new SocialAnswer();
        vk.getCurrentUser(me.user());
        MCSUser user = me.value();
        assertEquals("masha", user.nick());
        assertEquals("Maria Ivanova", user.fullName());
        assertEquals("female", user.gender());
        SocialAnswer other = new SocialAnswer();
        vk.getUser("7003", other.user());
        assertEquals("Tomsk, Russia", other.<MCSUser>value().location());
        SocialAnswer unknown = new SocialAnswer();
        vk.getUser("1", unknown.user());
        // An unknown id answers with an error of code 113.
        assertEquals(113, unknown.await().error.getCode());

        SocialAnswer friends = new SocialAnswer();
        vk.getFriendsIds(friends.ids());
        assertEquals(Arrays.asList("7002", "7003"), friends.value());
        SocialAnswer users = new SocialAnswer();
        vk.getUsers(Arrays.asList("7002", "7004"), users.users());
        // The second user's nick is the test's expected id7004, formed from its id.
        assertEquals("id7004", users.<List<MCSUser>>value().get(1).nick());

        vk.logout();
        SocialAnswer out = new SocialAnswer();
        vk.getCurrentUser(out.user());
        assertTrue(out.await().error instanceof MCSNotLoggedInException);
    }

    @Test
    public void birthDateLocationAndAvatarsFallBack() throws Exception {
        MCSVkUser full = MCSVkUser.fromVKUser(new VKApiUserFull(new JSONObject().put("id", 1)
                .put("bdate", "12.4.1992").put("city", new JSONObject().put("title", "Tomsk"))
                .put("country", new JSONObject().put("title", "Russia"))
                .put("photo_50", "p50").put("photo_200", "p200").put("photo_max", "pmax")));
        // The date is read as day.month.year and shown as day/month/year.
        assertEquals("12/4/1992", full.birthDate().toString());
        // City and country are joined with a comma and a space.
        assertEquals("Tomsk, Russia", full.location());
        // no 100 px photo: the 50 px one
        assertEquals("p50", full.getAvatarUrl(100, 100));
        assertEquals("p200", full.getAvatarUrl(200, 200));
        // A 400-pixel request is served by photo_max.
        assertEquals("pmax", full.getAvatarUrl(400, 400));

        MCSVkUser sparse = MCSVkUser.fromVKUser(new VKApiUserFull(new JSONObject().put("id", 2)
                .put("bdate", "3.9").put("city", new JSONObject().put("title", "Tomsk"))
                .put("photo_50", "p50").put("photo_100", "p100")));
        // Without a year only day and month are kept, and without a country the city stands alone.
        assertEquals("3/9", sparse.birthDate().toString());
        assertEquals("Tomsk", sparse.location());
        // no 200 px photo: the 100 px one
        assertEquals("p100", sparse.getAvatarUrl(200, 200));

        // A four-part date can't be read, so birthDate is null rather than an exception.
        assertNull(MCSVkUser.fromVKUser(new VKApiUserFull(new JSONObject().put("bdate", "1.2.3.4"))).birthDate());
    }
}
