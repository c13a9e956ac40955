/*
 * Exercises MCSGoogleGames, its achievements and leaderboards, and MCSGoogleQueue, with
 * GoogleWrapperTest.start preparing the environment and answer() waiting for callbacks. Got
 * implements the Google callbacks and keeps results in arrival order, so a test can queue several
 * calls and then read the answers in sequence. Queue doubles, FailingQueue and the UI and
 * background Op kinds, check how connection failures become exceptions and on which thread
 * operations run. Other tests cover leaderboard paging, offline changes, logout and failed tokens.
 */
package com.my.mcsocial;

import static com.my.ifly.mcsocial.GoogleWrapperTest.ACCOUNT;
import static com.my.ifly.mcsocial.GoogleWrapperTest.answer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.Accounts;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.my.ifly.mcsocial.GoogleWrapperTest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Google Games through the library's own calls, and the rules the Google jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MCSGoogleGamesTest {
	/**
	 * Leaderboard id used for every score call in these tests.
	 */
	static final String LEADERBOARD = "CgkIiflyEAIQBQ";

	/** Every answer of the Google callbacks, in arrival order: "ok", a value or an exception. */
	static class Got extends CopyOnWriteArrayList<Object> implements MCSocial.LoginCallback, MCSocial.UserCallback,
			MCSocial.UserListCallback, MCSocial.PostOnWallCallback, MCSocial.InviteCallback, MCSGooglePlus.GetAuthInfoCallback,
			MCSGooglePlus.IsLoggedInCallback, MCSGooglePlus.IdentificationTokenCallback, MCSGoogleGamesUser.LoadAvatarCallback,
			MCSGoogleGamesAchievements.AchievementCallback, MCSGoogleGamesAchievements.AchievementListCallback,
			MCSGoogleGamesLeaderboards.SubmitScoreCallback, MCSGoogleGamesLeaderboards.GetScoreListCallback,
			MCSGoogleGamesLeaderboards.GetScoreCallback {
		public void onSuccess(MCSocial s) { add("ok"); }
		public void onSuccess(MCSocial s, MCSUser u) { add(u); }
		public void onSuccess(MCSocial s, List<MCSUser> users) { add(users); }
		public void onSuccess(MCSocial s, MCSPost post) { add(post); }
		public void onSuccess(MCSocial s, MCSInvite invite) { add(invite); }
		/**
		 * Auth info is reduced to its access token text, or "null" when no info came, so answers
		 * compare as strings.
		 */
		public void onResult(MCSAuthInfo info) { add(String.valueOf(info == null ? null : info.accessToken())); }
		public void onResult(boolean in) { add(in); }
		/**
		 * String.valueOf turns a null token into "null" instead of adding null.
		 */
		public void onResult(String token) { add(String.valueOf(token)); }
		public void onLoaded(Drawable d) { add(d); }
		/**
		 * Achievement and score successes add "ok", since only their arrival is checked.
		 */
		public void onSuccess(String id) { add("ok"); }
		public void onSuccess(List<MCSAchievement> list) { add(list); }
		public void onSuccess(String id, long score) { add("ok"); }
		public void onSuccess(MCSLeaderboardScoreList list) { add(list); }
		public void onSuccess(MCSLeaderboardScore score) { add(score); }
		public void onError(MCSocial s, MCSocialException e) { add(e); }
		public void onError(MCSocialException e) { add(e); }
		public void onError(String id, MCSocialException e) { add(e); }

		Object next() throws InterruptedException {
			return answer(this);
		}
	}

	private final Got got = new Got();

	private MCSGoogleGames login() throws Exception {
		GoogleWrapperTest.start();
		MCSGoogleGames games = MCSGoogleGames.instance();
		// Logs in with the fixed account and requires "ok" before handing the games object back.
		games.login(ACCOUNT, got);
		assertEquals("ok", got.next());
		return games;
	}

	@Test
	public void gamesWithANamedAccount() throws Exception {
		MCSGoogleGames games = login();
		games.getCurrentUser(got);
		MCSGoogleGamesUser me = (MCSGoogleGamesUser) got.next();
		assertEquals("john smith", me.fullName());
		// Looking up the user's own id gives back the same id; id "0" is not found.
		games.getUser(me.userId(), got);
		assertEquals(me.userId(), ((MCSUser) got.next()).userId());
		games.getUser("0", got);
		assertTrue(got.next() instanceof MCSNotFoundException);
		games.getAuthInfoAsync(got);
		assertEquals(32, ((String) got.next()).length());
		me.loadAvatar(64, 64, got);
		me.loadAvatar(64, 64, got);
		assertNotNull((Drawable) got.next());

		games.achievements().reveal("CgkIiflyEAIQBA", got);
		assertEquals("ok", got.next());
		games.achievements().getList(true, got);
		assertEquals(MCSAchievement.STATE_REVEALED, ((List<MCSAchievement>) got.next()).get(3).state());

		List<Object> boards = new CopyOnWriteArrayList<>();
		// The leaderboard list uses its own collector that records the second board's name, read
		// through the same answer() helper.
		games.leaderboards().getList(false, new MCSGoogleGamesLeaderboards.LeaderboardListCallback() {
			public void onSuccess(List<MCSLeaderboard> list) { boards.add(list.get(1).name()); }
			public void onError(MCSocialException e) { boards.add(e); }
		});
		assertEquals("Coins in one flight", answer(boards));
		MCSGoogleGamesLeaderboards lb = games.leaderboards();
		// Three calls are queued before any answer is read; answers are expected in call order:
		// submit, centered page, then current player score.
		lb.submitScore(LEADERBOARD, 50, got);
		lb.getPlayerCenteredScores(LEADERBOARD, MCSGoogleGamesLeaderboards.TIME_SPAN_DAILY, 0, 10, false, got);
		lb.getCurrentPlayerScore(LEADERBOARD, MCSGoogleGamesLeaderboards.TIME_SPAN_WEEKLY, 0, got);
		assertEquals("ok", got.next());
		MCSLeaderboardScoreList page = (MCSLeaderboardScoreList) got.next();
		// The submitted 50 is the first score of the player-centered page.
		assertEquals(50, page.scores().get(0).score());
		assertEquals(me.userId(), ((MCSLeaderboardScore) got.next()).playerId());
		// Asking for the page after this one gives an empty page.
		lb.getMoreScores(page, 10, MCSGoogleGamesLeaderboards.PAGE_DIRECTION_NEXT, got);
		assertEquals(0, ((MCSLeaderboardScoreList) got.next()).scores().size());
	}

	/** Answers every operation with a failed connection of the given code. */
	static class FailingQueue extends MCSGoogleQueue {
		final int code;
		FailingQueue(int code) { this.code = code; }
		@Override
		void add(GoogleOperation operation) {
			operation.onConnectionFailed(new ConnectionResult(code, null));
		}
	}

	@Test
	public void signInCodesMeanNotLoggedInOthersKeepTheirResult() throws Exception {
		GoogleWrapperTest.start();
		// SIGN_IN_REQUIRED and RESOLUTION_REQUIRED must become MCSNotLoggedInException; the third
		// code, 7, must give MCSGoogleConnectionException.
		for (int code : new int[] {ConnectionResult.SIGN_IN_REQUIRED, ConnectionResult.RESOLUTION_REQUIRED, 7}) {
			new MCSGoogleGamesAchievements(new FailingQueue(code)).unlock("a", got);
			new MCSGoogleGamesLeaderboards(new FailingQueue(code)).getCurrentPlayerScore("b", 2, 0, got);
			// FailingQueue answers synchronously, so both errors are already in got and are taken
			// without waiting.
			for (int i = 0; i < 2; i++) {
				MCSocialException e = (MCSocialException) got.remove(0);
				assertEquals(code == 7, e instanceof MCSGoogleConnectionException);
				assertEquals(code != 7, e instanceof MCSNotLoggedInException);
			}
		}
	}

	@Test
	public void scoresOfAnotherLeaderboardGetNoAnswer() throws Exception {
		MCSGoogleGamesLeaderboards lb = login().leaderboards();
		lb.submitScore(LEADERBOARD, 10, got);
		lb.getTopScores(LEADERBOARD, MCSGoogleGamesLeaderboards.TIME_SPAN_ALL_TIME, 0, 5, false, got);
		assertEquals("ok", got.next());
		MCSLeaderboardScoreList page = (MCSLeaderboardScoreList) got.next();
		// A page relabelled with another leaderboard id but the same buffer is passed first; it
		// must give no callback, so the next answer comes from the real page and got ends empty.
		lb.getMoreScores(new MCSLeaderboardScoreList("CgkIiflyEAIQBg", page.buffer()), 5, MCSGoogleGamesLeaderboards.PAGE_DIRECTION_PREV, got);
		lb.getMoreScores(page, 5, MCSGoogleGamesLeaderboards.PAGE_DIRECTION_PREV, got);
		assertEquals(10, ((MCSLeaderboardScoreList) got.next()).scores().get(0).score());
		assertTrue(got.isEmpty());
	}

	@Test
	public void deferredChangeCountsForAchievementsNotScores() throws Exception {
		MCSGoogleGames games = login();
		Context app = RuntimeEnvironment.getApplication();
		// With no active network the device looks offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		games.achievements().unlock("CgkIiflyEAIQAQ", got);
		games.leaderboards().submitScore(LEADERBOARD, 1, got);
		// Offline, the achievement unlock still answers "ok" while the score submit fails with
		// code -1.
		assertEquals("ok", got.next());
		assertEquals(-1, ((MCSocialException) got.next()).getCode());
	}

	@Test
	public void loggingOutAnswersNotLoggedInOutsideTheQueue() throws Exception {
		MCSGoogleGames games = login();
		games.logout();
		games.isLoggedInAsync(got);
		assertEquals(false, got.next());
	}

	@Test
	public void logoutThatCannotConnectLetsALaterLoginCount() throws Exception {
		GoogleWrapperTest.start();
		MCSGoogleGames games = MCSGoogleGames.instance();
		// Logout on a fresh instance, then idling the main looper so whatever it posted has run
		// before login starts.
		games.logout();
		shadowOf(Looper.getMainLooper()).idle();
		games.login(ACCOUNT, got);
		// Both calls are queued before reading: login answers "ok" and the later check sees the
		// login.
		games.isLoggedInAsync(got);
		assertEquals("ok", got.next());
		assertEquals(true, got.next());
	}

	@Test
	public void failedTokenIsAnsweredOnTheMainThread() throws Exception {
		MCSGoogleGames games = login();
		// Signing the account out makes the token request fail; the callback records true only for
		// a null answer on the main looper.
		Accounts.signOut(RuntimeEnvironment.getApplication(), ACCOUNT);
		games.getAuthInfoAsync(info -> got.add(info == null && Looper.myLooper() == Looper.getMainLooper()));
		assertEquals(true, got.next());
	}

	/** Reports where it ran ("a main", "b worker") or the failed connection's code ("a 4"). */
	static class Op implements MCSGoogleQueue.GoogleOperation {
		final String name;
		final List<Object> ran;
		Op(String name, List<Object> ran) { this.name = name; this.ran = ran; }
		/**
		 * Tags the name with "main" or "worker" from the looper current when execute runs.
		 */
		void report() { ran.add(name + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker")); }
		public void onConnectionFailed(ConnectionResult r) { ran.add(name + " " + r.getErrorCode()); }
		public void onError(MCSocialException e) { ran.add(e); }
	}

	static class UiOp extends Op implements MCSGoogleQueue.GoogleUIOperation {
		UiOp(String name, List<Object> ran) { super(name, ran); }
		public void execute(GoogleApiClient client) { report(); }
	}

	static class BackgroundOp extends Op implements MCSGoogleQueue.GoogleBackgroundOperation {
		BackgroundOp(String name, List<Object> ran) { super(name, ran); }
		/**
		 * Reports only when handed a main-looper handler; the "worker" tag then shows execute
		 * itself ran off the main thread.
		 */
		public void execute(GoogleApiClient client, Handler handler) { if (handler.getLooper() == Looper.getMainLooper()) report(); }
	}

	@Test
	public void queueRunsInOrderAndFailsAllWaiting() throws Exception {
		GoogleWrapperTest.start();
		MCSGoogleQueue queue = new MCSGoogleQueue();
		// The same three operations run twice: with a null account each fails with code 4 in
		// order; with the account, a runs first on main, then b on a worker and c on main in
		// either order.
		for (String account : new String[] {null, ACCOUNT}) {
			queue.init(MCSGoogleGames.createApiClientBuilder(RuntimeEnvironment.getApplication(), account));
			queue.add(new UiOp("a", got));
			queue.add(new BackgroundOp("b", got));
			queue.add(new UiOp("c", got));
			List<Object> ran = Arrays.asList(got.next(), got.next(), got.next());
			if (account == null) {
				assertEquals(Arrays.asList("a 4", "b 4", "c 4"), ran);
			} else {
				assertEquals("a main", ran.get(0));
				assertEquals(new HashSet<>(Arrays.asList("b worker", "c main")), new HashSet<>(ran.subList(1, 3)));
			}
		}
	}
}
