package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the activity in front, fed by the host activity's lifecycle calls, and hands activity
 * results to the networks. Listeners may unregister themselves while they are being called.
 */
public class MCSLifecycle {
    public interface ActivityListener {
        /** The activity in front changed; null when none is. */
        void onActivityChanged(Activity activity);
    }

    public interface ActivityResultListener {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    private static volatile Activity mCurrentActivity;
    private static final List<ActivityListener> mListeners = new CopyOnWriteArrayList<ActivityListener>();
    private static final List<ActivityResultListener> mResultListeners = new CopyOnWriteArrayList<ActivityResultListener>();

    public static Activity currentActivity() {
        return mCurrentActivity;
    }

    public static void onCreate(final Activity activity) {
        setCurrentActivity(activity);
    }

    public static void onStart(final Activity activity) {
        setCurrentActivity(activity);
    }

    /** Only the activity in front leaves it empty; a stop of one already replaced is ignored. */
    public static void onStop(final Activity activity) {
        if (activity == mCurrentActivity)
            setCurrentActivity(null);
    }

    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        for (ActivityResultListener listener : mResultListeners)
            listener.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void registerListener(final ActivityListener listener) {
        mListeners.add(listener);
    }

    public static void registerResultListener(final ActivityResultListener listener) {
        mResultListeners.add(listener);
    }

    public static void unregisterResultListener(final ActivityResultListener listener) {
        mResultListeners.remove(listener);
    }

    private static void setCurrentActivity(final Activity activity) {
        if (activity != mCurrentActivity) {
            mCurrentActivity = activity;
            for (ActivityListener listener : mListeners)
                listener.onActivityChanged(activity);
        }
    }
}
