// Stand-in for the Twitter client's page of user ids and the cursor of the next page (0 after the
// last).
package b;

public class z {
    private final long[] mIds;
    private final long mNext;

    z(long[] ids, long next) {
        mIds = ids;
        mNext = next;
    }

    public long[] a() {
        return mIds;
    }

    public long b() {
        return mNext;
    }
}
