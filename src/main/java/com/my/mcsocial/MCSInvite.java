package com.my.mcsocial;

import java.util.List;

/**
 * An invitation to the game. The caller fills the public fields and, where the network takes
 * them, the ids to invite; a network that sends it sets who was invited.
 */
public class MCSInvite {
    public String message;
    public String data;
    public boolean frictionless;
    /** Offer only friends who do not use the application yet. */
    public boolean nonUsers;

    private List<String> mUserIdsToInvite;
    private List<String> mInvitedUserIds;
    private String mInviteId;
    private int mSocialId;

    public List<String> userIdsToInvite() {
        return mUserIdsToInvite;
    }

    public void setUserIdsToInvite(final List<String> userIds) {
        mUserIdsToInvite = userIds;
    }

    /** Null until the invite is sent. */
    public List<String> invitedUserIds() {
        return mInvitedUserIds;
    }

    public String inviteId() {
        return mInviteId;
    }

    public int socialId() {
        return mSocialId;
    }

    void setInvitedUserIds(final List<String> userIds) {
        mInvitedUserIds = userIds;
    }

    void setInviteId(final String inviteId) {
        mInviteId = inviteId;
    }

    void setSocialId(final int socialId) {
        mSocialId = socialId;
    }
}
