package com.my.mcsocial;

import java.util.Calendar;

/**
 * A user of a social network. Each network fills it through the setters; names not given are "".
 */
public class MCSUser {
    private final int mSocialId;
    private String mUserId = "";
    private String mNick = "";
    private String mFullName = "";
    private String mFirstName = "";
    private String mLastName = "";
    private String mMiddleName = "";
    private String mGender = "";
    private String mLocation = "";
    private MCSDate mBirthDate;

    protected MCSUser(final int socialId) {
        mSocialId = socialId;
    }

    protected void setId(final String userId) {
        mUserId = userId;
    }

    protected void setName(final String nick, final String fullName, final String firstName,
                           final String lastName, final String middleName) {
        mNick = nick;
        mFullName = fullName;
        mFirstName = firstName;
        mLastName = lastName;
        mMiddleName = middleName;
    }

    protected void setGender(final String gender) {
        mGender = gender;
    }

    protected void setLocation(final String location) {
        mLocation = location;
    }

    protected void setBirthDate(final MCSDate birthDate) {
        mBirthDate = birthDate;
    }

    /** One of the MCSocial network ids. */
    public int socialId() {
        return mSocialId;
    }

    public String userId() {
        return mUserId;
    }

    public String nick() {
        return mNick;
    }

    public String fullName() {
        return mFullName;
    }

    public String firstName() {
        return mFirstName;
    }

    public String lastName() {
        return mLastName;
    }

    public String middleName() {
        return mMiddleName;
    }

    /** The full name, else the first and last names, else the nick. */
    public String displayName() {
        if (mFullName != null && mFullName.trim().length() > 0)
            return mFullName;

        final String name = ((mFirstName != null ? mFirstName : "") + " " + (mLastName != null ? mLastName : "")).trim();
        return name.length() > 0 ? name : mNick;
    }

    public String gender() {
        return mGender;
    }

    public String location() {
        return mLocation;
    }

    /** Null when the network gave none. */
    public MCSDate birthDate() {
        return mBirthDate;
    }

    /** Full years since the birth date, or 0 when the birth year is not known. */
    public int age() {
        if (mBirthDate == null || mBirthDate.year() <= 0)
            return 0;

        final Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - mBirthDate.year();
        final int month = now.get(Calendar.MONTH) + 1;
        if (month < mBirthDate.month() || (month == mBirthDate.month() && now.get(Calendar.DAY_OF_MONTH) < mBirthDate.day()))
            age--;
        return age;
    }

    /** Address of the avatar that best fits the size; "" when the network gives none. */
    public String getAvatarUrl(final int maxWidth, final int maxHeight) {
        return "";
    }
}
