package com.my.mcsocial;

/**
 * What a logged-in network hands out about its session.
 */
public class MCSAuthInfo {
    private final int mSocialId;
    private final String mAccessToken;
    private final String mTokenSecret;
    private final long mExpirationDate;

    MCSAuthInfo(final int socialId, final String accessToken, final String tokenSecret, final long expirationDate) {
        mSocialId = socialId;
        mAccessToken = accessToken;
        mTokenSecret = tokenSecret;
        mExpirationDate = expirationDate;
    }

    public int socialId() {
        return mSocialId;
    }

    public String accessToken() {
        return mAccessToken;
    }

    /** The token secret (Twitter) or the refresh token; null when the network has none. */
    public String tokenSecret() {
        return mTokenSecret;
    }

    /** When the token expires, as the network gives it; 0 when it does not. */
    public long expirationDate() {
        return mExpirationDate;
    }
}
