package com.my.mcsocial;

import com.google.android.gms.plus.model.a_2;
import com.google.android.gms.plus.model.g;
import com.google.android.gms.plus.model.i;

/**
 * Класс со специфической информацией про Google+ пользователя
 */
class MCSGooglePlusUser extends MCSUser {
    private String mImageUrl;

    MCSGooglePlusUser() {
        super(MCSocial.GOOGLE_PLUS);
    }

    static MCSGooglePlusUser fromPerson(a_2 person) {
        MCSGooglePlusUser u = new MCSGooglePlusUser();
        if (person.m()) {
            u.setId(person.l());
        }

        // Any field the person lacks stays "", so setName still receives all five values.
        String nick = "", fullName = "", firstName = "", lastName = "", middleName = "";

        if (person.s()) {
            nick = person.r();
        }

        if (person.i()) {
            fullName = person.h();
        }

        if (person.q()) {
            g pName = person.p();
            if (pName.i()) {
                firstName = pName.h();
            }
            if (pName.g()) {
                lastName = pName.f();
            }
            if (pName.k()) {
                middleName = pName.j();
            }
        }

        u.setName(nick, fullName, firstName, lastName, middleName);

        if (person.k()) {
            // Codes 0 and 1 map to male and female; any other value becomes "other".
            switch (person.j()) {
                case 0: u.setGender("male"); break;
                case 1: u.setGender("female"); break;
                default: u.setGender("other");
            }

        }

        // birthday comes as "year-month-day"
        if (person.g()) {
            String parts[] = person.f().split("-");
            if (parts.length == 3) {
                // The parts go to MCSDate in reverse string order: "1990-05-17" gives (17, 5,
                // 1990). Any other part count leaves the birth date unset. A non-numeric part
                // makes parseInt throw NumberFormatException.
                u.setBirthDate(new MCSDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), Integer.parseInt(parts[0])));
            }
        }

        if (person.u()) {
            // Every place that passes all three checks overwrites the location, so the last one in
            // the list wins.
            for (i place : person.t()) {
                if (place.g() && place.f() && place.i()) {
                    u.setLocation(place.h());
                }
            }
        }

        if (person.o() && person.n().g()) {
            u.setImageUrl(person.n().f());
        } else {
            u.mImageUrl = "";
        }

        return u;
    }

    // keeps the image url without its size parameter
    private void setImageUrl(final String imageUrl) {
        mImageUrl = imageUrl;
        if (mImageUrl != null && mImageUrl.length() > 0) {
            // Everything from "?sz" on is cut, including any later parameters:
            // ".../photo.jpg?sz=50" becomes ".../photo.jpg".
            int index = mImageUrl.indexOf("?sz");
            if (index >= 0) {
                mImageUrl = mImageUrl.substring(0, index);
            }
        }
    }

    public String getAvatarUrl(int width, int height) {
        // Height is ignored and the width becomes the size parameter, so a width of 200 gives
        // ".../photo.jpg?sz=200". A null or empty URL gives "".
        return (mImageUrl == null || mImageUrl.length() == 0) ? "" : String.format("%s?sz=%d", mImageUrl, width);
    }
}
