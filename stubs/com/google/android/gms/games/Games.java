/*
 * Acts out Play Games in-process: the achievement and leaderboard definitions are read once from
 * games.json into sData, each account's achievement state and steps are kept in the shared
 * preferences as "state,steps" under a key per account and id, and the load and change calls
 * answer through a PendingResult that already holds the result.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.Accounts;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.LoadAchievementsResult;
import com.google.android.gms.games.achievement.UpdateAchievementResult;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Games, run in-process. The game's achievements and leaderboards, as the Play
 * console would hold them, come from games.json beside this class; each player's progress and
 * scores are kept in the app's preferences. The players are the device's Google accounts. Changes
 * made while the device is offline are kept and answered with STATUS_DEFERRED.
 */
public final class Games {
	public static final int STATUS_OK = 0;
	public static final int STATUS_DEFERRED = 5;
	public static final int STATUS_UNKNOWN_ID = 3001;
	public static final int STATUS_NOT_INCREMENTAL = 3002;
	public static final int STATUS_NO_SCORE = 3003;
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	/** The Games API. */
	public static final Api<GamesOptions> API = new Api<GamesOptions>(null);
	/** The Games scope. */
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Players Players = new Players();

	private static JSONObject sData;

	/**
	 * The options of the Games API. The in-process service shows no connecting pop-up,
	 * so they hold nothing.
	 */
	public static final class GamesOptions {
		private GamesOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			/** Whether the connecting pop-up shows. */
			public Builder setShowConnectingPopup(boolean showPopup) {
				// The argument is ignored here, whereas in the Play Games library it decides
				// whether the connecting pop-up shows.
				return this;
			}

			public GamesOptions build() {
				return new GamesOptions();
			}
		}
	}

	private Games() {
	}

	/** The connected player's account name. */
	public static String getCurrentAccountName(GoogleApiClient client) {
		return client.getAccountName();
	}

	/** Signs the player out. */
	public static PendingResult<Status> signOut(GoogleApiClient client) {
		Accounts.signOut(client.getContext(), client.getAccountName());
		return new PendingResult<Status>(new Status(STATUS_OK));
	}

	public static final class Players {
		/** The connected player. */
		public Player getCurrentPlayer(GoogleApiClient client) {
			return client.getAccountName() == null ? null : new Player(client.getAccountName());
		}

		/** The player with the id, if one of the device's accounts has it. */
		public PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId) {
			String account = Accounts.withId(client.getContext(), playerId);
			List<Player> players = new ArrayList<Player>();
			if (account != null) {
				players.add(new Player(account));
			}
			return new PendingResult<LoadPlayersResult>(new LoadPlayersResult(new Status(STATUS_OK), new PlayerBuffer(players)));
		}
	}

	public static final class Achievements {
		private static final int REVEAL = 0, UNLOCK = 1, INCREMENT = 2, SET_STEPS = 3;

		/** All the game's achievements as the player sees them. */
		public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
			// forceReload is ignored; the saved state is read afresh on every load, while in the
			// library the flag makes it skip its cached data.
			JSONArray definitions = data().optJSONArray("achievements");
			List<Achievement> list = new ArrayList<Achievement>();
			for (int i = 0; i < definitions.length(); i++) {
				list.add(achievement(client, definitions.optJSONObject(i)));
			}
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new Status(STATUS_OK), new AchievementBuffer(list)));
		}

		public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int steps) {
			return change(client, id, INCREMENT, steps);
		}

		public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int steps) {
			return change(client, id, SET_STEPS, steps);
		}

		public PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id) {
			return change(client, id, REVEAL, 0);
		}

		public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
			return change(client, id, UNLOCK, 0);
		}

		/** The achievements screen. */
		public Intent getAchievementsIntent(GoogleApiClient client) {
			return screen(ACTION_SHOW_ACHIEVEMENTS, client);
		}

		private static Achievement achievement(GoogleApiClient client, JSONObject definition) {
			String id = definition.optString("id");
			int state = definition.optBoolean("hidden") ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED;
			int steps = 0;
			String saved = Accounts.prefs(client.getContext()).getString(key(client, id), null);
			if (saved != null) {
				String[] parts = saved.split(",");
				state = Integer.parseInt(parts[0]);
				steps = Integer.parseInt(parts[1]);
			}
			return new Achievement(id, definition.optString("name"), definition.optString("description"),
					definition.optInt("totalSteps"), state, steps);
		}

		private static PendingResult<UpdateAchievementResult> change(GoogleApiClient client, String id, int change, int steps) {
			JSONObject definition = find("achievements", id);
			int code = STATUS_UNKNOWN_ID;
			if (definition != null) {
				Achievement achievement = achievement(client, definition);
				int total = achievement.getTotalSteps();
				int state = achievement.getState();
				int current = achievement.getCurrentSteps();
				code = STATUS_NOT_INCREMENTAL;
				if (total > 0 || change == REVEAL || change == UNLOCK) {
					if (change == REVEAL && state == Achievement.STATE_HIDDEN) {
						state = Achievement.STATE_REVEALED;
					} else if (change == UNLOCK) {
						current = total;
					} else if (change == INCREMENT) {
						current = Math.min(total, current + steps);
					} else if (change == SET_STEPS) {
						current = Math.min(total, Math.max(current, steps));
					}
					if (change == UNLOCK || current >= total && total > 0) {
						state = Achievement.STATE_UNLOCKED;
					}
					Accounts.prefs(client.getContext()).edit().putString(key(client, id), state + "," + current).apply();
					code = online(client.getContext()) ? STATUS_OK : STATUS_DEFERRED;
				}
			}
			return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(new Status(code), id));
		}

		private static String key(GoogleApiClient client, String id) {
			return "achievement|" + client.getAccountName() + "|" + id;
		}
	}

	public static Intent screen(String action, GoogleApiClient client) {
		return new Intent(action).putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, client.getAccountName());
	}

	public static boolean online(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** The definition with the id in the data's list, or null. */
	public static JSONObject find(String list, String id) {
		JSONArray definitions = data().optJSONArray(list);
		for (int i = 0; i < definitions.length(); i++) {
			if (definitions.optJSONObject(i).optString("id").equals(id)) {
				return definitions.optJSONObject(i);
			}
		}
		return null;
	}

	public static synchronized JSONObject data() {
		if (sData == null) {
			try (InputStream in = Games.class.getResourceAsStream("games.json")) {
				sData = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("games.json can't be read", e);
			}
		}
		return sData;
	}
}
