/*
 * Lets code on worker threads report results by posting each callback call onto the main looper.
 * Every method wraps one callback type's onSuccess or onError and passes mSocial as the first
 * argument. Calls run on the main thread in the order they were posted, after the posting method
 * has returned, so callers must not expect the callback to have run when the method returns.
 */
package com.my.mcsocial;

import android.content.Context;
import android.os.Handler;

import java.util.List;

class MCSUiThreadHelper {
    private final Handler mMainHandler;
    /**
     * Handed to every callback, so listeners know which social instance answered.
     */
    final MCSocial mSocial;

    MCSUiThreadHelper(Context context, MCSocial social) {
        // The handler takes the context's main looper, so the helper can be built on any thread.
        mMainHandler = new Handler(context.getMainLooper());
        mSocial = social;
    }

    /**
     * For main-thread work that has no dedicated wrapper below.
     */
    void invokeCustom(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    void invokeInviteError(final MCSocial.InviteCallback callback, final MCSocialException ex) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(mSocial, ex);
            }
        });
    }

    void invokeInviteSuccess(final MCSocial.InviteCallback callback, final MCSInvite invite) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(mSocial, invite);
            }
        });
    }

    void invokeLoginError(final MCSocial.LoginCallback callback, final MCSocialException ex) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(mSocial, ex);
            }
        });
    }

    /**
     * Login success has no payload; only the social instance is passed.
     */
    void invokeLoginSuccess(final MCSocial.LoginCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(mSocial);
            }
        });
    }

    void invokePostError(final MCSocial.PostOnWallCallback callback, final MCSocialException ex) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(mSocial, ex);
            }
        });
    }

    void invokePostSuccess(final MCSocial.PostOnWallCallback callback, final MCSPost post) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(mSocial, post);
            }
        });
    }

    void invokeUserError(final MCSocial.UserCallback callback, final MCSocialException ex) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(mSocial, ex);
            }
        });
    }

    void invokeUserIdsError(final MCSocial.UserIdsCallback callback, final MCSocialException ex) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(mSocial, ex);
            }
        });
    }

    /**
     * The list reference is handed to the callback as is.
     */
    void invokeUserIdsSuccess(final MCSocial.UserIdsCallback callback, final List<String> ids) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(mSocial, ids);
            }
        });
    }

    void invokeUserListError(final MCSocial.UserListCallback callback, final MCSocialException ex) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(mSocial, ex);
            }
        });
    }

    /**
     * Used by MCSUserListBuffer, which passes its own list of gathered users.
     */
    void invokeUserListSuccess(final MCSocial.UserListCallback callback, final List<MCSUser> friends) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(mSocial, friends);
            }
        });
    }

    void invokeUserSuccess(final MCSocial.UserCallback callback, final MCSUser user) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(mSocial, user);
            }
        });
    }
}
