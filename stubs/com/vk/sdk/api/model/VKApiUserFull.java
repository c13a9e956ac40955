// Stand-in for the VK SDK's full user, read from the service's JSON: a() id, d and e first and
// last name, N nickname, M screen name, ae sex (1 female, 2 male), p birth date ("d.m" or
// "d.m.yyyy"), r city and q country, h, i and j the 50, 100 and 200 px photos, l all fields.
// Absent fields stay null.
package com.vk.sdk.api.model;

import org.json.JSONObject;

public class VKApiUserFull {
    private final int mId;
    public final String d;
    public final String e;
    public final String N;
    public final String M;
    public final int ae;
    public final String p;
    public final Place r;
    public final Place q;
    public final String h;
    public final String i;
    public final String j;
    public final JSONObject l;

    public VKApiUserFull(JSONObject json) {
        mId = json.optInt("id");
        d = json.optString("first_name");
        e = json.optString("last_name");
        N = json.optString("nickname", null);
        M = json.optString("screen_name", null);
        ae = json.optInt("sex");
        p = json.optString("bdate", null);
        r = json.has("city") ? new Place(json.optJSONObject("city")) : null;
        q = json.has("country") ? new Place(json.optJSONObject("country")) : null;
        h = json.optString("photo_50", null);
        i = json.optString("photo_100", null);
        j = json.optString("photo_200", null);
        l = json;
    }

    public int a() {
        return mId;
    }

    /** A city or country: title b. */
    public static class Place {
        public final String b;

        Place(JSONObject json) {
            b = json.optString("title");
        }
    }
}
