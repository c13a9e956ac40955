// Stand-in for the Twitter client's listener of asynchronous results; each method does nothing
// until overridden.
package b;

public class bg {
    public void gotUserDetail(bn user) {
    }

    public void updatedStatus(ax status) {
    }

    public void onException(bi e, bl method) {
    }
}
