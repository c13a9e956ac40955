package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google+ share builder: a share intent with the text, the link, the image, the
 * call-to-action button and the recipients' ids.
 */
public final class k {
	public static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";
	public static final String EXTRA_RECIPIENT_IDS = "com.google.android.gms.plus.RECIPIENT_IDS";
	public static final String EXTRA_SENDER_ID = "com.google.android.gms.plus.SENDER_ID";
	public static final String EXTRA_CALL_TO_ACTION = "com.google.android.gms.plus.CALL_TO_ACTION";

	private final Intent mIntent = new Intent(Intent.ACTION_SEND);

	/** The activity the share starts from. */
	public k(Activity activity) {
	}

	/** The MIME type. */
	public k a(String type) {
		mIntent.setType(type);
		return this;
	}

	/** The text. */
	public k a(CharSequence text) {
		mIntent.putExtra(Intent.EXTRA_TEXT, text);
		return this;
	}

	/** The sender and the recipients. */
	public k a(a_2 from, List<a_2> recipients) {
		ArrayList<String> ids = new ArrayList<String>();
		for (a_2 person : recipients) {
			ids.add(person.getId());
		}
		mIntent.putExtra(EXTRA_SENDER_ID, from == null ? null : from.getId()).putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
		return this;
	}

	/** The image. */
	public k b(Uri stream) {
		mIntent.putExtra(Intent.EXTRA_STREAM, stream);
		return this;
	}

	/** The link. */
	public k c(Uri url) {
		mIntent.putExtra(EXTRA_CONTENT_URL, url);
		return this;
	}

	/** A call-to-action button with its label, target and deep link. */
	public k a(String label, Uri uri, String deepLinkId) {
		mIntent.putExtra(EXTRA_CALL_TO_ACTION, new String[] {label, String.valueOf(uri), deepLinkId});
		return this;
	}

	public Intent a() {
		return new Intent(mIntent);
	}
}
