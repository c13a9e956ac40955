package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.Accounts;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the leaderboards of Play Games (see Games): the game's leaderboards from its data, the
 * players' scores kept in the app's preferences per leaderboard, time span and player.
 */
public final class Leaderboards {
	private static final int TIME_SPAN_DAILY = 0, TIME_SPAN_WEEKLY = 1, TIME_SPAN_ALL_TIME = 2;
	private static final int PAGE_DIRECTION_NEXT = 0;

	/** The screen of one leaderboard. */
	public Intent getLeaderboardIntent(GoogleApiClient client, String id) {
		return Games.screen(Games.ACTION_SHOW_LEADERBOARD, client).putExtra(Games.EXTRA_LEADERBOARD_ID, id);
	}

	/** The screen of all leaderboards. */
	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return Games.screen(Games.ACTION_SHOW_LEADERBOARDS, client);
	}

	/** The game's leaderboards. */
	public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload) {
		// forceReload is ignored: the list always comes from the game's data, while Play Games
		// with true drops its local cache and fetches from the server.
		JSONArray definitions = Games.data().optJSONArray("leaderboards");
		List<Leaderboard> list = new ArrayList<Leaderboard>();
		for (int i = 0; i < definitions.length(); i++) {
			list.add(leaderboard(definitions.optJSONObject(i)));
		}
		return new PendingResult<LeaderboardMetadataResult>(new LeaderboardMetadataResult(new Status(Games.STATUS_OK), new LeaderboardBuffer(list)));
	}

	/** Keeps the score in each time span where it beats the player's score there. */
	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String id, long score) {
		if (Games.find("leaderboards", id) == null) {
			return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(new Status(Games.STATUS_UNKNOWN_ID), null));
		}
		SharedPreferences prefs = Accounts.prefs(client.getContext());
		for (int span = TIME_SPAN_DAILY; span <= TIME_SPAN_ALL_TIME; span++) {
			LeaderboardScore kept = playerScore(client, id, span);
			if (kept == null || kept.getRawScore() < score) {
				prefs.edit().putString("score|" + id + "|" + span + "|" + client.getAccountName(),
						score + "," + period(span)).apply();
			}
		}
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(
				new Status(Games.online(client.getContext()) ? Games.STATUS_OK : Games.STATUS_DEFERRED),
				playerScore(client, id, TIME_SPAN_ALL_TIME)));
	}

	/** The page before or after the buffer's page. */
	public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
		int start = pageDirection == PAGE_DIRECTION_NEXT ? buffer.mStart + buffer.mCount
				: Math.max(0, buffer.mStart - maxResults);
		return page(client, buffer.mLeaderboardId, buffer.mTimeSpan, buffer.mCollection, start, maxResults, false);
	}

	/** The page of scores around the player's. */
	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String id, int timeSpan, int collection, int maxResults, boolean forceReload) {
		// forceReload is ignored here too, so the page is always built from the scores kept on the
		// device.
		return page(client, id, timeSpan, collection, 0, maxResults, true);
	}

	/** The page of the best scores. */
	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String id, int timeSpan, int collection, int maxResults, boolean forceReload) {
		// forceReload is ignored, as in loadPlayerCenteredScores.
		return page(client, id, timeSpan, collection, 0, maxResults, false);
	}

	/** The player's score. */
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String id, int timeSpan, int collection) {
		// collection is ignored, so public and social requests give the same score here.
		LeaderboardScore score = playerScore(client, id, timeSpan);
		int code = Games.find("leaderboards", id) == null ? Games.STATUS_UNKNOWN_ID : score == null ? Games.STATUS_NO_SCORE : Games.STATUS_OK;
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(new Status(code), score));
	}

	/**
	 * The device's players are each other's circles, so both collections hold the same scores;
	 * the collection is only kept for paging on.
	 */
	private static PendingResult<LoadScoresResult> page(GoogleApiClient client, String id, int timeSpan,
			int collection, int start, int maxResults, boolean aroundPlayer) {
		JSONObject definition = Games.find("leaderboards", id);
		if (definition == null) {
			return new PendingResult<LoadScoresResult>(new LoadScoresResult(new Status(Games.STATUS_UNKNOWN_ID), null, null));
		}
		List<LeaderboardScore> scores = scores(client, id, timeSpan);
		if (aroundPlayer) {
			LeaderboardScore own = playerScore(client, id, timeSpan);
			start = own == null ? 0 : Math.max(0, (int) own.getRank() - 1 - maxResults / 2);
		}
		start = Math.min(start, scores.size());
		List<LeaderboardScore> page = scores.subList(start, Math.min(scores.size(), start + maxResults));
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(
				new Status(Games.STATUS_OK), leaderboard(definition), new LeaderboardScoreBuffer(id, timeSpan, collection, start, page)));
	}

	/** The scores of the time span, best first, ranked from 1. */
	private static List<LeaderboardScore> scores(GoogleApiClient client, String id, int timeSpan) {
		String prefix = "score|" + id + "|" + timeSpan + "|";
		long period = period(timeSpan);
		final List<String[]> kept = new ArrayList<String[]>();
		for (Map.Entry<String, ?> entry : Accounts.prefs(client.getContext()).getAll().entrySet()) {
			String[] value = String.valueOf(entry.getValue()).split(",");
			if (entry.getKey().startsWith(prefix) && Long.parseLong(value[1]) == period) {
				kept.add(new String[] {entry.getKey().substring(prefix.length()), value[0]});
			}
		}
		Collections.sort(kept, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1]));
			}
		});
		List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		for (String[] score : kept) {
			scores.add(new LeaderboardScore(id, scores.size() + 1, Long.parseLong(score[1]), new Player(score[0])));
		}
		return scores;
	}

	private static LeaderboardScore playerScore(GoogleApiClient client, String id, int timeSpan) {
		String player = Accounts.idOf(client.getAccountName());
		for (LeaderboardScore score : scores(client, id, timeSpan)) {
			if (score.getScoreHolder().getPlayerId().equals(player)) {
				return score;
			}
		}
		return null;
	}

	/** The day or week a daily or weekly score counts for; all-time scores always count. */
	private static long period(int timeSpan) {
		Calendar now = Calendar.getInstance();
		return timeSpan == TIME_SPAN_DAILY ? now.get(Calendar.YEAR) * 1000L + now.get(Calendar.DAY_OF_YEAR)
				: timeSpan == TIME_SPAN_WEEKLY ? now.getWeekYear() * 100L + now.get(Calendar.WEEK_OF_YEAR) : 0;
	}

	private static Leaderboard leaderboard(JSONObject definition) {
		return new Leaderboard(definition.optString("id"), definition.optString("name"));
	}
}
