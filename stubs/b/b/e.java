// Stand-in for the Twitter client's OAuth request token, holding the address of its
// authorisation page.
package b.b;

public class e {
    private final String mUrl;

    public e(String url) {
        mUrl = url;
    }

    public String a() {
        return mUrl;
    }
}
