/*
 * Bridges the MRGS billing service to a BillingCallbacks listener, reporting product lists as JSON
 * text and purchases as a success flag with a sku. The constructor registers this object as the
 * MRGS delegate and attaches an install/upgrade listener for the "samsung" backend. For that
 * backend it may also prompt to install the purchase package. The *Wrapper methods post work to
 * the activity's UI thread. loadList requests product info, and the answer arrives in
 * loadProductsDidFinished, which fills mProducts. buyProduct needs mProducts to look items up, and
 * outcomes return through purchaseComplete or purchaseFail.
 */
package com.my.ifly.mrgs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.my.ifly.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSBillingDelegate;
import ru.mail.mrgservice.MRGSPurchaseItem;
import ru.mail.mrgservice.MRGSSamsungBilling;

public class Billing implements MRGSBillingDelegate
{
	public static interface BillingCallbacks
	{
		public void OnProductBuyCompleted(boolean success, String id);

		public void OnProductsLoaded(boolean success, String list);
	}

	class SamsungIapListener implements MRGSSamsungBilling.IapListener
	{

		@Override
		public void needUpgrade(final String url)
		{
			logDebug("needUpgrade: " + url);
			// Offers an update: Yes hands the given url to installOrUpdateIAP, and No just
			// dismisses the dialog.
			final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

			dialog.setTitle(R.string.mrgs_iap_dialog_error_caption).setMessage(R.string.mrgs_iap_dialog_error_update_samsung).setCancelable(true)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							MRGSSamsungBilling.installOrUpdateIAP(url);
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					}).show();
		}

		@Override
		public void onError(boolean install, boolean upgrade)
		{
			// Only the install case re-shows the install prompt; an upgrade-only error does
			// nothing here.
			if (install)
				InstallIAPPackage();
		}

	}

	private static final String TAG = "Unity MRGS Billing";
	/**
	 * Owning activity, used for dialogs, UI-thread posting and the billing availability check.
	 */
	Activity mActivity = null;

	private BillingCallbacks mCallbacks;

	/**
	 * Last list delivered by loadProductsDidFinished. It stays null until then, which makes buying
	 * fail and restoring a no-op.
	 */
	List<MRGSPurchaseItem> mProducts = null;

	public Billing(Activity activity, BillingCallbacks callbacks)
	{
		this.mActivity = activity;
		mCallbacks = callbacks;

		logDebug("Init billing");
		// Registers this object so the billing singleton reports loads and purchases through the
		// delegate methods below.
		MRGSBilling.instance().setDelegate(this);

		if (!MRGSBilling.isBillingAvailable(mActivity))
		{
			logDebug("Billing not available");
			// Only the "samsung" backend gets an install prompt, and only when its package is
			// missing; other unavailable backends just log.
			if (MRGSBilling.getBillingName().equals("samsung") && !MRGSSamsungBilling.isInstalledIapPackage(mActivity))
			{
				logDebug("IAP not installed, try to install");
				InstallIAPPackage();
			}
		}
		else
			logDebug("Billing available");

		if (MRGSBilling.getBillingName().equals("samsung"))
		{
			logDebug("Billing is SAMSUNG");
			// Install and upgrade errors from the "samsung" backend are routed to
			// SamsungIapListener.
			MRGSSamsungBilling.instance().setIapListener(new SamsungIapListener());
		}
		else if (MRGSBilling.getBillingName().equals("google"))
		{
			logDebug("Billing is GOOGLE");
		}
		else if (MRGSBilling.getBillingName().equals("amazon"))
		{
			logDebug("Billing is AMAZON");
		}
		else
		{
			logError("Unknown billing");
		}
	}

	/**
	 * Shows a cancelable Yes/No dialog: only Yes starts the package install, and No is only
	 * logged.
	 */
	final void InstallIAPPackage()
	{
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setTitle(R.string.mrgs_iap_dialog_error_caption).setMessage(R.string.mrgs_iap_dialog_error_setup_samsung).setCancelable(true)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						Billing.logDebug("Installing Samsung IAP");
						MRGSSamsungBilling.installIAP();
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						Billing.logDebug("User cancel Samsung IAP install");
					}
				}).show();
	}

	public void OnPause()
	{
		MRGSBilling.instance().onPause();
	}

	public void OnRelease()
	{
		// Only the "samsung" backend has anything to stop; the other named backends do nothing
		// here.
		if (MRGSBilling.getBillingName().equals("samsung"))
			MRGSSamsungBilling.instance().stop();
		else if (MRGSBilling.getBillingName().equals("google"))
		{
		}
		else if (MRGSBilling.getBillingName().equals("amazon"))
		{
		}
	}

	public void OnResume()
	{
		MRGSBilling.instance().onResume();
	}

	public void RestoreTransactionsWrapper()
	{
		// Posted to the UI thread like the other wrappers. Restore is skipped without notice if no
		// product list has loaded yet.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mProducts != null)
					MRGSBilling.instance().restoreTransaction();
			}
		});
	}

	private static JSONObject ItemToJson(MRGSPurchaseItem item)
	{
		// Builds one flat object per item with nine keys, the last two read from the item's
		// dictionary. On a JSONException it logs and returns null instead of a partial object.
		JSONObject ret = null;
		try
		{
			ret = new JSONObject();
			ret.put("sku", item.sku);
			ret.put("price", item.price);
			ret.put("type", item.type);
			ret.put("title", item.title);
			ret.put("description", item.description);
			ret.put("transactionId", item.transactionId);
			ret.put("purchaseToken", item.purchaseToken);
			ret.put("price_currency_code", item.dictionary.valueForKey("price_currency_code"));
			ret.put("price_amount_micros", item.dictionary.valueForKey("price_amount_micros"));
		}
		catch (JSONException e)
		{
			logError("Fail to serialize to JSON MRGSPurchaseItem: " + item.toString());
			ret = null;
		}

		return ret;
	}

	private static void logError(String text)
	{
		Log.e(TAG, text);
	}

	static void logDebug(String text)
	{
		Log.d(TAG, text);
	}

	public void BuyProductWrapper(final String id)
	{
		// Defers to buyProduct on the UI thread, so this call returns before the purchase starts.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				buyProduct(id);
			}
		});
	}

	public void LoadListWrapper(final ArrayList<String> ids)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loadList(ids);
			}
		});
	}

	private void buyCallback(boolean result, String id)
	{
		mCallbacks.OnProductBuyCompleted(result, id);
	}

	public void buyProduct(String id)
	{
		if (mProducts != null)
		{
			logDebug("Try to buy '" + id + "'...");

			MRGSPurchaseItem item = null;
			// Linear search by exact sku. The first match wins, so duplicate skus resolve to the
			// earlier item.
			for (MRGSPurchaseItem i : mProducts)
				if (i.sku.equals(id))
				{
					item = i;
					break;
				}

			if (item != null)
			{
				// Success is not reported here; the outcome arrives later through purchaseComplete
				// or purchaseFail.
				MRGSBilling.instance().buyItem(item);
				return;
			}
			else
			{
				// An unknown id and an unloaded list both report failure at once, echoing the
				// requested id.
				logError("Billing::buyProduct(): item '" + id + "' not found in list");
				buyCallback(false, id);
			}
		}
		else
		{
			logError("Billing::buyProduct(): no products in list");
			buyCallback(false, id);
		}
	}

	private void listCallback(boolean result, ArrayList<MRGSPurchaseItem> items)
	{
		// For two loaded items the listener gets a two-object JSON array string. A failed load
		// passes null and the listener gets "[]" with result false.
		JSONArray ret = new JSONArray();
		// a failed load passes no items
		if (items != null)
			for (MRGSPurchaseItem i : items)
				ret.put(ItemToJson(i));

		logDebug("ret: " + ret.toString());
		mCallbacks.OnProductsLoaded(result, ret.toString());
	}

	public void loadList(ArrayList<String> list)
	{
		try
		{
			// Results arrive later in loadProductsDidFinished; only an exception thrown here is
			// reported as a failed load.
			MRGSBilling.instance().getProductsInfo(list);
		}
		catch (Exception e)
		{
			logError("Billing::loadList() exception: " + e.getLocalizedMessage());
			listCallback(false, null);
		}
	}

	@Override
	public void loadProductsDidFinished(MRGSBilling billing, ArrayList<MRGSPurchaseItem> items)
	{
		// Replaces any earlier list, so later buys look items up in this one.
		mProducts = items;
		listCallback(true, items);
	}

	@Override
	public void purchaseComplete(MRGSBilling billing, MRGSPurchaseItem item, String hash)
	{
		logDebug("Billing::purchaseComplete(): " + hash);

		// The payment is closed before the listener is notified. A null item skips closing and
		// reports an empty sku.
		if (item != null)
			MRGSBilling.instance().closePayment(item);

		buyCallback(true, item != null ? item.sku : "");
	}

	@Override
	public void purchaseFail(MRGSBilling billing, MRGSPurchaseItem item, String hash)
	{
		logError("Billing::purchaseFail(): " + hash);
		// A failed purchase is never closed here, and a null item reports an empty sku.
		buyCallback(false, item != null ? item.sku : "");
	}
}
