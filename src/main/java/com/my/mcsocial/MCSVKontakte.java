/*
 * VK implementation of MCSocial built on the VK SDK. ExternalSDK.readSettings reads the app id
 * from the config XML into APP_ID, and instance() creates the singleton, which initializes the
 * SDK, only once that id is non-empty. User lookups share requestUsers, which sends users.get and
 * turns each JSON item into an MCSUser through MCSVkUser.fromVKUser. getUser, getUsers and
 * getFriendsIds check login first and pass results and errors back through mUiThread, while login
 * calls its callback directly. The tracker hears of logins, friend counts and the current user's
 * profile.
 */
package com.my.mcsocial;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.model.VKApiUserFull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Обертка для VK SDK
 */
public class MCSVKontakte extends MCSocial {

    /**
     * Static and package-visible so readSettings can set it before any instance exists; the
     * constructor hands it to VKSdk.initialize.
     */
    static String APP_ID;

    private static MCSVKontakte mInstance;
    private final static String USER_FIELDS = "nickname,screen_name,sex,bdate,city,country,photo_50,photo_100,photo_200,photo_max";

    /**
     * Delivers the results of the public user and friend calls; requestUsers and login call their
     * callbacks directly instead.
     */
    final MCSUiThreadHelper mUiThread;

    private MCSVKontakte() {
        mUiThread = new MCSUiThreadHelper(getAppContext(), this);
        VKSdk.initialize(APP_ID);
    }

    /**
     * Returns null until the app id is set by the config file.
     */
    public static synchronized MCSVKontakte instance() {
        // Once created, the instance is kept and returned even if APP_ID changes later.
        if (mInstance == null && isEnabled()) {
            mInstance = new MCSVKontakte();
        }
        return mInstance;
    }

    static boolean isEnabled() {
        return APP_ID != null && APP_ID.length() > 0;
    }

    /**
     * Asks users.get for the ids (the current user when ids is null). The callback runs on the
     * request's thread.
     */
    final void requestUsers(List<String> ids, final UserListCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        if (ids != null) {
            // Example: ids [12, 34] become user_ids=12,34.
            params.put("user_ids", MCSUtils.listToString(ids, ","));
        }
        params.put("fields", USER_FIELDS);

        new VKRequest("users.get", params).execute(new VKSdk.Callback<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                try {
                    // The answer must be an object whose "response" is an array; a missing key or
                    // a non-object item ends in onError with the JSONException wrapped, and no
                    // partial list is passed on.
                    JSONArray array = response.getJSONArray("response");
                    List<MCSUser> users = new ArrayList<MCSUser>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        users.add(MCSVkUser.fromVKUser(new VKApiUserFull(array.getJSONObject(i))));
                    }
                    callback.onSuccess(MCSVKontakte.this, users);
                } catch (JSONException e) {
                    callback.onError(MCSVKontakte.this, new MCSocialException(e));
                }
            }

            @Override
            public void onError(VKError error) {
                callback.onError(MCSVKontakte.this, MCSocialException.fromVKontakte(error));
            }
        });
    }

    @Override
    public MCSAuthInfo getAuthInfo() {
        // Logged out gives null instead of an info object; only the access token comes from the
        // SDK.
        return isLoggedIn() ? new MCSAuthInfo(socialId(), VKSdk.getAccessToken(), null, 0L) : null;
    }

    @Override
    public void getCurrentUser(final UserCallback callback) {
        // Shares getUser's login check and not-found handling.
        getUser(null, callback);
    }

    @Override
    public void getFriendsIds(final UserIdsCallback callback) {
        // Not being logged in is reported through the callback, not thrown, and no request is
        // sent.
        if (!isLoggedIn()) {
            mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
            return;
        }

        new VKRequest("friends.get", new HashMap<String, String>()).execute(new VKSdk.Callback<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                try {
                    // Here the ids sit one level deeper, under "response" then "items"; getString
                    // also turns numeric ids into text.
                    JSONArray array = response.getJSONObject("response").getJSONArray("items");
                    List<String> ids = new ArrayList<String>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        ids.add(array.getString(i));
                    }
                    mUiThread.invokeUserIdsSuccess(callback, ids);
                    // The tracker gets only the count, after the caller has been handed the list.
                    MCSocialTracker.instance().sendFriends(MCSVKontakte.this, ids.size(), null);
                } catch (JSONException e) {
                    mUiThread.invokeUserIdsError(callback, new MCSocialException(e));
                }
            }

            @Override
            public void onError(VKError error) {
                mUiThread.invokeUserIdsError(callback, MCSocialException.fromVKontakte(error));
            }
        });
    }

    /**
     * A null id asks for the current user, whose profile is also sent to the tracker.
     */
    @Override
    public void getUser(final String id, final UserCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
            return;
        }

        requestUsers(id != null ? Collections.singletonList(id) : null, new UserListCallback() {
            @Override
            public void onSuccess(MCSocial social, List<MCSUser> users) {
                // Zero or several users both count as not found; the reported id is null when the
                // current user was asked for.
                if (users.size() != 1) {
                    mUiThread.invokeUserError(callback, new MCSNotFoundException("user", id));
                    return;
                }
                mUiThread.invokeUserSuccess(callback, users.get(0));
                // The tracker gets the profile only after the caller has been handed it.
                if (id == null) {
                    MCSocialTracker.instance().sendUserInfo(MCSVKontakte.this, users.get(0));
                }
            }

            @Override
            public void onError(MCSocial social, MCSocialException e) {
                mUiThread.invokeUserError(callback, e);
            }
        });
    }

    @Override
    public void getUsers(List<String> ids, final UserListCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserListError(callback, new MCSNotLoggedInException());
            return;
        }

        // Unlike getUser, any number of users, including none, is passed on as success.
        requestUsers(ids, new UserListCallback() {
            @Override
            public void onSuccess(MCSocial social, List<MCSUser> users) {
                mUiThread.invokeUserListSuccess(callback, users);
            }

            @Override
            public void onError(MCSocial social, MCSocialException e) {
                mUiThread.invokeUserListError(callback, e);
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        return VKSdk.isLoggedIn();
    }

    @Override
    public void login(final LoginCallback callback) {
        // An existing session succeeds at once on the calling thread, with no SDK login and no
        // tracker event.
        if (isLoggedIn()) {
            callback.onSuccess(this);
            return;
        }

        // The "friends" scope is requested with the login, which the SDK runs from the activity
        // MCSLifecycle reports as current.
        VKSdk.login(MCSLifecycle.currentActivity(), new VKSdk.Callback<String>() {
            @Override
            public void onResult(String accessToken) {
                // Success is reported before the tracker records the login; neither goes through
                // mUiThread.
                callback.onSuccess(MCSVKontakte.this);
                MCSocialTracker.instance().trackLogin(MCSVKontakte.this);
            }

            @Override
            public void onError(VKError error) {
                // A cancel in the SDK becomes MCSUserCancelException and every other error goes
                // through fromVKontakte, so callers can tell the two apart.
                callback.onError(MCSVKontakte.this, error.errorCode == VKError.VK_CANCELED
                        ? new MCSUserCancelException()
                        : MCSocialException.fromVKontakte(error));
            }
        }, "friends");
    }

    @Override
    public void logout() {
        VKSdk.logout();
    }

    @Override
    public void postOnUserWall(MCSPost post, String userId, PostOnWallCallback callback) {
        MCSLog.w("MCSVKontakte.postOnUserWall does nothing!");
    }

    @Override
    public void postOnWall(MCSPost post, PostOnWallCallback callback) {
        MCSLog.w("MCSVKontakte.postOnWall does nothing!");
    }

    @Override
    public void postOnWallDialog(MCSPost post, PostOnWallCallback callback) {
        MCSLog.w("MCSVKontakte.postOnWallDialog does nothing!");
    }

    @Override
    public void sendInvite(MCSInvite invite, InviteCallback callback) {
        MCSLog.w("MCSVKontakte.sendInvite does nothing!");
    }

    @Override
    public int socialId() {
        return VKONTAKTE;
    }

    static class ExternalSDK implements MCSConfig.ExternalSDK {

        @Override
        public String getSdkName() {
            return "VKontakte";
        }

        @Override
        public void readSettings(XmlPullParser parser) throws IOException, XmlPullParserException {
            String sdkName = getSdkName();
            // The parser must stand on the start tag named by getSdkName, or require throws.
            parser.require(XmlPullParser.START_TAG, null, sdkName);

            for (int i = 0; i < parser.getAttributeCount(); i++) {
                // Other attributes are ignored; with no AppId the earlier APP_ID stays, and with
                // several the last one wins.
                if (parser.getAttributeName(i).equals("AppId")) {
                    APP_ID = parser.getAttributeValue(i);
                }
            }

            // The element must have no child elements.
            parser.nextTag();
            // Leaves the parser on this element's end tag for the caller to go on from.
            parser.require(XmlPullParser.END_TAG, null, sdkName);
        }

    }

}
