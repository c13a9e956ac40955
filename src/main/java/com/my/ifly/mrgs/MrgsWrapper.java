/*
 * Bridges a host's static calls to the MRGS services: analytics, metrics, local pushes, ads,
 * billing, support and feedback. Init stores the Activity and resets all shared static state.
 * InitMrgs then brings up MRGS once, on the UI thread. Most public entry points wrap their
 * arguments in a Runnable and post it with runOnUiThread, so MRGS is only touched from that
 * thread. Load listeners and the open tasks share plain static flags that let an open request made
 * during loading be served when loading completes. The lifecycle methods forward to MRGS only
 * after initialization; a start that arrives earlier is replayed.
 */
package com.my.ifly.mrgs;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.my.ifly.R;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.Collection;
import java.util.List;

import ru.mail.mrgservice.MRGS;
import ru.mail.mrgservice.MRGSAdvertising;
import ru.mail.mrgservice.MRGSAdvertising.AdvertisingType;
import ru.mail.mrgservice.MRGSAdvertising.LoadDelegate;
import ru.mail.mrgservice.MRGSList;
import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSLog;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSMetrics;
import ru.mail.mrgservice.MRGSMyComSupport;
import ru.mail.mrgservice.MRGSMyComSupportDialog;
import ru.mail.mrgservice.MRGSPushNotification;
import ru.mail.mrgservice.MRGSPushNotificationHandler;
import ru.mail.mrgservice.MRGSSendFeedbackActivity;
import ru.mail.mrgservice.MRGSServerData;
import ru.mail.mrgservice.MRGSUsers;
import ru.mail.mrgservice.MRGService;

/**
 * All members are static, so one Activity and one set of flags serve the whole process, and a
 * second Init replaces the first.
 */
public class MrgsWrapper {
    private static final String TAG = "Unity MSRG Wrapper";
    /**
     * Set by Init and used by nearly every method. Init must run before any other entry point, or
     * those calls throw a NullPointerException.
     */
    static Activity mActivity;
    private static Billing mBilling;
    /**
     * Guards InitMrgsInternal. Only InitMrgsTask sets it true and only Init clears it.
     */
    static boolean mInitialized;
    static boolean mInterstitialLoaded;
    /**
     * Counter for local push ids. Init resets it to 0, so the first scheduled push gets id 1 and
     * the next gets id 2. Removing pushes does not reset it.
     */
    static int mLastNotifyId;
    /**
     * Stays null until InitMrgsInternal finds at least one registered user.
     */
    private static String mMrgsUserId;
    static boolean mShowcaseLoaded;
    static boolean mStartCalled;
    /**
     * Each want-flag records an open request made while loading is still in progress. The matching
     * load listener clears it when it opens the ad.
     */
    static boolean mWantInterstitialAfterLoad;
    static boolean mWantShowcaseAfterLoad;
    /**
     * Request code passed to the Play services error dialog. OnActivityResult ignores all results,
     * including this one.
     */
    private static int PLAY_SERVICES_RESOLUTION_REQUEST = 9004;
    /**
     * Shared listener instances are created once at class load and handed to MRGS during
     * InitMrgsInternal.
     */
    private static MRGSServerData.MRGSServerDataDelegate mMrgsServerDataHandler = new ServerDataListener();
    private static MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate mMrgsNotifyGroupHandler = new NotifyGroupListener();
    private static MRGSPushNotificationHandler.MRGSPushNotificationDelegate mMrgsNotifyHandler = new NotifyListener();

    public static void AddLocalPush(String message, long delay) {
        // Local pushes are scheduled at an absolute unix time
        long fireTime = MRGS.timeUnix() + delay;
        // The time is computed before posting, so any wait in the UI queue does not push the fire
        // time later.
        mActivity.runOnUiThread(new AddLocalPushTask(message, fireTime));
    }

    /**
     * The four AddMetric overloads differ only in how many ints they forward to the matching
     * MRGSMetrics.addMetric overload.
     */
    public static void AddMetric0(int metricId) {
        mActivity.runOnUiThread(new AddMetric0Task(metricId));
    }

    public static void AddMetric1(int metricId, int value) {
        mActivity.runOnUiThread(new AddMetric1Task(metricId, value));
    }

    public static void AddMetric2(int metricId, int value, int level) {
        mActivity.runOnUiThread(new AddMetric2Task(metricId, value, level));
    }

    public static void AddMetric3(int metricId, int value, int level, int objectId) {
        mActivity.runOnUiThread(new AddMetric3Task(metricId, value, level, objectId));
    }

    /**
     * Checks Google Play services; shows the resolution dialog when the error is recoverable,
     * otherwise finishes the activity.
     */
    private static boolean CheckPlayServices() {
        // A resultCode of 0 is the Play services success code. Any other value is an error.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        boolean available;
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                logDebug("This device is not supported.");
                // Ends the host Activity when the device cannot use Play services at all. Every
                // caller's return value is discarded, so this finish is the only effect an
                // unsupported device sees.
                mActivity.finish();
            }
            available = false;
        } else {
            available = true;
        }
        return available;
    }

    /**
     * Returns null before InitMrgs has run and after OnDestroy.
     */
    public static Billing GetBilling() {
        return mBilling;
    }

    public static String GetMrgsUserId() {
        return mMrgsUserId;
    }

    /**
     * Resets every flag, so a new Activity starts with nothing loaded or pending. This includes
     * mInitialized, which lets a following InitMrgs run the full setup again.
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
        // Only the application context is handed over here. The Activity itself reaches MRGS
        // later, in InitMrgsInternal.
        MRGService.setAppContext(MrgsWrapper.mActivity.getApplicationContext());
        logDebug("INIT");
    }

    /**
     * Runs on the UI thread. InitMrgsTask sets mInitialized, so repeated calls initialize only
     * once.
     */
    public static void InitMrgs(String appId, String appSecretKey, Billing.BillingCallbacks billingCallbacks) {
        mActivity.runOnUiThread(new InitMrgsTask(appId, appSecretKey, billingCallbacks));
    }

    /**
     * Called only from InitMrgsTask, so it runs on the UI thread and at most once per Init. The
     * order matters: the service and advertising objects are created before the push, support and
     * ad-loading calls that use them.
     */
    static void InitMrgsInternal(String appId, String appSecretKey, Billing.BillingCallbacks billingCallbacks) {
        MRGService.service(mActivity, mMrgsServerDataHandler, appId, appSecretKey);
        // Billing is built only here, so GetBilling and the OnPause, OnResume and OnDestroy
        // forwards do nothing useful before initialization.
        mBilling = new Billing(mActivity, billingCallbacks);
        MRGSAdvertising advertising = MRGSAdvertising.createInstance(mActivity);
        // Ad display settings are applied to the new advertising object before any load starts at
        // the end of this method. Later code reaches that object through
        // MRGSAdvertising.getLastInstance() instead of the local variable.
        advertising.setShowcaseTitle(mActivity.getString(R.string.more_games));
        advertising.setShowcaseHideStatusBar(true);
        advertising.setFullscreenHideStatusBar(true);
        // Registers a user in slot 1, then reads back all users and authorizes the first one in
        // the list.
        MRGSUsers.instance().registerNewUserInSlot(1);
        MRGSList allUsers = MRGSUsers.instance().getAllUsers();
        if (allUsers.size() > 0) {
            // Requires the first user map to carry a "userId" key. Its value is kept for
            // GetMrgsUserId even if authorization then fails.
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
        // One NotifyListener serves both remote pushes and local pushes.
        MRGService.instance().initPush(mMrgsNotifyHandler);
        MRGSLocalPushService.setDelegate(mMrgsNotifyHandler);
        MRGSLocalPushService.setGroupDelegate(mMrgsNotifyGroupHandler);
        MRGSMyComSupport.setTicketListener(new SupportTicketListener());
        // Both ad loads start here, once per initialization. Their listeners set the loaded flags
        // that the open tasks check.
        MRGSAdvertising.getLastInstance().loadInterstitial(new InterstitialLoadListener());
        MRGSAdvertising.getLastInstance().loadShowcase(new ShowcaseLoadListener());
    }

    /**
     * The "new showcase" is the interstitial, so this reports the interstitial flag.
     * OpenNewShowcaseTask uses the same flag.
     */
    public static boolean IsNewShowcaseLoaded() {
        return mInterstitialLoaded;
    }

    public static boolean IsShowcaseLoaded() {
        return mShowcaseLoaded;
    }

    public static void MarkAsCheater(int want, int have, String comment) {
        mActivity.runOnUiThread(new MarkAsCheaterTask(want, have, comment));
    }

    /**
     * Result codes, including the Play services resolution request, are received and dropped here.
     */
    public static void OnActivityResult(int requestCode, int resultCode, Intent intent) {}

    /**
     * Clears a pending start replay and releases billing. mInitialized is left set, so only Init
     * allows InitMrgs to set up again.
     */
    public static void OnDestroy() {
        mStartCalled = false;
        if (mBilling != null) {
            mBilling.OnRelease();
            mBilling = null;
        }
    }

    /**
     * OnPause and OnResume forward to billing only while it exists.
     */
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
     * mStartCalled remembers a start that arrives before initialization. InitMrgsTask replays it
     * once MRGS is up.
     */
    public static void OnStart() {
        // Runs on every start, so a recoverable Play services error shows its dialog each time the
        // Activity starts.
        CheckPlayServices();
        mStartCalled = true;
        if (mInitialized) {
            MRGService.instance().onStart(mActivity);
        }
    }

    /**
     * Clearing mStartCalled means a stop that comes before initialization cancels the start that
     * InitMrgsTask would otherwise replay.
     */
    public static void OnStop() {
        mStartCalled = false;
        if (mInitialized) {
            MRGService.instance().onStop(mActivity);
            // Open ads are closed on stop. The loaded flags are not reset, so a later OpenShowcase
            // opens the showcase again at once.
            MRGSAdvertising.getLastInstance().closeShowcase();
            MRGSAdvertising.getLastInstance().closeFullscreen();
        }
    }

    public static void OpenFeedback() {
        mActivity.runOnUiThread(new OpenFeedbackTask());
    }

    /**
     * No loaded flag is involved. Each request loads a fresh fullscreen ad and opens it in
     * OpenFullscreenListener.
     */
    public static void OpenFullscreen() {
        mActivity.runOnUiThread(new OpenFullscreenTask());
    }

    /**
     * Unlike OpenShowcase, this opens the interstitial rather than the showcase.
     */
    public static void OpenNewShowcase() {
        mActivity.runOnUiThread(new OpenNewShowcaseTask());
    }

    public static void OpenShowcase() {
        mActivity.runOnUiThread(new OpenShowcaseTask());
    }

    public static void RemoveAllLocalPush() {
        mActivity.runOnUiThread(new RemoveAllLocalPushTask());
    }

    public static void SendGAEvent(String category, String action, String label, long value) {
        mActivity.runOnUiThread(new SendGAEventTask(category, action, label, value));
    }

    public static void SendGAScreen(String name) {
        mActivity.runOnUiThread(new SendGAScreenTask(name));
    }

    public static void SendGASocEvent(String network, String action, String target) {
        mActivity.runOnUiThread(new SendGASocEventTask(network, action, target));
    }

    public static void SendGATimings(String category, long interval, String name, String label) {
        mActivity.runOnUiThread(new SendGATimingsTask(category, interval, name, label));
    }

    /**
     * The error title and message keep their names across the handoff, though they are passed in a
     * different order than they were received.
     */
    public static void ShowSupportDialog(String secretKey, String errorTitle, String errorMessage, String errorButton, String category) {
        mActivity.runOnUiThread(new ShowSupportDialogTask(secretKey, errorMessage, errorTitle, errorButton, category));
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

    /**
     * Holds the InitMrgs arguments until the UI thread runs the task.
     */
    static final class InitMrgsTask implements Runnable {
        final String appId;
        final String appSecretKey;
        final Billing.BillingCallbacks billingCallbacks;

        InitMrgsTask(final String appId, final String appSecretKey, final Billing.BillingCallbacks billingCallbacks) {
            this.appId = appId;
            this.appSecretKey = appSecretKey;
            this.billingCallbacks = billingCallbacks;
        }

        @Override
        public void run() {
            if (!MrgsWrapper.mInitialized) {
                // The flag is set before setup runs, so a second InitMrgsTask already in the queue
                // skips everything.
                MrgsWrapper.mInitialized = true;
                MrgsWrapper.InitMrgsInternal(this.appId, this.appSecretKey, this.billingCallbacks);
                // Deliver the start that arrived before initialization
                if (MrgsWrapper.mStartCalled) {
                    MrgsWrapper.mStartCalled = false;
                    MRGService.instance().onStart(MrgsWrapper.mActivity);
                }
            }
        }
    }

    /**
     * Forwards the want and have counts and the comment unchanged to MRGService.markUserAsCheater.
     */
    static final class MarkAsCheaterTask implements Runnable {
        final int want;
        final int have;
        final String comment;

        MarkAsCheaterTask(final int want, final int have, final String comment) {
            this.want    = want;
            this.have    = have;
            this.comment = comment;
        }

        @Override
        public void run() {
            MRGService.markUserAsCheater(this.want, this.have, this.comment);
        }
    }

    /**
     * Each call builds a new feedback screen and opens it. No state is kept here.
     */
    static final class OpenFeedbackTask implements Runnable {
        @Override
        public void run() {
            MRGSSendFeedbackActivity feedback = new MRGSSendFeedbackActivity();
            feedback.open();
        }
    }

    /**
     * Opens the showcase now if it is loaded. Otherwise a flag makes ShowcaseLoadListener open it when
     * loading completes.
     */
    static final class OpenShowcaseTask implements Runnable {
        @Override
        public void run() {
            if (MrgsWrapper.mShowcaseLoaded)
            {
                MrgsWrapper.logDebug("OpenShowcase(): loaded, open");
                MRGSAdvertising.getLastInstance().openShowcase();
            }
            else
            {
                MrgsWrapper.logDebug("OpenShowcase(): stil loading, shedule open");
                MrgsWrapper.mWantShowcaseAfterLoad = true;
            }
        }
    }

    /**
     * Opens the interstitial now if it is loaded. Otherwise a flag makes InterstitialLoadListener open it when
     * loading completes.
     */
    static final class OpenNewShowcaseTask implements Runnable {
        @Override
        public void run() {
            if (MrgsWrapper.mInterstitialLoaded)
            {
                MrgsWrapper.logDebug("OpenNewShowcase(): loaded, open");
                MRGSAdvertising.getLastInstance().openInterstitial();
            }
            else
            {
                MrgsWrapper.logDebug("OpenNewShowcase(): stil loading, shedule open");
                MrgsWrapper.mWantInterstitialAfterLoad = true;
            }
        }
    }

    /**
     * A new OpenFullscreenListener is created for each request, so concurrent requests each get
     * their own callbacks.
     */
    static final class OpenFullscreenTask implements Runnable {
        @Override
        public void run() {
            MRGSAdvertising.getLastInstance().loadFullscreen(new OpenFullscreenListener());
        }

    }

    /**
     * Handles a one-shot fullscreen ad: open on load, release on close.
     */
    static class OpenFullscreenListener implements LoadDelegate {
        @Override
        public void onLoadComplete(AdvertisingType advertisingType, boolean loadSuccess, List<NativeAppwallBanner> banners) {
            // Opens on any completion report. The loadSuccess argument is not consulted.
            MrgsWrapper.logDebug("OpenFullscreen(): loaded");
            MRGSAdvertising.getLastInstance().openFullscreen();
        }

        @Override
        public void onNoAd(AdvertisingType advertisingType) {
            MrgsWrapper.logDebug("OpenFullscreen(): loaded, NOADS");
        }

        @Override
        public void onViewComplete(AdvertisingType advertisingType) {
            MrgsWrapper.logDebug("OpenFullscreen(): closed");
            // Releases the ad after it has been viewed, so the next OpenFullscreen starts a new
            // load.
            MRGSAdvertising.getLastInstance().releaseFullscreen();
        }
        @Override
        public void onVideoComplete(AdvertisingType advertisingType) {
            MrgsWrapper.logDebug("OpenFullscreen(): video completed");
        }
    }

    /**
     * The analytics tasks copy their arguments into final fields and pass them unchanged to the
     * matching MRGService send method on the UI thread.
     */
    static final class SendGAEventTask implements Runnable {
        final String category;
        final String action;
        final String label;
        final long   value;

        SendGAEventTask(final String category, final String action, final String label, final long value) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }

        @Override
        public void run() {
            MRGService.instance().sendGAEvent(this.category, this.action, this.label, this.value);
        }
    }

    static final class SendGAScreenTask implements Runnable {
        final String name;

        SendGAScreenTask(final String name) {
            this.name = name;
        }

        @Override
        public void run() {
            MRGService.instance().sendGAScreen(this.name);
        }
    }

    static final class SendGASocEventTask implements Runnable {
        final String network;
        final String action;
        final String target;

        SendGASocEventTask(final String network, final String action, final String target) {
            this.network = network;
            this.action = action;
            this.target = target;
        }

        @Override
        public void run() {
            MRGService.instance().sendGASocEvent(this.network, this.action, this.target);
        }
    }

    static final class SendGATimingsTask implements Runnable {
        final String category;
        final String label;
        final String name;
        final long   interval;

        SendGATimingsTask(final String category, final long interval, final String name, final String label) {
            this.category = category;
            this.interval = interval;
            this.name = name;
            this.label = label;
        }

        @Override
        public void run() {
            MRGService.instance().sendGATimings(this.category, this.interval, this.name, this.label);
        }
    }

    /**
     * Stores only the metric id. Each added argument in the next three tasks maps one-to-one onto
     * an addMetric parameter.
     */
    static final class AddMetric0Task implements Runnable {
        final int aMetricId;

        AddMetric0Task(final int id) {
            this.aMetricId = id;
        }

        @Override
        public void run() {
            MRGSMetrics.addMetric(aMetricId);
        }
    }

    static final class AddMetric1Task implements Runnable {
        final int aMetricId;
        final int aValue;

        AddMetric1Task(final int id, final int value) {
            this.aMetricId = id;
            this.aValue = value;
        }

        @Override
        public void run() {
            MRGSMetrics.addMetric(aMetricId, aValue);
        }
    }

    static final class AddMetric2Task implements Runnable {
        final int aMetricId;
        final int aValue;
        final int aLevel;

        AddMetric2Task(final int id, final int value, final int level) {
            this.aMetricId = id;
            this.aValue = value;
            this.aLevel = level;
        }

        @Override
        public void run() {
            MRGSMetrics.addMetric(aMetricId, aValue, aLevel);
        }
    }

    static final class AddMetric3Task implements Runnable {
        final int aMetricId;
        final int aValue;
        final int aLevel;
        final int aObjectId;

        AddMetric3Task(final int id, final int value, final int level, final int objectId) {
            this.aMetricId = id;
            this.aValue = value;
            this.aLevel = level;
            this.aObjectId = objectId;
        }

        @Override
        public void run() {
            MRGSMetrics.addMetric(aMetricId, aValue, aLevel, aObjectId);
        }
    }

    /**
     * fireTime holds the absolute fire time computed in AddLocalPush, not the relative delay.
     */
    static final class AddLocalPushTask implements Runnable {
        final String aMessage;
        final long fireTime;

        AddLocalPushTask(final String message, final long fireTime) {
            this.aMessage = message;
            this.fireTime = fireTime;
        }

        @Override
        public void run()
        {
            // The counter is incremented on the UI thread before use. Pushes scheduled after Init
            // therefore get ids 1, 2, 3 and so on, and ids are never reused within one Init.
            ++MrgsWrapper.mLastNotifyId;
            // The id created here is the one that RemoveAllLocalPushTask later passes to
            // removeLocalPush.
            MRGSPushNotification pushn = MRGSPushNotification.create(aMessage, MrgsWrapper.mLastNotifyId, this.fireTime);

            MrgsWrapper.logDebug("Schedule local push at time: " + pushn.getDate() + ", uts=" + pushn.getUnixTimeStamp() + ", msg=" + aMessage);

            MRGSLocalPushService.addLocalPush(pushn);
        }
    }

    static final class RemoveAllLocalPushTask implements Runnable {
        @Override
        public void run() {
            MrgsWrapper.logDebug("Clear all push notifications");
            // Removes each stored local push by its id. The id counter is left as is, so new
            // pushes continue from the last id used.
            Collection<MRGSPushNotification> lpushes = MRGSLocalPushService.getAllLocalPushes();
            for (MRGSPushNotification pushn : lpushes)
            {
                MRGSLocalPushService.removeLocalPush(pushn.getId());
            }
        }
    }

    /**
     * Holds the dialog texts until the UI thread can build the dialog, which needs the Activity.
     */
    static final class ShowSupportDialogTask implements Runnable {
        final String fSecretKey;
        final String fErrorMessage;
        final String fErrorTitle;
        final String fErrorButton;
        final String fCategory;

        /**
         * Show support dialog
         */
        ShowSupportDialogTask(String secretKey, String errorMessage, String errorTitle, String errorButton, String category) {
            this.fSecretKey    = secretKey;
            this.fErrorMessage = errorMessage;
            this.fErrorTitle   = errorTitle;
            this.fErrorButton  = errorButton;
            this.fCategory     = category;
        }

        @Override
        public void run() {
            MRGSMyComSupportDialog msd = new MRGSMyComSupportDialog(MrgsWrapper.mActivity, this.fSecretKey);
            msd.setErrorMessage(this.fErrorMessage);
            msd.setErrorTitle(this.fErrorTitle);
            msd.setErrorButton(this.fErrorButton);
            msd.setFullscreen(true);

            // The category is applied only when it is non-null and has at least one character.
            // Otherwise the dialog keeps its own default.
            if ( ! (this.fCategory == null || this.fCategory.isEmpty()))
            {
                msd.setCategory(this.fCategory);
            }

            msd.show();
        }
    }

    /**
     * Registered during InitMrgsInternal. Ticket responses, whether success or failure, are
     * accepted and ignored.
     */
    static final class SupportTicketListener implements MRGSMyComSupport.TicketListener {
        @Override
        public void onTicketResponse(boolean success)
        {
        }
    }

    /**
     * Receives the result of the single interstitial load started in InitMrgsInternal.
     */
    static final class InterstitialLoadListener implements LoadDelegate
    {
        @Override
        public void onLoadComplete(AdvertisingType advertisingType, boolean loadSuccess, List<NativeAppwallBanner> banners)
        {
            MrgsWrapper.logDebug("loadInterstitial(): loaded");
            // The flag is set on any completion, whatever loadSuccess holds. A no-ad result leaves
            // it false, so OpenNewShowcase keeps only recording the request.
            MrgsWrapper.mInterstitialLoaded = true;

            if (MrgsWrapper.mWantInterstitialAfterLoad)
            {
                MrgsWrapper.logDebug("loadInterstitial(): want open interstitial flag, open");
                MrgsWrapper.mWantInterstitialAfterLoad = false;
                MRGSAdvertising.getLastInstance().openInterstitial();
            }
        }

        @Override
        public void onNoAd(AdvertisingType advertisingType)
        {
            MrgsWrapper.logDebug("loadInterstitial(): loaded, NOADS");
        }

        @Override
        public void onViewComplete(AdvertisingType advertisingType) {}

        @Override
        public void onVideoComplete(AdvertisingType advertisingType) {}
    }

    /**
     * Mirrors InterstitialLoadListener, but for the showcase, its flag and its pending-open
     * request.
     */
    static final class ShowcaseLoadListener implements LoadDelegate {
        @Override
        public void onLoadComplete(AdvertisingType advertisingType, boolean loadSuccess, List<NativeAppwallBanner> banners) {
            MrgsWrapper.logDebug("loadShowcase(): loaded");
            // Once this is true, OpenShowcaseTask opens the showcase immediately instead of
            // deferring.
            MrgsWrapper.mShowcaseLoaded = true;

            if (MrgsWrapper.mWantShowcaseAfterLoad)
            {
                MrgsWrapper.logDebug("loadShowcase(): want open showcase flag, open");
                MrgsWrapper.mWantShowcaseAfterLoad = false;
                MRGSAdvertising.getLastInstance().openShowcase();
            }
        }

        @Override
        public void onNoAd(AdvertisingType advertisingType) {
            MrgsWrapper.logDebug("loadShowcase(): loaded, NOADS");
        }

        @Override
        public void onViewComplete(AdvertisingType advertisingType) {

        }
        @Override
        public void onVideoComplete(AdvertisingType advertisingType) {

        }
    }

    /**
     * Passed to MRGService.service during setup. Both callbacks only log the map they receive.
     */
    static final class ServerDataListener implements MRGSServerData.MRGSServerDataDelegate {
        @Override
        public void loadPromoBannersDidFinished(final MRGSMap result) {
            MrgsWrapper.logDebug("loadPromoBannersDidFinished: " + result);
        }

        @Override
        public void loadServerDataDidFinished(final MRGSMap result) {
            MrgsWrapper.logDebug("loadServerDataDidFinished: " + result);
        }
    }

    /**
     * Registered for local push groups. A click on a group is only logged.
     */
    static final class NotifyGroupListener implements MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate {
        @Override
        public void clickOnNotificationGroup(int groupId, List<Integer> notificationIds, boolean isLocal)
        {
            MrgsWrapper.logDebug("Notify.clickOnNotificationGroup(): groupId=" + groupId + ", isLocal=" + isLocal);
        }
    }

    /**
     * Serves both remote and local notifications. isLocal tells them apart.
     */
    static final class NotifyListener implements MRGSPushNotificationHandler.MRGSPushNotificationDelegate {
        @Override
        public void clickOnNotification(int notificationId, String title, String message, boolean isLocal)
        {
            MrgsWrapper.logDebug("Notify.clickOnNotification(): id=" + notificationId + ", title=" + title + ", msg=" + message + ", isLocal=" + isLocal);
        }

        @Override
        public void receivedNotification(int notificationId, String title, String message, boolean isLocal)
        {
            MrgsWrapper.logDebug("Notify.receivedNotification(): id=" + notificationId + ", title=" + title + ", msg=" + message + ", isLocal=" + isLocal);
            // Only remote notifications raise a toast, showing the title and the message on
            // separate lines. Local ones are only logged.
            if ( ! isLocal)
            {
                MrgsWrapper.showToast(title + "\n" + message);
            }
        }
    }
}
