// Stand-in for the Twitter client's synchronous API, working in-process on people.json: the
// signed-in user ("me", who authorises with "verifier" and then has the access token and secret),
// and each user's profile, followers and followings. Ids come in pages of PAGE, by cursor.
// Statuses get ids counted in memory.
package b;

import android.net.Uri;

import b.b.a_2;
import b.b.e;
import b.c.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class be {
    static final int PAGE = 3;
    private static JSONObject sData;
    private static long sLastStatusId;

    private final d mConf;
    private String mVerifier;

    be(d conf) {
        mConf = conf;
    }

    static synchronized JSONObject data() {
        if (sData == null) {
            try {
                sData = new JSONObject(new Scanner(be.class.getResourceAsStream("people.json"), "UTF-8")
                        .useDelimiter("\\A").next());
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sData;
    }

    /** The user with this id, or error 34. */
    static JSONObject user(long id) throws bi {
        JSONArray users = data().optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optLong("id") == id) {
                return users.optJSONObject(i);
            }
        }
        throw new bi(34, "Sorry, that page does not exist.");
    }

    /** The signed-in user, if the configuration carries its access token and secret. */
    private JSONObject me() throws bi {
        JSONObject data = data();
        if (!data.optString("token").equals(mConf.accessToken)
                || !data.optString("secret").equals(mConf.tokenSecret)) {
            throw new bi(89, "Invalid or expired token.");
        }
        return user(data.optLong("me"));
    }

    /**
     * Request token. Its authorisation page is a local page whose link opens the callback address
     * with the token's verifier.
     */
    public e a(String callbackUrl) throws bi {
        if (mConf.consumerKey == null || mConf.consumerKey.length() == 0) {
            throw new bi(32, "Could not authenticate you.");
        }
        mVerifier = data().optString("verifier");
        String link = callbackUrl + "?oauth_token=" + UUID.randomUUID().toString().substring(0, 8)
                + "&oauth_verifier=" + mVerifier;
        return new e("data:text/html," + Uri.encode("<html><body><p>Authorize this app to use your account?</p>"
                + "<a href=\"" + link + "\">Authorize app</a></body></html>", "<>/=\"&?:"));
    }

    /** Access token of the signed-in user, for the verifier of this client's request token. */
    public a_2 b(String verifier) throws bi {
        if (mVerifier == null || !mVerifier.equals(verifier)) {
            throw new bi(401, "Invalid oauth_verifier parameter");
        }
        mVerifier = null;
        JSONObject me = user(data().optLong("me"));
        return new a_2(data().optString("token"), data().optString("secret"), me.optLong("id"),
                me.optString("screen_name"));
    }

    bn c(long id) throws bi {
        me();
        return new bn(user(id));
    }

    /** Follower ids */
    public z b(long cursor) throws bi {
        return page(me().optJSONArray("followers"), cursor);
    }

    /** Following ids */
    public z a(long cursor) throws bi {
        return page(me().optJSONArray("following"), cursor);
    }

    private static z page(JSONArray all, long cursor) {
        int from = cursor < 0 ? 0 : (int) Math.min(cursor, all.length());
        int to = Math.min(from + PAGE, all.length());
        long[] ids = new long[to - from];
        for (int i = from; i < to; i++) {
            ids[i - from] = all.optLong(i);
        }
        return new z(ids, to < all.length() ? to : 0);
    }

    /** Users with these ids. Unknown ids are left out; none found is error 17. */
    public List<bn> a(long[] ids) throws bi {
        me();
        List<bn> list = new ArrayList<bn>();
        for (long id : ids) {
            try {
                list.add(new bn(user(id)));
            } catch (bi unknown) {
                // left out
            }
        }
        if (list.isEmpty()) {
            throw new bi(17, "No user matches for specified terms.");
        }
        return list;
    }

    /** Direct message, only to a user who follows the signed-in user. */
    public void a(long userId, String text) throws bi {
        JSONArray followers = me().optJSONArray("followers");
        user(userId);
        for (int i = 0; i < followers.length(); i++) {
            if (followers.optLong(i) == userId) {
                return;
            }
        }
        throw new bi(150, "You cannot send messages to users who are not following you.");
    }

    ax a(ay update) throws bi {
        me();
        if ((update.mText == null || update.mText.length() == 0) && update.mMedia == null) {
            throw new bi(170, "Missing required parameter: status.");
        }
        if (update.mMedia != null && !update.mMedia.canRead()) {
            throw new bi(324, "The validation of media ids failed.");
        }
        synchronized (be.class) {
            return new ax(++sLastStatusId);
        }
    }
}
