package com.google.android.gms.plus;

import com.google.android.gms.plus.model.a_2;

/**
 * Stand-in for making a person from an id, as a share's recipient.
 */
public final class j {
	private j() {
	}

	public static a_2 a(String id, String displayName) {
		return new a_2(id, displayName);
	}
}
