/*
 * Builds an MCSUser for a Google Play Games player from its id, display name and two image URIs,
 * and loads the avatar asynchronously. loadAvatar picks a URL by requested width, registers the
 * caller's callback under that URL string in the user's LoadListener, and asks ImageManager to
 * load it. When the image arrives, the callback is looked up by the URI's string form and removed
 * before it is run.
 */
package com.my.mcsocial;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Player;

import java.util.Hashtable;
import java.util.Map;

/**
 * Класс со специфической информацией про Google Games пользователя
 */
public class MCSGoogleGamesUser extends MCSUser {
    public interface LoadAvatarCallback {
        void onLoaded(final Drawable drawable);
    }

    /**
     * Keyed by URL string, so each pending URL has at most one callback waiting.
     */
    static class LoadListener implements ImageManager.OnImageLoadedListener {
        /**
         * Hashtable accepts no null keys or values. loadAvatar rejects a null callback and an
         * empty URL before registering.
         */
        Map<String, LoadAvatarCallback> mCallbacks = new Hashtable<String, LoadAvatarCallback>();

        @Override
        public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
            LoadAvatarCallback callback = mCallbacks.get(uri.toString());
            mCallbacks.remove(uri.toString());
            // A second load of the same URL finds its callback already told and dropped.
            if (callback != null) {
                callback.onLoaded(drawable);
            }
        }

        void registerCallback(final String url, final LoadAvatarCallback callback) {
            // put replaces any callback already waiting on the same URL, so only the latest caller
            // is notified.
            mCallbacks.put(url, callback);
        }
    }

    /**
     * Each user owns its listener, so callbacks are never shared between users.
     */
    public final LoadListener listener = new LoadListener();

    private String mIconImageUri;
    private String mHiResImageUri;

    private MCSGoogleGamesUser() {
        super(MCSocial.GOOGLE_GAMES);
    }

    static MCSGoogleGamesUser fromPlayer(Player player) {
        MCSGoogleGamesUser u = new MCSGoogleGamesUser();
        u.setId(player.getPlayerId());
        // The display name fills the second slot, the same one MCSGooglePlusUser fills from the
        // display name. The other slots stay empty.
        u.setName("", player.getDisplayName(), "", "", "");
        // An empty string marks a missing image. getAvatarUrl then returns it, and loadAvatar
        // skips the load.
        u.mIconImageUri = player.hasIconImage() ? player.getIconImageUri().toString() : "";
        u.mHiResImageUri = player.hasHiResImage() ? player.getHiResImageUri().toString() : "";
        return u;
    }

    @Override
    public String getAvatarUrl(int requestedWidth, int requestedHeigth) {
        // The height is ignored. For example, a width of 96 picks the icon URI, while 100 or more
        // picks the hi-res URI.
        return requestedWidth < 100 ? mIconImageUri : mHiResImageUri;
    }

    public void loadAvatar(int requestedWidth, int requestedHeight, final LoadAvatarCallback callback) {
        if (callback != null) {
            final String url = getAvatarUrl(requestedWidth, requestedHeight);
            // With an empty URL no load starts and the callback is never called.
            if (url.length() != 0) {
                listener.registerCallback(url, callback);
                // Uri.parse(url).toString() gives back url, so onImageLoaded finds the callback
                // registered just above.
                ImageManager.create(MCSocial.getAppContext()).loadImage(listener, Uri.parse(url));
            }
        }
    }
}
