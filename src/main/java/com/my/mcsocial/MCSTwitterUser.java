/*
 * Adapts a twitter4j User into an MCSUser with id, screen and display names and location. The
 * profile image URL is split into path, base name and extension, with any size suffix removed, so
 * getAvatarUrl can rebuild it for a requested width.
 */
package com.my.mcsocial;

import twitter4j.User;

class MCSTwitterUser extends MCSUser {
    private String mAvatarPath;
    private String mAvatarName;
    private String mAvatarExtension;

    private MCSTwitterUser() {
        super(2);
    }

    /**
     * For ".../img_normal.png" this gives path ".../", name "img" and extension "png". A null or
     * empty URL leaves all three fields null.
     */
    private void extractAvatar(String avatarUrl) {
        if (avatarUrl != null && avatarUrl.length() != 0) {
            // With no slash, -1 + 1 is 0, so the path is empty and the whole string is the file
            // name.
            final int lastSlash = avatarUrl.lastIndexOf('/') + 1;
            mAvatarPath = avatarUrl.substring(0, lastSlash);
            final String avatarFileName = avatarUrl.substring(lastSlash);
            final int lastDot = avatarFileName.lastIndexOf('.');

            if (lastDot < 0) {
                mAvatarName = avatarFileName;
                mAvatarExtension = "";
            } else {
                mAvatarName = avatarFileName.substring(0, lastDot);
                mAvatarExtension = avatarFileName.substring(lastDot + 1);
            }

            // Standard (no suffix), 24x24 (_mini), 48x48 (_normal), 73x73 (_bigger)
            mAvatarName = mAvatarName.replace("_normal", "");
            // replace removes every occurrence anywhere in the name, not only a trailing suffix.
            mAvatarName = mAvatarName.replace("_bigger", "");
            mAvatarName = mAvatarName.replace("_mini", "");
        }
    }

    /**
     * Only the width is used. Up to 24 gives "_mini", up to 48 "_normal", up to 73 "_bigger", and
     * anything larger no suffix; for example width 50 yields "_bigger".
     */
    @Override
    public String getAvatarUrl(int expectWidth, int expectHeight) {
        String sizePart = "";
        if (expectWidth <= 24) {
            sizePart = "_mini";
        } else if (expectWidth <= 48) {
            sizePart = "_normal";
        } else if (expectWidth <= 73) {
            sizePart = "_bigger";
        }
        String url = mAvatarPath + mAvatarName + sizePart + "." + mAvatarExtension;
        return url;
    }

    static MCSTwitterUser fromTwitterUser(User source) {
        MCSTwitterUser result = new MCSTwitterUser();
        result.setId(String.valueOf(source.getId()));
        // Passes the screen name and display name, with empty strings for the other three name
        // parts.
        result.setName(source.getScreenName(), source.getName(), "", "", "");
        result.setLocation(source.getLocation());
        result.extractAvatar(source.getProfileImageURL());
        return result;
    }
}
