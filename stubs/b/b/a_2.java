// Stand-in for the Twitter client's OAuth access token.
package b.b;

public class a_2 {
    private final String mToken;
    private final String mSecret;
    private final long mUserId;
    private final String mScreenName;

    public a_2(String token, String secret, long userId, String screenName) {
        mToken = token;
        mSecret = secret;
        mUserId = userId;
        mScreenName = screenName;
    }

    public String a() {
        return mScreenName;
    }

    public long b() {
        return mUserId;
    }

    public String c() {
        return mSecret;
    }

    public String d() {
        return mToken;
    }
}
