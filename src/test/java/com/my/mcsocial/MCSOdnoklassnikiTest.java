/*
 * Runs the MCSOdnoklassniki network in a Robolectric activity, where login shows an alert dialog
 * whose button decides the outcome. One long test walks through login, user lookups, friends,
 * posting, invites and logout in order, since each step needs the session the login made. Another
 * moves time past the token's life to see it refreshed. The remaining tests drive MCSOkQueue
 * directly. They add operations whose execute returns a canned reply, start the worker thread, and
 * check the order of the onSuccess and onError answers, including an add that races the worker
 * going to sleep.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.ok.android.sdk.Odnoklassniki;

@RunWith(RobolectricTestRunner.class)
public class MCSOdnoklassnikiTest {
    /**
     * Set again before each test, after SocialAnswer.start has cleared the stored instance.
     */
    private MCSOdnoklassniki ok;

    @Before
    public void start() throws Exception {
        SocialAnswer.start(MCSOdnoklassniki.class);
        ok = MCSOdnoklassniki.instance();
    }

    /** Starts the login and answers the sign-in dialog with the button. */
    private SocialAnswer login(int button) throws Exception {
        SocialAnswer login = new SocialAnswer();
        ok.login(login.login());
        // The dialog that login opened is the latest alert dialog; after the click, await runs the
        // looper until the callback has answered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return login.await();
    }

    @Test
    public void loginUsersFriendsPostInviteLogout() throws Exception {
        // The negative button gives the cancel error; a second login with the positive button
        // answers with the network instance itself.
        assertTrue(login(AlertDialog.BUTTON_NEGATIVE).error instanceof MCSUserCancelException);
        assertSame(ok, login(AlertDialog.BUTTON_POSITIVE).value());

        SocialAnswer me = new SocialAnswer();
        ok.getCurrentUser(me.user());
        MCSUser user = me.value();
        assertEquals("Olga Smirnova", user.fullName());
        assertEquals("17/5/1990", user.birthDate().toString());
        assertEquals("Kazan, Russia", user.location());
        SocialAnswer other = new SocialAnswer();
        ok.getUser("503", other.user());
        assertEquals("Irina Popova", other.<MCSUser>value().fullName());
        SocialAnswer unknown = new SocialAnswer();
        // An id the network doesn't know answers with MCSNotFoundException, not with an empty
        // user.
        ok.getUser("999", unknown.user());
        assertTrue(unknown.await().error instanceof MCSNotFoundException);

        SocialAnswer none = new SocialAnswer();
        // An empty id list still gets an answer, an empty list.
        ok.getUsers(new ArrayList<String>(), none.users());
        assertTrue(none.<List<MCSUser>>value().isEmpty());

        SocialAnswer friends = new SocialAnswer();
        ok.getFriendsIds(friends.ids());
        assertEquals(Arrays.asList("502", "503", "504"), friends.value());

        MCSPost post = new MCSPost();
        post.message = "Play with me";
        post.link = "https://example.org/game";
        SocialAnswer posted = new SocialAnswer();
        ok.postOnWall(post, posted.post());
        assertNotNull(posted.<MCSPost>value().postId());

        // 505 is no friend, so it is left out of the invited
        MCSInvite invite = new MCSInvite();
        invite.message = "Join me";
        invite.setUserIdsToInvite(Arrays.asList("502", "505"));
        SocialAnswer invited = new SocialAnswer();
        ok.sendInvite(invite, invited.invite());
        assertEquals(Arrays.asList("502"), invited.<MCSInvite>value().invitedUserIds());

        // After logout a call that needs a session fails with MCSNotLoggedInException.
        ok.logout();
        SocialAnswer out = new SocialAnswer();
        ok.getFriendsIds(out.ids());
        assertTrue(out.await().error instanceof MCSNotLoggedInException);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        login(AlertDialog.BUTTON_POSITIVE).value();
        String token = ok.getAuthInfo().accessToken();
        // Moving the main looper's clock on by 1900 seconds lets the token lapse, so the next call
        // needs a new one; the changed access token shows the refresh happened and the call still
        // answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1900));

        SocialAnswer me = new SocialAnswer();
        ok.getCurrentUser(me.user());
        assertEquals("501", me.<MCSUser>value().userId());
        assertNotEquals(token, ok.getAuthInfo().accessToken());
    }

    @Test
    public void theQueueRunsOperationsInTheOrderAddedAndAnswersEachOnce() throws Exception {
        // A queue of its own, separate from the network's, so only the canned operations below run
        // on it.
        MCSOkQueue queue = new MCSOkQueue(ok.mOdnoklassniki, RuntimeEnvironment.getApplication());
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        // Only the two replies that parse and carry no error reach onSuccess, so the latch counts
        // two; error answers don't count down.
        final CountDownLatch done = new CountDownLatch(2);
        // not logged in, so the refresh after error 102 fails
        for (final String answer : new String[] {"{name: a}", "x", "{error_code: 102}", "{name: c}"}) {
            // Each reply is what execute returns: two plain objects, one string that isn't JSON
            // and one carrying error_code.
            queue.add(new MCSOkQueue.OkOperation() {
                public String execute(Odnoklassniki o) {
                    return answer;
                }

                public void onSuccess(JSONObject response) {
                    order.add(response.optString("name"));
                    done.countDown();
                }

                public void onError(MCSocialException e) {
                    order.add(e.getClass().getSimpleName());
                }
            });
        }
        // Every operation is added before the worker starts, so the expected order is simply the
        // order of adding.
        queue.start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        queue.stop();
        // The unparseable reply becomes a plain MCSocialException and the error 102 reply an
        // MCSNotLoggedInException; each operation is answered exactly once and in turn.
        assertEquals(Arrays.asList("a", "MCSocialException", "MCSNotLoggedInException", "c"), order);
    }

    @Test
    public void anOperationAddedAsTheWorkerFindsTheQueueEmptyStillRuns() throws Exception {
        MCSOkQueue queue = new MCSOkQueue(ok.mOdnoklassniki, RuntimeEnvironment.getApplication());
        final CountDownLatch done = new CountDownLatch(1);
        // Holding mEmptyLock keeps the worker from sleeping on it, so the add below lands between
        // its empty check and its wait; the operation must still run once the lock is released.
        synchronized (queue.mEmptyLock) {
            queue.start();
            // the worker has found the list empty and waits for the lock to sleep on it
            while (queue.mThread.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            queue.add(new MCSOkQueue.OkOperation() {
                public String execute(Odnoklassniki o) {
                    return "{}";
                }

                public void onSuccess(JSONObject response) {
                    done.countDown();
                }

                public void onError(MCSocialException e) {
                }
            });
        }
        // The five-second bound turns a lost wake-up into a test failure instead of a hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        queue.stop();
    }

    @Test
    public void aFriendsReplyWithNoIdsIsTheCallsError() throws Exception {
        login(AlertDialog.BUTTON_POSITIVE).value();
        // Stopping the queue leaves the friends operation waiting in mOperations, so the test can
        // hand it a reply directly.
        ok.mQueue.stop();
        SocialAnswer friends = new SocialAnswer();
        ok.getFriendsIds(friends.ids());
        // A reply with error fields and no ids arrives through onSuccess, and the operation must
        // turn it into the call's error, keeping code 10.
        ok.mQueue.mOperations.get(0).onSuccess(new JSONObject("{error_code: 10, error_msg: PERMISSION_DENIED}"));
        assertEquals(10, friends.await().error.getCode());
    }
}
