package com.google.android.gms.plus.internal.model.people;

import com.google.android.gms.plus.model.PersonName;

/**
 * Stand-in for a person's name: given and family names (no middle name).
 */
public final class NameEntity implements PersonName {
	private final String mGiven;
	private final String mFamily;

	NameEntity(String given, String family) {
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

	/** The middle name. */
	@Override
	public String getMiddleName() {
		// Always null here, with hasMiddleName false, where Google+ gives the middle name when the
		// profile has one.
		return null;
	}

	@Override
	public boolean hasMiddleName() {
		return false;
	}
}
