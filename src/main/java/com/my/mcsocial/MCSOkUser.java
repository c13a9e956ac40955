/*
 * Builds a user from an Odnoklassniki JSON object through MCSUser's setters. It keeps four avatar
 * URLs, and getAvatarUrl returns the smallest one whose size covers the requested width, falling
 * back to the 640x480 picture.
 */
package com.my.mcsocial;

import org.json.JSONObject;

/**
 * A user as the Odnoklassniki API's users.getCurrentUser and users.getInfo describe it.
 */
class MCSOkUser extends MCSUser {
    private String mPic50;
    private String mPic128;
    private String mPic190;
    private String mPic640;

    private MCSOkUser() {
        super(MCSocial.ODNOKLASSNIKI);
    }

    /**
     * "gender" is "male" or "female", "birthday" is "yyyy-mm-dd", and the location is "city,
     * country" from the nested "location" object.
     */
    static MCSOkUser fromJsonObject(JSONObject json) {
        MCSOkUser user = new MCSOkUser();
        user.setId(json.optString("uid"));
        // There is no nick, and "name" is used as the full name as it stands.
        user.setName("", json.optString("name"), json.optString("first_name"), json.optString("last_name"), "");
        // A missing gender becomes "unknown"; any value that is present is passed through as it
        // is.
        user.setGender(json.optString("gender", "unknown"));

        // The parts are year, month and day, reversed into MCSDate's day, month, year order, so
        // "1990-03-05" gives 5/3/1990. A part that is not a number is logged and leaves the date
        // unset.
        String[] parts = json.optString("birthday").split("-");
        if (parts.length == 3) {
            try {
                user.setBirthDate(new MCSDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), Integer.parseInt(parts[0])));
            } catch (NumberFormatException e) {
                MCSLog.v("Fail to parse Odnoklassniki birthday: " + e);
            }
        }

        JSONObject location = json.optJSONObject("location");
        if (location != null) {
            String city = location.optString("city");
            String country = location.optString("country");
            // City comes before country here, with the comma only when both are present.
            user.setLocation(city.length() > 0 && country.length() > 0 ? city + ", " + country : city + country);
        }

        user.mPic50 = json.optString("pic50x50");
        user.mPic128 = json.optString("pic128x128");
        user.mPic190 = json.optString("pic190x190");
        user.mPic640 = json.optString("pic640x480");
        return user;
    }

    @Override
    public String getAvatarUrl(int maxWidth, int maxHeight) {
        // Only the width counts. For example, 150 is over 128 but within 190, so the 190x190
        // picture is returned; any width above 190 gets the 640x480 one.
        return maxWidth <= 50 ? mPic50 : maxWidth <= 128 ? mPic128 : maxWidth <= 190 ? mPic190 : mPic640;
    }
}
