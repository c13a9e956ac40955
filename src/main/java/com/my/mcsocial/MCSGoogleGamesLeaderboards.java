/*
 * Wraps the Google Play Games leaderboard API behind plain callback interfaces. Each operation
 * packs its work into an anonymous MCSGoogleQueue.GoogleUIOperation and adds it to the shared
 * queue. That operation's execute hook receives a GoogleApiClient and issues one
 * Games.Leaderboards call, either opening a leaderboard screen or starting an asynchronous load or
 * submit. Results arriving through a ResultCallback are checked for a successful status, wrapped
 * as MCSLeaderboard, MCSLeaderboardScoreList or MCSLeaderboardScore, and passed to the caller's
 * callback. The overloads taking an MCSLeaderboard only read its id and delegate to the string
 * versions.
 */
package com.my.mcsocial;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardMetadataResult;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LoadPlayerScoreResult;
import com.google.android.gms.games.leaderboard.LoadScoresResult;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Интерфейс работы с рейтингами Google Play
 */
public class MCSGoogleGamesLeaderboards {
    /**
     * Collection and time-span values are passed unchanged, as raw ints, to the collection and
     * timeSpan arguments of the Games.Leaderboards load calls, so callers should pass these
     * constants rather than other ints.
     */
    public static final int COLLECTION_PUBLIC = 0;
    public static final int COLLECTION_SOCIAL = 1;
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int TIME_SPAN_DAILY = 0;
    public static final int TIME_SPAN_WEEKLY = 1;
    /**
     * Used only by getMoreScores, which forwards the value as-is to loadMoreScores: NEXT pages
     * forward from the current buffer, PREV pages backward.
     */
    public static final int PAGE_DIRECTION_NEXT = 0;
    public static final int PAGE_DIRECTION_PREV = 1;

    /**
     * The one piece of state in the class. Every operation is added to this queue, and it supplies
     * the GoogleApiClient handed to each execute hook.
     */
    private final MCSGoogleQueue mQueue;

    /**
     * Package-private, so instances are created only by code in com.my.mcsocial, which also
     * provides the queue.
     */
    MCSGoogleGamesLeaderboards(final MCSGoogleQueue queue) {
        mQueue = queue;
    }

    /**
     * Only an error path exists: opening the screen reports nothing back on success. The id tells
     * the caller which request failed.
     */
    public interface ShowLeaderboardCallback {
        void onError(String leaderboardId, MCSocialException e);
    }

    /**
     * Dereferences leaderboard at once, so a null argument throws NullPointerException here,
     * before anything is queued.
     */
    public void show(final MCSLeaderboard leaderboard, final ShowLeaderboardCallback callback) {
        show(leaderboard.leaderboardId(), callback);
    }

    /**
     * Открыть UI с рейтингом игроков
     *
     * @param leaderboardId идентификатор рейтинга
     * @param callback      метод, вызываемый в случае ошибки
     */
    public void show(final String leaderboardId, final ShowLeaderboardCallback callback) {
        // The operation's three hooks handle a failed connection, an error reported by the queue,
        // and a ready client; only execute touches the Games API.
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // 4 - требуется вход, 6 - требуется разрешение
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    // Both codes are mapped to MCSNotLoggedInException; any other code is wrapped,
                    // together with its ConnectionResult, in MCSGoogleConnectionException.
                    callback.onError(leaderboardId, new MCSNotLoggedInException());
                } else {
                    callback.onError(leaderboardId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                // Errors raised by the queue are forwarded unchanged, tagged with the requested
                // id.
                callback.onError(leaderboardId, e);
            }

            @Override
            public void execute(GoogleApiClient client) {
                // The screen is started from whatever activity MCSLifecycle reports as current. If
                // there is none, nothing is shown and no callback fires.
                Activity activity = MCSLifecycle.currentActivity();
                if (null != activity) {
                    // Request code 3 is what onActivityResult receives for this single-leaderboard
                    // screen; it differs from the 2 used by showAll.
                    activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardId), 3);
                }
            }
        });
    }

    /**
     * Открыть UI с рейтингом игроков, содержащим все рейтинги
     *
     * @param callback метод, вызываемый в случае ошибки
     */
    public void showAll(final ShowLeaderboardCallback callback) {
        // Uses the same error mapping as show, but there is no single leaderboard id to report.
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // 4 - требуется вход, 6 - требуется разрешение
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError("", new MCSNotLoggedInException());
                } else {
                    callback.onError("", new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError("", e);
            }

            @Override
            public void execute(GoogleApiClient client) {
                Activity activity = MCSLifecycle.currentActivity();
                if (null != activity) {
                    // Opens the all-leaderboards intent under request code 2, so its result can be
                    // told apart from the single-leaderboard screen's.
                    activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(client), 2);
                }
            }
        });
    }

    /**
     * onSuccess echoes back the id and score the caller submitted, not values read from the server
     * result.
     */
    public interface SubmitScoreCallback {
        void onSuccess(String leaderboardId, long score);

        void onError(String leaderboardId, MCSocialException e);
    }

    /**
     * Reads the id immediately, so a null leaderboard throws before anything is queued.
     */
    public void submitScore(final MCSLeaderboard leaderboard, final long score, final SubmitScoreCallback callback) {
        submitScore(leaderboard.leaderboardId(), score, callback);
    }

    /**
     * Отправка игровых очков, набранных текущим аккаунтом, в рейтинг для отображения результата среди остальных
     * участников рейтинга
     *
     * @param leaderboardId идентификатор рейтинга
     * @param score         игровые очки
     * @param callback      метод с результатом
     */
    public void submitScore(final String leaderboardId, final long score, final SubmitScoreCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // 4 - требуется вход, 6 - требуется разрешение
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(leaderboardId, new MCSNotLoggedInException());
                } else {
                    callback.onError(leaderboardId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(leaderboardId, e);
            }

            @Override
            public void execute(GoogleApiClient client) {
                // execute returns as soon as the request is issued; the outcome arrives later in
                // the ResultCallback below.
                Games.Leaderboards.submitScoreImmediate(client, leaderboardId, score).setResultCallback(
                        new ResultCallback<SubmitScoreResult>() {
                            @Override
                            public void onResult(SubmitScoreResult result) {
                                if (result.getStatus().isSuccess()) {
                                    // onSuccess fires only when the returned score data names the
                                    // same leaderboard the score was submitted to.
                                    if (result.getScoreData().getLeaderboardId().equals(leaderboardId)) {
                                        callback.onSuccess(leaderboardId, score);
                                    }
                                } else {
                                    // A failed status is reported with code -1 and a fixed
                                    // message; the API's own status code is not passed on here.
                                    callback.onError(leaderboardId,
                                            new MCSocialException(-1, "Не удалось отправить игровые очки"));
                                }
                            }
                        });
            }
        });
    }

    /**
     * onSuccess receives the complete list of leaderboards in one call; onError carries no id
     * because the request covers all leaderboards.
     */
    public interface LeaderboardListCallback {
        void onSuccess(List<MCSLeaderboard> list);

        void onError(MCSocialException e);
    }

    /**
     * Получить список рейтингов
     *
     * @param forceReload флаг перезагрузки данных
     * @param callback    метод с результатом
     */
    public void getList(final boolean forceReload, final LeaderboardListCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // 4 - требуется вход, 6 - требуется разрешение
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(new MCSNotLoggedInException());
                } else {
                    callback.onError(new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(e);
            }

            @Override
            public void execute(GoogleApiClient client) {
                // forceReload is passed straight to loadLeaderboardMetadata; false lets the API
                // answer from locally cached data.
                Games.Leaderboards.loadLeaderboardMetadata(client, forceReload).setResultCallback(
                        new ResultCallback<LeaderboardMetadataResult>() {
                            @Override
                            public void onResult(LeaderboardMetadataResult result) {
                                if (result.getStatus().isSuccess()) {
                                    LeaderboardBuffer buffer = result.getLeaderboards();
                                    // The list is presized to the buffer count and filled in
                                    // buffer order, so a buffer of 3 yields a 3-element list of
                                    // MCSLeaderboard wrappers.
                                    List<MCSLeaderboard> leaderboards = new ArrayList<>(buffer.getCount());
                                    for (int i = 0; i < buffer.getCount(); i++) {
                                        Leaderboard leaderboard = buffer.get(i);
                                        leaderboards.add(new MCSLeaderboard(leaderboard));
                                    }
                                    callback.onSuccess(leaderboards);
                                    // The buffer is released only after onSuccess returns, so it
                                    // stays valid while the wrappers are built and the callback
                                    // runs.
                                    buffer.release();
                                } else {
                                    // The API's status code is replaced by -1 here, as in
                                    // submitScore.
                                    callback.onError(new MCSocialException(-1,
                                            "Не удалось получить список рейтингов игроков"));
                                }
                            }
                        });
            }
        });
    }

    /**
     * Shared by the top, player-centred and paging loads. On success the id travels inside the
     * score list; on error it is passed separately.
     */
    public interface GetScoreListCallback {
        void onSuccess(MCSLeaderboardScoreList scoreList);

        void onError(String leaderboardId, MCSocialException e);
    }

    /**
     * Pages from an existing score list: its buffer acts as the cursor for loadMoreScores,
     * maxResult caps how many scores are fetched, and pageDirection is PAGE_DIRECTION_NEXT or
     * PAGE_DIRECTION_PREV. The page arrives as a new MCSLeaderboardScoreList under the same
     * leaderboard id.
     */
    public void getMoreScores(final MCSLeaderboardScoreList scoreList, final int maxResult, final int pageDirection,
                              final GetScoreListCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // 4 - требуется вход, 6 - требуется разрешение
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    // All error paths take the id from scoreList, since this method has no
                    // separate id parameter.
                    callback.onError(scoreList.leaderboardId(), new MCSNotLoggedInException());
                } else {
                    callback.onError(scoreList.leaderboardId(), new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(scoreList.leaderboardId(), e);
            }

            @Override
            public void execute(GoogleApiClient client) {
                // The scoreList's buffer is handed to the API as-is, so the list passed in must be
                // one produced by an earlier successful load.
                Games.Leaderboards.loadMoreScores(client, scoreList.buffer(), maxResult, pageDirection).setResultCallback(
                        new ResultCallback<LoadScoresResult>() {
                            @Override
                            public void onResult(LoadScoresResult result) {
                                if (result.getStatus().isSuccess()) {
                                    // Success is reported only when the loaded leaderboard's id
                                    // matches the list being paged.
                                    if (result.getLeaderboard().getLeaderboardId().equals(scoreList.leaderboardId())) {
                                        callback.onSuccess(new MCSLeaderboardScoreList(scoreList.leaderboardId(), result.getScores()));
                                    }
                                } else {
                                    // Unlike submitScore and getList, the API's own status code is
                                    // carried in the exception.
                                    callback.onError(scoreList.leaderboardId(),
                                            new MCSocialException(result.getStatus().getStatusCode(), "Не удалось загрузить результаты игроков"));
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Reads the id up front, so a null leaderboard throws NullPointerException before any work is
     * queued.
     */
    public void getPlayerCenteredScores(final MCSLeaderboard leaderboard, final int timeSpan, final int collection,
                                        final int maxResult, final boolean forceReload, final GetScoreListCallback callback) {
        getPlayerCenteredScores(leaderboard.leaderboardId(), timeSpan, collection, maxResult, forceReload, callback);
    }

    /**
     * Same arguments as getTopScores, but the client call here is loadPlayerCenteredScores rather than loadTopScores, so the two
     * bodies must not be swapped.
     */
    public void getPlayerCenteredScores(final String leaderboardId, final int timeSpan, final int collection,
                                        final int maxResult, final boolean forceReload, final GetScoreListCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // 4 - требуется вход, 6 - требуется разрешение
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(leaderboardId, new MCSNotLoggedInException());
                } else {
                    callback.onError(leaderboardId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(leaderboardId, e);
            }

            @Override
            public void execute(GoogleApiClient client) {
                // Loads a window of scores around the signed-in player. For example,
                // getPlayerCenteredScores(id, TIME_SPAN_DAILY, COLLECTION_PUBLIC, 10, false, cb)
                // passes 0, 0, 10 and false to the API.
                Games.Leaderboards.loadPlayerCenteredScores(client, leaderboardId, timeSpan, collection, maxResult, forceReload).setResultCallback(
                        new ResultCallback<LoadScoresResult>() {
                            @Override
                            public void onResult(LoadScoresResult result) {
                                if (result.getStatus().isSuccess()) {
                                    // Success is reported only when the loaded leaderboard's id
                                    // matches the requested one.
                                    if (result.getLeaderboard().getLeaderboardId().equals(leaderboardId)) {
                                        callback.onSuccess(new MCSLeaderboardScoreList(leaderboardId, result.getScores()));
                                    }
                                } else {
                                    // The failure code comes from the API status, so callers can
                                    // tell failure kinds apart.
                                    callback.onError(leaderboardId,
                                            new MCSocialException(result.getStatus().getStatusCode(), "Не удалось загрузить результаты игроков"));
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Reads the id up front, so a null leaderboard throws NullPointerException before any work is
     * queued.
     */
    public void getTopScores(final MCSLeaderboard leaderboard, final int timeSpan, final int collection,
                             final int maxResult, final boolean forceReload, final GetScoreListCallback callback) {
        getTopScores(leaderboard.leaderboardId(), timeSpan, collection, maxResult, forceReload, callback);
    }

    /**
     * Loads scores from the top of the leaderboard for one time span and collection, and delivers
     * them as an MCSLeaderboardScoreList keyed by leaderboardId.
     */
    public void getTopScores(final String leaderboardId, final int timeSpan, final int collection,
                             final int maxResult, final boolean forceReload, final GetScoreListCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // 4 - требуется вход, 6 - требуется разрешение
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(leaderboardId, new MCSNotLoggedInException());
                } else {
                    callback.onError(leaderboardId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(leaderboardId, e);
            }

            @Override
            public void execute(GoogleApiClient client) {
                // For example, getTopScores(id, TIME_SPAN_WEEKLY, COLLECTION_SOCIAL, 25, true, cb)
                // reaches loadTopScores as timeSpan 1, collection 1 and maxResult 25. It asks for
                // up to 25 weekly social scores and skips cached data.
                Games.Leaderboards.loadTopScores(client, leaderboardId, timeSpan, collection, maxResult, forceReload).setResultCallback(
                        new ResultCallback<LoadScoresResult>() {
                            @Override
                            public void onResult(LoadScoresResult result) {
                                if (result.getStatus().isSuccess()) {
                                    // Success is reported only when the loaded leaderboard's id
                                    // matches the requested one.
                                    if (result.getLeaderboard().getLeaderboardId().equals(leaderboardId)) {
                                        callback.onSuccess(new MCSLeaderboardScoreList(leaderboardId, result.getScores()));
                                    }
                                } else {
                                    callback.onError(leaderboardId,
                                            new MCSocialException(result.getStatus().getStatusCode(), "Не удалось загрузить результаты игроков"));
                                }
                            }
                        });
            }
        });
    }

    /**
     * onSuccess delivers a single MCSLeaderboardScore rather than a list; onError keeps the id, as
     * the other callbacks do.
     */
    public interface GetScoreCallback {
        void onSuccess(MCSLeaderboardScore score);

        void onError(String leaderboardId, MCSocialException e);
    }

    /**
     * Reads the id up front, so a null leaderboard throws NullPointerException before any work is
     * queued.
     */
    public void getCurrentPlayerScore(final MCSLeaderboard leaderboard, final int timeSpan,
                                      final int collection, final GetScoreCallback callback) {
        getCurrentPlayerScore(leaderboard.leaderboardId(), timeSpan, collection, callback);
    }

    /**
     * Fetches only the signed-in player's own score for one time span and collection; unlike the
     * list loads, it takes no maxResult or forceReload.
     */
    public void getCurrentPlayerScore(final String leaderboardId, final int timeSpan,
                                      final int collection, final GetScoreCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // 4 - требуется вход, 6 - требуется разрешение
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED ||
                        connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(leaderboardId, new MCSNotLoggedInException());
                } else {
                    callback.onError(leaderboardId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(leaderboardId, e);
            }

            @Override
            public void execute(GoogleApiClient client) {
                // timeSpan and collection are forwarded unchanged. For example, TIME_SPAN_ALL_TIME
                // and COLLECTION_PUBLIC arrive as 2 and 0.
                Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client, leaderboardId, timeSpan, collection).setResultCallback(
                        new ResultCallback<LoadPlayerScoreResult>() {
                            @Override
                            public void onResult(LoadPlayerScoreResult result) {
                                if (result.getStatus().isSuccess()) {
                                    LeaderboardScore score = result.getScore();
                                    // The score is wrapped together with the requested
                                    // leaderboardId, which is taken from the request rather than
                                    // from the result.
                                    callback.onSuccess(new MCSLeaderboardScore(score, leaderboardId));
                                } else {
                                    // As in submitScore, a failed status becomes code -1 with a
                                    // fixed message.
                                    callback.onError(leaderboardId,
                                            new MCSocialException(-1, "Не удалось получить результат текущего игрока в рейтинге"));
                                }
                            }
                        });
            }
        });
    }
}
