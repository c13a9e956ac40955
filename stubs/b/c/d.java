// Stand-in for the Twitter client's configuration builder. The configuration that a() builds is
// the builder itself: consumer key and secret, access token and token secret.
package b.c;

public class d {
    public String consumerKey;
    public String consumerSecret;
    public String accessToken;
    public String tokenSecret;

    /** Debug output; the stand-in has none. */
    public d a(boolean debug) {
        return this;
    }

    public d a(String key) {
        consumerKey = key;
        return this;
    }

    public d b(String secret) {
        consumerSecret = secret;
        return this;
    }

    public d c(String token) {
        accessToken = token;
        return this;
    }

    public d d(String secret) {
        tokenSecret = secret;
        return this;
    }

    public d a() {
        return this;
    }
}
