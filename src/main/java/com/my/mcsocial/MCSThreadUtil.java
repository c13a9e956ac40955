package com.my.mcsocial;

/**
 * Runs blocking work (network, tokens, files) off the UI thread.
 */
class MCSThreadUtil {
    static void invokeInBackground(final Runnable runnable) {
        new Thread(runnable, "MCSocial").start();
    }
}
