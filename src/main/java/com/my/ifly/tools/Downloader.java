package com.my.ifly.tools;

import android.app.Activity;

/**
 * Keeps the game activity for the expansion-file download steps, as Tools does.
 */
public class Downloader
{
    static Activity mActivity;

    public static void OnCreate (Activity activity)
    {
        mActivity = activity;
    }
}
