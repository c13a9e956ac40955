package com.google.android.gms.plus.internal.model.people;

import com.google.android.gms.common.Accounts;
import com.google.android.gms.plus.model.CoverInfo;
import com.google.android.gms.plus.model.Organization;
import com.google.android.gms.plus.model.Person;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a Google+ person: one of the device's Google accounts (its public id, shown name
 * and name parts), or a bare id and name naming a share's recipient. Accounts carry no image,
 * birthday, gender, nickname, cover, organizations or places.
 */
public final class PersonEntity implements Person {
	private final String mId;
	private final String mDisplayName;
	private final NameEntity mName;

	public PersonEntity(String id, String displayName) {
		this(id, displayName, null);
	}

	private PersonEntity(String id, String displayName, NameEntity name) {
		mId = id;
		mDisplayName = displayName;
		mName = name;
	}

	/** The person of a device account. */
	public static PersonEntity ofAccount(String accountName) {
		String shown = Accounts.displayName(accountName);
		// Given and family names are cut from the shown name at its first space, so "Ann Lee
		// Smith" gives "Ann" and "Lee Smith"; Google+ takes the name parts from the profile
		// instead.
		int space = shown.indexOf(' ');
		return new PersonEntity(Accounts.idOf(accountName), shown, space < 0 ? new NameEntity(shown, null)
				: new NameEntity(shown.substring(0, space), shown.substring(space + 1)));
	}

	@Override public String getId() { return mId; }
	@Override public boolean hasDisplayName() { return mDisplayName != null; }
	@Override public NameEntity getName() { return mName; }
	@Override public boolean hasImage() { return false; }
	@Override public String getImageUrl() { return null; }
	@Override public int getGender() { return -1; }
	@Override public boolean hasBirthday() { return false; }
	@Override public String getBirthday() { return null; }
	@Override public boolean hasUrl() { return false; }
	@Override public CoverInfo getCover() { return null; }
	@Override public boolean hasCover() { return false; }
	@Override public boolean hasNickname() { return false; }
	@Override public String getNickname() { return null; }
	@Override public boolean hasOrganizations() { return false; }
	@Override public List<Organization> getOrganizations() { return Collections.emptyList(); }
	@Override public boolean hasAboutMe() { return false; }

	@Override public String getDisplayName() { return mDisplayName; }
	@Override public boolean hasGender() { return getGender() >= 0; }
	@Override public boolean hasId() { return getId() != null; }
	@Override public Image getImage() { return null; }
	@Override public boolean hasName() { return getName() != null; }
	@Override public List<PlacesLived> getPlacesLived() { return Collections.emptyList(); }
	@Override public boolean hasPlacesLived() { return false; }
}
