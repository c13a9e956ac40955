/*
 * Converts a VK SDK user record into the library's user model, filling the id, names, gender,
 * birth date, location and four avatar URLs. fromVKUser is the only way to build one, because the
 * constructor is private. getAvatarUrl later picks one of the stored URLs using the requested
 * width alone.
 */
package com.my.mcsocial;

import com.vk.sdk.api.model.VKApiUserFull;

import org.json.JSONException;

/* package */class MCSVkUser extends MCSUser {
    private String mPhoto50;
    private String mPhoto100;
    private String mPhoto200;
    private String mPhotoMax;

    private MCSVkUser() {
        super(MCSocial.VKONTAKTE);
    }

    /* package */static MCSVkUser fromVKUser(final VKApiUserFull vkUser) {
        MCSVkUser user = new MCSVkUser();

        user.setId(String.valueOf(vkUser.getId()));

        String fullNick = vkUser.nickname;
        // An empty or missing nickname falls back to the screen name, which may itself be null.
        if (fullNick == null || fullNick.length() == 0)
            fullNick = vkUser.screen_name;

        user.setName(fullNick, vkUser.first_name + " " + vkUser.last_name, vkUser.first_name, vkUser.last_name, "");

        switch (vkUser.sex){
            case 1:
                user.setGender("female");
                break;
            case 2:
                user.setGender("male");
                break;
            default:
                user.setGender("unknown");
                break;
        }


        if(vkUser.bdate != null && vkUser.bdate.length() > 0){
            // Splits on literal dots. A two-part value such as "12.5" becomes MCSDate(12, 5),
            // three parts add the third number, and any other count leaves the birth date unset.
            String[] parts = vkUser.bdate.split("\\.");

            if(parts.length == 2){
                user.setBirthDate(new MCSDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
            }else if(parts.length == 3) {
                user.setBirthDate(new MCSDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            }
        }

        // With city "A" and country "B" this gives "A, B"; with no city it gives just "B".
        String location = vkUser.city != null  ? vkUser.city.title : "";
        if(vkUser.country != null && vkUser.country.title.length() > 0){
            location += (location.length() > 0 ? ", " : "") + vkUser.country.title;
        }

        user.setLocation(location);

        user.mPhoto50 = vkUser.photo_50 != null ? vkUser.photo_50 : "";
        // Each size falls back to the raw field one size smaller, so mPhoto100 and mPhoto200 can
        // still be null even though mPhoto50 never is.
        user.mPhoto100 = vkUser.photo_100 != null ? vkUser.photo_100 : vkUser.photo_50;
        user.mPhoto200 = vkUser.photo_200 != null ? vkUser.photo_200 : vkUser.photo_100;

        try {
            // If reading the extra JSON field fails, mPhotoMax stays null and only a verbose log
            // line is written.
            user.mPhotoMax = vkUser.fields != null && vkUser.fields.has("photo_max") ? vkUser.fields.getString("photo_max") : vkUser.photo_200;
        } catch (JSONException e) {
            MCSLog.v("Fail to parse VK user avatar: " + e);
        }

        return user;
    }

    @Override
    public String getAvatarUrl(final int maxWidth, final int maxHeight) {
        // maxHeight is ignored. A width of 150 selects the 200 slot, which falls back to the max
        // photo when it is empty or null.
        return maxWidth <= 50 ? mPhoto50 :
                maxWidth <= 100 ? mPhoto100 :
                        maxWidth <= 200 ? ((mPhoto200 == null || mPhoto200.length() == 0) ? mPhotoMax : mPhoto200) :
                                mPhotoMax;
    }
}
