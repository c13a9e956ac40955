/*
 * Connects the MCSocial operations to the Odnoklassniki Android SDK. Static app credentials, set
 * by setParams or read by ExternalSDK from an XML config element, must all be present before
 * instance() will build the one shared object. Each data call first checks for an access token,
 * then adds an OkOperation to mQueue. That operation builds its REST request in execute and routes
 * the outcome to the caller's callback through mUiThread. Large user lookups are split into
 * batches whose results an MCSUserListBuffer gathers. Login installs a token listener that each
 * outcome removes, and an activity listener starts the queue while an activity exists and stops it
 * when none does.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkTokenRequestListener;

public class MCSOdnoklassniki extends MCSocial {

    /**
     * The constructor reads these credentials once and isEnabled requires all three to be
     * non-empty, so changing them after instance() has built the object does not affect that
     * object.
     */
    static String APP_ID;
    static String APP_PUBLIC_KEY;
    static String APP_SECRET_KEY;

    /**
     * Created lazily by instance() and never reset, so the first successful build is returned from
     * then on.
     */
    private static MCSOdnoklassniki mInstance;
    /**
     * Upper bound on ids per users.getInfo request in getUsers.
     */
    private static final int USERS_MAX_COUNT = 100;
    /**
     * Sent as the "fields" parameter of every users request, so each user object parsed by
     * MCSOkUser.fromJsonObject carries these fields.
     */
    private final static String USER_FIELDS = "UID,FIRST_NAME,LAST_NAME,NAME,GENDER,BIRTHDAY,pic50x50,pic128x128,pic190x190,pic640x480,LOCATION";

    private final Context mContext;
    final MCSUiThreadHelper mUiThread;
    final Odnoklassniki mOdnoklassniki;
    final MCSOkQueue mQueue;

    /**
     * Runs only through instance() after isEnabled passed. The queue is started at once, before
     * any activity event arrives; ActivityListener then stops and restarts it as activities come
     * and go.
     */
    private MCSOdnoklassniki() {
        mContext = getAppContext();
        mUiThread = new MCSUiThreadHelper(mContext, this);
        mOdnoklassniki = Odnoklassniki.createInstance(mContext, APP_ID, APP_SECRET_KEY, APP_PUBLIC_KEY);
        mQueue = new MCSOkQueue(mOdnoklassniki, mContext);

        mQueue.start();
        MCSLifecycle.registerListener(new ActivityListener());
    }

    /**
     * Unlike userListFromApiResponse, a missing or malformed "array" is logged and yields null
     * instead of throwing; getFriendsIds relies on that null to spot an error reply.
     */
    final List<String> extractIds(JSONObject response) {
        List<String> ids = null;

        try {
            JSONArray array = response.getJSONArray("array");
            ids = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            MCSLog.error("Fail to parse friend id list from Odnoklassniki", e);
        }

        return ids;
    }

    /**
     * Synchronized so two first callers cannot build two objects. While credentials are incomplete
     * and nothing has been built, it returns null.
     */
    public synchronized static MCSOdnoklassniki instance() {
        return (mInstance == null && isEnabled() ? mInstance = new MCSOdnoklassniki() : mInstance);
    }

    /**
     * A null or empty value in any field disables the network; for example, APP_ID "" with both
     * keys set still returns false.
     */
    static boolean isEnabled() {
        return APP_ID != null && APP_ID.length() > 0
                && APP_PUBLIC_KEY != null && APP_PUBLIC_KEY.length() > 0
                && APP_SECRET_KEY != null && APP_SECRET_KEY.length() > 0;
    }

    public static void setParams(String appId, String appPublicKey, String appSecretKey) {
        // The secret key is left out of the log line and shown only as '***'.
        MCSLog.v("MCSOdnoklassniki.setParams('%s', '%s', '***')",
                appId, appPublicKey);

        APP_ID = appId;
        APP_PUBLIC_KEY = appPublicKey;
        APP_SECRET_KEY = appSecretKey;
    }

    /**
     * Every element of "array" must be an object; a missing array or a non-object element throws
     * JSONException to the caller instead of being skipped.
     */
    final List<MCSUser> userListFromApiResponse(JSONObject response) throws JSONException {
        JSONArray array = response.getJSONArray("array");

        List<MCSUser> list = new ArrayList<MCSUser>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(MCSOkUser.fromJsonObject(array.getJSONObject(i)));
        }

        return list;
    }

    @Override
    public MCSAuthInfo getAuthInfo() {
        // The token comes straight from the SDK on each call; the other two fields are always null
        // and 0L here.
        return (mOdnoklassniki != null
                ? new MCSAuthInfo(socialId(), mOdnoklassniki.getCurrentAccessToken(), null, 0L)
                : null);
    }

    @Override
    public void getCurrentUser(final UserCallback callback) {
        // Without a token the error is delivered through mUiThread and nothing is queued.
        if (!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
            return;
        }

        mQueue.add(new MCSOkQueue.OkOperation() {

            @Override
            public String execute(Odnoklassniki o) {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("fields", USER_FIELDS);
                return o.request("users.getCurrentUser", params, "get");
            }

            @Override
            public void onError(MCSocialException e) {
                mUiThread.invokeUserError(callback, e);
            }

            @Override
            public void onSuccess(JSONObject response) {
                MCSOkUser user = MCSOkUser.fromJsonObject(response);
                mUiThread.invokeUserSuccess(callback, user);
                // The tracker is told only after the callback has been scheduled.
                MCSocialTracker.instance().sendUserInfo(MCSOdnoklassniki.this, user);
            }

        });
    }

    @Override
    public void getFriendsIds(final UserIdsCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
            return;
        }

        mQueue.add(new MCSOkQueue.OkOperation() {

            @Override
            public String execute(Odnoklassniki o) {
                // friends.get needs no parameters; the result is a plain list of id strings.
                return o.request("friends.get", "get");
            }

            @Override
            public void onError(MCSocialException e) {
                mUiThread.invokeUserIdsError(callback, e);
            }

            @Override
            public void onSuccess(JSONObject response) {
                List<String> ids = extractIds(response);
                // A reply with no id list, such as an error reply, is the call's error.
                if (ids == null) {
                    onError(new MCSocialException(response.optInt("error_code", -1), response.optString("error_msg")));
                    return;
                }
                mUiThread.invokeUserIdsSuccess(callback, ids);
                MCSocialTracker.instance().sendFriends(MCSOdnoklassniki.this, ids.size(), null);
            }

        });
    }

    @Override
    public void getUser(final String id, final UserCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
            return;
        }

        mQueue.add(new MCSOkQueue.OkOperation() {

            @Override
            public String execute(Odnoklassniki o) {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("uids", id);
                params.put("fields", USER_FIELDS);
                return o.request("users.getInfo", params, "get");
            }

            @Override
            public void onError(MCSocialException e) {
                mUiThread.invokeUserError(callback, e);
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                List<MCSUser> list = userListFromApiResponse(response);
                // Exactly one match counts as success; an empty list and a list of several users
                // are both reported as not found for this id.
                if (list.size() == 1) {
                    mUiThread.invokeUserSuccess(callback, list.get(0));
                } else {
                    mUiThread.invokeUserError(callback,
                            new MCSNotFoundException("user", id));
                }
            }

        });
    }

    @Override
    public void getUsers(List<String> ids, UserListCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserListError(callback, new MCSNotLoggedInException());
            return;
        }

        // Users are requested in batches of at most USERS_MAX_COUNT ids
        List<List<String>> idPartList = new ArrayList<List<String>>();
        // For 250 ids this yields three sublist views: 0 to 100, 100 to 200 and 200 to 250. Each
        // view is backed by the caller's list and is only read when its operation runs.
        for (int i = 0; i < ids.size(); i += USERS_MAX_COUNT) {
            idPartList.add(ids.subList(i, Math.min(i + USERS_MAX_COUNT, ids.size())));
        }

        // The buffer is told the batch count up front so it knows how many parts to expect before
        // it reports to the callback.
        MCSUserListBuffer buffer = new MCSUserListBuffer(idPartList.size(), callback, mUiThread);
        for (List<String> idsPart : idPartList) {
            mQueue.add(new UserListPartOperation(idsPart, buffer));
        }
    }

    @Override
    public boolean isLoggedIn() {
        return mOdnoklassniki.hasAccessToken();
    }

    @Override
    public void login(final LoginCallback callback) {
        // The listener is registered before either login path starts. Each outcome removes it
        // before handing the result to the callback.
        mOdnoklassniki.setTokenRequestListener(new OkTokenRequestListener() {

            @Override
            public void onCancel() {
                mOdnoklassniki.removeTokenRequestListener();
                callback.onError(MCSOdnoklassniki.this, new MCSUserCancelException());
            }

            @Override
            public void onError() {
                mOdnoklassniki.removeTokenRequestListener();
                callback.onError(MCSOdnoklassniki.this, new MCSocialException());
            }

            @Override
            public void onSuccess(String args) {
                mOdnoklassniki.removeTokenRequestListener();
                callback.onSuccess(MCSOdnoklassniki.this);
                MCSocialTracker.instance().trackLogin(MCSOdnoklassniki.this);
            }

        });

        // With a token already held, only a refresh is asked for. Otherwise authorization starts
        // from the current activity. Either path ends in the listener set just above.
        if (isLoggedIn()) {
            mOdnoklassniki.refreshToken(mContext);
        } else {
            mOdnoklassniki.requestAuthorization(MCSLifecycle.currentActivity(),
                    false,
                    "VALUABLE ACCESS");
        }
    }

    @Override
    public void logout() {
        mOdnoklassniki.clearTokens(mContext);
    }

    @Override
    public void postOnUserWall(MCSPost post, String userId, PostOnWallCallback callback) {
        MCSLog.w("MCSOdnoklassniki.postOnUserWall does nothing!");
    }

    @Override
    public void postOnWall(final MCSPost post, final PostOnWallCallback callback) {
        // The link check comes before the login check, so a post without a link is rejected even
        // when logged out.
        if (post.link == null || post.link.length() == 0) {
            mUiThread.invokePostError(callback,
                    new MCSIncompleteDataException(MCSPost.class.getSimpleName(),
                            "link"));
            return;
        }

        if (!isLoggedIn()) {
            mUiThread.invokePostError(callback, new MCSNotLoggedInException());
            return;
        }

        mQueue.add(new MCSOkQueue.OkOperation() {

            @Override
            public String execute(Odnoklassniki o) {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("linkUrl", post.link);
                // The message is put into the Hashtable as is.
                params.put("comment", post.message);
                return o.request("share.addLink", params, "get");
            }

            @Override
            public void onError(MCSocialException e) {
                mUiThread.invokePostError(callback, e);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The id matches socialId(). The post id is taken from "object_id" and stays null
                // when the reply lacks it.
                post.setSocialId(3);
                post.setId(response.optString("object_id", null));
                mUiThread.invokePostSuccess(callback, post);
            }

        });
    }

    @Override
    public void postOnWallDialog(MCSPost post, PostOnWallCallback callback) {
        MCSLog.w("MCSOdnoklassniki.postOnWallDialog does nothing!");
    }

    @Override
    public void sendInvite(final MCSInvite invite, final InviteCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeInviteError(callback, new MCSNotLoggedInException());
            return;
        }

        mQueue.add(new MCSOkQueue.OkOperation() {

            @Override
            public String execute(Odnoklassniki o) {
                // The invite targets the three platform names passed here, for every id the invite
                // holds.
                return o.inviteFriends(invite.userIdsToInvite(), invite.message, "ANDROID", "IOS", "WEB");
            }

            @Override
            public void onError(MCSocialException e) {
                mUiThread.invokeInviteError(callback, e);
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // A positive count counts as at least partial success. Every id starts as invited,
                // and each "uid" listed under "errors" is removed. For example, inviting a, b and
                // c with errors naming b reports a and c as invited.
                if (response.has("count") && response.getInt("count") > 0) {
                    List<String> userIds = new ArrayList<String>(invite.userIdsToInvite());
                    if (response.has("errors")) {
                        JSONArray array = response.getJSONArray("errors");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject error = array.getJSONObject(i);
                            if (error.has("uid")) {
                                userIds.remove(error.getString("uid"));
                            }
                        }
                    }
                    invite.setSocialId(3);
                    invite.setInvitedUserIds(userIds);
                    mUiThread.invokeInviteSuccess(callback, invite);
                    MCSocialTracker.instance().trackInvite(MCSOdnoklassniki.this, invite);
                } else {
                    // Without a positive count, a positive error_code from the reply is passed on
                    // with its message. Otherwise a fixed message with code -1 is used.
                    int errorCode = (response.has("error_code")
                            ? response.getInt("error_code")
                            : 0);
                    if (errorCode > 0) {
                        String errorMessage = (response.has("error_msg")
                                ? response.getString("error_msg")
                                : "");
                        mUiThread.invokeInviteError(callback,
                                new MCSocialException(errorCode, errorMessage));
                    } else {
                        mUiThread.invokeInviteError(callback,
                                new MCSocialException(-1,
                                        "Не удалось отправить ни одного приглашения"));
                    }
                }
            }

        });
    }

    @Override
    public int socialId() {
        return 3;
    }

    /**
     * Ties queue processing to activity presence: a non-null activity starts the queue and null
     * stops it, so queued operations wait while no activity is current.
     */
    final class ActivityListener implements MCSLifecycle.ActivityListener {

        @Override
        public void onActivityChanged(Activity currentActivity) {
            if (currentActivity != null) {
                mQueue.start();
            } else {
                mQueue.stop();
            }
        }

    }

    /**
     * Credentials come from attributes of one element named by getSdkName; attributes with other
     * names are ignored.
     */
    static class ExternalSDK implements MCSConfig.ExternalSDK {

        @Override
        public String getSdkName() {
            return "Odnoklassniki";
        }

        @Override
        public void readSettings(XmlPullParser parser) throws IOException, XmlPullParserException {
            String sdkName = getSdkName();
            // Throws XmlPullParserException unless the parser sits on the start tag of this
            // element.
            parser.require(XmlPullParser.START_TAG, null, sdkName);

            for (int i = 0; i < parser.getAttributeCount(); i++) {
                String name = parser.getAttributeName(i);
                String value = parser.getAttributeValue(i);

                if (name.equals("AppId")) {
                    APP_ID = value;
                } else if (name.equals("AppPublicKey")) {
                    APP_PUBLIC_KEY = value;
                } else if (name.equals("AppSecretKey")) {
                    APP_SECRET_KEY = value;
                }
            }

            // The element must have no child elements: nextTag has to land on its own end tag, or
            // require throws.
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, sdkName);
        }

    }

    /**
     * One batch of getUsers. Its outcome goes to the shared buffer instead of straight to the
     * user's callback, so the buffer can merge all batches.
     */
    final class UserListPartOperation implements MCSOkQueue.OkOperation {

        private final List<String> mIds;
        private final MCSUserListBuffer mBuffer;

        UserListPartOperation(List<String> ids, MCSUserListBuffer buffer) {
            mIds = ids;
            mBuffer = buffer;
        }

        @Override
        public String execute(Odnoklassniki o) {
            Map<String, String> params = new Hashtable<String, String>();
            // The batch ids are sent as one "uids" value joined with the "," separator.
            params.put("uids", MCSUtils.listToString(mIds, ","));
            params.put("fields", USER_FIELDS);
            return o.request("users.getInfo", params, "get");
        }

        @Override
        public void onError(MCSocialException e) {
            // A failure of any batch is handed to the shared buffer, which decides what the
            // callback receives.
            mBuffer.onError(e);
        }

        @Override
        public void onSuccess(JSONObject response) throws JSONException {
            // A JSONException from parsing propagates out of onSuccess rather than reaching the
            // buffer.
            mBuffer.addUsers(userListFromApiResponse(response));
        }

    }

}
