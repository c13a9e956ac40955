/*
 * Wraps the twitter4j client behind the MCSocial interface. A lazily created singleton loads the
 * saved OAuth credentials and, for each request, builds a fresh sync or async twitter4j client
 * from them and the static consumer key and secret. Each public request checks the login state
 * first. It then runs either on a background thread with the sync client or through a listener on
 * the async client, and reports results through the UI-thread helper. The consumer parameters must
 * be set through setParams or the XML settings reader before instance() is first called, or
 * instance() returns null. Login shows a dialog and replaces the credentials on success, while
 * logout clears them in memory and in storage.
 */
package com.my.mcsocial;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.IDs;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterMethod;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Обертка для Twitter SDK
 */
public class MCSTwitter extends MCSocial {

    /**
     * Upper bound on ids per lookupUsers call. getUsers splits its input into chunks of this size,
     * so 250 ids become chunks of 100, 100 and 50.
     */
    private static final int USERS_MAX_COUNT = 100;
    private static MCSTwitter mInstance;
    /**
     * Shared static configuration, written by setParams or ExternalSDK.readSettings. isEnabled
     * requires the key and secret to be non-empty.
     */
    static String CONSUMER_KEY;
    static String CONSUMER_SECRET;
    static String CALLBACK_URL;
    /**
     * Field initializers run before the constructor body, so the context is already set when the
     * constructor loads the credentials from it.
     */
    final Context mContext = getAppContext();
    /**
     * Never null after construction, because load always returns an object. It is replaced on
     * login and cleared in place on logout, and isLoggedIn delegates to its isValid.
     */
    MCSTwitterAuthInfo mAuthInfo;
    final MCSUiThreadHelper mUiThread;

    /**
     * Private, so instances come only from instance().
     */
    private MCSTwitter() {
        mAuthInfo = MCSTwitterAuthInfo.load(mContext);
        mUiThread = new MCSUiThreadHelper(mContext, this);
    }

    /**
     * Save Bitmap to temporary file
     *
     * @param image Image
     * @return saved file
     */
    final File bitmapToFile(Bitmap image) {
        // Every call reuses the same fixed file name in the cache directory, so the returned file
        // holds the image written last.
        File filesDir = mContext.getCacheDir();
        File imageFile = new File(filesDir, "twitter_image_tmp");

        try {
            // createNewFile returns false when the file already exists without failing, and the
            // exists and canWrite check below covers both cases.
            imageFile.createNewFile();
        } catch (IOException ex) {
            MCSLog.error("Fail to save tweet image to temporary file", ex);
            imageFile = null;
        }
        if ((imageFile != null) && imageFile.exists() && imageFile.canWrite()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument here.
            image.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
            byte[] bitmapData = byteArrayOutputStream.toByteArray();

            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                fileOutputStream.write(bitmapData);
                // The stream is closed by try-with-resources before the file is returned. Any
                // failure ends in null, and postOnWall then posts the text without media.
                return imageFile;
            } catch (IOException e) {
                MCSLog.error("Fail to save tweet image to temporary file", e);
            }
        }

        return null;
    }

    /**
     * A new client is built per request, so a listener added to it only sees the callbacks of that
     * one request.
     */
    private AsyncTwitter getAsyncTwitter() {
        ConfigurationBuilder configBuilder = new ConfigurationBuilder();
        configBuilder.setDebugEnabled(true)
                .setOAuthConsumerKey(CONSUMER_KEY)
                .setOAuthConsumerSecret(CONSUMER_SECRET)
                .setOAuthAccessToken(mAuthInfo.accessToken())
                .setOAuthAccessTokenSecret(mAuthInfo.tokenSecret());

        AsyncTwitterFactory twitterFactory = new AsyncTwitterFactory(configBuilder.build());
        return twitterFactory.getInstance();
    }

    /**
     * Pages through the id lists starting at cursor -1, the first page, and stops once the next
     * cursor is no longer positive. Ids are appended as decimal strings, and any id already in the
     * list is skipped. A TwitterException propagates to the caller and leaves the list partly
     * filled.
     */
    final void getFollowersOrFollowingsIdsSync(boolean followers, List<String> ids) throws TwitterException {
        Twitter twitter = getSyncTwitter();
        long cursor = -1;

        do {
            IDs followersIds;
            if (followers) {
                followersIds = twitter.getFollowersIDs(cursor);
            } else {
                followersIds = twitter.getFriendsIDs(cursor);
            }

            for (long id : followersIds.getIDs()) {
                String strId = String.valueOf(id);
                if (!ids.contains(strId)) {
                    ids.add(strId);
                }
            }
            cursor = followersIds.getNextCursor();
        } while (cursor > 0);
    }

    /**
     * Blocking client, used only from the background runnables in this class.
     */
    final Twitter getSyncTwitter() {
        ConfigurationBuilder configBuilder = new ConfigurationBuilder();
        configBuilder.setDebugEnabled(true)
                .setOAuthConsumerKey(CONSUMER_KEY)
                .setOAuthConsumerSecret(CONSUMER_SECRET)
                .setOAuthAccessToken(mAuthInfo.accessToken())
                .setOAuthAccessTokenSecret(mAuthInfo.tokenSecret());

        TwitterFactory twitterFactory = new TwitterFactory(configBuilder.build());
        return twitterFactory.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. While the consumer key
     * or secret is empty, nothing is created and null is returned.
     */
    public static synchronized MCSTwitter instance() {
        if (mInstance == null &&
                isEnabled()) {
            mInstance = new MCSTwitter();
        }
        return mInstance;
    }

    static boolean isEnabled() {
        return (CONSUMER_KEY != null) && (CONSUMER_KEY.length() > 0) &&
                (CONSUMER_SECRET != null) && (CONSUMER_SECRET.length() > 0);
    }

    /**
     * Задание параметров работы для Twitter SDK<br>
     * Если не задавать параметры вручную, то используются параметры из конфигурационного файла
     *
     * @param key Consumer Key
     * @param secret Consumer Secret
     * @param callback Callback URL
     */
    public static void setParams(String key, String secret, String callback) {
        // The secret is masked in the log and the key and callback are logged as given.
        MCSLog.v("MCSTwitter.setParams('%s', '%s', '%s')", key, "***", callback);

        CONSUMER_KEY = key;
        CONSUMER_SECRET = secret;
        CALLBACK_URL = callback;
    }

    static long[] toLongArray(List<String> list) {
        long[] ret = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Long.parseLong throws NumberFormatException for any id that is not a decimal number.
            ret[i] = Long.parseLong(list.get(i));
        }
        return ret;
    }

    @Override
    public MCSAuthInfo getAuthInfo() {
        // Returns null when logged out. Otherwise it copies the token and secret under this
        // network's social id, with 0L as the last argument.
        return mAuthInfo.isValid() ? new MCSAuthInfo(socialId(),
                mAuthInfo.accessToken(), mAuthInfo.tokenSecret(), 0L) : null;
    }

    @Override
    public void getCurrentUser(final MCSocial.UserCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
            return;
        }

        // Goes through getUser with the stored id, so the tracker also receives the user info.
        getUser(mAuthInfo.userId(), callback);
    }

    public void getFollowersIds(final MCSocial.UserIdsCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
            return;
        }

        // The cursor paging blocks on the network, so it runs off the calling thread.
        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                List<String> ids = new ArrayList<String>();

                try {
                    getFollowersOrFollowingsIdsSync(true, ids);
                    mUiThread.invokeUserIdsSuccess(callback, ids);
                } catch (TwitterException e) {
                    mUiThread.invokeUserIdsError(callback, MCSocialException.fromTwitter(e));
                }
            }
        });
    }

    public void getFollowingsIds(final MCSocial.UserIdsCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
            return;
        }

        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                List<String> ids = new ArrayList<String>();

                try {
                    getFollowersOrFollowingsIdsSync(false, ids);
                    mUiThread.invokeUserIdsSuccess(callback, ids);
                } catch (TwitterException e) {
                    mUiThread.invokeUserIdsError(callback, MCSocialException.fromTwitter(e));
                }
            }
        });
    }

    @Override
    public void getFriendsIds(final MCSocial.UserIdsCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
            return;
        }

        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> ids = new ArrayList<String>();
                    Bundle bundle = new Bundle();

                    // Both passes fill one list, so the result is the union of followers and
                    // followings.
                    getFollowersOrFollowingsIdsSync(true, ids);
                    bundle.putInt("followers", ids.size());

                    int followersCount = ids.size();
                    getFollowersOrFollowingsIdsSync(false, ids);
                    // The second pass adds only ids not already present, so this counts followings
                    // that are not followers. With 10 followers and 8 followings of which 3 follow
                    // back, the list grows from 10 to 15 and "followings" is 5.
                    bundle.putInt("followings", ids.size() - followersCount);

                    mUiThread.invokeUserIdsSuccess(callback, ids);
                    // The tracker receives the size of the union together with the bundle, after
                    // the callback has been queued.
                    MCSocialTracker.instance().sendFriends(MCSTwitter.this, ids.size(), bundle);
                } catch (TwitterException e) {
                    mUiThread.invokeUserIdsError(callback, MCSocialException.fromTwitter(e));
                }
            }
        });
    }

    @Override
    public void getUser(final String id, final MCSocial.UserCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
            return;
        }

        AsyncTwitter asyncTwitter = getAsyncTwitter();
        asyncTwitter.addListener(new TwitterAdapter() {
            @Override
            public void gotUserDetail(User user) {
                MCSTwitterUser tu = MCSTwitterUser.fromTwitterUser(user);
                mUiThread.invokeUserSuccess(callback, tu);
                // Tracker user info is sent only when the requested id is the logged-in user's own
                // id.
                if (id.equals(mAuthInfo.userId())) {
                    MCSocialTracker.instance().sendUserInfo(MCSTwitter.this, tu);
                }
            }
            @Override
            public void onException(TwitterException e, TwitterMethod method) {
                // The adapter gets exceptions for any method, so only SHOW_USER failures are
                // reported. Error code 34 becomes MCSNotFoundException for this id, and any other
                // code goes through fromTwitter.
                if (method.equals(TwitterMethod.SHOW_USER)) {
                    MCSocialException se;
                    if (e.getErrorCode() == 34) {
                        se = new MCSNotFoundException("user", id);
                    } else {
                        se = MCSocialException.fromTwitter(e);
                    }
                    mUiThread.invokeUserError(callback, se);
                }
            }
        });
        // A non-numeric id throws NumberFormatException here, on the caller's thread, and no
        // callback is made.
        asyncTwitter.showUser(Long.parseLong(id));
    }

    @Override
    public void getUsers(final List<String> userIds, final MCSocial.UserListCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokeUserListError(callback, new MCSNotLoggedInException());
            return;
        }

        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                List<long[]> idsLists = new ArrayList<long[]>();
                // Slices the id list into consecutive chunks of at most USERS_MAX_COUNT and
                // converts each chunk to long[] before any network call.
                for (int offset = 0; offset < userIds.size(); offset += USERS_MAX_COUNT) {
                    int toIndex = Math.min(offset + USERS_MAX_COUNT, userIds.size());
                    idsLists.add(toLongArray(userIds.subList(offset, toIndex)));
                }

                Twitter twitter = getSyncTwitter();
                List<MCSUser> retList = new ArrayList<MCSUser>(userIds.size());
                boolean errorInvoked = false;

                // The first chunk that fails reports the error and ends the loop. Success is
                // reported only if no chunk failed.
                for (int i = 0; i < idsLists.size(); i++) {
                    try {
                        for (User tu : twitter.lookupUsers(idsLists.get(i))) {
                            retList.add(MCSTwitterUser.fromTwitterUser(tu));
                        }
                    } catch (TwitterException e) {
                        errorInvoked = true;
                        mUiThread.invokeUserListError(callback, MCSocialException.fromTwitter(e));
                        break;
                    }
                }

                if (!errorInvoked) {
                    mUiThread.invokeUserListSuccess(callback, retList);
                }
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        return mAuthInfo.isValid();
    }

    @Override
    public void login(final LoginCallback callback) {
        // When already logged in, the callback runs directly on the caller's thread and not
        // through mUiThread.
        if (isLoggedIn()) {
            callback.onSuccess(this);
        } else {
            new MCSTwitterDialog(MCSLifecycle.currentActivity(),
                    CONSUMER_KEY, CONSUMER_SECRET, CALLBACK_URL)
                    .setListener(new MCSTwitterDialog.LoginListener() {
                        @Override
                        public void onError(MCSocialException e) {
                            callback.onError(MCSTwitter.this, e);
                        }

                        @Override
                        public void onSuccess(MCSTwitterAuthInfo ai) {
                            // Persisting before assigning means the next constructor load restores
                            // this session.
                            ai.save(mContext);
                            mAuthInfo = ai;
                            callback.onSuccess(MCSTwitter.this);

                            MCSocialTracker.instance().trackLogin(MCSTwitter.this);
                        }
                    }).show();
        }
    }

    @Override
    public void logout() {
        // Clears the in-memory object in place and then the saved preferences, so isLoggedIn turns
        // false at once.
        mAuthInfo.clear();
        MCSTwitterAuthInfo.clearSaved(mContext);
    }

    @Override
    public void postOnUserWall(MCSPost post, String userId, PostOnWallCallback callback) {
        // No-op: the callback is never invoked.
        MCSLog.w("MCSTwitter.postOnUserWall does nothing!");
    }

    @Override
    public void postOnWall(final MCSPost post, final MCSocial.PostOnWallCallback callback) {
        if (!isLoggedIn()) {
            mUiThread.invokePostError(callback, new MCSNotLoggedInException());
            return;
        }

        // Final because the background runnable below uses the same client that carries the
        // listener.
        final AsyncTwitter asyncTwitter = getAsyncTwitter();
        asyncTwitter.addListener(new TwitterAdapter() {
            @Override
            public void onException(TwitterException e, TwitterMethod method) {
                // Reacts only to UPDATE_STATUS failures.
                if (method.equals(TwitterMethod.UPDATE_STATUS)) {
                    mUiThread.invokePostError(callback, MCSocialException.fromTwitter(e));
                }
            }

            @Override
            public void updatedStatus(Status status) {
                // The post object passed in is changed in place, receiving the new tweet id and
                // the social id, before it is handed to the success callback.
                String postId = String.valueOf(status.getId());
                post.setId(postId);
                post.setSocialId(socialId());
                mUiThread.invokePostSuccess(callback, post);

                MCSocialTracker.instance().trackPost(MCSTwitter.this, post);
            }
        });
        final StatusUpdate statusUpdate = new StatusUpdate(post.message);
        if (post.image != null) {
            // Compressing the bitmap and writing the file run off the calling thread. If the file
            // cannot be written, the status goes out without media.
            MCSThreadUtil.invokeInBackground(new Runnable() {
                @Override
                public void run() {
                    File imageFile = bitmapToFile(post.image);
                    if (imageFile != null) {
                        statusUpdate.setMedia(imageFile);
                    }
                    asyncTwitter.updateStatus(statusUpdate);
                }
            });
        } else {
            asyncTwitter.updateStatus(statusUpdate);
        }
    }

    @Override
    public void postOnWallDialog(MCSPost post, PostOnWallCallback callback) {
        // No-op: the callback is never invoked.
        MCSLog.w("MCSTwitter.postOnWallDialog does nothing!");
    }

    @Override
    public void sendInvite(final MCSInvite invite, final MCSocial.InviteCallback callback) {
        // Validation order is message, then recipients, then login, so an incomplete invite is
        // reported as such even when logged out.
        if ((invite.message == null) || (invite.message.length() == 0)) {
            mUiThread.invokeInviteError(callback, new MCSIncompleteDataException(
                    MCSInvite.class.getSimpleName(), "message"));
            return;
        }

        if ((invite.userIdsToInvite() == null) || (invite.userIdsToInvite().size() == 0)) {
            mUiThread.invokeInviteError(callback, new MCSIncompleteDataException(
                    MCSInvite.class.getSimpleName(), "userIdsToInvite"));
            return;
        }

        if (!isLoggedIn()) {
            mUiThread.invokeInviteError(callback, new MCSNotLoggedInException());
            return;
        }

        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                List<String> ids = invite.userIdsToInvite();
                List<String> sentTo = new ArrayList<String>();
                Twitter twitter = getSyncTwitter();
                // Each recipient gets a separate direct message. A failure is logged and skipped,
                // so one bad recipient does not stop the rest.
                for (String id : ids) {
                    try {
                        twitter.sendDirectMessage(Long.parseLong(id), invite.message);
                        sentTo.add(id);
                    } catch (TwitterException e) {
                        MCSLog.error("Fail to send direct message with invite", e);
                    }
                }

                // Success needs at least one message delivered, and invitedUserIds then holds only
                // the ids that succeeded. With three recipients and one failure, two ids are
                // reported.
                if (sentTo.size() > 0) {
                    invite.setInvitedUserIds(sentTo);
                    invite.setSocialId(socialId());
                    mUiThread.invokeInviteSuccess(callback, invite);
                    MCSocialTracker.instance().trackInvite(MCSTwitter.this, invite);
                } else {
                    // Error code -1 is used when not a single message was sent.
                    mUiThread.invokeInviteError(
                            callback,
                            new MCSocialException(-1, "Не удалось отправить ни одного приглашения"));
                }
            }
        });
    }

    @Override
    public int socialId() {
        // Constant network id, stamped on auth info, posts and invites.
        return 2;
    }

    /**
     * Reads the consumer key, secret and callback URL from the "Twitter" element of the SDK
     * configuration.
     */
    static class ExternalSDK implements
            MCSConfig.ExternalSDK {

        @Override
        public String getSdkName() {
            return "Twitter";
        }

        @Override
        public void readSettings(XmlPullParser parser)
                throws IOException, XmlPullParserException {
            final String sdkName = getSdkName();
            // Requires the parser to be on the start tag named "Twitter". Attribute names other
            // than the three listed are ignored.
            parser.require(XmlPullParser.START_TAG, null, sdkName);
            int attCount = parser.getAttributeCount();
            for (int i = 0; i < attCount; i++) {
                String name = parser.getAttributeName(i);
                String value = parser.getAttributeValue(i);
                if (name.equals("ConsumerKey")) {
                    CONSUMER_KEY = value;
                } else if (name.equals("ConsumerSecret")) {
                    CONSUMER_SECRET = value;
                } else if (name.equals("CallbackURL")) {
                    CALLBACK_URL = value;
                }
            }
            // The next tag must be the matching end tag, so the element may hold no child
            // elements, or require throws XmlPullParserException.
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, sdkName);
        }
    }
}
