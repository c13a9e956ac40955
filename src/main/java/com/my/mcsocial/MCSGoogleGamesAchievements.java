/*
 * Runs Google Play Games achievement requests (list, increment, reveal, set steps, unlock, show
 * the built-in screen) as GoogleUIOperation objects added to a shared MCSGoogleQueue. Each public
 * method builds an anonymous operation: the queue calls execute with a GoogleApiClient, execute
 * starts the asynchronous Games.Achievements call, and its onResult turns the status into the
 * caller's callback. Connection failures are split into MCSNotLoggedInException for sign-in or
 * resolution required and MCSGoogleConnectionException otherwise. Errors raised by the queue
 * itself are forwarded unchanged. The overloads that take an MCSAchievement only read its id and
 * call the String version.
 */
package com.my.mcsocial;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.LoadAchievementsResult;
import com.google.android.gms.games.achievement.UpdateAchievementResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method returns as soon as the operation is queued. The callback runs later, from the
 * Games result or from one of the operation's failure paths.
 */
public class MCSGoogleGamesAchievements {
    /**
     * Both methods receive the id the caller asked for, so one callback object can serve several
     * pending requests and still tell them apart.
     */
    public interface AchievementCallback {
        void onSuccess(final String achievementId);
        void onError(final String achievementId, final MCSocialException exception);
    }

    /**
     * Used only by getList. The error carries no id because the request covers every achievement.
     */
    public interface AchievementListCallback {
        void onSuccess(final List<MCSAchievement> list);
        void onError(final MCSocialException exception);
    }

    /**
     * showAll reports only failures. Opening the achievements screen successfully produces no
     * call.
     */
    public interface ShowAchievementsCallback {
        void onError(final MCSocialException exception);
    }

    /**
     * Every operation in this class goes through this one queue, which supplies the
     * GoogleApiClient to execute.
     */
    private final MCSGoogleQueue mQueue;

    /**
     * Package-private, so instances are created inside com.my.mcsocial and handed the queue they
     * will share.
     */
    MCSGoogleGamesAchievements(MCSGoogleQueue queue) {
        mQueue = queue;
    }

    /**
     * Delivers the whole buffer as MCSAchievement objects in buffer order. An empty buffer gives
     * onSuccess with an empty list, not an error. forceLoad is passed straight to Games.Achievements.load.
     */
    public void getList(final boolean forceLoad, final AchievementListCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                // execute returns right after attaching the ResultCallback. The list is built and
                // delivered later, inside onResult.
                Games.Achievements.load(client, forceLoad).setResultCallback(new ResultCallback<LoadAchievementsResult>() {
                    public void onResult(LoadAchievementsResult result) {
                        if (result.getStatus().isSuccess()) {
                            AchievementBuffer buffer = result.getAchievements();
                            // Sized to buffer.getCount() up front, since the loop adds exactly that many
                            // entries.
                            List<MCSAchievement> list = new ArrayList<MCSAchievement>(buffer.getCount());
                            for (int i = 0; i < buffer.getCount(); ++i) {
                                Achievement achievement = buffer.get(i);
                                list.add(new MCSAchievement(achievement));
                            }

                            // release runs only after onSuccess returns, so the buffer is still
                            // open while every MCSAchievement is built and the list is delivered.
                            callback.onSuccess(list);
                            buffer.release();
                        } else {
                            // Any unsuccessful status becomes code -1 with a fixed message. The
                            // status code from Games is not passed on.
                            callback.onError(new MCSocialException(-1, "Не удалось получить ачивки"));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // SIGN_IN_REQUIRED and RESOLUTION_REQUIRED both mean the player must act before
                // the client can connect, so both map to MCSNotLoggedInException. Every other code
                // is wrapped with its full ConnectionResult.
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(new MCSNotLoggedInException());
                } else {
                    callback.onError(new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException exception) {
                // Failures reported by the queue reach the caller unchanged.
                callback.onError(exception);
            }
        });
    }

    /**
     * Reads the id from the achievement and behaves exactly like the String overload. reveal,
     * setSteps and unlock pair their overloads the same way.
     */
    public void increment(final MCSAchievement achievement, final int numSteps, final AchievementCallback callback) {
        increment(achievement.achievementId(), numSteps, callback);
    }

    public void increment(final String achievementId, final int numSteps, final AchievementCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                // incrementImmediate adds numSteps to the stored progress rather than setting it.
                // The result comes back through the attached ResultCallback.
                Games.Achievements.incrementImmediate(client, achievementId, numSteps).setResultCallback(new ResultCallback<UpdateAchievementResult>() {
                    @Override
                    public void onResult(UpdateAchievementResult result) {
                        // A status code of 5 is accepted the same as isSuccess() being true, so the caller
                        // gets onSuccess for it too. reveal, setSteps and unlock use the same
                        // check.
                        if (result.getStatus().isSuccess() || (result.getStatus().getStatusCode() == 5)) {
                            if (result.getAchievementId().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            // As in getList, any other status collapses to code -1 with a fixed
                            // message, here paired with the requested id.
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось увеличить значение многоэтапной ачивки"));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // Same connection-failure mapping as getList, except each error also carries
                // achievementId.
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(achievementId, new MCSNotLoggedInException());
                } else {
                    callback.onError(achievementId, new MCSGoogleConnectionException(connectionResult));
                }
            }

            @Override
            public void onError(MCSocialException exception) {
                // Queue errors are forwarded with the requested id attached.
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
                // revealImmediate takes no step count. Apart from that, status handling matches
                // increment.
                Games.Achievements.revealImmediate(client, achievementId).setResultCallback(new ResultCallback<UpdateAchievementResult>() {
                    @Override
                    public void onResult(UpdateAchievementResult result) {
                        if (result.getStatus().isSuccess() || (result.getStatus().getStatusCode() == 5)) {
                            if (result.getAchievementId().equals(achievementId)) {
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
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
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
                // Differs from increment only in calling setStepsImmediate instead of incrementImmediate, and in its
                // error message.
                Games.Achievements.setStepsImmediate(client, achievementId, numSteps).setResultCallback(new ResultCallback<UpdateAchievementResult>() {
                    @Override
                    public void onResult(UpdateAchievementResult result) {
                        if (result.getStatus().isSuccess() || (result.getStatus().getStatusCode() == 5)) {
                            if (result.getAchievementId().equals(achievementId)) {
                                callback.onSuccess(achievementId);
                            }
                        } else {
                            // Same -1 collapse as increment, with a message specific to setting
                            // steps.
                            callback.onError(achievementId, new MCSocialException(-1, "Не удалось установить значение многоэтапной ачивки"));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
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

    public void showAll(final ShowAchievementsCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                // When MCSLifecycle reports no current activity, nothing is started and no
                // callback runs.
                Activity activity = MCSLifecycle.currentActivity();
                if (activity != null) {
                    // The intent comes from the connected client, so it can only be built inside
                    // execute. The screen's outcome returns through that activity's
                    // onActivityResult.
                    activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client), 1);
                }
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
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
                // unlockImmediate; the result check and the error mapping are the same as in
                // increment.
                Games.Achievements.unlockImmediate(client, achievementId).setResultCallback(new ResultCallback<UpdateAchievementResult>() {
                    @Override
                    public void onResult(UpdateAchievementResult result) {
                        if (result.getStatus().isSuccess() || (result.getStatus().getStatusCode() == 5)) {
                            if (result.getAchievementId().equals(achievementId)) {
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
                if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || connectionResult.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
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
