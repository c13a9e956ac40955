package com.google.android.gms.plus.model;

/**
 * Stand-in for a person's name: given and family names (no middle name).
 */
public final class g implements PersonName {
	private final String mGiven;
	private final String mFamily;

	g(String given, String family) {
		mGiven = given;
		mFamily = family;
	}

	@Override
	public String getFamilyName() {
		return mFamily;
	}

	@Override
	public boolean hasFamilyName() {
		return mFamily != null;
	}

	@Override
	public String getGivenName() {
		return mGiven;
	}

	@Override
	public boolean hasGivenName() {
		return mGiven != null;
	}

	@Override
	public String getFormattedName() {
		return mFamily == null ? mGiven : mGiven + " " + mFamily;
	}

	@Override
	public boolean hasFormattedName() {
		return mGiven != null;
	}

	/** The family name. */
	public String f() {
		return getFamilyName();
	}

	public boolean g() {
		return hasFamilyName();
	}

	/** The given name. */
	public String h() {
		return getGivenName();
	}

	public boolean i() {
		return hasGivenName();
	}

	/** The middle name. */
	public String j() {
		return null;
	}

	public boolean k() {
		return false;
	}
}
