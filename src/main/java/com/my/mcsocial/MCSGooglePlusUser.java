/*
 * Converts a Google+ Person into an MCSUser, copying only the fields whose has-flags are set.
 * Missing name parts become empty strings. Gender is mapped to text, a "year-month-day" birthday
 * is split into an MCSDate, and a primary place lived becomes the location. The image URL is
 * stored without its size parameter, and getAvatarUrl adds a width back.
 */
package com.my.mcsocial;

import com.google.android.gms.plus.model.Person;
import com.google.android.gms.plus.model.PersonName;

/**
 * Класс со специфической информацией про Google+ пользователя
 */
class MCSGooglePlusUser extends MCSUser {
    private String mImageUrl;

    MCSGooglePlusUser() {
        super(MCSocial.GOOGLE_PLUS);
    }

    static MCSGooglePlusUser fromPerson(Person person) {
        MCSGooglePlusUser u = new MCSGooglePlusUser();
        // Without an id, setId is never called and the id is whatever MCSUser starts with.
        if (person.hasId()) {
            u.setId(person.getId());
        }

        // Any part the Person lacks stays "" when passed to setName.
        String nick = "", fullName = "", firstName = "", lastName = "", middleName = "";

        if (person.hasNickname()) {
            nick = person.getNickname();
        }

        if (person.hasDisplayName()) {
            fullName = person.getDisplayName();
        }

        if (person.hasName()) {
            PersonName pName = person.getName();
            if (pName.hasGivenName()) {
                firstName = pName.getGivenName();
            }
            if (pName.hasFamilyName()) {
                lastName = pName.getFamilyName();
            }
            if (pName.hasMiddleName()) {
                middleName = pName.getMiddleName();
            }
        }

        u.setName(nick, fullName, firstName, lastName, middleName);

        if (person.hasGender()) {
            // 0 maps to "male" and 1 to "female". Any other value gives "other".
            switch (person.getGender()) {
                case 0: u.setGender("male"); break;
                case 1: u.setGender("female"); break;
                default: u.setGender("other");
            }

        }

        // birthday comes as "year-month-day"
        if (person.hasBirthday()) {
            String parts[] = person.getBirthday().split("-");
            if (parts.length == 3) {
                // Parts go in reverse order, day then month then year. For example, "1990-05-17"
                // yields 17, 5, 1990. A non-numeric part makes Integer.parseInt throw
                // NumberFormatException.
                u.setBirthDate(new MCSDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), Integer.parseInt(parts[0])));
            }
        }

        if (person.hasPlacesLived()) {
            // The loop does not break, so if several places qualify, the last one sets the
            // location.
            for (Person.PlacesLived place : person.getPlacesLived()) {
                if (place.hasValue() && place.isPrimary() && place.hasPrimary()) {
                    u.setLocation(place.getValue());
                }
            }
        }

        if (person.hasImage() && person.getImage().hasUrl()) {
            u.setImageUrl(person.getImage().getUrl());
        } else {
            // An empty string makes getAvatarUrl return "" instead of a sized URL.
            u.mImageUrl = "";
        }

        return u;
    }

    // keeps the image url without its size parameter
    private void setImageUrl(final String imageUrl) {
        mImageUrl = imageUrl;
        if (mImageUrl != null && mImageUrl.length() > 0) {
            // For example, "photo.jpg?sz=50" is cut to "photo.jpg". A URL without "?sz" is kept
            // whole.
            int index = mImageUrl.indexOf("?sz");
            if (index >= 0) {
                mImageUrl = mImageUrl.substring(0, index);
            }
        }
    }

    public String getAvatarUrl(int width, int height) {
        // Only width is used. For example, "photo.jpg" with width 200 gives "photo.jpg?sz=200".
        // String.format follows the default locale when writing the number.
        return (mImageUrl == null || mImageUrl.length() == 0) ? "" : String.format("%s?sz=%d", mImageUrl, width);
    }
}
