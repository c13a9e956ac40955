package com.google.android.gms.plus.model;

import com.google.android.gms.common.Accounts;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a Google+ person: one of the device's Google accounts (its public id, shown name
 * and name parts), or a bare id and name naming a share's recipient. Accounts carry no image,
 * birthday, gender, nickname, cover, organizations or places.
 */
public final class a_2 implements Person {
	/** A person's image. */
	public interface Image {
		String f();

		boolean g();
	}

	private final String mId;
	private final String mDisplayName;
	private final g mName;

	public a_2(String id, String displayName) {
		this(id, displayName, null);
	}

	private a_2(String id, String displayName, g name) {
		mId = id;
		mDisplayName = displayName;
		mName = name;
	}

	/** The person of a device account. */
	public static a_2 ofAccount(String accountName) {
		String shown = Accounts.displayName(accountName);
		int space = shown.indexOf(' ');
		return new a_2(Accounts.idOf(accountName), shown, space < 0 ? new g(shown, null)
				: new g(shown.substring(0, space), shown.substring(space + 1)));
	}

	@Override public String getId() { return mId; }
	@Override public boolean hasDisplayName() { return mDisplayName != null; }
	@Override public g getName() { return mName; }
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

	/** The birthday, "year-month-day". */
	public String f() { return getBirthday(); }
	public boolean g() { return hasBirthday(); }
	/** The shown name. */
	public String h() { return mDisplayName; }
	public boolean i() { return hasDisplayName(); }
	/** The gender: 0 male, 1 female, else other. */
	public int j() { return getGender(); }
	public boolean k() { return getGender() >= 0; }
	/** The id. */
	public String l() { return getId(); }
	public boolean m() { return getId() != null; }
	/** The image. */
	public Image n() { return null; }
	public boolean o() { return hasImage(); }
	/** The name parts. */
	public g p() { return getName(); }
	public boolean q() { return getName() != null; }
	/** The nickname. */
	public String r() { return getNickname(); }
	public boolean s() { return hasNickname(); }
	/** The places lived in. */
	public List<i> t() { return Collections.emptyList(); }
	public boolean u() { return false; }
}
