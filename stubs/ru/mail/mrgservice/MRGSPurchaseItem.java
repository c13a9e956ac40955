// Stand-in for an MRGS store product: its fields, plus the store's own values in dictionary.
package ru.mail.mrgservice;

public class MRGSPurchaseItem {
    public String sku;
    public String price;
    public String type;
    public String title;
    public String description;
    public String transactionId;
    public String purchaseToken;
    public MRGSMap dictionary = new MRGSMap();
}
