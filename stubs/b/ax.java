// Stand-in for the Twitter client's status, of which the callers read the id.
package b;

public class ax {
    private final long mId;

    ax(long id) {
        mId = id;
    }

    public long a() {
        return mId;
    }
}
