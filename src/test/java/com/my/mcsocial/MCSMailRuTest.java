/*
 * Tests MCSMailRu's login through its web dialog, auth info parsing, URL signing and error
 * mapping, plus the MCSMailRuQueue worker. start() resets MailRu and MyCom through SocialAnswer
 * and sets the app id and key, so calling it again gives a new instance that must reload any saved
 * login. Queue tests use Op doubles with fixed responses that record run, success or error in
 * order.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.mail.mrgservice.MRGSSocial;

@RunWith(RobolectricTestRunner.class)
public class MCSMailRuTest {
	/**
	 * Redirect of a successful login; its fragment carries the tokens, the lifetime in seconds and
	 * the user id that later tests check.
	 */
	static final String SUCCESS = "http://connect.mail.ru/oauth/success.html#access_token=tok&refresh_token=ref&expires_in=86400&x_mailru_vid=42&token_type=bearer";

	static MCSMailRu start() throws Exception {
		SocialAnswer.start(MCSMailRu.class, MCSMyCom.class);
		MCSMailRu.setParams("app", "key");
		return MCSMailRu.instance();
	}

	static WebView webView(Dialog d) throws Exception {
		// The dialog's private WebView is read by reflection so the test can drive its page.
		Field f = d.getClass().getDeclaredField("mWebView");
		f.setAccessible(true);
		return (WebView) f.get(d);
	}

	@Test
	public void loginThroughDialogSurvivesRestartAndLogoutForgetsIt() throws Exception {
		MCSMailRu mr = start();
		mr.logout();
		// Events are cleared so the check below sees only this login's events.
		MRGSSocial.events.clear();
		SocialAnswer r = new SocialAnswer();
		mr.login(r.login());
		Dialog d = ShadowDialog.getLatestDialog();
		WebView wv = webView(d);
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("https://connect.mail.ru/oauth/authorize?client_id=app&response_type=token"));
		// The success URL must be intercepted (true), finish the login with mr itself and close
		// the dialog.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, SUCCESS));
		assertSame(mr, r.value());
		assertFalse(d.isShowing());
		// the login reaches MRGS
		assertTrue(MRGSSocial.events.contains("login mailru"));

		// A new instance still holds the saved token; getCurrentUser then fails, but not as logged
		// out.
		mr = start();
		assertEquals("tok", mr.getAuthInfo().accessToken());
		r = new SocialAnswer();
		mr.getCurrentUser(r.user());
		MCSocialException e = r.await().error;
		assertTrue(e != null && !(e instanceof MCSNotLoggedInException));

		mr.logout();
		// A fresh start after logout is not logged in, so logout also dropped the saved token.
		assertFalse(start().isLoggedIn());
	}

	@Test
	public void closedDialogsAnswerCancel() throws Exception {
		start().logout();
		MCSMyCom.setParams("cid", "secret", "http://localhost/mycom");
		MCSMyCom.instance().logout();
		SocialAnswer mailRu = new SocialAnswer(), myCom = new SocialAnswer();
		MCSMailRu.instance().login(mailRu.login());
		// Each dialog is cancelled before awaiting; both logins must end with
		// MCSUserCancelException.
		ShadowDialog.getLatestDialog().cancel();
		MCSMyCom.instance().login(myCom.login());
		ShadowDialog.getLatestDialog().cancel();
		assertTrue(mailRu.await().error instanceof MCSUserCancelException);
		assertTrue(myCom.await().error instanceof MCSUserCancelException);
	}

	@Test
	public void successUrlGivesTokensAndBrokenOnesNone() {
		MCSMailRuAuthInfo ai = MCSMailRuAuthInfo.fromSuccessUrl(SUCCESS);
		assertEquals("ref", ai.refreshToken());
		assertEquals("42", ai.userId());
		// Expiry is now in seconds plus expires_in, 86400, with 5 seconds of slack.
		assertEquals(System.currentTimeMillis() / 1000 + 86400, ai.expirationDate(), 5);
		// An error fragment and a non-numeric expires_in both give null rather than a partial
		// object.
		assertNull(MCSMailRuAuthInfo.fromSuccessUrl("http://connect.mail.ru/oauth/success.html#error=access_denied"));
		assertNull(MCSMailRuAuthInfo.fromSuccessUrl(SUCCESS.replace("86400", "soon")));
	}

	@Test
	public void tokenJsonGivesTokensAndAnErrorThrows() throws Exception {
		MCSMailRuAuthInfo ai = MCSMailRuAuthInfo.fromJSON("{\"access_token\":\"a\",\"refresh_token\":\"r\",\"expires_in\":60,\"x_mailru_vid\":\"7\"}");
		assertEquals("a", ai.accessToken());
		assertTrue(ai.isValid());
		try {
			// A body with an error field throws JSONException instead of returning an object.
			MCSMailRuAuthInfo.fromJSON("{\"error\":\"invalid_grant\"}");
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void signatureIsMd5OfUserSortedParamsAndKey() throws Exception {
		MCSMailRu mr = start();
		// mAuthInfo is set directly so the signature uses user id 42 from SUCCESS.
		mr.mAuthInfo = MCSMailRuAuthInfo.fromSuccessUrl(SUCCESS);
		MCSUrl url = new MCSUrl("http://x").addParam("method", "x").addParam("format", "json");
		// signUrl adds secure=0 and sig, and the built URL lists parameters sorted by name.
		mr.signUrl(url);
		// md5("42" + "format=jsonmethod=xsecure=0" + "key")
		assertEquals("http://x?format=json&method=x&secure=0&sig=e2dbf295107e85e1090489f79f91ac64", url.build());
	}

	@Test
	public void errorObjectGivesCodeAndMessage() throws Exception {
		MCSocialException e = MCSocialException.fromMailRu(new JSONObject("{\"error\":{\"error_code\":204,\"error_msg\":\"m\"}}"));
		assertEquals(204, e.getCode());
		assertEquals("m", e.getMessage());
		// With no error object the code falls back to -1.
		assertEquals(-1, MCSocialException.fromMailRu(new JSONObject("{}")).getCode());
	}

	/** An operation that answers a fixed response and records what the queue tells it. */
	static class Op implements MCSMailRuQueue.Operation {
		final String response;
		final List<Object> got = new CopyOnWriteArrayList<>();
		Op(String response) { this.response = response; }
		public String execute() { got.add("run"); return response; }
		public void onSuccess(JSONObject json) { got.add(json.toString()); }
		public void onError(MCSocialException e) { got.add(e.getClass().getSimpleName()); }
	}

	@Test
	public void queueRefreshesTokenOnError102OnlyAndAnswersOnce() throws Exception {
		start();
		MCSMailRuQueue q = new MCSMailRuQueue();
		// Four responses: error 102, error 103, a bare array and text that is not JSON.
		Op expired = new Op("{\"error\":{\"error_code\":102}}"), other = new Op("{\"error\":{\"error_code\":103}}"), array = new Op("[1]"), broken = new Op("x");
		q.add(expired);
		q.add(other);
		q.add(broken);
		q.add(array);
		q.start();
		// Waits up to 10 seconds for array, added last, to be answered; it runs on the single
		// queue thread after the others.
		for (int i = 0; i < 500 && array.got.size() < 2; i++) Thread.sleep(20);
		q.stop();
		// the refresh cannot reach the token server, so the operation is not run again
		assertEquals("[run, MCSNotLoggedInException]", expired.got.toString());
		assertEquals("[run, MCSocialException]", broken.got.toString());
		// Error 103 reaches onSuccess as plain JSON, unparsable text becomes MCSocialException,
		// and a top-level array is wrapped under "array".
		assertEquals("[run, {\"error\":{\"error_code\":103}}]", other.got.toString());
		assertEquals("[run, {\"array\":[1]}]", array.got.toString());
	}

	@Test
	public void anOperationAddedAsTheQueueGoesToSleepStillRuns() throws Exception {
		start();
		MCSMailRuQueue q = new MCSMailRuQueue();
		Op op = new Op("{}");
		// Holding mEmptyLock makes the queue thread block just before it sleeps; the operation is
		// added in that window, and the queue must still run it rather than sleep past it.
		synchronized (q.mEmptyLock) {
			q.start();
			// the queue found no operation and waits for the lock to sleep on
			while (q.mThread.getState() != Thread.State.BLOCKED) Thread.sleep(5);
			q.add(op);
		}
		for (int i = 0; i < 100 && op.got.size() < 2; i++) Thread.sleep(20);
		q.stop();
		assertEquals("[run, {}]", op.got.toString());
	}
}
