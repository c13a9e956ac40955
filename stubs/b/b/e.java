package b.b;

/**
 * Stand-in for the Twitter client's OAuth request token, holding the address of its
 * authorisation page.
 */
public class e {
    private final String mUrl;

    public e(String url) {
        mUrl = url;
    }

    public String a() {
        return mUrl;
    }
}
