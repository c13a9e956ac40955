// Stand-in for MRGS's social tracker: the social library reports to it by reflection. It keeps
// what it is told, in order, so the host (or a test) can read it back.
package ru.mail.mrgservice;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MRGSSocial {
    /** One line a report: "login facebook", "friends twitter 3", "invite mailru 2", "post odnoklassniki 42". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** The user info last reported. */
    public static volatile Bundle userInfo;

    public static void onLogin(String social) {
        events.add("login " + social);
    }

    public static void setUserInfo(Bundle info) {
        userInfo = info;
        events.add("user " + info.getString("social") + " " + info.getString("userId"));
    }

    public static void setFriends(String social, int count, Bundle locations) {
        events.add("friends " + social + " " + count);
    }

    public static void onInvite(String social, int count) {
        events.add("invite " + social + " " + count);
    }

    public static void onPost(String social, String postId) {
        events.add("post " + social + " " + postId);
    }
}
