/*
 * Exercises the MCSMyCom network under Robolectric. start resets the library's static state
 * through SocialAnswer.start, sets the client parameters and returns the instance. loginWithCode
 * drives the login dialog's WebView up to the redirect that carries a code. The tests check how
 * the code exchange ends: when it fails on the network, and when the dialog is cancelled first. A
 * third test checks that a login saved beforehand is read back at start and cleared by logout.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MCSMyComTest {
	static MCSMyCom start() throws Exception {
		SocialAnswer.start(MCSMyCom.class);
		// The third argument is the redirect address that loginWithCode later feeds back to the
		// WebView with a code appended; the client id cid is expected in the first page URL.
		MCSMyCom.setParams("cid", "secret", "http://localhost/mycom");
		return MCSMyCom.instance();
	}

	/** Logs in and has the page hand over its code, whose exchange then runs in the background. */
	static Dialog loginWithCode(MCSMyCom mc, SocialAnswer r) throws Exception {
		// Logging out first means a session left by an earlier test can't change what login does.
		mc.logout();
		mc.login(r.login());
		Dialog d = ShadowDialog.getLatestDialog();
		WebView wv = MCSMailRuTest.webView(d);
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("https://account.my.com/oauth2/?client_id=cid&response_type=code"));
		// A true return means the client takes over the redirect instead of letting the WebView
		// load it, and the code in it is what the exchange sends.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://localhost/mycom?code=abc"));
		return d;
	}

	@Test
	public void loginExchangesCodeAndAnswersNetworkError() throws Exception {
		MCSMyCom mc = start();
		SocialAnswer r = new SocialAnswer();
		Dialog d = loginWithCode(mc, r);
		// The exchange is expected to fail here, with any error except the cancel one, and that
		// failure must leave the dialog closed and no session behind.
		MCSocialException e = r.await().error;
		assertTrue(e != null && !(e instanceof MCSUserCancelException));
		assertFalse(d.isShowing());
		assertFalse(mc.isLoggedIn());
	}

	@Test
	public void aDialogClosedDuringTheCodeExchangeAnswersOnlyTheCancel() throws Exception {
		SocialAnswer r = new SocialAnswer();
		loginWithCode(start(), r).cancel();
		// Joining every thread named MCSocial waits out the background exchange, and idling the
		// main looper then delivers whatever it posted, so a late answer would overwrite the
		// cancel before the assert.
		for (Thread t : Thread.getAllStackTraces().keySet()) if ("MCSocial".equals(t.getName())) t.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(r.error instanceof MCSUserCancelException);
	}

	@Test
	public void savedLoginGivesAuthInfoAndUserUntilLogout() throws Exception {
		MCSMyComAuthInfo ai = new MCSMyComAuthInfo();
		// The base time 1000 plus expires_in 3600 gives the expiration date of 4600 read back
		// after start.
		ai.setTokenInfo("{\"access_token\":\"a\",\"refresh_token\":\"r\",\"expires_in\":3600}", 1000);
		ai.setUserInfo("{\"user_id\":\"7\",\"user_name\":\"Ann\"}");
		ai.save(RuntimeEnvironment.getApplication());
		MCSMyCom mc = start();
		assertEquals(4600, mc.getAuthInfo().expirationDate());
		SocialAnswer r = new SocialAnswer();
		mc.getCurrentUser(r.user());
		MCSUser u = r.value();
		assertEquals("7", u.userId());
		assertEquals("Ann", u.nick());
		mc.logout();
		// A fresh start after logout finds no saved login, so logout removed the stored copy, not
		// just the one in memory.
		assertFalse(start().isLoggedIn());
		try {
			// A reply carrying only an error, with no token, is rejected with a JSONException.
			ai.setTokenInfo("{\"error\":\"invalid_grant\"}", 0);
			fail();
		} catch (JSONException expected) {
		}
	}
}
