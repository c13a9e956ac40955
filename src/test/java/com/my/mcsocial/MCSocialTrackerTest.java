package com.my.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.mail.mrgservice.MRGSSocial;

@RunWith(RobolectricTestRunner.class)
public class MCSocialTrackerTest {
    @Test
    public void aLoginReachesMrgs() throws Exception {
        MCSMailRu mailRu = MCSMailRuTest.start();
        mailRu.logout();
        MRGSSocial.events.clear();
        MCSMailRuTest.Result result = new MCSMailRuTest.Result();

        mailRu.login(result);
        WebView webView = MCSMailRuTest.webView(ShadowDialog.getLatestDialog());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, MCSMailRuTest.SUCCESS);

        assertEquals("ok", result.first());
        assertTrue(MRGSSocial.events.contains("login mailru"));
        mailRu.logout();
    }

    @Test
    public void userInfoInvitesAndPostsReachMrgsInItsTerms() throws Exception {
        MCSMyComTest.start();
        MCSocial social = MCSMyCom.instance();
        MRGSSocial.events.clear();
        MCSUser user = new MCSUser(MCSocial.MY_COM);
        user.setId("7");
        user.setName("nick", "Ann Lee", "Ann", "Lee", "");
        user.setBirthDate(new MCSDate(17, 5, 1990));
        MCSInvite invite = new MCSInvite();
        MCSPost post = new MCSPost();
        post.setId("p1");

        MCSocialTracker.instance().sendUserInfo(social, user);
        MCSocialTracker.instance().trackInvite(social, invite);
        MCSocialTracker.instance().trackPost(social, post);

        Bundle info = MRGSSocial.userInfo;
        assertEquals("Ann Lee", info.getString("name"));
        assertEquals("17/5/1990", info.getString("birthDate"));
        assertEquals("mycom", info.getString("social"));
        assertEquals(java.util.Arrays.asList("user mycom 7", "invite mycom 0", "post mycom p1"), MRGSSocial.events);
    }
}
