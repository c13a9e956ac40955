// Stand-in for the Twitter client's asynchronous API: each call runs the synchronous one on its
// own thread and hands the result or the failure to every listener.
package b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b_2 {
    private final be mTwitter;
    private final List<bg> mListeners = new CopyOnWriteArrayList<bg>();

    b_2(be twitter) {
        mTwitter = twitter;
    }

    public void a(bg listener) {
        mListeners.add(listener);
    }

    /** Shows the user with this id. */
    public void a(long id) {
        call(bl.SHOW_USER, id);
    }

    /** Posts the status update. */
    public void a(ay update) {
        call(bl.UPDATE_STATUS, update);
    }

    private void call(final bl method, final Object arg) {
        new Thread(() -> {
            try {
                if (method == bl.SHOW_USER) {
                    bn user = mTwitter.c((Long) arg);
                    for (bg l : mListeners) l.gotUserDetail(user);
                } else {
                    ax status = mTwitter.a((ay) arg);
                    for (bg l : mListeners) l.updatedStatus(status);
                }
            } catch (bi e) {
                for (bg l : mListeners) l.onException(e, method);
            }
        }).start();
    }
}
