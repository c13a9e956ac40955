/*
 * Drives the Facebook side of MCSocialWrapper (network id 1) inside a Robolectric activity and
 * checks what each wrapper call hands back to its callback. Every test first clears static library
 * state by reflection and builds a fresh IFlyActivity. It then issues calls whose callbacks append
 * strings to a shared list, and answer pumps the main looper until one arrives. A login is
 * finished by feeding a result to the login screen the activity started, and posts and invites by
 * clicking the latest alert dialog. So each wrapper call must come before its screen or dialog is
 * handled.
 */
package com.my.ifly.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.facebook.Session;
import com.my.ifly.IFlyActivity;
import com.my.mcsocial.MCSFacebook;
import com.my.mcsocial.MCSocial;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Facebook jobs as the game's scripts call them, network 1 of MCSocialWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookWrapperTest {
	/**
	 * Callbacks may run off the test thread, so the list is thread-safe; answers are taken oldest
	 * first.
	 */
	private final List<String> got = new CopyOnWriteArrayList<>();
	private Activity activity;

	/** A new start of the game: the library's context and the Facebook singleton are dropped. */
	private void start() throws Exception {
		for (Class<?> c : new Class<?>[] {MCSocial.class, MCSFacebook.class}) {
			// Nulling these statics makes the next activity start without the previous context or
			// singleton, but a login stays valid across it, as the restart test shows.
			Field f = c.getDeclaredField(c == MCSocial.class ? "mAppContext" : "mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		activity = Robolectric.buildActivity(IFlyActivity.class).setup().get();
	}

	private String answer() throws InterruptedException {
		// Up to 250 rounds of looper idle plus 20 ms sleep, about five seconds; if nothing
		// arrives, remove(0) throws and the test fails.
		for (int i = 0; i < 250 && got.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return got.remove(0);
	}

	/** Gives the login screen that the activity started its result. */
	private void loginScreen(int resultCode) {
		ShadowActivity.IntentForResult screen;
		// Skips other started screens until the login one; if the queue runs dry, screen is null
		// and getAction throws.
		do {
			screen = shadowOf(activity).getNextStartedActivityForResult();
		} while (!"com.facebook.LOGIN".equals(screen.intent.getAction()));
		shadowOf(activity).receiveResult(screen.intent, resultCode, null);
	}

	private void login() throws Exception {
		MCSocialWrapper.Login(1, (ok, error) -> got.add("login " + ok));
		loginScreen(Activity.RESULT_OK);
		assertEquals("login true", answer());
	}

	private void pressSend() {
		// The dialog is posted to the main looper, so it must be idled before the latest dialog is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void loginAfterCancelSurvivesRestartUntilLogout() throws Exception {
		start();
		MCSocialWrapper.IsLoggedIn(1, in -> got.add("in " + in));
		assertEquals("in false", answer());
		MCSocialWrapper.Login(1, (ok, error) -> got.add("login " + ok));
		loginScreen(Activity.RESULT_CANCELED);
		assertEquals("login false", answer());
		login();

		// Statics are cleared again, yet IsLoggedIn answers true, so the login outlives the
		// restart; only Logout ends it, as the third start confirms.
		start();
		MCSocialWrapper.IsLoggedIn(1, in -> got.add("in " + in));
		assertEquals("in true", answer());
		MCSocialWrapper.Logout(1, in -> got.add("in " + in));
		assertEquals("in false", answer());
		start();
		MCSocialWrapper.IsLoggedIn(1, in -> got.add("in " + in));
		assertEquals("in false", answer());
	}

	@Test
	public void authInfoHoldsTheToken() throws Exception {
		start();
		login();
		JSONObject info = new JSONObject(MCSocialWrapper.GetAuthInfo(1));
		assertEquals(Session.getActiveSession().getAccessToken(), info.getString("accessToken"));
		// expirationDate is in seconds, hence the comparison with milliseconds divided by 1000.
		assertTrue(info.getLong("expirationDate") > System.currentTimeMillis() / 1000);
		// GetSocialId gives back the network id it was asked about.
		assertEquals(1, MCSocialWrapper.GetSocialId(1));
	}

	@Test
	public void profilesComeAsJson() throws Exception {
		start();
		login();
		MCSocialWrapper.ProfileCallbacks profile = (ok, data, error) -> got.add(ok ? data : "failed " + error);
		MCSocialWrapper.RequestProfile(1, profile);
		JSONObject me = new JSONObject(answer());
		assertEquals("100001", me.getString("userId"));
		assertEquals("Anna Petrova", me.getString("displayName"));
		assertEquals("17/5/1990", me.getString("birthDate"));
		assertEquals("Moscow, Russia", me.getString("location"));

		MCSocialWrapper.RequestFriends(1, profile);
		JSONArray friends = new JSONArray(answer());
		assertEquals(3, friends.length());
		assertEquals("Sergeevich", friends.getJSONObject(0).getString("middleName"));
		assertEquals("3/11", friends.getJSONObject(0).getString("birthDate"));

		MCSocialWrapper.RequrestOtherProfile(1, "100004", profile);
		assertEquals("Tom Berg", new JSONObject(answer()).getString("fullName"));
		// An unknown id makes the callback fail, and its error text is passed through unchanged.
		MCSocialWrapper.RequrestOtherProfile(1, "999", profile);
		assertEquals("failed Не найден объект user с идентификатором 999", answer());
	}

	@Test
	public void postAndInviteGoThroughTheirDialogs() throws Exception {
		start();
		login();
		MCSocialWrapper.PostOnWall(1, "Hi", "", "", "", "http://example.com/game", "",
				(ok, error) -> got.add("post " + ok));
		pressSend();
		assertEquals("post true", answer());
		// Without a link, pressing the negative button cancels and the post answers false.
		MCSocialWrapper.PostOnWall(1, "Hi", "", "", "", "", "", (ok, error) -> got.add("post " + ok));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("post false", answer());

		// An empty message with null data answers false before any dialog is pressed.
		MCSocialWrapper.InviteUsers(1, "", null, (ok, invited, error) -> got.add("invite " + ok));
		assertEquals("invite false", answer());
		MCSocialWrapper.InviteUsers(1, "Join me", "level=3", (ok, invited, error) -> got.add(ok + " " + invited));
		pressSend();
		// The invited ids arrive as a JSON array of strings.
		assertEquals("true [\"100002\",\"100003\",\"100004\"]", answer());
	}
}
