/*
 * Checks that MCSocialTracker turns a user, an invite and a post into MRGSSocial records. The
 * user's full name, formatted birth date and network name mycom go into the userInfo bundle. Each
 * call adds one event string naming its kind, the network and an id, which is 0 for the invite
 * that has none set.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.mail.mrgservice.MRGSSocial;

@RunWith(RobolectricTestRunner.class)
public class MCSocialTrackerTest {
    @Test
    public void userInfoInvitesAndPostsReachMrgsInItsTerms() throws Exception {
        MCSMyComTest.start();
        MCSocial social = MCSMyCom.instance();
        // events is cleared first, so only the three calls below are counted.
        MRGSSocial.events.clear();
        MCSUser user = new MCSUser(MCSocial.MY_COM);
        user.setId("7");
        user.setName("nick", "Ann Lee", "Ann", "Lee", "");
        user.setBirthDate(new MCSDate(17, 5, 1990));
        MCSInvite invite = new MCSInvite();
        MCSPost post = new MCSPost();
        post.setId("p1");

        MCSocialTracker.instance().sendUserInfo(social, user);
        MCSocialTracker.instance().trackInvite(social, invite);
        MCSocialTracker.instance().trackPost(social, post);

        Bundle info = MRGSSocial.userInfo;
        assertEquals("Ann Lee", info.getString("name"));
        assertEquals("17/5/1990", info.getString("birthDate"));
        assertEquals("mycom", info.getString("social"));
        assertEquals(java.util.Arrays.asList("user mycom 7", "invite mycom 0", "post mycom p1"), MRGSSocial.events);
    }
}
