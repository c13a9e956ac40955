package com.my.mcsocial;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers mSize batches of users and delivers the merged list once. Both methods lock on this
 * instance.
 */
class MCSUserListBuffer {
    private final List<MCSUser> mUsers = new ArrayList<>();

    private final MCSocial.UserListCallback mCallback;
    private final MCSUiThreadHelper mUiThread;
    private final int mSize;
    private int mCount;
    private boolean mFailed;

    MCSUserListBuffer(int size, MCSocial.UserListCallback callback, MCSUiThreadHelper uiThread) {
        mSize = size;
        mCallback = callback;
        mUiThread = uiThread;
        // No batches to wait for, as for an empty id list: the empty list is delivered at once.
        if (size == 0) {
            uiThread.invokeUserListSuccess(callback, mUsers);
        }
    }

    void addUsers(List<MCSUser> users) {
        synchronized (this) {
            mUsers.addAll(users);
            mCount++;
            // Uses == so that delivery happens only on the mSize-th batch. A size of 0 has
            // delivered in the constructor.
            if (mCount == mSize) {
                mUiThread.invokeUserListSuccess(mCallback, mUsers);
            }
        }
    }

    /**
     * Discards the users collected so far. Only the first failed batch reports its error, so the
     * request is answered once.
     */
    void onError(MCSocialException ex) {
        synchronized (this) {
            mUsers.clear();
            if (!mFailed) {
                mFailed = true;
                mUiThread.invokeUserListError(mCallback, ex);
            }
        }
    }
}
