// Stand-in for the MRGS Samsung billing: checks that the Samsung IAP package is installed and
// recent enough, tells the IAP listener when it is not, and opens the store page to install or
// update it.
package ru.mail.mrgservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MRGSSamsungBilling {
    public interface IapListener {
        void needUpgrade(String url);

        void onError(boolean install, boolean upgrade);
    }

    static final String IAP_PACKAGE = "com.sec.android.iap";
    /** Oldest IAP package version the stand-in accepts. */
    static final long MIN_IAP_VERSION = 2;
    private static final MRGSSamsungBilling sInstance = new MRGSSamsungBilling();
    private IapListener listener;

    public static MRGSSamsungBilling instance() {
        return sInstance;
    }

    public static boolean isInstalledIapPackage(Context context) {
        return version(context) >= 0;
    }

    public static void installIAP() {
        installOrUpdateIAP("samsungapps://ProductDetail/" + IAP_PACKAGE);
    }

    public static void installOrUpdateIAP(String url) {
        MRGService.appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setIapListener(IapListener listener) {
        this.listener = listener;
    }

    public void stop() {
        listener = null;
    }

    /** True when the IAP package can be used; otherwise the listener hears why. */
    boolean check(Context context) {
        long version = version(context);
        if (version >= MIN_IAP_VERSION)
            return true;
        if (listener != null) {
            if (version < 0)
                listener.onError(true, false);
            else
                listener.needUpgrade("samsungapps://ProductDetail/" + IAP_PACKAGE);
        }
        return false;
    }

    private static long version(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(IAP_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
