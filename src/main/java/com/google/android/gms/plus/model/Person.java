/*
 * Read-only, freezable model of a profile. Many getters are paired with has* checks that tell
 * whether a field is present before it is read. Gender comes back as an int, images and places
 * lived are nested interfaces, and name, cover and organizations are separate Freezable models.
 */
package com.google.android.gms.plus.model;

import com.google.android.gms.common.data.Freezable;

import java.util.List;

public interface Person extends Freezable<Person>
{
    interface Image
    {
        String getUrl();

        boolean hasUrl();
    }

    interface PlacesLived
    {
        boolean isPrimary();

        boolean hasValue();

        String getValue();

        boolean hasPrimary();
    }

    String getId();

    boolean hasId();

    String getDisplayName();

    boolean hasGender();

    boolean hasName();

    Image getImage();

    boolean hasPlacesLived();

    List<PlacesLived> getPlacesLived();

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
