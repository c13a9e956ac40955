package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.common.Accounts;

/**
 * Stand-in for a Play Games player: one of the device's Google accounts, with its public id, its
 * shown name and the addresses of its two avatar images.
 */
public final class Player {
	private final String mId;
	private final String mName;

	public Player(String accountName) {
		mId = Accounts.idOf(accountName);
		mName = Accounts.displayName(accountName);
	}

	/** The player id. */
	public String getPlayerId() {
		return mId;
	}

	/** The shown name. */
	public String getDisplayName() {
		return mName;
	}

	/** True when the player has an icon image. */
	public boolean hasIconImage() {
		return true;
	}

	/** The icon image. */
	public Uri getIconImageUri() {
		return Uri.parse("content://com.google.android.gms.games/players/" + mId + "/icon");
	}

	/** True when the player has a hi-res image. */
	public boolean hasHiResImage() {
		return true;
	}

	/** The hi-res image. */
	public Uri getHiResImageUri() {
		return Uri.parse("content://com.google.android.gms.games/players/" + mId + "/hires");
	}
}
