/*
 * Tests MCSUserListBuffer, which gathers users from several batches and answers a UserListCallback
 * through the main looper. The callback records in got either a copy of each list it receives or
 * the error itself. The tests can then check what arrived and in what order.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCSUserListBufferTest {
    final List<Object> got = new ArrayList<>();
    final MCSocial.UserListCallback callback = new MCSocial.UserListCallback() {
        @Override
        public void onSuccess(MCSocial social, List<MCSUser> users) {
            // The copy keeps what was delivered even if the passed list changes afterwards.
            got.add(new ArrayList<>(users));
        }

        @Override
        public void onError(MCSocial social, MCSocialException exception) {
            got.add(exception);
        }
    };

    /**
     * The size counts the answers expected: with 2, a batch of two users and a batch of one
     * complete the buffer and give one list of three.
     */
    MCSUserListBuffer buffer(int size) {
        return new MCSUserListBuffer(size, callback, new MCSUiThreadHelper(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void deliversAllBatchesOnceTheLastArrives() {
        MCSUser a = new MCSUser(MCSocial.MAILRU), b = new MCSUser(MCSocial.MAILRU), c = new MCSUser(MCSocial.MAILRU);
        MCSUserListBuffer buffer = buffer(2);
        buffer.addUsers(Arrays.asList(a, b));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is delivered while fewer batches than the size have arrived.
        assertTrue(got.isEmpty());

        buffer.addUsers(Collections.singletonList(c));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Arrays.asList(a, b, c)), got);
    }

    @Test
    public void anErrorIsReportedAndDropsTheUsersGathered() {
        MCSUserListBuffer buffer = buffer(2);
        buffer.addUsers(Collections.singletonList(new MCSUser(MCSocial.MAILRU)));
        MCSocialException error = new MCSNotLoggedInException();
        // The error counts as one of the two answers and is delivered first; the user gathered
        // before it is dropped, so the later list holds only the one user added after the error.
        buffer.onError(error);
        buffer.addUsers(Collections.singletonList(new MCSUser(MCSocial.MAILRU)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, got.size());
        assertSame(error, got.get(0));
        assertEquals(1, ((List<?>) got.get(1)).size());
    }
}
