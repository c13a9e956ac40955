// Stand-in for the Twitter client's user, read from an entry of people.json.
package b;

import org.json.JSONObject;

public class bn {
    private final JSONObject mJson;

    public bn(JSONObject json) {
        mJson = json;
    }

    public long a() {
        return mJson.optLong("id");
    }

    /** Name */
    public String b() {
        return mJson.optString("name");
    }

    /** Screen name */
    public String c() {
        return mJson.optString("screen_name");
    }

    /** Location */
    public String d() {
        return mJson.optString("location");
    }

    /** Profile image address */
    public String e() {
        return mJson.optString("profile_image_url");
    }
}
