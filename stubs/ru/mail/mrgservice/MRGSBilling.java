// Stand-in for the MRGS billing service. The store is the catalogue in products.properties; the
// billing name comes from the system property "mrgs.billing" ("google" by default, or "samsung"
// or "amazon"). No payment can be made: every purchase ends in purchaseFail. Bought items are
// kept in the app's SharedPreferences and reported again by restoreTransaction.
package ru.mail.mrgservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class MRGSBilling {
    private static final MRGSBilling sInstance = new MRGSBilling();
    /** The store answers unpaid; nothing in the program changes this. */
    private static boolean paid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MRGSBillingDelegate delegate;

    public static MRGSBilling instance() {
        return sInstance;
    }

    public static String getBillingName() {
        return System.getProperty("mrgs.billing", "google");
    }

    public static boolean isBillingAvailable(Context context) {
        return !getBillingName().equals("samsung") || MRGSSamsungBilling.isInstalledIapPackage(context);
    }

    public void setDelegate(MRGSBillingDelegate delegate) {
        this.delegate = delegate;
    }

    public void onPause() {
        MRGSLog.vp("billing pause");
    }

    public void onResume() {
        MRGSLog.vp("billing resume");
    }

    public void getProductsInfo(ArrayList<String> skus) {
        if (getBillingName().equals("samsung") && !MRGSSamsungBilling.instance().check(MRGService.appContext))
            throw new IllegalStateException("Samsung IAP is not ready");
        Properties catalogue = catalogue();
        final ArrayList<MRGSPurchaseItem> items = new ArrayList<MRGSPurchaseItem>();
        for (String sku : skus)
            if (catalogue.containsKey(sku))
                items.add(item(catalogue, sku));
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.loadProductsDidFinished(MRGSBilling.this, items);
            }
        });
    }

    public void buyItem(final MRGSPurchaseItem item) {
        MRGSLog.vp("buy " + item.sku);
        if (!paid) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    delegate.purchaseFail(MRGSBilling.this, item, "payment not made");
                }
            });
            return;
        }
        String transactionId = UUID.randomUUID().toString();
        purchases().edit().putString(item.sku, transactionId).apply();
        complete(item.sku, transactionId);
    }

    /**
     * Only logs here, so the purchase is never finished or removed: it stays in the "mrgs_billing"
     * preferences and each later restoreTransaction reports it again.
     */
    public void closePayment(MRGSPurchaseItem item) {
        MRGSLog.vp("close payment " + item.sku + " " + item.transactionId);
    }

    /**
     * Every saved sku is reported on each call, in the order SharedPreferences returns them,
     * because nothing is ever taken out of that store.
     */
    public void restoreTransaction() {
        for (Map.Entry<String, ?> e : purchases().getAll().entrySet())
            complete(e.getKey(), (String) e.getValue());
    }

    private void complete(String sku, final String transactionId) {
        final MRGSPurchaseItem item = item(catalogue(), sku);
        item.transactionId = transactionId;
        item.purchaseToken = transactionId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.purchaseComplete(MRGSBilling.this, item, transactionId);
            }
        });
    }

    private static SharedPreferences purchases() {
        return MRGService.appContext.getSharedPreferences("mrgs_billing", Context.MODE_PRIVATE);
    }

    private static Properties catalogue() {
        Properties catalogue = new Properties();
        try {
            InputStream in = MRGSBilling.class.getResourceAsStream("products.properties");
            try {
                catalogue.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return catalogue;
    }

    private static MRGSPurchaseItem item(Properties catalogue, String sku) {
        String[] f = catalogue.getProperty(sku).split("\\|");
        MRGSPurchaseItem item = new MRGSPurchaseItem();
        item.sku = sku;
        item.type = f[0];
        item.title = f[1];
        item.description = f[2];
        item.price = f[3];
        item.dictionary.put("price_currency_code", f[4]);
        item.dictionary.put("price_amount_micros", Long.parseLong(f[5]));
        return item;
    }
}
