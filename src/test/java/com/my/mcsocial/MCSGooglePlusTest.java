/*
 * Runs MCSGooglePlus end to end with one device account: login, user lookup, share screens for
 * posts and invites, tokens and logout. Callbacks go to the Got collector from the games tests,
 * and each share screen the library starts is answered by hand with RESULT_OK.
 */
package com.my.mcsocial;

import static com.my.ifly.mcsocial.GoogleWrapperTest.ACCOUNT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.my.ifly.mcsocial.GoogleWrapperTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Google+ through the library's own calls, with one Google account on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MCSGooglePlusTest {
	private final MCSGoogleGamesTest.Got got = new MCSGoogleGamesTest.Got();

	/** The share screen the activity started, answered with RESULT_OK. */
	private Intent share(Activity activity) throws InterruptedException {
		ShadowActivity.IntentForResult screen = null;
		// Polls up to 250 times, idling the main looper and sleeping 20 ms after each try; if no
		// screen was started, screen stays null and the next line fails.
		for (int i = 0; i < 250 && screen == null; i++, Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			screen = shadowOf(activity).getNextStartedActivityForResult();
		}
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
		return screen.intent;
	}

	@Test
	public void plusWithTheDeviceAccount() throws Exception {
		// The singleton is cleared before start so instance() below builds a new object.
		GoogleWrapperTest.field(MCSGooglePlus.class, "mInstance", null);
		Activity activity = GoogleWrapperTest.start();
		MCSGooglePlus plus = MCSGooglePlus.instance();
		// Logging out and idling first makes the login start signed out; login, status and current
		// user are then queued and answered in that order.
		plus.logout();
		shadowOf(Looper.getMainLooper()).idle();
		plus.login(got);
		plus.isLoggedInAsync(got);
		plus.getCurrentUser(got);
		assertEquals("ok", got.next());
		assertEquals(true, got.next());
		MCSUser me = (MCSUser) got.next();
		assertEquals("john smith/john/smith", me.fullName() + "/" + me.firstName() + "/" + me.lastName());
		// "0" is unknown, so only one of the two users comes back.
		plus.getUsers(Arrays.asList(me.userId(), "0"), got);
		assertEquals(1, ((List<?>) got.next()).size());
		plus.getUser("0", got);
		assertTrue(got.next() instanceof MCSNotFoundException);

		MCSPost post = new MCSPost();
		post.message = "Flew 5 km";
		post.link = "http://example.com/ifly";
		plus.postOnWallDialog(post, got);
		Intent shared = share(activity);
		assertEquals("Flew 5 km", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(post, got.next());
		// A bitmap turns the share into an image/png stream whose URI is a media store content
		// URI.
		post.image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		plus.postOnWallDialog(post, got);
		shared = share(activity);
		assertEquals("image/png", shared.getType());
		assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/external/images/media/"));
		assertEquals(post, got.next());
		MCSInvite invite = new MCSInvite();
		invite.data = "http://example.com/join";
		invite.setUserIdsToInvite(Arrays.asList(me.userId()));
		plus.sendInvite(invite, got);
		// Invite recipients travel in the share intent's recipient id list and come back as
		// invitedUserIds.
		assertEquals(Arrays.asList(me.userId()), share(activity).getStringArrayListExtra("com.google.android.gms.plus.RECIPIENT_IDS"));
		assertEquals(Arrays.asList(me.userId()), ((MCSInvite) got.next()).invitedUserIds());

		// Both token requests are queued first; each answer must be 32 characters.
		plus.getAuthInfoAsync(got);
		plus.getIdentificationToken(ACCOUNT, "cid", got);
		assertEquals(32, ((String) got.next()).length());
		assertEquals(32, ((String) got.next()).length());
		// After logout and idling, the status is false and getCurrentUser fails as not logged in.
		plus.logout();
		shadowOf(Looper.getMainLooper()).idle();
		plus.isLoggedInAsync(got);
		plus.getCurrentUser(got);
		assertEquals(false, got.next());
		assertTrue(got.next() instanceof MCSNotLoggedInException);
	}
}
