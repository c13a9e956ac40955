package com.google.android.gms.plus.model;

import com.google.android.gms.common.data.Freezable;

import java.util.List;

/**
 * Each has* method reports whether its matching value is set, so check it before relying on the
 * getter.
 */
public interface Person extends Freezable<Person>
{
    String getId();

    boolean hasImage();

    String getImageUrl();

    boolean hasDisplayName();

    int getGender();

    boolean hasBirthday();

    String getBirthday();

    boolean hasUrl();

    CoverInfo getCover();

    boolean hasCover();

    PersonName getName();

    boolean hasNickname();

    String getNickname();

    boolean hasOrganizations();

    List<Organization> getOrganizations();

    boolean hasAboutMe();
}
