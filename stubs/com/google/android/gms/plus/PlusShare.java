package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.internal.model.people.PersonEntity;
import com.google.android.gms.plus.model.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google+ sharing: the builder of a share intent with the text, the link, the image,
 * the call-to-action button and the recipients' ids, and the person made from an id as a share's
 * recipient.
 */
public final class PlusShare {
	public static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";
	public static final String EXTRA_RECIPIENT_IDS = "com.google.android.gms.plus.RECIPIENT_IDS";
	public static final String EXTRA_SENDER_ID = "com.google.android.gms.plus.SENDER_ID";
	public static final String EXTRA_CALL_TO_ACTION = "com.google.android.gms.plus.CALL_TO_ACTION";

	private PlusShare() {
	}

	public static Person createPerson(String id, String displayName) {
		return new PersonEntity(id, displayName);
	}

	public static final class Builder {
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);

		/** The activity the share starts from. */
		public Builder(Activity activity) {
		}

		/** The MIME type. */
		public Builder setType(String type) {
			mIntent.setType(type);
			return this;
		}

		/** The text. */
		public Builder setText(CharSequence text) {
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		/** The sender and the recipients. */
		public Builder setRecipients(Person from, List<Person> recipients) {
			ArrayList<String> ids = new ArrayList<String>();
			for (Person person : recipients) {
				ids.add(person.getId());
			}
			mIntent.putExtra(EXTRA_SENDER_ID, from == null ? null : from.getId()).putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
			return this;
		}

		/** The image. */
		public Builder setStream(Uri stream) {
			mIntent.putExtra(Intent.EXTRA_STREAM, stream);
			return this;
		}

		/** The link. */
		public Builder setContentUrl(Uri url) {
			mIntent.putExtra(EXTRA_CONTENT_URL, url);
			return this;
		}

		/** A call-to-action button with its label, target and deep link. */
		public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
			mIntent.putExtra(EXTRA_CALL_TO_ACTION, new String[] {label, String.valueOf(uri), deepLinkId});
			return this;
		}

		public Intent getIntent() {
			return new Intent(mIntent);
		}
	}
}
