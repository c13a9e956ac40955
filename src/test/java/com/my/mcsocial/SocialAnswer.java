/*
 * Holds the outcome of one library callback so a test can wait for it and read it. Each factory
 * method builds a callback of one kind that passes its value or error to set. value() waits like
 * await and then turns an error into a test failure. start clears static fields by reflection so
 * that each test begins with new library state.
 */
package com.my.mcsocial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.my.ifly.IFlyActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Records what a network's callback answered; await() runs the main looper until it has.
 */
class SocialAnswer {
    /**
     * The fields are volatile so writes made on another thread are seen by await's loop.
     */
    volatile Object value;
    volatile MCSocialException error;
    private volatile boolean mDone;

    void set(Object value, MCSocialException error) {
        this.value = value;
        this.error = error;
        // mDone is written last, so once await sees it, value and error are already in place.
        mDone = true;
    }

    SocialAnswer await() throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, about ten seconds plus idle time, before
        // the assert reports no answer.
        for (int i = 0; i < 1000 && !mDone; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", mDone);
        return this;
    }

    @SuppressWarnings("unchecked")
    <T> T value() throws InterruptedException {
        await();
        if (error != null) {
            // An error becomes an assertion failure naming its code and message, so a test can
            // chain value() without checking first.
            throw new AssertionError("failed: " + error.getCode() + " " + error.getMessage());
        }
        // The cast is unchecked: if the caller's expected type differs from what the callback
        // stored, the failure shows where the value is used.
        return (T) value;
    }

    /**
     * A fresh start of the game: the library's context and the networks' stored instances are
     * dropped, then the activity is set up.
     */
    static void start(Class<?>... networks) throws Exception {
        // mAppContext and each listed network's mInstance are set to null so nothing from an
        // earlier test is reused when the activity is set up.
        setStatic(MCSocial.class, "mAppContext");
        for (Class<?> network : networks) {
            setStatic(network, "mInstance");
        }
        Robolectric.buildActivity(IFlyActivity.class).setup();
    }

    /**
     * A field name that doesn't exist makes getDeclaredField throw NoSuchFieldException out of
     * start.
     */
    private static void setStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Every factory below wraps set: success stores the value with a null error, failure stores a
     * null value with the exception, and a later answer overwrites an earlier one.
     */
    MCSocial.LoginCallback login() {
        return new MCSocial.LoginCallback() {
            public void onSuccess(MCSocial social) { set(social, null); }
            public void onError(MCSocial social, MCSocialException e) { set(null, e); }
        };
    }

    MCSocial.UserCallback user() {
        return new MCSocial.UserCallback() {
            public void onSuccess(MCSocial social, MCSUser user) { set(user, null); }
            public void onError(MCSocial social, MCSocialException e) { set(null, e); }
        };
    }

    MCSocial.UserListCallback users() {
        return new MCSocial.UserListCallback() {
            public void onSuccess(MCSocial social, List<MCSUser> users) { set(users, null); }
            public void onError(MCSocial social, MCSocialException e) { set(null, e); }
        };
    }

    MCSocial.UserIdsCallback ids() {
        return new MCSocial.UserIdsCallback() {
            public void onSuccess(MCSocial social, List<String> ids) { set(ids, null); }
            public void onError(MCSocial social, MCSocialException e) { set(null, e); }
        };
    }

    MCSocial.PostOnWallCallback post() {
        return new MCSocial.PostOnWallCallback() {
            public void onSuccess(MCSocial social, MCSPost post) { set(post, null); }
            public void onError(MCSocial social, MCSocialException e) { set(null, e); }
        };
    }

    MCSocial.InviteCallback invite() {
        return new MCSocial.InviteCallback() {
            public void onSuccess(MCSocial social, MCSInvite invite) { set(invite, null); }
            public void onError(MCSocial social, MCSocialException e) { set(null, e); }
        };
    }
}
