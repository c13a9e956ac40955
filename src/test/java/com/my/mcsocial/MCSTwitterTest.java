/*
 * Tests MCSTwitter against the Twitter test server set up by UnityHost.serveTwitter before each
 * test. The login helper waits for the dialog's WebView to load the authorisation page and reads
 * the oauth_verifier from that page's body over HTTP. It then answers the WebView client with the
 * callback URL, carrying either that verifier or a wrong one. The tests cover a full session,
 * logins that fail or are closed (one while the token request is held by the server's lock),
 * avatar size choice, and splitting user lookups into batches.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.my.ifly.UnityHost;
import com.twitter.api.TwitterServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import twitter4j.TwitterObjectFactory;

@RunWith(RobolectricTestRunner.class)
public class MCSTwitterTest {
    private MCSTwitter twitter;

    @Before
    public void start() throws Exception {
        UnityHost.serveTwitter();
        SocialAnswer.start(MCSTwitter.class);
        twitter = MCSTwitter.instance();
    }

    /** Starts the login, reads its dialog's authorisation page and answers with the callback address. */
    private SocialAnswer login(boolean withPageVerifier) throws Exception {
        SocialAnswer login = new SocialAnswer();
        twitter.login(login.login());
        // The URL isn't loaded at once, so the loop idles the main looper and sleeps 10 ms per
        // round; after 500 rounds, about five seconds, it stops and the URL read below fails.
        WebView web = ((MCSTwitterDialog) ShadowDialog.getLatestDialog()).mWebView;
        for (int i = 0; i < 500 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The \A delimiter makes next() return the whole page body in one piece, which is then
        // searched for the verifier.
        Matcher verifier = Pattern.compile("oauth_verifier=(\\w+)")
                .matcher(new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream()).useDelimiter("\\A").next());
        assertTrue(verifier.find());
        // A wrong verifier is what the failing-login test relies on to get a refusal instead of a
        // token.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                MCSTwitter.CALLBACK_URL + "?oauth_verifier=" + (withPageVerifier ? verifier.group(1) : "wrong"));
        return login.await();
    }

    @Test
    public void loginProfilesFriendsStatusInviteLogout() throws Exception {
        assertSame(twitter, login(true).value());
        assertTrue(twitter.isLoggedIn());
        assertNotNull(twitter.getAuthInfo().accessToken());

        SocialAnswer me = new SocialAnswer();
        twitter.getCurrentUser(me.user());
        assertEquals("Anna Petrova", me.<MCSUser>value().fullName());
        SocialAnswer other = new SocialAnswer();
        twitter.getUser("106", other.user());
        assertEquals("Minsk", other.<MCSUser>value().location());
        SocialAnswer unknown = new SocialAnswer();
        twitter.getUser("999", unknown.user());
        assertTrue(unknown.await().error instanceof MCSNotFoundException);

        // 4 followers (two pages) and 2 followings, one of them also a follower
        SocialAnswer friends = new SocialAnswer();
        twitter.getFriendsIds(friends.ids());
        // Followers and followings are merged into one list in this order, with the id found in
        // both listed once.
        assertEquals(Arrays.asList("102", "103", "104", "105", "106"), friends.value());

        MCSPost post = new MCSPost();
        post.message = "New record!";
        post.image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        SocialAnswer posted = new SocialAnswer();
        twitter.postOnWall(post, posted.post());
        // The callback answers with the very post object passed in, which now carries a new id and
        // the network it went to.
        assertSame(post, posted.value());
        assertNotNull(post.postId());
        assertEquals(MCSocial.TWITTER, post.socialId());

        // 106 does not follow, so no message reaches it
        MCSInvite invite = new MCSInvite();
        invite.message = "Join me";
        invite.setUserIdsToInvite(Arrays.asList("102", "106"));
        SocialAnswer invited = new SocialAnswer();
        twitter.sendInvite(invite, invited.invite());
        assertEquals(Arrays.asList("102"), invited.<MCSInvite>value().invitedUserIds());

        twitter.logout();
        SocialAnswer out = new SocialAnswer();
        twitter.getCurrentUser(out.user());
        assertTrue(out.await().error instanceof MCSNotLoggedInException);
    }

    @Test
    public void aLoginNotFinishedAnswersItsError() throws Exception {
        // The wrong verifier ends the login with error code 401 rather than a cancel.
        assertEquals(401, login(false).error.getCode());
        SocialAnswer closed = new SocialAnswer();
        twitter.login(closed.login());
        // Dismissing the dialog before any callback URL answers with the cancel error.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(closed.await().error instanceof MCSUserCancelException);
        assertFalse(twitter.isLoggedIn());
    }

    @Test
    public void aLoginClosedWhileItsTokenIsFetchedStaysCancelled() throws Exception {
        SocialAnswer closed = new SocialAnswer();
        twitter.login(closed.login());
        MCSTwitterDialog dialog = (MCSTwitterDialog) ShadowDialog.getLatestDialog();
        // Waits for the first page URL as login does, but with no time limit.
        while (shadowOf(dialog.mWebView).getLastLoadedUrl() == null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the server's lock holds the token request until the dialog is closed
        synchronized (TwitterServer.class) {
            shadowOf(dialog.mWebView).getWebViewClient().shouldOverrideUrlLoading(dialog.mWebView,
                    MCSTwitter.CALLBACK_URL + "?oauth_verifier=q7Wd3k");
            // Cancelling while still holding the lock puts the cancel before the token request can
            // finish.
            dialog.cancel();
        }
        // mAccessToken is set once the held request returns after the lock is released; the extra
        // 100 ms and the idle let anything it posts reach the callback before the check.
        while (dialog.mAccessToken == null) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The late token must not turn the cancelled login into a success or a session.
        assertTrue(closed.error instanceof MCSUserCancelException);
        assertFalse(twitter.isLoggedIn());
    }

    @Test
    public void avatarSizeFollowsTheWidth() throws Exception {
        // The asserts trace the choice: 24 gives _mini, 48 _normal, 73 _bigger, and 74 the name
        // with the _normal suffix dropped, so 73 is the widest size served by a sized variant.
        MCSTwitterUser user = MCSTwitterUser.fromTwitterUser(TwitterObjectFactory.createUser(
                "{\"id\": 7, \"profile_image_url\": \"https://x.org/p/abc_normal.png\"}"));
        assertEquals("https://x.org/p/abc_mini.png", user.getAvatarUrl(24, 24));
        assertEquals("https://x.org/p/abc_normal.png", user.getAvatarUrl(48, 48));
        assertEquals("https://x.org/p/abc_bigger.png", user.getAvatarUrl(73, 73));
        assertEquals("https://x.org/p/abc.png", user.getAvatarUrl(74, 74));
    }

    @Test
    public void usersGoInBatchesOfAHundred() throws Exception {
        login(true).value();
        // 99 unknown ids plus 101 and 102 make 101 ids, so a first batch of a hundred ends with
        // 101 and a second batch holds only 102; both known users come back.
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < 99; i++) {
            ids.add(String.valueOf(1000 + i));
        }
        ids.add("101");
        ids.add("102");
        SocialAnswer both = new SocialAnswer();
        twitter.getUsers(ids, both.users());
        assertEquals(2, both.<List<MCSUser>>value().size());

        // a batch of unknown ids alone fails, and the whole call with it
        ids.set(99, "1099");
        SocialAnswer failed = new SocialAnswer();
        twitter.getUsers(ids, failed.users());
        assertEquals(17, failed.await().error.getCode());
    }
}
