/*
 * Connects the app's social layer to Google+ through Google Play Services: sign-in and sign-out,
 * the current user, friend ids, user lookup, auth and identification tokens, and share dialogs for
 * wall posts and invites. Most public methods wrap their work in a GoogleUIOperation or
 * GoogleBackgroundOperation and add it to MCSGoogleQueue; each operation then receives a
 * GoogleApiClient in execute, or is told of trouble through onConnectionFailed or onError, and
 * answers the caller's callback. Share dialogs are started for a result, and a listener registered
 * with MCSLifecycle matches the request code, unregisters itself and reports success or cancel. A
 * single instance is built lazily by instance(), only when the manifest carries a non-empty games
 * APP_ID, and logout raises mLoggingOut so isLoggedInAsync answers false until sign-out has
 * finished.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.LoadPeopleResult;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOptions;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.Person;
import com.google.android.gms.plus.model.PersonBuffer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCSGooglePlus extends MCSocial {

    /**
     * Receives an MCSAuthInfo holding the token, or null on any failure: a token error, a
     * connection failure or a queue error.
     */
    public interface GetAuthInfoCallback {
        public void onResult(MCSAuthInfo authInfo);
    }

    /**
     * Receives the identification token, or null if it could not be obtained; delivery runs on the
     * current activity's UI thread.
     */
    public interface IdentificationTokenCallback {
        public void onResult(String token);
    }

    /**
     * Receives false while a logout is in progress, when no account name is available, or on a
     * connection failure or error.
     */
    public interface IsLoggedInCallback {
        public void onResult(boolean loginned);
    }

    /**
     * Request codes for the shared activity-result listeners; each listener acts only on its own
     * code, so several listeners can be registered at once without taking each other's results.
     */
    private static final int RESOLUTION_REQUEST = 12354;
    private static final int POST_REQUEST = 12355;
    private static final int INVITE_REQUEST = 12356;
    /**
     * Cached manifest APP_ID: null means not read yet, an empty string means it is absent;
     * isEnabled fills it on its first call.
     */
    private static String mAppId = null;
    /**
     * The lazily created singleton; it stays null while isEnabled returns false.
     */
    private static MCSGooglePlus mInstance;

    /**
     * Application context from getAppContext, used for tokens, the content resolver and the
     * package name.
     */
    final Context mContext;
    final MCSGoogleQueue mQueue;
    /**
     * Posts callback results onto the UI thread for the paths that finish on a background thread.
     */
    final MCSUiThreadHelper mUiThread;
    /**
     * Volatile because logout() sets it and the logout operation's answer clears it, while
     * isLoggedInAsync reads it from the caller's thread. It is cleared once the sign-out result
     * arrives, or when the sign-out cannot run.
     */
    volatile boolean mLoggingOut;

    @Override
    public int socialId() {
        return GOOGLE_PLUS;
    }

    /**
     * The listener is registered before the dialog starts and removed on the first INVITE_REQUEST
     * result. RESULT_OK stamps the invite with this network's id, reports success and tracks it;
     * every other result code, including a plain back press, becomes MCSUserCancelException.
     */
    final void startInviteActivity(final MCSInvite invite, final Activity activity, final MCSocial.InviteCallback callback, final Intent intent) {
        MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == INVITE_REQUEST) {
                    MCSLifecycle.unregisterResultListener(this);
                    if (resultCode == Activity.RESULT_OK) {
                        invite.setSocialId(socialId());
                        callback.onSuccess(MCSGooglePlus.this, invite);
                        MCSocialTracker.instance().trackInvite(MCSGooglePlus.this, invite);
                    } else {
                        callback.onError(MCSGooglePlus.this, new MCSUserCancelException());
                    }
                }
            }
        });
        activity.startActivityForResult(intent, INVITE_REQUEST);
    }

    /**
     * Follows the same listener pattern as startInviteActivity, but keyed to POST_REQUEST, and it
     * also owns the temporary MediaStore image passed in.
     */
    final void startPostActivity(final MCSPost post, final Activity activity, final MCSocial.PostOnWallCallback callback, final Intent intent, final Uri image) {
        // The temporary image is removed from MediaStore on success and on cancel alike. A null
        // image is allowed for text-only posts and is skipped by deleteImage.
        MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == POST_REQUEST) {
                    MCSLifecycle.unregisterResultListener(this);
                    if (resultCode == Activity.RESULT_OK) {
                        // The image is deleted before the callback runs, so callers never see the
                        // temporary row.
                        deleteImage(activity, image);
                        post.setSocialId(socialId());
                        callback.onSuccess(MCSGooglePlus.this, post);
                        MCSocialTracker.instance().trackPost(MCSGooglePlus.this, post);
                    } else {
                        deleteImage(activity, image);
                        callback.onError(MCSGooglePlus.this, new MCSUserCancelException());
                    }
                }
            }
        });
        activity.startActivityForResult(intent, POST_REQUEST);
    }

    @Override
    public MCSAuthInfo getAuthInfo() {
        // Always returns null; a token is produced only by getAuthInfoAsync, which fetches it
        // inside a queued background operation.
        return null;
    }

    /**
     * The token is requested for the client's signed-in account with the plus.login scope and
     * posted back through the handler the queue supplies. Any exception during the request,
     * including a missing account name, yields null rather than an error type. The other two
     * MCSAuthInfo fields are filled with null and 0.
     */
    public void getAuthInfoAsync(final GetAuthInfoCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleBackgroundOperation() {
            @Override
            public void execute(GoogleApiClient client, final Handler handler) {
                try {
                    // GoogleAuthUtil.getToken blocks on the network, which is why this runs as a
                    // background operation and not a UI one.
                    final String token = GoogleAuthUtil.getToken(mContext, Plus.AccountApi.getAccountName(client), "oauth2:https://www.googleapis.com/auth/plus.login");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new MCSAuthInfo(socialId(), token, null, 0));
                        }
                    });
                } catch (Exception ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(null);
                        }
                    });
                }
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                // Failure paths call the callback directly rather than through the handler.
                callback.onResult(null);
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void getCurrentUser(final MCSocial.UserCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                Person person = Plus.PeopleApi.getCurrentPerson(client);
                if (person != null) {
                    MCSGooglePlusUser user = MCSGooglePlusUser.fromPerson(person);
                    callback.onSuccess(MCSGooglePlus.this, user);
                    MCSocialTracker.instance().sendUserInfo(MCSGooglePlus.this, user);
                } else {
                    callback.onError(MCSGooglePlus.this, new MCSocialException(-1, "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0442\u0435\u043a\u0443\u0449\u0435\u0433\u043e \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f"));
                }
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                // 4 and 6: sign in or resolution required
                if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(MCSGooglePlus.this, new MCSNotLoggedInException());
                } else {
                    callback.onError(MCSGooglePlus.this, new MCSGoogleConnectionException(result));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(MCSGooglePlus.this, e);
            }
        });
    }

    @Override
    public void getFriendsIds(final MCSocial.UserIdsCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(final GoogleApiClient client) {
                MCSThreadUtil.invokeInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String token = GoogleAuthUtil.getToken(mContext, Plus.AccountApi.getAccountName(client), "oauth2:https://www.googleapis.com/auth/plus.login");
                            // The people come a page at a time; each page but the last names
                            // the next one.
                            List<String> ids = new ArrayList<String>();
                            String pageToken = null;
                            do {
                                MCSUrl url = new MCSUrl("https://www.googleapis.com/plus/v1/people/me/people/visible")
                                        .addParam("access_token", token)
                                        .addParam("fields", "items/id,nextPageToken");
                                if (pageToken != null) {
                                    url.addParam("pageToken", pageToken);
                                }
                                String friendsJson = MCSHttpRequest.get(url.build());
                                JSONObject friendsObject = new JSONObject(friendsJson);
                                // A page without an "items" array throws JSONException, which the
                                // generic catch below turns into MCSocialException and drops the
                                // ids already collected.
                                JSONArray array = friendsObject.getJSONArray("items");
                                for (int i = 0; i < array.length(); i++) {
                                    ids.add(array.getJSONObject(i).getString("id"));
                                }
                                // optString with a null fallback ends the loop on the page that
                                // has no nextPageToken; for example, three pages give two tokens,
                                // then null, so three requests in all.
                                pageToken = friendsObject.optString("nextPageToken", null);
                            } while (pageToken != null);
                            mUiThread.invokeUserIdsSuccess(callback, ids);
                            // Only the count of ids is sent to the tracker, after the success
                            // callback has been posted.
                            MCSocialTracker.instance().sendFriends(MCSGooglePlus.this, ids.size(), null);
                        } catch (UserRecoverableAuthException ex) {
                            mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
                        } catch (Exception ex) {
                            mUiThread.invokeUserIdsError(callback, new MCSocialException(ex));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(MCSGooglePlus.this, new MCSNotLoggedInException());
                } else {
                    callback.onError(MCSGooglePlus.this, new MCSGoogleConnectionException(result));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                // Unlike the other operations, this one wraps the queue error in a new
                // MCSocialException instead of passing it through.
                callback.onError(MCSGooglePlus.this, new MCSocialException(e));
            }
        });
    }

    /**
     * Bypasses the queue and works on the given account directly, so it needs no connected client.
     * The scope is built from the client id: an id of abc gives "audience:server:client_id:abc".
     * Every failure is logged and reported as null.
     */
    public void getIdentificationToken(final String account, final String clientId, final IdentificationTokenCallback callback) {
        MCSLog.v(String.format("MCSGooglePlus.getIdentificationToken(%s, %s, %s)", account, clientId, callback));
        final IdentificationTokenCallback uiCallback = new IdentificationTokenCallback() {
            @Override
            public void onResult(final String token) {
                // Delivery goes through whatever activity is current when the token arrives, not
                // the one current at call time.
                MCSLifecycle.currentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(token);
                    }
                });
            }
        };
        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String scope = String.format("audience:server:client_id:%s", clientId);
                    String token = GoogleAuthUtil.getToken(mContext, account, scope);
                    MCSLog.v("Google+ identification token successfully obtained");
                    uiCallback.onResult(token);
                } catch (Exception ex) {
                    MCSLog.v(String.format("Fail to obtain Google+ identification token: %s", ex));
                    uiCallback.onResult(null);
                }
            }
        });
    }

    @Override
    public void getUser(final String id, final MCSocial.UserCallback callback) {
        // Delegates to getUsers with a one-element list; exactly one result is a success, while
        // zero or several become MCSNotFoundException naming the id.
        getUsers(Arrays.asList(id), new MCSocial.UserListCallback() {
            @Override
            public void onSuccess(MCSocial social, List<MCSUser> users) {
                if (users.size() == 1) {
                    callback.onSuccess(social, users.get(0));
                } else {
                    callback.onError(social, new MCSNotFoundException("user", id));
                }
            }

            @Override
            public void onError(MCSocial social, MCSocialException error) {
                callback.onError(social, error);
            }
        });
    }

    @Override
    public void getUsers(final List<String> ids, final MCSocial.UserListCallback callback) {
        // A null or empty list answers at once with an empty list through mUiThread and never adds
        // to the queue.
        if (ids == null || ids.size() == 0) {
            mUiThread.invokeUserListSuccess(callback, new ArrayList(0));
            return ;
        }
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                // loadPeople answers asynchronously; the result callback fires later, after
                // execute has returned.
                Plus.PeopleApi.loadPeople(client, ids).setResultCallback(new ResultCallback<LoadPeopleResult>() {
                    @Override
                    public void onResult(LoadPeopleResult loadPeopleResult) {
                        PersonBuffer personBuffer = loadPeopleResult.getPersonBuffer();
                        if (personBuffer != null) {
                            // The buffer is released in the finally block even if a conversion
                            // throws, and the success callback runs only after that release.
                            List<MCSUser> users = new ArrayList(personBuffer.getCount());
                            try {
                                for (int i = 0; i < personBuffer.getCount(); i++) {
                                    users.add(MCSGooglePlusUser.fromPerson(personBuffer.get(i)));
                                }
                            } finally {
                                personBuffer.release();
                            }
                            callback.onSuccess(MCSGooglePlus.this, users);
                        } else {
                            // A null buffer is reported as error code -1 with a fixed message.
                            callback.onError(MCSGooglePlus.this, new MCSocialException(-1, "\u0421\u0435\u0440\u0432\u0435\u0440 \u0432\u0435\u0440\u043d\u0443\u043b \u043d\u0435\u043e\u0436\u0438\u0434\u0430\u043d\u043d\u044b\u0439 \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442"));
                        }
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(MCSGooglePlus.this, new MCSNotLoggedInException());
                } else {
                    callback.onError(MCSGooglePlus.this, new MCSGoogleConnectionException(result));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(MCSGooglePlus.this, e);
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        // Always returns false; the real check is isLoggedInAsync, which needs the client's
        // account name.
        return false;
    }

    public void isLoggedInAsync(final IsLoggedInCallback callback) {
        // During a logout the answer is false at once through mUiThread, and nothing is added to
        // the queue.
        if (mLoggingOut) {
            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(false);
                }
            });
            return ;
        }
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                // A non-null account name on the client counts as signed in.
                String accountName = Plus.AccountApi.getAccountName(client);
                callback.onResult(accountName != null);
            }

            @Override
            public void onConnectionFailed(final ConnectionResult result) {
                callback.onResult(false);
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onResult(false);
            }
        });
    }

    @Override
    public void login(final MCSocial.LoginCallback callback) {
        String[] allAccounts = MCSGoogleAccount.getAvailableAccounts();
        String account = null;
        if (allAccounts.length == 1) {
            account = allAccounts[0];
        }
        login(account, callback);
    }

    public void login(final String accountName, final MCSocial.LoginCallback callback) {
        // A non-empty name re-initialises the queue with a client bound to that account before the
        // login operation is added, so the operation runs against that account.
        if (accountName != null && accountName.length() > 0) {
            mQueue.init(createApiClientBuilder(mContext, accountName));
        }
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(GoogleApiClient client) {
                // Reaching execute means the client was handed over without a connection failure,
                // which is what counts as signed in here.
                callback.onSuccess(MCSGooglePlus.this);
                MCSocialTracker.instance().trackLogin(MCSGooglePlus.this);
            }

            @Override
            public void onConnectionFailed(final ConnectionResult result) {
                if (result.hasResolution()) {
                    // user needs to take an action to overcome a warning
                    try {
                        result.startResolutionForResult(MCSLifecycle.currentActivity(), RESOLUTION_REQUEST);
                    } catch (IntentSender.SendIntentException ex) {
                        // the intent was canceled before it was sent, so no result comes
                        callback.onError(MCSGooglePlus.this, new MCSocialException(ex));
                        return;
                    }
                    MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener() {
                        @Override
                        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                            if (requestCode == RESOLUTION_REQUEST) {
                                MCSLifecycle.unregisterResultListener(this);
                                // A resolved result counts as a successful login directly; the
                                // operation is not run again.
                                if (resultCode == Activity.RESULT_OK) {
                                    callback.onSuccess(MCSGooglePlus.this);
                                    MCSocialTracker.instance().trackLogin(MCSGooglePlus.this);
                                } else {
                                    callback.onError(MCSGooglePlus.this, new MCSUserCancelException());
                                }
                            }
                        }
                    });
                } else {
                    // there was an error that is not resolvable
                    callback.onError(MCSGooglePlus.instance(), new MCSGoogleConnectionException(result));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(MCSGooglePlus.this, e);
            }
        });
    }

    @Override
    public void logout() {
        // Set before the operation is queued, so isLoggedInAsync starts answering false
        // immediately.
        mLoggingOut = true;
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(final GoogleApiClient client) {
                // The queue is stopped before access is revoked. Only clearDefaultAccount's result
                // is awaited; revokeAccess is issued without a result callback.
                mQueue.stop();
                Plus.AccountApi.revokeAccess(client);
                Plus.AccountApi.clearDefaultAccount(client).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            MCSLog.i("Successfully logout from Google+");
                        } else {
                            MCSLog.error("Fail to logout from Google+");
                        }
                        // The client disconnects whatever the status, and only then is mLoggingOut
                        // cleared.
                        client.disconnect();
                        mLoggingOut = false;
                    }
                });
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                // A connection failure is read as having no session to end, so the flag is simply
                // lowered.
                MCSLog.i("Already logged out from Google+");
                mLoggingOut = false;
            }

            @Override
            public void onError(MCSocialException e) {
                MCSLog.error("Fail to logout from Google+", e);
                mLoggingOut = false;
            }
        });
    }

    @Override
    public void postOnUserWall(final MCSPost post, final String userId, final MCSocial.PostOnWallCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(final GoogleApiClient client) {
                final Activity activity = MCSLifecycle.currentActivity();
                final PlusShare.Builder builder = new PlusShare.Builder(activity);
                builder.setType("text/plain");
                if (post.message != null) {
                    builder.setText(post.message);
                }
                if (userId != null && userId.length() > 0) {
                    builder.setRecipients(Plus.PeopleApi.getCurrentPerson(client), Arrays.asList(PlusShare.createPerson(userId, "_")));
                }
                if (post.image != null) {
                    // Saving the bitmap and querying MediaStore block, so they run in the
                    // background. If saving fails, the post is sent as text only and a null image
                    // is passed on.
                    MCSThreadUtil.invokeInBackground(new Runnable() {
                        @Override
                        public void run() {
                            File imageFile = bitmapToFile(post.image);
                            Uri uri = null;
                            if (imageFile != null) {
                                uri = getImageContentUri(mContext, imageFile);
                                // The resolver's MIME type replaces the text/plain type set
                                // earlier.
                                String type = mContext.getContentResolver().getType(uri);
                                builder.setType(type);
                                builder.setStream(uri);
                            }
                            // If saving failed, uri is still null here, so the intent carries text
                            // only and deleteImage later skips the cleanup.
                            startPostActivity(post, activity, callback, builder.getIntent(), uri);
                        }
                    });
                } else {
                    if (post.link != null) {
                        builder.setContentUrl(Uri.parse(post.link));
                    }
                    startPostActivity(post, activity, callback, builder.getIntent(), null);
                }
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(MCSGooglePlus.this, new MCSNotLoggedInException());
                } else {
                    callback.onError(MCSGooglePlus.this, new MCSGoogleConnectionException(result));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(MCSGooglePlus.this, e);
            }
        });
    }

    @Override
    public void postOnWall(MCSPost post, MCSocial.PostOnWallCallback callback) {
        // Only logs a warning; the callback is never called. postOnWallDialog is the path that
        // opens a dialog.
        MCSLog.w("MCSGooglePlus.postOnWall does nothing!");
    }

    @Override
    public void postOnWallDialog(MCSPost post, MCSocial.PostOnWallCallback callback) {
        // Same dialog as postOnUserWall, with no recipient.
        postOnUserWall(post, null, callback);
    }

    @Override
    public void sendInvite(final MCSInvite invite, final MCSocial.InviteCallback callback) {
        mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
            @Override
            public void execute(final GoogleApiClient client) {
                final Activity activity = MCSLifecycle.currentActivity();
                final PlusShare.Builder builder = new PlusShare.Builder(activity);
                // The call-to-action is labelled JOIN_ME and given an empty deep-link id.
                builder.addCallToAction("JOIN_ME", Uri.parse(invite.data), "");
                builder.setContentUrl(Uri.parse(invite.data));
                if (invite.message != null) {
                    builder.setText(invite.message);
                }
                if (invite.userIdsToInvite() != null) {
                    List<Person> persons = new ArrayList(invite.userIdsToInvite().size());
                    for (String userId : invite.userIdsToInvite()) {
                        persons.add(PlusShare.createPerson(userId, "_"));
                    }
                    builder.setRecipients(Plus.PeopleApi.getCurrentPerson(client), persons);
                    invite.setInvitedUserIds(invite.userIdsToInvite());
                }
                startInviteActivity(invite, activity, callback, builder.getIntent());
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                    callback.onError(MCSGooglePlus.this, new MCSNotLoggedInException());
                } else {
                    callback.onError(MCSGooglePlus.this, new MCSGoogleConnectionException(result));
                }
            }

            @Override
            public void onError(MCSocialException e) {
                callback.onError(MCSGooglePlus.this, e);
            }
        });
    }

    /**
     * Requests the Plus API with default options and the plus.login scope; a non-empty account
     * name pins the client to that account, otherwise the device's default account is used.
     */
    private static GoogleApiClient.Builder createApiClientBuilder(Context context, String accountName) {
        PlusOptions opts = PlusOptions.builder()
                .build();
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
                .addApi(Plus.API, opts)
                .addScope(Plus.SCOPE_PLUS_LOGIN);
        if (accountName != null && accountName.length() > 0) {
            builder.setAccountName(accountName);
        } else {
            builder.useDefaultAccount();
        }
        return builder;
    }

    /**
     * Private: instances come only from instance(). The first client builder uses the default
     * account; login(String, ...) can replace it later.
     */
    private MCSGooglePlus() {
        mContext = getAppContext();
        mUiThread = new MCSUiThreadHelper(mContext, this);
        mQueue = new MCSGoogleQueue();
        mQueue.init(createApiClientBuilder(mContext, null));
    }

    /**
     * Deletes the image's MediaStore row. Returns true only when at least one row was removed,
     * and false for a null image.
     */
    static boolean deleteImage(Context context, Uri image) {
        boolean result = false;
        if (image != null) {
            result = context.getContentResolver().delete(image, null, null) > 0;
        }
        return result;
    }

    /**
     * Writes the bitmap as a PNG named tmp plus the current millisecond time inside a folder named
     * after the package on external storage. It returns null if the folder cannot be made, the
     * file is not writable, or any IOException occurs; callers treat null as "no image".
     */
    final File bitmapToFile(Bitmap bitmap) {
        File imageFile = null;
        try {
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/";
            // The child's leading slash is absorbed by File, so a time of 1000 gives
            // <external>/<package>/tmp1000.png.
            imageFile = new File(filePath + mContext.getPackageName(), "/tmp" + System.currentTimeMillis() + ".png");
            if (imageFile.getParentFile().exists() || imageFile.getParentFile().mkdirs()) {
                imageFile.createNewFile();
                if (imageFile.exists() && imageFile.canWrite()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The whole bitmap is compressed into memory first and then written with a
                    // single call.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored*/, bos);
                    byte[] bitmapData = bos.toByteArray();
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    try {
                        fos.write(bitmapData);
                    } finally {
                        fos.close();
                    }
                } else {
                    imageFile = null;
                }
            } else {
                imageFile = null;
            }
        } catch (IOException ex) {
            imageFile = null;
            MCSLog.error("Fail to save tweet image to temporary file", ex);
        }
        return imageFile;
    }

    /**
     * Looks first for an existing MediaStore row whose DATA path equals the file's absolute path
     * and builds its content URI from the row id. If there is none and the file still exists, a
     * new row is inserted and the bytes are copied into it. The result is null only when the file
     * no longer exists.
     */
    static Uri getImageContentUri(Context ctx, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]{ filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        }
        if (cursor != null) cursor.close();
        if (imageFile.exists()) {
            // Android 10 and later refuse the DATA column, so the image is copied in through the
            // resolver and the temporary file is removed.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The new row carries only a MIME type; the image data arrives through the stream that
            // follows.
            Uri uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (InputStream in = new FileInputStream(imageFile);
                 OutputStream out = ctx.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[4096];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                }
                // The temporary file is removed only after a full copy. On an IOException it
                // remains, and the inserted row's URI is returned anyway.
                imageFile.delete();
            } catch (IOException ex) {
                MCSLog.error("Fail to write image to MediaStore", ex);
            }
            return uri;
        } else {
            return null;
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Because isEnabled
     * caches its answer, an app without the APP_ID gets null here on every call.
     */
    public static synchronized MCSGooglePlus instance() {
        if (mInstance == null && isEnabled()) {
            mInstance = new MCSGooglePlus();
        }
        return mInstance;
    }

    static boolean isEnabled() {
        if (mAppId == null) {
            // Set to empty before the lookup, so a failed or missing lookup is remembered as
            // "disabled" and the package manager is not asked again.
            mAppId = "";

            Context context = getAppContext();
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo;
                    applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo.metaData != null) {
                        if (applicationInfo.metaData.containsKey("com.google.android.gms.games.APP_ID")) {
                            mAppId = applicationInfo.metaData.getString("com.google.android.gms.games.APP_ID");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package leaves the empty value, so the feature stays off.
                ;
            }
        }

        return mAppId.length() > 0;
    }

    /**
     * Acts only on Play Services problems: it asks for Google's error-resolution PendingIntent for
     * the failure code and sends it. It returns true only when the intent was actually sent; other
     * problems, a null intent and a canceled send all return false.
     */
    public static boolean tryResolveServiceProblem(MCSGoogleConnectionException ex) {
        boolean triedToResolve = false;
        if (ex.isServiceProblem()) {
            final PendingIntent pendingIntent = com.google.android.gms.common.GooglePlayServicesUtil.getErrorPendingIntent(ex.connectionResult().getErrorCode(), MCSLifecycle.currentActivity(), 123);
            if (pendingIntent != null) {
                try {
                    pendingIntent.send();
                    triedToResolve = true;
                } catch (PendingIntent.CanceledException e) {
                    MCSLog.error("Fail to resolve Google Play Services problem", e);
                }
            }
        }
        return triedToResolve;
    }
}
