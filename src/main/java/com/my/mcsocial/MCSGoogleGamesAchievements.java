package com.my.mcsocial;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.a_2;
import com.google.android.gms.games.achievement.d;
import com.google.android.gms.games.achievement.e;
import com.google.android.gms.games.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method only queues a GoogleUIOperation on mQueue, so nothing runs until the queue
 * calls execute, onConnectionFailed or onError. Every failure path reports through the caller's
 * callback.
 */
public class MCSGoogleGamesAchievements {
    public interface AchievementCallback {
        void onSuccess(final String achievementId);
        void onError(final String achievementId, final MCSocialException exception);
    }

    public interface AchievementListCallback {
        void onSuccess(final List<MCSAchievement> list);
        void onError(final MCSocialException exception);
    }

    public interface ShowAchievementsCallback {
        void onError(final MCSocialException exception);
    }

    private final MCSGoogleQueue mQueue;

    MCSGoogleGamesAchievements(MCSGoogleQueue queue) {
        mQueue = queue;
    }

    /**
     * Delivers the whole buffer as MCSAchievement objects in buffer order. An empty buffer gives
     * onSuccess with an empty list, not an error. forceLoad is passed straight to c_2.g.a.
     */
    public void getList(final boolean forceLoad, final AchievementListCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                c_2.g.a(client, forceLoad).setResultCallback(new ResultCallback<d>() {
                    public void onResult(d result) {
                        if (result.getStatus().isSuccess()) {
                            a_2 buffer = result.c();
                            // Sized to buffer.b() up front, since the loop adds exactly that many
                            // entries.
                            List<MCSAchievement> list = new ArrayList<MCSAchievement>(buffer.b());
                            for (int i = 0; i < buffer.b(); ++i) {
                                Achievement achievement = buffer.b(i);
                                list.add(new MCSAchievement(achievement));
                            }

                            callback.onSuccess(list);
                            buffer.c();
                        } else {
                            // Every result-level failure in this class uses code -1, so the
                            // message text is the only thing that tells the operations apart.
                            callback.onError(new MCSocialException(-1, "Не удалось получить ачивки"));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // Connection codes 4 and 6 become MCSNotLoggedInException so callers can tell a
                // missing sign-in from other connection failures. Every other code is wrapped
                // together with its ConnectionResult. The same split is repeated in each operation
                // below.
                if (connectionResult.getErrorCode() == 4 || connectionResult.getErrorCode() == 6) {
                    callback.onError(new MCSNotLoggedInException());
                } else {
                    callback.onError(new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * achievement must not be null. Its id is read here on the caller's thread before anything is
     * queued, so a null throws NullPointerException at once.
     */
    public void increment(final MCSAchievement achievement, final int numSteps, final AchievementCallback callback) {
        increment(achievement.achievementId(), numSteps, callback);
    }

    public void increment(final String achievementId, final int numSteps, final AchievementCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                c_2.g.a(client, achievementId, numSteps).setResultCallback(new ResultCallback<e>() {
                    @Override
                    public void onResult(e result) {
                        // A status f() of 5 is accepted the same as e() being true, so the caller
                        // gets onSuccess for it too. reveal, setSteps and unlock use the same
                        // check.
                        if (result.getStatus().isSuccess() || (result.getStatus().getStatusCode() == 5)) {
                            // If the result carries a different id, neither onSuccess nor onError
                            // is called, and the caller hears nothing for this request.
                            if (result.a().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось увеличить значение многоэтапной ачивки"));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == 4 || connectionResult.getErrorCode() == 6) {
                    callback.onError(achievementId, new MCSNotLoggedInException());
                } else {
                    callback.onError(achievementId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException exception) {
                callback.onError(achievementId, exception);
            }
        });
    }

    public void reveal(final MCSAchievement achievement, final AchievementCallback callback) {
        reveal(achievement.achievementId(), callback);
    }

    public void reveal(final String achievementId, final AchievementCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                c_2.g.a(client, achievementId).setResultCallback(new ResultCallback<e>() {
                    @Override
                    public void onResult(e result) {
                        if (result.getStatus().isSuccess() || (result.getStatus().getStatusCode() == 5)) {
                            if (result.a().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось ачивку сделать видимой для игрока"));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == 4 || connectionResult.getErrorCode() == 6) {
                    callback.onError(achievementId, new MCSNotLoggedInException());
                } else {
                    callback.onError(achievementId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException exception) {
                callback.onError(achievementId, exception);
            }
        });
    }

    public void setSteps(final MCSAchievement achievement, final int numSteps, final AchievementCallback callback) {
        setSteps(achievement.achievementId(), numSteps, callback);
    }

    public void setSteps(final String achievementId, final int numSteps, final AchievementCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                // Differs from increment only in calling c_2.g.b instead of c_2.g.a, and in its
                // error message.
                c_2.g.b(client, achievementId, numSteps).setResultCallback(new ResultCallback<e>() {
                    @Override
                    public void onResult(e result) {
                        if (result.getStatus().isSuccess() || (result.getStatus().getStatusCode() == 5)) {
                            if (result.a().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось установить значение многоэтапной ачивки"));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == 4 || connectionResult.getErrorCode() == 6) {
                    callback.onError(achievementId, new MCSNotLoggedInException());
                } else {
                    callback.onError(achievementId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException exception) {
                callback.onError(achievementId, exception);
            }
        });
    }

    /**
     * The callback only has onError: opening the screen reports nothing back to the caller on
     * success.
     */
    public void showAll(final ShowAchievementsCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                Activity activity = MCSLifecycle.currentActivity();
                // With no current activity nothing is shown, and the callback is not called
                // either.
                if (activity != null) {
                    // Request code 1 is the value an onActivityResult handler will see for this
                    // screen.
                    activity.startActivityForResult(c_2.g.a(client), 1);
                }
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == 4 || connectionResult.getErrorCode() == 6) {
                    callback.onError(new MCSNotLoggedInException());
                } else {
                    callback.onError(new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException exception) {
                callback.onError(exception);
            }
        });
    }

    public void unlock(final MCSAchievement achievement, final AchievementCallback callback) {
        unlock(achievement.achievementId(), callback);
    }

    public void unlock(final String achievementId, final AchievementCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                c_2.g.b(client, achievementId).setResultCallback(new ResultCallback<e>() {
                    @Override
                    public void onResult(e result) {
                        if (result.getStatus().isSuccess() || (result.getStatus().getStatusCode() == 5)) {
                            if (result.a().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось разблокировать ачивку"));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == 4 || connectionResult.getErrorCode() == 6) {
                    callback.onError(achievementId, new MCSNotLoggedInException());
                } else {
                    callback.onError(achievementId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException exception) {
                callback.onError(achievementId, exception);
            }
        });
    }
}
