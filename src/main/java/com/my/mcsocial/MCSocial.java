/*
 * Defines the common contract for the social network clients: numeric network IDs, one-time
 * library setup, the abstract login, user, friends, wall-post and invite operations, and the
 * callback interfaces that deliver their results. init stores the application context that
 * getAppContext returns, then registers external SDK descriptors with MCSConfig and loads its
 * configuration. Each operation taking a callback uses an interface extending ErrorCallback, so
 * every callback type has its own onSuccess plus the inherited onError receiving an
 * MCSocialException.
 */
package com.my.mcsocial;

import android.content.Context;

import java.util.List;

public abstract class MCSocial {
    /**
     * These are the values returned by socialId; the tracker maps each one to a lowercase name and
     * reports any other value as unknown.
     */
    public static final int FACEBOOK = 1;
    public static final int TWITTER = 2;
    public static final int ODNOKLASSNIKI = 3;
    public static final int MAILRU = 4;
    public static final int VKONTAKTE = 5;
    public static final int GOOGLE_PLUS = 6;
    public static final int GOOGLE_GAMES = 7;
    public static final int MY_COM = 8;

    /**
     * Holds the application context rather than the caller's context, so the static reference does
     * not keep an activity alive.
     */
    private static Context mAppContext;

    protected static Context getAppContext() {
        return mAppContext;
    }

    public static void init(final Context appContext) {
        // Only the first call does any work; later calls, even with a different context, are
        // ignored. Six networks get SDK descriptors here, and the two Google networks are not
        // registered.
        if (mAppContext == null) {
            mAppContext = appContext.getApplicationContext();

            MCSConfig.instance().registerExternalSDK(new MCSFacebook.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSTwitter.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSOdnoklassniki.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSMailRu.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSVKontakte.ExternalSDK());
            MCSConfig.instance().registerExternalSDK(new MCSMyCom.ExternalSDK());

            MCSConfig.instance().loadFromFile(appContext);

            MCSLog.i(String.format("MCSocial initialized successfully. VERSION: %s; BUILD: %s", "1.3.11", "7505"));
        }
    }

    public static boolean isInitialized() {
        return mAppContext != null;
    }

    /* Public API */
    public abstract void login(LoginCallback callback);
    public abstract boolean isLoggedIn();

    public abstract int socialId();
    public abstract MCSAuthInfo getAuthInfo();

    public abstract void logout();

    public abstract void getCurrentUser(UserCallback callback);
    public abstract void getUser(String userId, UserCallback callback);
    public abstract void getUsers(List<String> userIds, UserListCallback callback);

    public abstract void getFriendsIds(UserIdsCallback callback);

    public abstract void postOnWall(MCSPost post, PostOnWallCallback callback);
    public abstract void postOnWallDialog(MCSPost post, PostOnWallCallback callback);
    public abstract void postOnUserWall(MCSPost post, String userId, PostOnWallCallback callback);

    public abstract void sendInvite(MCSInvite invite, InviteCallback callback);

    /* Callbacks */
    public interface ErrorCallback {
        /**
         * Shared by every callback interface below, so a single onError signature receives
         * failures for all operations.
         */
        void onError(MCSocial social, MCSocialException exception);
    }

    public interface LoginCallback extends ErrorCallback {
        void onSuccess(MCSocial social);
    }

    public interface UserCallback extends ErrorCallback {
        void onSuccess(MCSocial social, MCSUser user);
    }

    public interface UserListCallback extends ErrorCallback {
        void onSuccess(MCSocial social, List<MCSUser> users);
    }

    public interface UserIdsCallback extends ErrorCallback {
        void onSuccess(MCSocial social, List<String> userIds);
    }

    public interface PostOnWallCallback extends ErrorCallback {
        void onSuccess(MCSocial social, MCSPost post);
    }

    public interface InviteCallback extends ErrorCallback {
        void onSuccess(MCSocial social, MCSInvite invite);
    }
}
