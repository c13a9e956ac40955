/*
 * Drives the Google Games side of MCSocialWrapper (network id 7) inside a Robolectric activity,
 * with a Google account registered in the shadow AccountManager. start clears the library's
 * statics and its result listeners, adds the account and builds a fresh IFlyActivity. login then
 * adds a second account, calls Login and finds the sign-in screen. It marks the chosen account
 * signed in and returns RESULT_OK to that screen. Achievement and leaderboard calls take no
 * network id; callbacks append to a shared list that answer drains while idling the main looper.
 * Screens the wrapper opens are checked by their action and request code.
 */
package com.my.ifly.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.Accounts;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.my.ifly.IFlyActivity;
import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSGoogleGamesLeaderboards;
import com.my.mcsocial.MCSLeaderboardScore;
import com.my.mcsocial.MCSLeaderboardScoreList;
import com.my.mcsocial.MCSLifecycle;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocialException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Google Games jobs as the game's scripts call them, network 7 of MCSocialWrapper, with one
 * Google account on the device (two from the login on).
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleWrapperTest {
	/**
	 * The account start registers, and the one whose name later appears on the leaderboard.
	 */
	public static final String ACCOUNT = "john.smith@gmail.com";
	private final List<Object> got = new CopyOnWriteArrayList<>();
	private Activity activity;

	/**
	 * Works only on static fields, since it reads and writes with a null target; the old value is
	 * returned so a test can put it back, as the services test does in its finally block.
	 */
	public static Object field(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	/** A new start of the game with the account on the device: the library's singletons are dropped. */
	public static Activity start() throws Exception {
		field(MCSocial.class, "mAppContext", null);
		field(MCSGoogleGames.class, "mInstance", null);
		// The result listeners live in a static list, so they are emptied with the singletons;
		// otherwise listeners from an earlier start would stay registered.
		Field listeners = MCSLifecycle.class.getDeclaredField("mResultListeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(null)).clear();
		// Registered on the application's AccountManager before the activity is built, so the new
		// activity already sees it.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
		return Robolectric.buildActivity(IFlyActivity.class).setup().get();
	}

	/**
	 * Generic form of the same wait: up to 250 idle-and-sleep rounds, about five seconds, then
	 * remove(0), which throws if nothing came.
	 */
	public static <T> T answer(List<T> got) throws InterruptedException {
		for (int i = 0; i < 250 && got.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return got.remove(0);
	}

	/** The screen the activity started last, with its request code. */
	private ShadowActivity.IntentForResult screen() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult last = null;
		// Drains every started screen and keeps only the last; if none was started, it returns
		// null.
		for (ShadowActivity.IntentForResult s; (s = shadowOf(activity).getNextStartedActivityForResult()) != null; )
			last = s;
		return last;
	}

	/** Logs in through the sign-in screen, which signs in the account chosen on it. */
	private void login(String chosen) throws Exception {
		activity = start();
		// With two accounts on the device, which one gets signed in depends on the choice made on
		// the screen.
		shadowOf(AccountManager.get(activity)).addAccount(new Account("anna.second@gmail.com", "com.google"));
		MCSocialWrapper.Login(7, (ok, error) -> got.add("login " + ok));
		ShadowActivity.IntentForResult signIn = screen();
		assertEquals("com.google.android.gms.SIGN_IN", signIn.intent.getAction());
		// Login must not answer before the sign-in screen returns.
		assertTrue(got.isEmpty());
		// The account is signed in before the result is delivered, so the result handler finds it.
		Accounts.signIn(activity, chosen);
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertEquals("login true", answer(got));
	}

	@Test
	public void loginThroughSignInScreenUntilLogout() throws Exception {
		activity = start();
		MCSocialWrapper.IsLoggedIn(7, in -> got.add("in " + in));
		assertEquals("in false", answer(got));
		login(ACCOUNT);
		MCSocialWrapper.IsLoggedIn(7, in -> got.add("in " + in));
		assertEquals("in true", answer(got));
		// Logout's callback receives the state after logging out, which is false.
		MCSocialWrapper.Logout(7, in -> got.add("out " + in));
		assertEquals("out false", answer(got));
		MCSocialWrapper.IsLoggedIn(7, in -> got.add("in " + in));
		assertEquals("in false", answer(got));
	}

	@Test
	public void profileAndIdsOfThePlayer() throws Exception {
		login("anna.second@gmail.com");
		assertEquals(7, MCSocialWrapper.GetSocialId(7));
		// For this network the auth info is an empty JSON object.
		assertEquals("{}", MCSocialWrapper.GetAuthInfo(7));
		MCSocialWrapper.RequestProfile(7, (ok, data, error) -> got.add(data));
		JSONObject me = new JSONObject((String) answer(got));
		assertEquals("anna second", me.getString("fullName"));
		assertTrue(me.getString("avatar256").endsWith("/hires"));
		MCSocialWrapper.RequrestOtherProfile(7, me.getString("userId"), (ok, data, error) -> got.add(data));
		// Asking for the player's own id yields the same JSON that RequestProfile gave.
		assertEquals(me.toString(), answer(got));
	}

	@Test
	public void achievementsFollowTheCalls() throws Exception {
		login(ACCOUNT);
		MCSocialWrapper.GenericStatusCallbacks status = (ok, code, message) -> got.add(ok);
		MCSocialWrapper.UnlockAchievement("CgkIiflyEAIQAQ", status);
		MCSocialWrapper.IncrementAchievement("CgkIiflyEAIQAg", 3, status);
		// Two increments of 3 leave 6 steps, and the unknown id fails; statuses arrive in call
		// order.
		MCSocialWrapper.IncrementAchievement("CgkIiflyEAIQAg", 3, status);
		MCSocialWrapper.SetAchievementSteps("CgkIiflyEAIQAw", 100, status);
		MCSocialWrapper.UnlockAchievement("unknown", status);
		for (Object ok : new Object[] {true, true, true, true, false})
			assertEquals(ok, answer(got));
		MCSocialWrapper.LoadAchievements((ok, data, code, message) -> got.add(data));
		JSONArray list = new JSONArray((String) answer(got));
		assertEquals(4, list.length());
		// States follow the calls: 0 for the unlocked one, 1 for the partly incremented one (6
		// steps, 0.6 as a fraction), 2 for the fourth, which no call touched.
		assertEquals(0, list.getJSONObject(0).getInt("state"));
		assertEquals(1, list.getJSONObject(1).getInt("state"));
		assertEquals(6, list.getJSONObject(1).getInt("currentSteps"));
		assertEquals(0.6, list.getJSONObject(1).getDouble("completionPercent"), 1e-9);
		assertEquals(100, list.getJSONObject(2).getInt("currentSteps"));
		assertEquals(2, list.getJSONObject(3).getInt("state"));
		MCSocialWrapper.ShowAchievements();
		ShadowActivity.IntentForResult shown = screen();
		// Achievements, all leaderboards and a single leaderboard open with request codes 1, 2 and
		// 3.
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS 1", shown.intent.getAction() + " " + shown.requestCode);
	}

	@Test
	public void submittedScoreIsOnTheLeaderboard() throws Exception {
		login(ACCOUNT);
		MCSocialWrapper.SubmitScore("CgkIiflyEAIQBQ", 1234);
		// SubmitScore takes no callback, so the looper is idled before the scores are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Object> lists = new CopyOnWriteArrayList<>();
		// Reads directly through the library: the top 10 all-time public scores, without a forced
		// reload.
		MCSGoogleGames.instance().leaderboards().getTopScores("CgkIiflyEAIQBQ", MCSGoogleGamesLeaderboards.TIME_SPAN_ALL_TIME,
				MCSGoogleGamesLeaderboards.COLLECTION_PUBLIC, 10, false, new MCSGoogleGamesLeaderboards.GetScoreListCallback() {
					public void onSuccess(MCSLeaderboardScoreList list) { lists.add(list); }
					public void onError(String id, MCSocialException e) { lists.add(e); }
				});
		MCSLeaderboardScore top = ((MCSLeaderboardScoreList) answer(lists)).scores().get(0);
		// The submitted score ranks first under the signed-in account's name.
		assertEquals("1 1234 john smith", top.rank() + " " + top.score() + " " + top.playerName());
		MCSocialWrapper.ShowLeaderboards();
		ShadowActivity.IntentForResult all = screen();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS 2", all.intent.getAction() + " " + all.requestCode);
		MCSocialWrapper.ShowLeaderboard("CgkIiflyEAIQBQ");
		ShadowActivity.IntentForResult one = screen();
		assertEquals(3, one.requestCode);
		assertEquals("CgkIiflyEAIQBQ", one.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
	}

	@Test
	public void serviceProblemAtLoginShowsTheServicesDialog() throws Exception {
		activity = start();
		// Setting the static availability to 1 makes Login fail and show the services dialog; it
		// is reset to 0 in finally so later tests see services available.
		field(GooglePlayServicesUtil.class, "sAvailability", 1);
		try {
			MCSocialWrapper.Login(7, (ok, error) -> got.add("login " + ok));
			assertEquals("login false", answer(got));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(com.my.ifly.R.string.mcsocial_google_services_problem), shadowOf(dialog).getMessage());
			// The positive button sends the player to the store listing of the services package.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("market://details?id=com.google.android.gms", store.getDataString());
		} finally {
			field(GooglePlayServicesUtil.class, "sAvailability", 0);
		}
	}
}
