/*
 * Static helpers that the host calls after OnCreate stores the Activity: toasts, Facebook links,
 * clipboard access, alert dialogs, email, display size, asset bytes and a Wi-Fi check. Every
 * public helper reads mActivity, so OnCreate must run first or they throw a NullPointerException.
 * UI work is posted with runOnUiThread, so those methods return before anything appears on screen.
 * The clipboard, display, asset and network helpers run on the caller's thread. ReadAsset looks in
 * the expansion OBB archive before the APK assets and keeps the opened archive in mObbFile for
 * later calls.
 */
package com.my.ifly.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Tools
{
    /**
     * Held statically and replaced only by the next OnCreate call.
     */
    static Activity mActivity;

    public static void OnCreate (Activity activity)
    {
        mActivity = activity;
    }

    static String getFacebookUrl (Context context, String url)
    {
        PackageManager packageManager = context.getPackageManager();

        try
        {
            log ("try find fb app to open url \"" + url + "\"...");

            int fb_version = packageManager.getPackageInfo ("com.facebook.katana", 0).versionCode;

            if (fb_version >= 3002850)
            {
                log ("Has new FB app, final URL = fb://facewebmodal/f?href=" + url);
                url = "fb://facewebmodal/f?href=" + url;
            }
            else
            {
                log ("Has old FB app, final URL = fb://page/" + splitFacebookUrl (url));
                url = "fb://page/" + splitFacebookUrl (url);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return url;
    }

    static private void log (String message)
    {
        Log.d ("Unity iFly Tools", message);
    }

    static private String splitFacebookUrl (String url)
    {
        try
        {
            final String[] split = url.split ("facebook.com/");

            if (split.length == 2)
            {
                url = split[1];
            }
        }
        catch (Exception e)
        {
        }

        return url;
    }

    /**
     * A toast must be shown from a thread with a Looper, so it is posted to the UI thread and this
     * call returns at once.
     */
    public static void Toast (final String msg)
    {
        mActivity.runOnUiThread (new Runnable()
        {
            public void run ()
            {
                Toast.makeText (mActivity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The rewritten URL goes into an ACTION_VIEW intent on the UI thread. If nothing can handle
     * the link, startActivity throws and the error is only logged, so the caller gets no failure
     * signal.
     */
    public static void OpenFacebookUrl (final String url)
    {
        mActivity.runOnUiThread (new Runnable()
        {
            public void run ()
            {
                try
                {
                    String fb_url = getFacebookUrl (mActivity, url);

                    Intent i = new Intent (Intent.ACTION_VIEW);
                    i.setData (Uri.parse (fb_url));
                    mActivity.startActivity (i);
                }
                catch (Exception e)
                {
                    Log.e ("iFly Tools", "Can't open facebook url \"" + url + "\": " + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Runs on the calling thread and replaces the primary clip with plain text under the label
     * Text.
     */
    public static void CopyToClipboard (String text)
    {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mActivity.getSystemService (Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText ("Text", text);

        clipboard.setPrimaryClip (clip);
    }

    /**
     * Returns the text of the first clip item. Returns null when the clipboard is empty or that
     * item carries no text, for example only a URI or an intent.
     */
    public static String GetClipboard ()
    {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mActivity.getSystemService (Context.CLIPBOARD_SERVICE);

        android.content.ClipData clip = clipboard.getPrimaryClip();

        if (clip != null && clip.getItemCount() > 0)
        {
            android.content.ClipData.Item item = clip.getItemAt (0);

            if (item.getText() != null)
                return item.getText().toString();
        }

        return null;
    }

    /**
     * Receives the which value of the clicked button on the UI thread:
     * DialogInterface.BUTTON_POSITIVE (-1) for ok, BUTTON_NEGATIVE (-2) for cancel.
     */
    public interface DialogsCallback
    {
        public void OnComplete (int id);
    }

    /**
     * Shows a one-button alert on the UI thread. Because it is not cancelable, back presses and
     * outside taps do not close it, so the button is the way out and it reports BUTTON_POSITIVE.
     * The callback must not be null, since it is called on click without a check.
     */
    public static void ShowAlertDialogOk (final String title, final String message, final String ok, final DialogsCallback callback)
    {
        mActivity.runOnUiThread (new Runnable()
        {
            public void run ()
            {
                new AlertDialog.Builder (mActivity)
                    .setTitle (title)
                    .setMessage (message)
                    .setCancelable (false)
                    .setPositiveButton (ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick (DialogInterface dialog, int which)
                        {
                            callback.OnComplete (which);
                        }
                    })
                    .setIcon (android.R.drawable.ic_dialog_alert)
                    .show();
            }
        });
    }

    /**
     * Works like ShowAlertDialogOk but adds a second button. Both buttons share one callback,
     * which tells them apart only by the which argument: -1 for ok, -2 for cancel.
     */
    public static void ShowAlertDialogOkCancel (final String title, final String message, final String ok, final String cancel, final DialogsCallback callback)
    {
        mActivity.runOnUiThread (new Runnable()
        {
            public void run ()
            {
                new AlertDialog.Builder (mActivity)
                        .setTitle (title)
                        .setMessage (message)
                        .setCancelable (false)
                        .setPositiveButton (ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick (DialogInterface dialog, int which)
                            {
                                callback.OnComplete (which);
                            }
                        })
                        .setNegativeButton (cancel, new DialogInterface.OnClickListener()
                        {
                            public void onClick (DialogInterface dialog, int which)
                            {
                                callback.OnComplete (which);
                            }
                        })
                        .setIcon (android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
    }

    public static void SendEmail (final String email, final String subject, final String text)
    {
        mActivity.runOnUiThread (new Runnable()
        {
            public void run ()
            {
                final Intent emailIntent = new Intent (android.content.Intent.ACTION_SEND, Uri.fromParts ("mailto", email, null));
                // setType clears the mailto data set by the constructor, so the recipient reaches
                // the mail app only through EXTRA_EMAIL. The chooser then lists apps that accept
                // message/rfc822.
                emailIntent.setType ("message/rfc822");

                emailIntent.putExtra (android.content.Intent.EXTRA_EMAIL, new String[]{email});
                emailIntent.putExtra (android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra (android.content.Intent.EXTRA_TEXT,  text);

                mActivity.startActivity (Intent.createChooser (emailIntent, "Send email..."));
            }
        });
    }

    /**
     * Returns the screen width in pixels, or 0 when any lookup throws, so callers should treat 0
     * as unknown. API 17+ uses getRealSize, which includes system bars. API 14 to 16 call the
     * hidden getRawWidth through reflection. Older versions use getMetrics, whose size excludes
     * system decorations.
     */
    public static int GetDisplayWidth ()
    {
        Point size = new Point ();

        int width;

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                mActivity.getWindowManager().getDefaultDisplay().getRealSize (size);
                width = size.x;
            }
            else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                // Hidden API, called via reflection
                Display display = mActivity.getWindowManager ().getDefaultDisplay ();
                width = (Integer) Display.class.getMethod ("getRawWidth").invoke (display);
            }
            else
            {
                DisplayMetrics metrics = new DisplayMetrics ();
                mActivity.getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
                width = metrics.widthPixels;
            }
        }
        catch (Exception e)
        {
            Log.e ("iFly Tools", "Can't get display info: " + e.toString());
            width = 0;
        }

        return width;
    }

    /**
     * Height counterpart of GetDisplayWidth, with the same three API paths and the same 0 on
     * failure. Width and height come from separate calls, so a rotation between them can mix
     * orientations.
     */
    public static int GetDisplayHeight ()
    {
        Point size = new Point ();

        int height;

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                mActivity.getWindowManager ().getDefaultDisplay ().getRealSize (size);
                height = size.y;
            }
            else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                // Hidden API, called via reflection
                Display display = mActivity.getWindowManager ().getDefaultDisplay ();
                height = (Integer) Display.class.getMethod ("getRawHeight").invoke (display);
            }
            else
            {
                DisplayMetrics metrics = new DisplayMetrics ();
                mActivity.getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
                height = metrics.heightPixels;
            }
        }
        catch (Exception e)
        {
            Log.e ("iFly Tools", "Can't get display info: " + e.toString());
            height = 0;
        }

        return height;
    }

    /**
     * Opened by the first ReadAsset that finds the archive and reused by every later read; it is
     * never closed. While the file is missing, this stays null and the lookup repeats on each
     * call.
     */
    private static ZipFile mObbFile = null;

    public static byte [] ReadAsset (String name)
    {
        // First, try read file from OBB file
        try
        {
            // Archive entries sit under assets/. For example, ReadAsset("a.bin") reads
            // assets/a.bin from the OBB but a.bin from the APK.
            String obbName = "assets/" + name;

            if (mObbFile == null)
            {
                File obbpath = mActivity.getObbDir ();
                if (obbpath.exists ())
                {
                    String app_id = mActivity.getPackageName ();
                    int version = mActivity.getPackageManager ().getPackageInfo (app_id, 0).versionCode;
                    // Follows the main.<versionCode>.<package>.obb pattern. For example, version
                    // 12 of com.example.app looks for main.12.com.example.app.obb in getObbDir().
                    File obbfile = new File (obbpath, "main." + version + "." + app_id + ".obb");

                    log ("OBB fileName = " + obbfile.getPath ());

                    if (obbfile.exists ())
                    {
                        mObbFile = new ZipFile (obbfile);
                    }
                }
            }

            if (mObbFile != null)
            {
                ZipEntry entry = mObbFile.getEntry (obbName);

                if (entry != null)
                {
                    InputStream ins = mObbFile.getInputStream (entry);
                    // The entry's size sets the buffer length. A zip can report -1 when the size
                    // is unknown; the allocation then throws, and the catch falls back to the APK
                    // assets.
                    int size = (int) entry.getSize ();

                    byte [] content = new byte [size];

                    int readed = 0;
                    int total_readed = 0;

                    // read may return fewer bytes than asked, so the loop keeps reading at offset
                    // total_readed until nothing remains. An empty entry skips the loop and
                    // returns a zero-length array.
                    while (size > 0)
                    {
                        readed = ins.read (content, total_readed, size);

                        size -= readed;
                        total_readed += readed;
                    }

                    ins.close ();

                    return content;
                }
                else
                {
                    log ("File " + name + " not found in OBB archive");
                }
            }
        }
        catch (Exception e)
        {
            // Any exception on the OBB path drops through to the APK assets instead of ending the
            // call.
            e.printStackTrace ();
            log ("Can't read asset file from OBB file");
        }

        // Also reached when there is no archive or the entry is missing from it.
        AssetManager am = mActivity.getAssets ();

        try
        {
            InputStream ins = am.open (name, AssetManager.ACCESS_BUFFER);

            // The buffer is sized from available(), so this relies on the asset stream reporting
            // its whole remaining length before the first read.
            int size = ins.available ();

            byte [] content = new byte [size];

            int readed = 0;
            int total_readed = 0;

            while (size > 0)
            {
                readed = ins.read (content, total_readed, size);

                size -= readed;
                total_readed += readed;
            }

            ins.close ();

            return content;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Null means the name was found in neither the archive nor the APK assets, or reading
        // failed.
        return null;
    }

    /**
     * True only when the active network is Wi-Fi. With no active network, getActiveNetworkInfo
     * returns null and the result is false.
     */
    public static boolean IsWifiConnection ()
    {
        ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService (Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.getType () == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }

        return false;
    }
}
