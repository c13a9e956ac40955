// Stand-in for the MRGS billing delegate: product list and purchase results.
package ru.mail.mrgservice;

import java.util.ArrayList;

public interface MRGSBillingDelegate {
    void loadProductsDidFinished(MRGSBilling billing, ArrayList<MRGSPurchaseItem> items);

    void purchaseComplete(MRGSBilling billing, MRGSPurchaseItem item, String hash);

    void purchaseFail(MRGSBilling billing, MRGSPurchaseItem item, String hash);
}
