/*
 * Drives MCSFacebook under Robolectric through its public calls. Each test resets the static
 * context and singleton and builds a fresh IFlyActivity. Callbacks are collected in a Result list.
 * Screens the library starts for a result, login or permission requests, are found on the
 * activity's shadow and answered by hand, so a test can grant or refuse them. The tests cover
 * login permissions from setParams, reopening a cached session, publish permission for posts,
 * friend lookup, Open Graph checks, invite parsing and post parameters.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Session;
import com.my.ifly.IFlyActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MCSFacebookTest {
	/**
	 * The activity built by start(); answerScreen reads and answers the screens started on it.
	 */
	private Activity activity;

	/** Results of callbacks, in arrival order: "ok", the result object or an exception. */
	static class Result implements MCSocial.LoginCallback, MCSocial.PostOnWallCallback, MCSocial.UserCallback,
			MCSocial.UserListCallback, MCSFacebook.OpenGraphCallback {
		/**
		 * Copy-on-write because callbacks may be added from other threads while next() removes
		 * from the front.
		 */
		final List<Object> got = new CopyOnWriteArrayList<>();
		public void onSuccess(MCSocial s) { got.add("ok"); }
		public void onSuccess(MCSocial s, MCSPost p) { got.add(p); }
		public void onSuccess(MCSocial s, MCSUser u) { got.add(u); }
		public void onSuccess(MCSocial s, List<MCSUser> users) { got.add(users); }
		public void onSuccess(MCSOpenGraphRequest r) { got.add(r); }
		public void onError(MCSocial s, MCSocialException e) { got.add(e); }
		public void onError(MCSocialException e) { got.add(e); }

		/**
		 * Tries up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 seconds in
		 * all; if nothing arrived, remove(0) throws, so the test fails instead of hanging.
		 */
		Object next() throws InterruptedException {
			for (int i = 0; i < 250 && got.isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			return got.remove(0);
		}
	}

	/**
	 * Sets a static field to null through reflection, so singletons are forgotten between tests.
	 */
	private static void drop(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * The context and instance are cleared first so the following instance() call cannot return
	 * the previous test's object.
	 */
	private MCSFacebook start() throws Exception {
		drop(MCSocial.class, "mAppContext");
		drop(MCSFacebook.class, "mInstance");
		activity = Robolectric.buildActivity(IFlyActivity.class).setup().get();
		return MCSFacebook.instance();
	}

	/** Gives the login or permission screen its result; returns the permissions it asked for. */
	private List<String> answerScreen(int resultCode) throws InterruptedException {
		ShadowActivity.IntentForResult screen = null;
		// Started activities whose action is not com.facebook.LOGIN are skipped while polling; if
		// none appears in 250 tries, screen may be null and the next line fails.
		for (int i = 0; i < 250 && (screen == null || !"com.facebook.LOGIN".equals(screen.intent.getAction())); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			screen = shadowOf(activity).getNextStartedActivityForResult();
			if (screen == null) Thread.sleep(20);
		}
		shadowOf(activity).receiveResult(screen.intent, resultCode, null);
		return screen.intent.getStringArrayListExtra("permissions");
	}

	private MCSFacebook login() throws Exception {
		MCSFacebook fb = start();
		Result r = new Result();
		fb.login(r);
		// Granting the login screen and waiting for "ok" leaves an open session for the test body.
		answerScreen(Activity.RESULT_OK);
		assertEquals("ok", r.next());
		return fb;
	}

	@Test
	public void setParamsGivesLoginPermissionsAdditionalFirst() throws Exception {
		String appId = MCSFacebook.APP_ID;
		String[] additional = MCSFacebook.APP_ADDITIONAL_PERMISSIONS;
		try {
			MCSFacebook fb = start();
			String[] given = {"email"};
			// The given array is changed right after; the permissions below still hold "email", so
			// the change does not reach login.
			MCSFacebook.setParams("42", given);
			given[0] = "changed";
			fb.login(new Result());
			// Additional permissions come first, then public_profile and user_friends; cancelling
			// the screen ends this login.
			assertEquals(Arrays.asList("email", "public_profile", "user_friends"), answerScreen(Activity.RESULT_CANCELED));

			MCSFacebook.setParams("42", null);
			assertEquals(Arrays.asList("public_profile", "user_friends"), MCSFacebook.getLoginPermissions());
			// With an empty app id, instance() returns null once the old singleton is dropped.
			MCSFacebook.setParams("", new String[0]);
			drop(MCSFacebook.class, "mInstance");
			assertNull(MCSFacebook.instance());
		} finally {
			MCSFacebook.APP_ID = appId;
			MCSFacebook.APP_ADDITIONAL_PERMISSIONS = additional;
		}
	}

	@Test
	public void loginAfterTheSessionClosedOpensTheCachedToken() throws Exception {
		MCSFacebook fb = login();
		// Closing the session leaves its token cached, so the second login answers "ok" with no
		// screen to answer.
		Session.getActiveSession().close();
		Result r = new Result();
		fb.login(r);
		assertEquals("ok", r.next());
	}

	@Test
	public void postAsksPublishPermissionOnceThenPostsFeedAndPhoto() throws Exception {
		MCSFacebook fb = login();
		Result r = new Result();
		MCSPost post = new MCSPost();
		post.message = "Hi";
		post.link = "http://example.com/game";
		fb.postOnWall(post, r);
		// The first post asks for publish_actions alone.
		assertEquals(Arrays.asList("publish_actions"), answerScreen(Activity.RESULT_OK));
		assertSame(post, r.next());
		assertNotNull(post.postId());
		assertEquals(1, post.socialId());

		MCSPost photo = new MCSPost();
		photo.image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		fb.postOnWall(photo, r);
		assertSame(photo, r.next());
		// The permission is now held, so the photo post starts no new screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void refusedPublishPermissionFailsThePost() throws Exception {
		MCSFacebook fb = login();
		Result r = new Result();
		fb.postOnWall(new MCSPost(), r);
		answerScreen(Activity.RESULT_CANCELED);
		// Cancelling the permission screen fails the post instead of posting without it.
		assertEquals(200, ((MCSocialException) r.next()).getCode());
	}

	@Test
	public void getUsersPicksTheAskedFriendsWithAndWithoutCache() throws Exception {
		MCSFacebook fb = login();
		Result r = new Result();
		// The second call asks for two friends and an unknown "x"; the result keeps the asked
		// order and drops "x".
		fb.getUsers(Arrays.asList("100003"), r);
		List<?> users = (List<?>) r.next();
		assertEquals(1, users.size());
		assertEquals("100003", ((MCSUser) users.get(0)).userId());
		fb.getUsers(Arrays.asList("100004", "x", "100002"), r);
		users = (List<?>) r.next();
		assertEquals(2, users.size());
		assertEquals("100004", ((MCSUser) users.get(0)).userId());
		assertEquals("100002", ((MCSUser) users.get(1)).userId());
	}

	@Test
	public void openGraphChecksNamespaceActionLoginThenPublishes() throws Exception {
		MCSFacebook fb = start();
		// Logging out first makes the second call reach the login check.
		fb.logout();
		Result r = new Result();
		MCSOpenGraphRequest og = new MCSOpenGraphRequest();
		og.action = "play";
		fb.publishOpenGraphTimeline(og, r);
		// Without a namespace the request fails as incomplete data before login is checked.
		assertTrue(r.next() instanceof MCSIncompleteDataException);
		og.namespace = "game";
		fb.publishOpenGraphTimeline(og, r);
		assertTrue(r.next() instanceof MCSNotLoggedInException);

		fb = login();
		og.params.put("level", "3");
		fb.publishOpenGraphTimeline(og, r);
		assertSame(og, r.next());
		// A successful publish sets requestId on the same request object.
		assertNotNull(og.requestId);
	}

	@Test
	public void invitedIdsStopAtTheFirstGap() {
		Bundle values = new Bundle();
		values.putString("to[0]", "a");
		values.putString("to[1]", "b");
		values.putString("to[3]", "d");
		// to[3] is dropped because to[2] is absent: reading stops at the first missing index.
		assertEquals(Arrays.asList("a", "b"), MCSFacebook.parseInvitedUserIds(values));
	}

	@Test
	public void postParametersCarryImageUrlAsPictureAndRecipientAsTo() throws Exception {
		MCSPost post = new MCSPost();
		post.message = "Hi";
		post.imageURL = "http://example.com/p.png";
		Method m = MCSFacebook.class.getDeclaredMethod("getPostParameters", MCSPost.class, String.class);
		m.setAccessible(true);
		// The private static builder is called by reflection: imageURL becomes "picture", the
		// recipient id becomes "to", and no "name" key appears for a post without one.
		Bundle params = (Bundle) m.invoke(null, post, "100003");
		assertEquals("http://example.com/p.png", params.getString("picture"));
		assertEquals("100003", params.getString("to"));
		assertFalse(params.containsKey("name"));
	}
}
