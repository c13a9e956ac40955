/*
 * Reports social events to an optional receiver class that is looked up by name once, when the
 * singleton is created. The events are logins, user profiles, friend counts, invites and posts.
 * Each public method first checks that the class was found and returns silently otherwise. It then
 * looks up a static method on the class by name and parameter types and calls it with the network
 * name from getSocialName. Lookup and call failures are logged, except in the user info path: its
 * final call goes through invokeMethod, which drops any failure.
 */
package com.my.mcsocial;

import android.os.Bundle;

import java.lang.reflect.Method;

/* package */class MCSocialTracker {
    private static MCSocialTracker mInstance;
    /**
     * Null when the class could not be loaded; every public method checks it before doing
     * anything.
     */
    private final Class mReceiver;

    private MCSocialTracker() {
        Class receiver = null;

        try {
            // Loading fails when the class is not on the classpath. The catch only logs and leaves
            // the receiver null.
            receiver = Class.forName("ru.mail.mrgservice.MRGSSocial");
        } catch (Exception e) {
            MCSLog.v("Fail to send social info to MRGS (Probably MRGS does not exist): %s", e.getMessage());
        }

        mReceiver = receiver;
    }

    /* package */ static void addAuthInfoToBundle(final MCSAuthInfo authInfo, final Bundle bundle) {
        // Null auth info adds nothing. Token and secret are added only when non-null and the
        // expiration only when positive, so an absent key means no value.
        if(authInfo != null){
            if(authInfo.accessToken() != null)
                bundle.putString("accessToken", authInfo.accessToken());

            if(authInfo.tokenSecret() != null)
                bundle.putString("tokenSecret", authInfo.tokenSecret());

            if(authInfo.expirationDate() > 0)
                bundle.putLong("expirationDate", authInfo.expirationDate());
        }
    }

    private static String getSocialName(final MCSocial social) {
        // Maps network IDs to the lowercase names sent with every event; unmatched IDs give
        // "unknown".
        switch(social.socialId()){
            case MCSocial.FACEBOOK:
                return "facebook";

            case MCSocial.GOOGLE_GAMES:
                return "google_games";

            case MCSocial.GOOGLE_PLUS:
                return "google_plus";

            case MCSocial.MAILRU:
                return "mailru";

            case MCSocial.ODNOKLASSNIKI:
                return "odnoklassniki";

            case MCSocial.TWITTER:
                return "twitter";

            case MCSocial.VKONTAKTE:
                return "vkontakte";

            case MCSocial.MY_COM:
                return "mycom";
        }

        return "unknown";
    }

    /* package */static synchronized MCSocialTracker instance() {
        // Synchronized so that concurrent first calls create one instance and load the class once.
        if(mInstance == null)
            mInstance = new MCSocialTracker();

        return mInstance;
    }

    /* package */static void invokeMethod(final Method method, final Object... params) {
        try {
            // A null target works because only static methods are looked up. Every exception,
            // including one thrown inside the target, is swallowed.
            method.invoke(null, params);
        } catch (Exception e) {
            // NOP
        }
    }

    private static void sendUserInfo(final Method setUserInfo,
                                     final MCSocial social,
                                     final MCSUser user) {
        final Bundle params = new Bundle();

        params.putString("userId",      user.userId());
        params.putString("name",        user.fullName());
        params.putString("nick",        user.nick());
        // Always asks for a 150-pixel avatar, which for VK users selects the 200 slot.
        params.putString("avatarUrl",   user.getAvatarUrl(150, 150));
        params.putString("gender",      user.gender());

        // Sent as day/month/year separated by slashes, with no zero padding.
        if (user.birthDate() != null)
            params.putString("birthDate", String.format("%d/%d/%d", user.birthDate().day(), user.birthDate().month(), user.birthDate().year()));

        params.putString("social",      getSocialName(social));

        // Google Plus and Google Games supply auth info only asynchronously. The bundle is
        // therefore completed and sent from their callback, after this method has already
        // returned.
        if(social instanceof MCSGooglePlus){
            MCSGooglePlus.instance().getAuthInfoAsync(new MCSGooglePlus.GetAuthInfoCallback() {
                @Override
                public void onResult(final MCSAuthInfo authInfo) {
                    addAuthInfoToBundle(authInfo, params);
                    invokeMethod(setUserInfo, params);
                }
            });
        }else if(social instanceof MCSGoogleGames) {
            // Google Games users are sent without an avatar URL.
            params.remove("avatarUrl");

            MCSGoogleGames.instance().getAuthInfoAsync(new MCSGooglePlus.GetAuthInfoCallback() {
                @Override
                public void onResult(final MCSAuthInfo authInfo) {
                    addAuthInfoToBundle(authInfo, params);
                    invokeMethod(setUserInfo, params);
                }
            });
        }else{
            // Other networks return auth info directly, so the info is sent right away.
            addAuthInfoToBundle(social.getAuthInfo(), params);

            invokeMethod(setUserInfo, params);
        }
    }

    void sendFriends(final MCSocial social, final int friendsCount, final Bundle friendsLocations) {
        if (mReceiver == null)
            return;

        try {
            final Method setFriends = mReceiver.getMethod("setFriends", String.class, int.class, Bundle.class);
            setFriends.invoke(null, getSocialName(social), friendsCount, friendsLocations);
        } catch (Exception e) {
            MCSLog.error("Fail to track social friends to MRGS", e);
        }
    }

    void sendUserInfo(final MCSocial social, final MCSUser user) {
        if (mReceiver == null)
            return;

        try {
            sendUserInfo(mReceiver.getMethod("setUserInfo", Bundle.class), social, user);
        } catch (Exception e) {
            MCSLog.error("Fail to send social user info to MRGS", e);
        }
    }

    void trackInvite(final MCSocial social, final MCSInvite invite) {
        if (mReceiver == null)
            return;

        try {
            final Method onInvite = mReceiver.getMethod("onInvite", String.class, int.class);
            // Sends the number of invited users, or 0 when the list is null.
            onInvite.invoke(null, getSocialName(social), invite.invitedUserIds() != null ? invite.invitedUserIds().size() : 0);
        } catch (Exception e) {
            MCSLog.error("Fail to track social invite to MRGS", e);
        }
    }

    void trackLogin(final MCSocial social) {
        if (mReceiver == null)
            return;

        try {
            final Method onLogin = mReceiver.getMethod("onLogin", String.class);
            onLogin.invoke(null, getSocialName(social));

            // Also requests the current user, but the callback here ignores both the success and
            // the error result.
            social.getCurrentUser(new MCSocial.UserCallback() {
                @Override
                public void onSuccess(final MCSocial social, final MCSUser user) {
                    // NOP
                }

                @Override
                public void onError(final MCSocial social, final MCSocialException exception) {
                    // NOP
                }
            });
        } catch (Exception e) {
            MCSLog.error("Fail to track social login to MRGS", e);
        }
    }

    void trackPost(final MCSocial social, final MCSPost post) {
        if (mReceiver == null)
            return;

        try {
            final Method onPost = mReceiver.getMethod("onPost", String.class, String.class);
            onPost.invoke(null, getSocialName(social), post.postId());
        } catch (Exception e) {
            MCSLog.error("Fail to track social post to MRGS", e);
        }
    }
}
