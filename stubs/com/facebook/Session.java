/*
 * A session goes from CREATED or CREATED_TOKEN_LOADED through OPENING to OPENED or
 * CLOSED_LOGIN_FAILED, and that move finishes only when onActivityResult is given the login
 * screen's result.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's session: holds the access token, its expiry and the granted
 * permissions, keeps them in the token cache, and gets them from a login screen started for a
 * result through the caller's activity. RESULT_OK grants what was asked for; any other result is
 * a cancel.
 */
public class Session {
    /** The login screen's intent action and request code. */
    static final String ACTION_LOGIN = "com.facebook.LOGIN";
    static final int REQUEST_CODE = 0xFB;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static Session sActiveSession;

    private final String mApplicationId;
    private final SharedPreferencesTokenCachingStrategy mCache;
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private SessionState mState = SessionState.CREATED;
    private String mAccessToken;
    private long mExpires;
    private List<String> mPermissions = new ArrayList<String>();
    /** Permissions asked by the login in progress. */
    private List<String> mRequested;
    private NewPermissionsRequest mPendingPermissions;

    private Session(String applicationId, SharedPreferencesTokenCachingStrategy cache) {
        mApplicationId = applicationId;
        mCache = cache;
        // An unexpired cached token is loaded, and the session can then open without UI.
        if (cache.loadToken() != null && cache.loadExpires() > System.currentTimeMillis()) {
            mAccessToken = cache.loadToken();
            mExpires = cache.loadExpires();
            mPermissions = cache.loadPermissions();
            mState = SessionState.CREATED_TOKEN_LOADED;
        }
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public boolean isClosed() {
        return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public Date getExpirationDate() {
        return new Date(mExpires);
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(mPermissions);
    }

    public void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * A session with a cached token opens at once; otherwise a request starts the login screen.
     */
    public void openForRead(OpenRequest request) {
        if (request != null) {
            mCallbacks.add(request.mCallback);
        }
        if (mState == SessionState.CREATED_TOKEN_LOADED) {
            setState(SessionState.OPENED, null);
        } else if (request != null) {
            mRequested = request.mPermissions;
            setState(SessionState.OPENING, null);
            startLogin(request.mActivity, mRequested);
        }
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        mPendingPermissions = request;
        startLogin(request.mActivity, request.mPermissions);
    }

    private void startLogin(final Activity activity, List<String> permissions) {
        final Intent intent = new Intent(ACTION_LOGIN).putExtra("app_id", mApplicationId)
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Takes the login screen's result. Returns false for a result that is not the session's.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE
                || (mPendingPermissions == null && mState != SessionState.OPENING)) {
            return false;
        }
        boolean granted = resultCode == Activity.RESULT_OK;
        if (mPendingPermissions != null) {
            NewPermissionsRequest request = mPendingPermissions;
            mPendingPermissions = null;
            if (granted) {
                for (String permission : request.mPermissions) {
                    if (!mPermissions.contains(permission)) mPermissions.add(permission);
                }
                mCache.save(mAccessToken, mExpires, mPermissions);
            }
            request.mCallback.call(this, mState,
                    granted ? null : new FacebookOperationCanceledException("Permission request canceled"));
        } else if (granted) {
            // The token is made here as 32 hex characters with a fixed 60-day life, unlike the
            // SDK, whose token comes from the login server.
            mAccessToken = UUID.randomUUID().toString().replace("-", "");
            mExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
            mPermissions = new ArrayList<String>(mRequested);
            mCache.save(mAccessToken, mExpires, mPermissions);
            setState(SessionState.OPENED, null);
        } else {
            setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Login canceled"));
        }
        return true;
    }

    public void close() {
        setState(SessionState.CLOSED, null);
    }

    public void closeAndClearTokenInformation() {
        mCache.clear();
        mAccessToken = null;
        mExpires = 0;
        mPermissions = new ArrayList<String>();
        setState(SessionState.CLOSED, null);
    }

    private void setState(SessionState state, Exception exception) {
        mState = state;
        // A callback may remove itself while it is called.
        for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
            callback.call(this, state, exception);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        private String mApplicationId;
        private SharedPreferencesTokenCachingStrategy mCache;

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        public Builder setTokenCachingStrategy(SharedPreferencesTokenCachingStrategy cache) {
            mCache = cache;
            return this;
        }

        /**
         * The context is ignored and no default cache is made, so without setTokenCachingStrategy
         * the constructor fails on a null cache, unlike the SDK, which reads the app id from the
         * manifest and falls back to a shared-preferences cache.
         */
        public Session build() {
            return new Session(mApplicationId, mCache);
        }
    }

    public static class OpenRequest {
        final Activity mActivity;
        StatusCallback mCallback;
        List<String> mPermissions;

        public OpenRequest(Activity activity) {
            mActivity = activity;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * The behaviour is ignored here, whereas the SDK uses it to choose between the installed
         * app and the web login.
         */
        public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            mPermissions = permissions;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        final Activity mActivity;
        final List<String> mPermissions;
        StatusCallback mCallback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            mActivity = activity;
            mPermissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }
}
