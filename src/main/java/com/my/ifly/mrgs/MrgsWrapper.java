package com.my.ifly.mrgs;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.my.ifly.R;

import ru.mail.mrgservice.MRGS;
import ru.mail.mrgservice.MRGSAdvertising;
import ru.mail.mrgservice.MRGSList;
import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSLog;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSMyComSupport;
import ru.mail.mrgservice.MRGSPushNotificationHandler;
import ru.mail.mrgservice.MRGSServerData;
import ru.mail.mrgservice.MRGSUsers;
import ru.mail.mrgservice.MRGService;

/**
 * Static bridge to MRGS. Nearly every entry point runs on the UI thread of the activity passed to
 * Init, so Init must run first or mActivity is null.
 */
public class MrgsWrapper {
    private static final String TAG = "Unity MSRG Wrapper";
    static Activity mActivity;
    private static Billing mBilling;
    static boolean mInitialized;
    static boolean mInterstitialLoaded;
    static int mLastNotifyId;
    private static String mMrgsUserId;
    static boolean mShowcaseLoaded;
    static boolean mStartCalled;
    static boolean mWantInterstitialAfterLoad;
    static boolean mWantShowcaseAfterLoad;
    /**
     * Request code for the Play services error dialog. OnActivityResult receives its result.
     */
    private static int PLAY_SERVICES_RESOLUTION_REQUEST = 9004;
    /**
     * These delegates are created once, when the class loads, and are shared by every
     * InitMrgsInternal call.
     */
    private static MRGSServerData.MRGSServerDataDelegate mMrgsServerDataHandler = new MrgsWrapper$21();
    private static MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate mMrgsNotifyGroupHandler = new MrgsWrapper$22();
    private static MRGSPushNotificationHandler.MRGSPushNotificationDelegate mMrgsNotifyHandler = new MrgsWrapper$23();

    /**
     * Example: with delay 3600 and timeUnix() returning T, the push fires at T + 3600, in the same
     * units timeUnix uses.
     */
    public static void AddLocalPush(String message, long delay) {
        // Local pushes are scheduled at an absolute unix time
        long fireTime = MRGS.timeUnix() + delay;
        mActivity.runOnUiThread(new MrgsWrapper$15(message, fireTime));
    }

    /**
     * The four AddMetric overloads differ only in how many values they pass to
     * MRGSMetrics.addMetric. Each one queues the call on the UI thread.
     */
    public static void AddMetric0(int metricId) {
        mActivity.runOnUiThread(new MrgsWrapper$11(metricId));
    }

    public static void AddMetric1(int metricId, int value) {
        mActivity.runOnUiThread(new MrgsWrapper$12(metricId, value));
    }

    public static void AddMetric2(int metricId, int value, int level) {
        mActivity.runOnUiThread(new MrgsWrapper$13(metricId, value, level));
    }

    public static void AddMetric3(int metricId, int value, int level, int objectId) {
        mActivity.runOnUiThread(new MrgsWrapper$14(metricId, value, level, objectId));
    }

    /**
     * Checks Google Play services; shows the resolution dialog when the error is recoverable,
     * otherwise finishes the activity.
     */
    private static boolean CheckPlayServices() {
        // A result of 0 means the services are available.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        boolean available;
        // Any non-zero result returns false. An unrecoverable error also closes the activity.
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                logDebug("This device is not supported.");
                mActivity.finish();
            }
            available = false;
        } else {
            available = true;
        }
        return available;
    }

    public static Billing GetBilling() {
        return mBilling;
    }

    public static String GetMrgsUserId() {
        return mMrgsUserId;
    }

    /**
     * Resets every flag, so a recreated activity starts uninitialized. MRGS itself starts only
     * when InitMrgs is called.
     */
    public static void Init(Activity activity) {
        MrgsWrapper.mActivity = activity;
        mLastNotifyId = 0;
        mMrgsUserId = null;
        mShowcaseLoaded = false;
        mInterstitialLoaded = false;
        mWantShowcaseAfterLoad = false;
        mWantInterstitialAfterLoad = false;
        mInitialized = false;
        mStartCalled = false;
        // MRGS gets the application context, not the activity.
        MRGService.setAppContext(MrgsWrapper.mActivity.getApplicationContext());
        logDebug("INIT");
    }

    /**
     * Runs on the UI thread. MrgsWrapper$1 sets mInitialized, so repeated calls initialize only
     * once.
     */
    public static void InitMrgs(String appId, String appSecretKey, Billing.BillingCallbacks billingCallbacks) {
        mActivity.runOnUiThread(new MrgsWrapper$1(appId, appSecretKey, billingCallbacks));
    }

    /**
     * Runs on the UI thread only. MRGService.service must come before any MRGService.instance()
     * call, and createInstance must come before the getLastInstance loads below.
     */
    static void InitMrgsInternal(String appId, String appSecretKey, Billing.BillingCallbacks billingCallbacks) {
        MRGService.service(mActivity, mMrgsServerDataHandler, appId, appSecretKey);
        mBilling = new Billing(mActivity, billingCallbacks);
        MRGSAdvertising advertising = MRGSAdvertising.createInstance(mActivity);
        advertising.setShowcaseTitle(mActivity.getString(R.string.more_games));
        advertising.setShowcaseHideStatusBar(true);
        advertising.setFullscreenHideStatusBar(true);
        // The first listed user is authorized. Its id is kept for GetMrgsUserId even if
        // authorization fails. If the list is empty, the id stays null.
        MRGSUsers.instance().registerNewUserInSlot(1);
        MRGSList allUsers = MRGSUsers.instance().getAllUsers();
        if (allUsers.size() > 0) {
            String userId = ((MRGSMap) allUsers.get(0)).objectForKey("userId").toString();
            mMrgsUserId = userId;
            MRGSLog.vp("userID = " + userId);
            if (MRGSUsers.instance().authorizationUserWithId(userId)) {
                logDebug("MRGSUsers.instance().authorizationUserWithId() SUCCESS");
            } else {
                logError("MRGSUsers.instance().authorizationUserWithId() FAILED");
            }
        } else {
            logError("MRGSUsers.instance().getAllUsers() return empty list!");
        }
        // Remote and local pushes share one delegate. Only remote ones show a toast.
        MRGService.instance().initPush(mMrgsNotifyHandler);
        MRGSLocalPushService.setDelegate(mMrgsNotifyHandler);
        MRGSLocalPushService.setGroupDelegate(mMrgsNotifyGroupHandler);
        MRGSMyComSupport.setTicketListener(new MrgsWrapper$18());
        // Both loads start at once. Open calls made before a load finishes are deferred through
        // the mWant flags.
        MRGSAdvertising.getLastInstance().loadInterstitial(new MrgsWrapper$19());
        MRGSAdvertising.getLastInstance().loadShowcase(new MrgsWrapper$20());
    }

    /**
     * Reports the interstitial, which OpenNewShowcase opens.
     */
    public static boolean IsNewShowcaseLoaded() {
        return mInterstitialLoaded;
    }

    public static boolean IsShowcaseLoaded() {
        return mShowcaseLoaded;
    }

    public static void MarkAsCheater(int want, int have, String comment) {
        mActivity.runOnUiThread(new MrgsWrapper$2(want, have, comment));
    }

    public static void OnActivityResult(int requestCode, int resultCode, Intent intent) {}

    /**
     * Billing is nulled, so OnPause and OnResume after this do nothing. mInitialized is not reset,
     * so a later InitMrgs without Init does nothing.
     */
    public static void OnDestroy() {
        mStartCalled = false;
        if (mBilling != null) {
            mBilling.OnRelease();
            mBilling = null;
        }
    }

    public static void OnPause() {
        if (mBilling != null) {
            mBilling.OnPause();
        }
    }

    public static void OnResume() {
        if (mBilling != null) {
            mBilling.OnResume();
        }
    }

    /**
     * mStartCalled remembers a start that arrives before initialization. MrgsWrapper$1 replays it
     * once MRGS is up.
     */
    public static void OnStart() {
        CheckPlayServices();
        mStartCalled = true;
        if (mInitialized) {
            MRGService.instance().onStart(mActivity);
        }
    }

    /**
     * Ads are closed only after initialization, because getLastInstance needs the instance created
     * in InitMrgsInternal.
     */
    public static void OnStop() {
        mStartCalled = false;
        if (mInitialized) {
            MRGService.instance().onStop(mActivity);
            MRGSAdvertising.getLastInstance().closeShowcase();
            MRGSAdvertising.getLastInstance().closeFullscreen();
        }
    }

    public static void OpenFeedback() {
        mActivity.runOnUiThread(new MrgsWrapper$3());
    }

    public static void OpenFullscreen() {
        mActivity.runOnUiThread(new MrgsWrapper$6());
    }

    public static void OpenNewShowcase() {
        mActivity.runOnUiThread(new MrgsWrapper$5());
    }

    public static void OpenShowcase() {
        mActivity.runOnUiThread(new MrgsWrapper$4());
    }

    public static void RemoveAllLocalPush() {
        mActivity.runOnUiThread(new MrgsWrapper$16());
    }

    public static void SendGAEvent(String category, String action, String label, long value) {
        mActivity.runOnUiThread(new MrgsWrapper$7(category, action, label, value));
    }

    public static void SendGAScreen(String name) {
        mActivity.runOnUiThread(new MrgsWrapper$8(name));
    }

    public static void SendGASocEvent(String network, String action, String target) {
        mActivity.runOnUiThread(new MrgsWrapper$9(network, action, target));
    }

    public static void SendGATimings(String category, long interval, String name, String label) {
        mActivity.runOnUiThread(new MrgsWrapper$10(category, interval, name, label));
    }

    /**
     * The Runnable takes the message before the title.
     */
    public static void ShowSupportDialog(String secretKey, String errorTitle, String errorMessage, String errorButton, String category) {
        mActivity.runOnUiThread(new MrgsWrapper$17(secretKey, errorMessage, errorTitle, errorButton, category));
    }

    private static void logError(String message) {
        Log.e(TAG, message);
    }

    static void logDebug(String message) {
        Log.d(TAG, message);
    }

    static void showToast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }
}
