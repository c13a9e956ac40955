// Stand-in for the VK SDK's full user, read from the service's JSON: getId(), first and last name,
// nickname, screen name, sex (1 female, 2 male), bdate ("d.m" or "d.m.yyyy"), city and country,
// the 50, 100 and 200 px photos, and all fields. Absent fields stay null.
package com.vk.sdk.api.model;

import org.json.JSONObject;

public class VKApiUserFull {
    private final int mId;
    public final String first_name;
    public final String last_name;
    public final String nickname;
    public final String screen_name;
    public final int sex;
    public final String bdate;
    public final Place city;
    public final Place country;
    public final String photo_50;
    public final String photo_100;
    public final String photo_200;
    public final JSONObject fields;

    public VKApiUserFull(JSONObject json) {
        mId = json.optInt("id");
        first_name = json.optString("first_name");
        last_name = json.optString("last_name");
        nickname = json.optString("nickname", null);
        screen_name = json.optString("screen_name", null);
        sex = json.optInt("sex");
        bdate = json.optString("bdate", null);
        city = json.has("city") ? new Place(json.optJSONObject("city")) : null;
        country = json.has("country") ? new Place(json.optJSONObject("country")) : null;
        photo_50 = json.optString("photo_50", null);
        photo_100 = json.optString("photo_100", null);
        photo_200 = json.optString("photo_200", null);
        fields = json;
    }

    public int getId() {
        return mId;
    }

    /** A city or country: title. */
    public static class Place {
        public final String title;

        Place(JSONObject json) {
            title = json.optString("title");
        }
    }
}
