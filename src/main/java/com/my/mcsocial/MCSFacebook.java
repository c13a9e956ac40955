/*
 * Connects the MCSocial interface to the Facebook Android SDK session and Graph API. A lazily
 * created singleton builds a Session that caches its token in SharedPreferences, makes it the
 * SDK's global active session, and opens it at once if a cached token was loaded. Each user
 * operation first checks isLoggedIn. It then builds a Graph Request or a WebDialog, starts it on
 * the UI thread, and maps SDK errors to MCSocialException subclasses in the callback. Friends
 * fetched by getFriendsIds are cached in mFriends and reused by getUsers. APP_ID must be set
 * through setParams or ExternalSDK.readSettings before instance() can return an object.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Класс, описывающий социальную сеть Facebook.
 */
public class MCSFacebook extends MCSocial {

    /**
     * Holds the single instance. It stays null until instance() is called while isEnabled() is
     * true.
     */
    private static MCSFacebook mInstance;

    /**
     * Posts callbacks and runnables onto the UI thread. It is built with the application context
     * and this instance.
     */
    private final MCSUiThreadHelper mUiThread;

    /**
     * Synchronized so that two threads calling it first cannot create two instances. It returns
     * null while APP_ID is null or empty, so callers must handle null. Once created, the instance
     * is kept even if APP_ID changes later.
     */
    public static synchronized MCSFacebook instance() {
        if(mInstance == null && isEnabled()) {
            mInstance = new MCSFacebook();
        }
        return mInstance;
    }

    /**
     * Caches friends keyed by user id, or holds null when no list is loaded. getFriendsIds clears
     * it before fetching and refills it on success, and logout clears it. The Hashtable makes
     * single get and put calls synchronized.
     */
    Map<String, MCSUser> mFriends;

    private Context mContext;

    /**
     * Read when createNewSession builds a Session, so a change only affects sessions built
     * afterwards.
     */
    static String APP_ID;
    /**
     * Extra login permissions. getLoginPermissions puts them ahead of the two default permissions.
     */
    static String[] APP_ADDITIONAL_PERMISSIONS;

    private MCSFacebook() {
        MCSLog.v("Facebook instance created");
        mContext = MCSocial.getAppContext();
        mUiThread = new MCSUiThreadHelper(mContext, this);

        // createNewSession replaces any active session. If the token cache held a token, the state
        // is CREATED_TOKEN_LOADED and openForRead(null) opens the session with no OpenRequest, so
        // isLoggedIn can already be true when the constructor returns.
        Session session = createNewSession();
        if(session.getState() == SessionState.CREATED_TOKEN_LOADED) {
            session.openForRead(null);
        }
    }

    /**
     * Closes a still-open active session before building the replacement, so only one live session
     * exists. The new session reads and writes its token through SharedPreferences and becomes the
     * global active session that every other method reads with Session.getActiveSession().
     */
    private Session createNewSession() {
        Session session = Session.getActiveSession();
        if(session != null && !session.isClosed()) {
            session.close();
        }

        session = new Session.Builder(mContext).setApplicationId(APP_ID)
                .setTokenCachingStrategy(new SharedPreferencesTokenCachingStrategy(mContext))
                .build();
        Session.setActiveSession(session);
        return session;
    }

    /**
     * Выполняет запрос Facebook API {@code request} в UI-потоке.
     *
     * @param request
     *         запрос Facebook API
     */
    final void executeRequestUiIfNeeded(final Request request) {
        // Compares the current thread with the main looper's thread. On the main thread the
        // request starts directly; otherwise it is queued through the UI helper. Either way this
        // returns at once, and the result arrives only through the request's own callback.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            request.executeAsync();
        } else {
            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    /**
     * Asks the user for publish_actions from the current activity, then runs the request once the
     * session reports it is opened. A cancel exception becomes MCSUserCancelException and any
     * other exception is wrapped. A status callback with no exception and no open session is also
     * reported as a user cancel.
     */
    final void executeRequestWithPublishPermission(final Request request,
                                                   final ErrorCallback callback) {
        Session.NewPermissionsRequest req = new Session.NewPermissionsRequest(
                MCSLifecycle.currentActivity(),
                Arrays.asList(
                        "publish_actions"));
        req.setCallback(new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if(session != null && session.isOpened()) {
                    request.executeAsync();
                } else {
                    if(exception != null) {
                        MCSocialException mcs = exception instanceof FacebookOperationCanceledException
                                ? new MCSUserCancelException(exception)
                                : new MCSocialException(exception);
                        callback.onError(MCSFacebook.this, mcs);
                    } else {
                        callback.onError(MCSFacebook.this, new MCSUserCancelException());
                    }
                }
            }
        });

        // Registered before the permission request starts, so the result of the permission screen
        // reaches Session.onActivityResult. The listener unregisters itself once the session has
        // handled a result.
        MCSLifecycle.registerResultListener(new ActivityResultListener());
        Session.getActiveSession().requestNewPublishPermissions(req);
    }

    /**
     * Получает данные о друзьях из кэша по указанным идентификаторам. Если кэш пуст, возвращает пустой список.
     *
     * @param userIds
     *         список идентификаторов пользователей
     * @return список друзей
     */
    final List<MCSUser> getCachedFriends(List<String> userIds) {
        // Keeps the order of userIds and skips ids that are not in the cache, so the result can be
        // shorter than the input. A repeated id yields a repeated entry. Example: cache {a, b} and
        // ids [b, x, a] give [b, a]. If the cache is null, the result is an empty list.
        List<MCSUser> users = new ArrayList<MCSUser>(userIds.size());
        if(mFriends != null) {
            for(String id : userIds) {
                if(mFriends.containsKey(id))
                    users.add(mFriends.get(id));
            }
        }
        return users;
    }

    /**
     * Encodes the bitmap as lossless PNG into an in-memory buffer. postOnWall calls this on a
     * background thread for that reason.
     */
    private static byte[] getImageBytes(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Returns a new mutable list: the additional permissions in their given order, then
     * public_profile and user_friends appended. Example: ["email"] gives [email, public_profile,
     * user_friends]. Duplicates are not removed.
     */
    static List<String> getLoginPermissions() {
        List<String> list;
        if(APP_ADDITIONAL_PERMISSIONS != null) {
            list = new ArrayList<String>(Arrays.asList(APP_ADDITIONAL_PERMISSIONS));
        } else {
            list = new ArrayList<String>(2);
        }
        list.add("public_profile");
        list.add("user_friends");
        return list;
    }

    /**
     * Puts only the non-null post fields into the bundle. imageURL goes under "picture", the
     * bitmap goes as PNG bytes under "photo", and "to" is added only when userId is given.
     */
    private static Bundle getPostParameters(MCSPost post, String userId) {
        Bundle params = new Bundle();
        if(post.message != null) params.putString("message", post.message);
        if(post.name != null) params.putString("name", post.name);
        if(post.caption != null) params.putString("caption", post.caption);
        if(post.description != null) params.putString("description", post.description);
        if(post.link != null) params.putString("link", post.link);
        if(post.imageURL != null) params.putString("picture", post.imageURL);

        if(post.image != null) params.putByteArray("photo", getImageBytes(post.image));

        if(userId != null) params.putString("to", userId);

        return params;
    }

    /**
     * Builds a photo upload to /me/photos. Only message and image are sent, here with the image
     * under the "picture" key, so name, caption, description and link are dropped.
     */
    final Request getPostWithImageRequest(final Session session, final MCSPost post,
                                          final Request.Callback callback) {
        Bundle params = new Bundle();
        if(post.message != null)
            params.putString("message", post.message);
        if(post.image != null)
            params.putByteArray("picture", getImageBytes(post.image));

        return new Request(session, "/me/photos", params, HttpMethod.POST, callback);
    }

    /**
     * Builds a feed post to /me/feed. userId is passed as null, so no "to" recipient is set.
     */
    final Request getPostWithUrlRequest(final Session session, final MCSPost post,
                                        final Request.Callback callback) {
        Bundle params = getPostParameters(post, null);

        return new Request(session, "/me/feed", params, HttpMethod.POST, callback);
    }

    /**
     * Always posts to the UI thread whatever the calling thread, so the error reaches the callback
     * after this method returns.
     */
    private void invokeOpenGraphErrorUIIfNeeded(final OpenGraphCallback callback,
                                                final MCSocialException error) {
        mUiThread.invokeCustom(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    /**
     * instance() depends on this check, so the class stays disabled until a non-empty APP_ID is
     * configured.
     */
    static boolean isEnabled() {
        return APP_ID != null && APP_ID.length() > 0;
    }

    /**
     * Содержит данные для аутентификации пользователя в Facebook.
     */
    @Override
    public MCSAuthInfo getAuthInfo() {
        // Returns null when there is no active session. The expiry is converted from milliseconds
        // to seconds, for example 1500000000000 ms becomes 1500000000. The third MCSAuthInfo
        // argument is passed as null.
        MCSAuthInfo info = null;
        if(Session.getActiveSession() != null) {
            String token = Session.getActiveSession().getAccessToken();
            long expires = Session.getActiveSession().getExpirationDate().getTime() / 1000;
            info = new MCSAuthInfo(socialId(), token, null, expires);
        }
        return info;
    }

    /**
     * {@inheritDoc}
     *
     * @see Request
     */
    @Override
    public void getCurrentUser(final UserCallback callback) {
        // The not-logged-in error goes through the UI helper rather than being called inline.
        if(!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
        } else {
            Request request = Request.newMeRequest(Session.getActiveSession(),
                    new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    // A response error takes priority. Otherwise the user is mapped to MCSFbUser
                    // and given to the caller before the tracker is sent the same user.
                    FacebookRequestError error = response.getError();
                    if(error != null) {
                        callback.onError(MCSFacebook.this, MCSocialException.fromFacebook(error));
                    } else {
                        if(user != null) {
                            MCSFbUser me = MCSFbUser.fromGraphUser(user);
                            callback.onSuccess(MCSFacebook.this, me);
                            MCSocialTracker.instance().sendUserInfo(MCSFacebook.this, me);
                        }
                    }
                }
            });

            executeRequestUiIfNeeded(request);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see Request
     */

    @Override
    public void getFriendsIds(final UserIdsCallback callback) {
        // Cleared before the login check and the request, so a failed or still-pending fetch never
        // leaves the previous list readable through getCachedFriends.
        mFriends = null;
        if(!isLoggedIn()) {
            mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
        } else {
            Request request = Request.newMyFriendsRequest(Session.getActiveSession(),
                    new Request.GraphUserListCallback() {
                @Override
                public void onCompleted(List<GraphUser> users, Response response) {
                    FacebookRequestError error = response.getError();
                    if(error != null) {
                        callback.onError(MCSFacebook.this, MCSocialException.fromFacebook(error));
                    } else {
                        if(users != null) {
                            List<String> ids = new ArrayList<String>(users.size());
                            // A new map is filled completely before onSuccess runs, so a getUsers
                            // callback can already read from it. If an id appears twice, the later
                            // user overwrites the earlier one in the map, while the ids list keeps
                            // both entries.
                            mFriends = new Hashtable<String, MCSUser>();
                            for(GraphUser user : users) {
                                MCSUser fbUser = MCSFbUser.fromGraphUser(user);
                                mFriends.put(fbUser.userId(), fbUser);
                                ids.add(fbUser.userId());
                            }
                            callback.onSuccess(MCSFacebook.this, ids);

                            // The tracker receives only the number of friends, after the caller's
                            // callback has run.
                            MCSocialTracker.instance().sendFriends(MCSFacebook.this, ids.size(), null);
                        }
                    }
                }
            });
            Bundle params = new Bundle();
            // Each friend is requested with these fields, which MCSFbUser.fromGraphUser then maps.
            params.putString("fields", "name, first_name" +
                    ", last_name, middle_name, gender" +
                    ", birthday" +
                    ", location");
            // Друзья запрашиваются одной страницей до 5000 записей.
            params.putString("limit", "5000");

            // Replaces the request's parameter bundle with the fields and limit set above.
            request.setParameters(params);

            executeRequestUiIfNeeded(request);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see MCSFbUser
     */
    @Override
    public void getUser(final String id, final UserCallback callback) {
        if(!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
        } else {
            // The Graph path is the id with a leading slash, so id "123" becomes "/123". No
            // parameters are sent.
            Request request = new Request(Session.getActiveSession(), "/" + id, null, HttpMethod.GET,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            FacebookRequestError error = response.getError();
                            if(error != null) {
                                // HTTP 400 together with Graph error code 100 is reported as
                                // MCSNotFoundException carrying "user" and the id. Every other
                                // error goes through fromFacebook.
                                if(error.getRequestStatusCode() == 400 && error.getErrorCode() == 100) {
                                    callback.onError(MCSFacebook.this,
                                            new MCSNotFoundException("user", id));
                                } else {
                                    callback.onError(MCSFacebook.this, MCSocialException.fromFacebook(error));
                                }
                            } else {
                                if(response.getGraphObject() != null) {
                                    // Casting the graph object to GraphUser can throw. The
                                    // exception is logged and reported as an MCSocialException
                                    // instead of escaping the SDK callback.
                                    try {
                                        GraphUser fbUser = response.getGraphObject().cast(GraphUser.class);
                                        callback.onSuccess(MCSFacebook.this, MCSFbUser.fromGraphUser(fbUser));
                                    } catch(Exception e) {
                                        MCSLog.error("Fail to cast GraphObject to GraphUser inside getUser()", e);
                                        callback.onError(MCSFacebook.this,
                                                new MCSocialException("Не удалось получить пользователя", e));
                                    }
                                }
                            }
                        }
            });

            executeRequestUiIfNeeded(request);
        }
    }

    @Override
    public void getUsers(final List<String> userIds, final UserListCallback callback) {
        if(!isLoggedIn()) {
            mUiThread.invokeUserListError(callback, new MCSNotLoggedInException());
        } else {
            // If the cache is loaded, the answer is taken from it and delivered through the UI
            // helper. Otherwise the whole friend list is fetched first. Either way, ids that are
            // not friends of the current user are left out of the result.
            if(mFriends != null) {
                List<MCSUser> friends = getCachedFriends(userIds);
                mUiThread.invokeUserListSuccess(callback, friends);
            } else {
                getFriendsIds(new UserIdsCallback() {
                    @Override
                    public void onError(MCSocial sender, MCSocialException error) {
                        callback.onError(sender, error);
                    }

                    @Override
                    public void onSuccess(MCSocial sender, List<String> friendIds) {
                        // The friends are cached now; the asked ids are picked from them.
                        List<MCSUser> friends = getCachedFriends(userIds);
                        callback.onSuccess(sender, friends);
                    }
                });
            }
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Counts as logged in only when an active session exists and is in an opened state.
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    /**
     * {@inheritDoc}
     *
     * @see Session.OpenRequest
     */
    @Override
    public void login(final LoginCallback loginCallback) {
        if(isLoggedIn()) {
            loginCallback.onSuccess(this);
        } else {
            Session session;
            // Only an active session still in CREATED state is reused. Any other active session is
            // replaced by a fresh one built from the cached token.
            if(Session.getActiveSession().getState() != SessionState.CREATED) {
                session = createNewSession();
            } else {
                session = Session.getActiveSession();
            }

            // A fresh session that loaded a cached token opens without a login dialog, and its
            // callback reports the login.
            if(session.getState() == SessionState.CREATED
                    || session.getState() == SessionState.CREATED_TOKEN_LOADED) {
                // Registered before openForRead so that the result of the SSO or web login
                // activity is passed back to the session.
                MCSLifecycle.registerResultListener(new ActivityResultListener());

                // SSO_WITH_FALLBACK tries the installed Facebook app first and falls back to a web
                // login dialog. The requested permissions come from getLoginPermissions.
                session.openForRead(new Session.OpenRequest(MCSLifecycle.currentActivity())
                        .setCallback(new Session.StatusCallback() {
                            @Override
                            public void call(Session session, SessionState state, Exception exception) {
                                // The callback removes itself on the first outcome, opened or
                                // failed, so later state changes cannot report the login twice.
                                // States that are neither opened nor carry an exception are
                                // ignored.
                                if(state.isOpened()) {
                                    session.removeCallback(this);
                                    loginCallback.onSuccess(MCSFacebook.this);
                                } else if(exception != null) {
                                    session.removeCallback(this);

                                    MCSocialException e = exception instanceof FacebookOperationCanceledException
                                            ? new MCSUserCancelException(exception)
                                            : new MCSocialException(exception);
                                    loginCallback.onError(MCSFacebook.this, e);
                                }
                            }
                        })
                        .setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
                        .setPermissions(getLoginPermissions()));
            }
        }

    }

    /**
     * Если текущая сессия существует, закрывает ее и удаляет данные аутентификации.
     */
    @Override
    public void logout() {
        // Clears the SDK token and also the SharedPreferences token cache, so the next
        // createNewSession has no token to load. The friend cache is dropped too. Without an
        // active session, nothing happens.
        Session activeSession = Session.getActiveSession();
        if(activeSession != null) {
            activeSession.closeAndClearTokenInformation();
            new SharedPreferencesTokenCachingStrategy(mContext).clear();
            mFriends = null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see WebDialog.FeedDialogBuilder
     */
    @Override
    public void postOnUserWall(final MCSPost post, final String userId, final PostOnWallCallback callback) {
        if(!isLoggedIn()) {
            mUiThread.invokePostError(callback, new MCSNotLoggedInException());
        } else {
            // The dialog builder is created on the calling thread, but it is built and shown on
            // the UI thread below.
            Bundle postParams = getPostParameters(post, userId);
            final WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(MCSLifecycle.currentActivity(),
                    Session.getActiveSession(), postParams)
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            // A reply with no error but no post_id means the dialog was closed
                            // without posting, and it is reported as a cancel. On success, the
                            // same post object gets the id and the FACEBOOK social id and is
                            // passed back.
                            if(error == null) {
                                final String postId = values.getString("post_id");
                                if(postId != null) {
                                    post.setId(postId);
                                    post.setSocialId(FACEBOOK);
                                    callback.onSuccess(MCSFacebook.this, post);
                                    MCSocialTracker.instance().trackPost(MCSFacebook.this, post);
                                } else {
                                    callback.onError(MCSFacebook.this, new MCSUserCancelException());
                                }
                            } else {
                                // A cancel maps to MCSUserCancelException. Any other dialog error
                                // is reported with a message that points to network trouble.
                                if(error instanceof FacebookOperationCanceledException) {
                                    callback.onError(MCSFacebook.this, new MCSUserCancelException(error));
                                } else {
                                    callback.onError(MCSFacebook.this,
                                            new MCSocialException("Не удалось отправить пост. Возможно возникли проблемы с сетью.", error));
                                }
                            }
                        }
                    });

            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    builder.build().show();
                }
            });

        }
    }

    /**
     * {@inheritDoc}
     *
     * @see Request
     */
    @Override
    public void postOnWall(final MCSPost post, final PostOnWallCallback callback) {
        if(!isLoggedIn()) {
            mUiThread.invokePostError(callback, new MCSNotLoggedInException());
        } else {
            // One callback serves both the photo and feed requests. The new post id is read from
            // the response's "id" property.
            final Request.Callback requestCallback = new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    FacebookRequestError error = response.getError();
                    if(error != null) {
                        callback.onError(MCSFacebook.this, MCSocialException.fromFacebook(error));
                    } else {
                        if(response.getGraphObject() != null) {
                            String postId = (String) response.getGraphObject().getProperty("id");

                            post.setId(postId);
                            post.setSocialId(FACEBOOK);
                            callback.onSuccess(MCSFacebook.this, post);
                            MCSocialTracker.instance().trackPost(MCSFacebook.this, post);
                        }
                    }
                }
            };

            // Подготовка запроса (сжатие изображения) выполняется в фоновом потоке
            MCSThreadUtil.invokeInBackground(new Runnable() {
                @Override
                public void run() {
                    Request request;
                    // A bitmap selects the /me/photos upload; otherwise the post goes to /me/feed
                    // with its text and link fields.
                    if(post.image != null) {
                        request = getPostWithImageRequest(Session.getActiveSession(), post,
                                requestCallback);
                    } else {
                        request = getPostWithUrlRequest(Session.getActiveSession(), post,
                                requestCallback);
                    }

                    // The permission is checked on the active session when the task runs. Without
                    // publish_actions the user is asked first, and a refusal reaches the same
                    // callback's onError.
                    if(Session.getActiveSession().getPermissions().
                            contains("publish_actions")) {
                        executeRequestUiIfNeeded(request);
                    } else {
                        executeRequestWithPublishPermission(request, callback);
                    }
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see MCSFacebook#postOnUserWall(MCSPost, String, PostOnWallCallback)
     */
    @Override
    public void postOnWallDialog(MCSPost post, MCSocial.PostOnWallCallback callback) {
        // Passing a null userId means getPostParameters adds no "to" key to the dialog parameters.
        postOnUserWall(post, null, callback);
    }

    /**
     * Validates namespace, then action, then login, so only the first problem found is reported,
     * always on the UI thread. On success, the id returned by Graph is stored in request.requestId
     * before the callback runs.
     */
    public void publishOpenGraphTimeline(final MCSOpenGraphRequest request,
                                         final OpenGraphCallback callback) {
        if(request.namespace == null || request.namespace.length() == 0) {
            invokeOpenGraphErrorUIIfNeeded(callback, new MCSIncompleteDataException(
                    MCSOpenGraphRequest.class.getSimpleName(), "namespace"));
        } else if(request.action == null || request.action.length() == 0) {
            invokeOpenGraphErrorUIIfNeeded(callback, new MCSIncompleteDataException(
                    MCSOpenGraphRequest.class.getSimpleName(), "action"));
        } else if(!isLoggedIn()) {
            invokeOpenGraphErrorUIIfNeeded(callback, new MCSNotLoggedInException());
        } else {
            Bundle params = new Bundle();
            // request.params must be non-null. Each entry is copied as a string parameter.
            for(Map.Entry<String, String> entry : request.params.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }

            // Builds the action path, for example namespace "game" and action "win" give
            // "me/game:win".
            String graphPath = String.format("me/%s:%s", request.namespace, request.action);
            final Request fbRequest = new Request(Session.getActiveSession(), graphPath, params, HttpMethod.POST,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            FacebookRequestError error = response.getError();
                            if(error != null) {
                                callback.onError(MCSocialException.fromFacebook(error));
                            } else {
                                request.requestId = (String) response.getGraphObject().getProperty("id");
                                callback.onSuccess(request);
                            }
                        }
            });
            executeRequestUiIfNeeded(fbRequest);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see WebDialog.RequestsDialogBuilder
     */
    @Override
    public void sendInvite(final MCSInvite invite, final InviteCallback callback) {
        // The message is required. The "to" and "frictionless" keys are sent only when invitee ids
        // are given, and "filters" limits the dialog to users who do not use the app.
        if(invite.message == null || invite.message.length() == 0) {
            mUiThread.invokeInviteError(callback, new MCSIncompleteDataException(
                    MCSInvite.class.getSimpleName(), "message"));
        } else if(!isLoggedIn()) {
            mUiThread.invokeInviteError(callback, new MCSNotLoggedInException());
        } else {
            final Bundle params = new Bundle();
            params.putString("message", invite.message);
            if(invite.data != null)
                params.putString("data", invite.data);
            if(invite.userIdsToInvite() != null && invite.userIdsToInvite().size() > 0) {
                // Invitee ids are joined with "," into a single "to" value, and frictionless
                // becomes "1" or "0".
                params.putString("to", MCSUtils.listToString(invite.userIdsToInvite(), ","));
                params.putString("frictionless", invite.frictionless ? "1" : "0");
            }
            if(invite.nonUsers) {
                params.putString("filters", "app_non_users");
            }

            final WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(MCSLifecycle.currentActivity(),
                    Session.getActiveSession(), params)
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            if(error != null) {
                                if(error instanceof FacebookOperationCanceledException) {
                                    callback.onError(MCSFacebook.this, new MCSUserCancelException(error));
                                } else {
                                    callback.onError(MCSFacebook.this,
                                            new MCSocialException("Ошибка сети", error));
                                }
                            } else {
                                // The dialog returns the request id under "request". If it is
                                // missing with no error, the invite is treated as cancelled.
                                final String requestId = values.getString("request");
                                if(requestId != null) {
                                    invite.setInviteId(requestId);
                                    invite.setInvitedUserIds(parseInvitedUserIds(values));
                                    invite.setSocialId(FACEBOOK);
                                    callback.onSuccess(MCSFacebook.this, invite);
                                    MCSocialTracker.instance().trackInvite(MCSFacebook.this, invite);
                                } else {
                                    callback.onError(MCSFacebook.this, new MCSUserCancelException());
                                }
                            }
                        }
                    });

            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    builder.build().show();
                }
            });
        }
    }

    @Override
    public int socialId() {
        return FACEBOOK;
    }

    /**
     * Reads "to[0]", "to[1]" and so on until the first missing key, so a gap ends the list.
     * Example: to[0]=a and to[1]=b with no to[2] give [a, b].
     */
    static List<String> parseInvitedUserIds(Bundle data) {
        List<String> ids = new ArrayList<String>();
        String id;
        while((id = data.getString("to[" + ids.size() + "]")) != null) {
            ids.add(id);
        }
        return ids;
    }

    /**
     * Устанавливает общие данные для авторизации приложения через Facebook.
     * 
     * @param appId
     *         идентификатор приложения
     * @param additionalPermissions
     *         массив дополнительных разрешений, которые необходимо получить в процессе авторизации.
     */
    public static void setParams(String appId, String[] additionalPermissions) {
        MCSLog.v("MCSFacebook.setParams('%s', %s)", appId, additionalPermissions);
        APP_ID = appId;
        // Copies the array so that later changes to the caller's array do not change the stored
        // permissions.
        APP_ADDITIONAL_PERMISSIONS = additionalPermissions == null ? null
                : Arrays.copyOf(additionalPermissions, additionalPermissions.length);
    }

    /**
     * Passes activity results to the active session. Each login or permission call registers a new
     * instance, and each instance removes itself once the session reports it handled a result.
     */
    final static class ActivityResultListener implements MCSLifecycle.ActivityResultListener {
        @Override
        public void onActivityResult(final Activity activity, int requestCode, int resultCode,
                                     Intent data) {
            if(Session.getActiveSession().onActivityResult(activity, requestCode,
                    resultCode, data)) {
                MCSLifecycle.unregisterResultListener(this);
            }
        }
    }

    /**
     * Reads settings from an XML element named "Facebook". AppId sets APP_ID,
     * AdditionalPermissions is split on commas without trimming (so "email, user_likes" keeps the
     * leading space in " user_likes"), and other attributes are ignored.
     */
    static class ExternalSDK implements MCSConfig.ExternalSDK {

        @Override
        public String getSdkName() {
            return "Facebook";
        }

        @Override
        public void readSettings(XmlPullParser xpp) throws IOException, XmlPullParserException {
            final String sdk = getSdkName();
            // Throws unless the parser is on the start tag of the Facebook element.
            xpp.require(XmlPullParser.START_TAG, null, sdk);

            int count = xpp.getAttributeCount();
            for(int i = 0; i < count; i++) {
                String key = xpp.getAttributeName(i);
                String value = xpp.getAttributeValue(i);

                if("AppId".equals(key)) {
                    APP_ID = value;
                }
                if("AdditionalPermissions".equals(key)) {
                    APP_ADDITIONAL_PERMISSIONS = value.split(",");
                }
            }

            // The element must close right after its start tag. Any child element makes nextTag
            // land on a start tag, and the require below then throws.
            xpp.nextTag();

            xpp.require(XmlPullParser.END_TAG, null, sdk);
        }
    }

    /**
     * Интерфейс, используемый методом опубликования данных OpenGraph.
     */
    public interface OpenGraphCallback {
        /**
         * Вызывается, когда операция публикации данных завершилась неудачно.
         */
        void onError(MCSocialException error);

        /**
         * Вызывается, когда данные опубликованы на сервере.
         *
         * @param request
         *         объект запроса
         */
        void onSuccess(MCSOpenGraphRequest request);
    }
}
