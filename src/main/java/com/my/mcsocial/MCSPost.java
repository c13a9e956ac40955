package com.my.mcsocial;

import android.graphics.Bitmap;

/**
 * A post on a wall. The caller fills the public fields; a network that posts it sets the post id
 * and its own id.
 */
public class MCSPost {
    public String message;
    public String name;
    public String caption;
    public String description;
    public String link;
    public String imageURL;
    public Bitmap image;

    private String mPostId;
    private int mSocialId;

    /** Id the network gave the post, or null before it is posted. */
    public String postId() {
        return mPostId;
    }

    /** Id of the network the post went to, 0 before it is posted. */
    public int socialId() {
        return mSocialId;
    }

    void setId(final String postId) {
        mPostId = postId;
    }

    void setSocialId(final int socialId) {
        mSocialId = socialId;
    }
}
