/*
 * Robolectric tests drive the billing wrapper the way the game does. Each test starts the activity
 * and MRGS through MrgsWrapperTest.start, passing callbacks that turn every answer into one string
 * in answers. It then calls wrapper methods and drains the main looper before asserting on that
 * list. MRGSBilling's static paid flag, set by reflection, decides whether purchases succeed, and
 * a finally block resets it to false so later tests see it unpaid. One test picks the Samsung
 * store through a system property and clears it the same way.
 */
package com.my.ifly.mrgs;

import static com.my.ifly.mrgs.MrgsWrapperTest.count;
import static com.my.ifly.mrgs.MrgsWrapperTest.idle;
import static com.my.ifly.mrgs.MrgsWrapperTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.my.ifly.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.mail.mrgservice.MRGSBilling;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Answers in arrival order; the index checks rely on each callback appending exactly one
     * entry.
     */
    final List<String> answers = new ArrayList<String>();
    /**
     * Answers become "buy <success> <id>" or "list <success> <json>", so in a successful list
     * answer the JSON starts after the ten characters of "list true ".
     */
    final Billing.BillingCallbacks callbacks = new Billing.BillingCallbacks() {
        @Override
        public void OnProductBuyCompleted(boolean success, String id) {
            answers.add("buy " + success + " " + id);
        }

        @Override
        public void OnProductsLoaded(boolean success, String list) {
            answers.add("list " + success + " " + list);
        }
    };

    /**
     * Copies the varargs into a mutable ArrayList for LoadListWrapper, then idles so the posted
     * callback has run before this returns.
     */
    void load(String... skus) {
        MrgsWrapper.GetBilling().LoadListWrapper(new ArrayList<String>(Arrays.asList(skus)));
        idle();
    }

    void buy(String sku) {
        MrgsWrapper.GetBilling().BuyProductWrapper(sku);
        idle();
    }

    /**
     * The field is static, so it is set with a null owner and stays set for every later call until
     * setPaid(false).
     */
    static void setPaid(boolean paid) throws Exception {
        Field field = MRGSBilling.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    @Test
    public void listsKnownProductsAndStoreAnswersUnpaid() throws Exception {
        start(callbacks);
        // "unknown" is dropped, so the JSON array holds one item.
        load("coins_100", "unknown");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("list true "));
        // substring(10) skips "list true " and leaves the JSON array.
        JSONArray list = new JSONArray(answers.get(0).substring(10));
        assertEquals(1, list.length());
        JSONObject item = list.getJSONObject(0);
        assertEquals("coins_100", item.getString("sku"));
        assertEquals("$0.99", item.getString("price"));
        assertEquals("inapp", item.getString("type"));
        assertEquals("100 coins", item.getString("title"));
        assertEquals("A small pile of coins", item.getString("description"));
        assertEquals("USD", item.getString("price_currency_code"));
        // 990000 micros is 0.99 units, matching the "$0.99" price string.
        assertEquals(990000, item.getLong("price_amount_micros"));

        buy("coins_100");
        // While unpaid, even a listed sku fails to buy.
        assertEquals("buy false coins_100", answers.get(1));
        MrgsWrapper.GetBilling().BuyProductWrapper("unknown");
        // Only one queued main-looper task runs here, and that is enough for the failure answer
        // for an unlisted sku.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertEquals("buy false unknown", answers.get(2));
    }

    @Test
    public void paidPurchaseClosesAndRestoresOnlyAfterList() throws Exception {
        start(callbacks);
        setPaid(true);
        try {
            load("coins_500");
            buy("coins_500");
            assertEquals("buy true coins_500", answers.get(1));
            // The MRGS log shows the purchase closed exactly once.
            assertEquals(1, count("MRGS", "close payment coins_500"));

            // Restarting re-inits MRGS; a restore before any product list answers nothing, so
            // answers stays at two.
            start(callbacks);
            MrgsWrapper.GetBilling().RestoreTransactionsWrapper();
            idle();
            assertEquals(2, answers.size());
            load("coins_100");
            MrgsWrapper.GetBilling().RestoreTransactionsWrapper();
            idle();
            // After a list answer at index 2, the restore replays the closed coins_500 purchase as
            // a successful buy.
            assertEquals("buy true coins_500", answers.get(3));
        } finally {
            setPaid(false);
        }
    }

    @Test
    public void samsungWithoutIapAsksToInstallThenToUpdate() throws Exception {
        // Set before start and cleared in finally so the other tests start with the default store.
        System.setProperty("mrgs.billing", "samsung");
        try {
            start(callbacks);
            Application app = RuntimeEnvironment.getApplication();
            AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
            // With no IAP package installed, start shows the install message.
            assertEquals(app.getString(R.string.mrgs_iap_dialog_error_setup_samsung), shadowOf(install).getMessage().toString());
            install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The positive button opens the store page for the IAP package.
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals("samsungapps://ProductDetail/com.sec.android.iap", store.getDataString());

            // Once an IAP package with versionCode 1 is installed, listing fails with an empty
            // array and the update message replaces the install one.
            PackageInfo iap = new PackageInfo();
            iap.packageName = "com.sec.android.iap";
            iap.versionCode = 1;
            iap.applicationInfo = new ApplicationInfo();
            iap.applicationInfo.packageName = iap.packageName;
            shadowOf(app.getPackageManager()).installPackage(iap);
            load("coins_100");
            assertEquals("list false []", answers.get(0));
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.mrgs_iap_dialog_error_update_samsung), shadowOf(update).getMessage().toString());
        } finally {
            System.clearProperty("mrgs.billing");
        }
    }
}
