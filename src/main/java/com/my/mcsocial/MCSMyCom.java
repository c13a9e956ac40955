/*
 * Social-network adapter kept as a lazily created singleton whose client id, secret and redirect
 * URL live in static fields. setParams or ExternalSDK.readSettings fill these fields from an XML
 * element. instance() creates the object only once all three are non-empty, and the constructor
 * loads the saved auth info. login shows MCSMyComDialog, then stores and persists the result
 * before calling back. getCurrentUser builds the user from the stored auth info without a request,
 * and reports through the UI-thread helper.
 */
package com.my.mcsocial;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MCSMyCom extends MCSocial {
	private static MCSMyCom mInstance;
	MCSMyComAuthInfo mAuthInfo;
	private final MCSUiThreadHelper mUiThread = new MCSUiThreadHelper(getAppContext(), this);

	/*
	 * Static
	 */
	static String CLIENT_ID = null;
	static String CLIENT_SECRET = null;
	static String REDIRECT_URL = null;

	public static synchronized MCSMyCom instance() {
		// Returns null until all three parameters are set; once created, the instance is kept even
		// if the parameters change later.
		if (mInstance == null && isEnabled()) mInstance = new MCSMyCom();
		return mInstance;
	}

	static boolean isEnabled() {
		// An empty string counts as unset, the same as null.
		return 
				CLIENT_ID != null && CLIENT_ID.length() > 0 && 
				CLIENT_SECRET != null && CLIENT_SECRET.length() > 0 &&
				REDIRECT_URL != null && REDIRECT_URL.length() > 0;
	}

	public static void setParams(String clientId, String clientSecret, String redirectUrl) {
		// The secret is masked in the log line.
		MCSLog.v("MCSMyCom.setParams('%s', '***', '%s')", clientId, redirectUrl);
		CLIENT_ID = clientId;
		CLIENT_SECRET = clientSecret;
		REDIRECT_URL = redirectUrl;
	}

	/*
	 * From external SDK
	 */
	static class ExternalSDK implements MCSConfig.ExternalSDK {
		@Override
		public String getSdkName() {
			return "MyCom";
		}
		/**
		 * Expects a START_TAG named "MyCom"; for example, <MyCom ClientId="a" ClientSecret="b"
		 * RedirectURL="c"/> sets all three fields, and other attributes are ignored.
		 */
		public void readSettings(XmlPullParser xpp) throws IOException, XmlPullParserException {
			String sdkName = getSdkName();
			xpp.require(XmlPullParser.START_TAG, null, sdkName);
			for (int i = 0, n = xpp.getAttributeCount(); i < n; i++) {
				String key = xpp.getAttributeName(i);
				String value = xpp.getAttributeValue(i);
				if (key.equals("ClientId")) {
					CLIENT_ID = value;
				} else if (key.equals("ClientSecret")) {
					CLIENT_SECRET = value;
				} else if (key.equals("RedirectURL")) {
					REDIRECT_URL = value;
				}
			}
			// The next tag must be the matching END_TAG, so the element may not contain child
			// elements.
			xpp.nextTag();
			xpp.require(XmlPullParser.END_TAG, null, sdkName);
		}
	}

	private MCSMyCom() {
		mAuthInfo = MCSMyComAuthInfo.load(getAppContext());
	}

	@Override
	public MCSAuthInfo getAuthInfo() {
		// Returns null when the stored auth info is not valid.
		return mAuthInfo.isValid() 
				? new MCSAuthInfo(socialId(), mAuthInfo.accessToken(), mAuthInfo.refreshToken(), mAuthInfo.expirationDate())
				: null;
	}

	@Override
	public boolean isLoggedIn() {
		return mAuthInfo.isValid();
	}

	@Override
	public void login(final LoginCallback callback) {
		// Needs a current activity to host the dialog.
		final MCSMyComDialog dialog = new MCSMyComDialog(MCSLifecycle.currentActivity(), CLIENT_ID, CLIENT_SECRET, REDIRECT_URL);
		dialog.setListener(new MCSMyComDialog.LoginListener() {
			@Override
			public void onSuccess(MCSMyComAuthInfo authInfo) {
				// Kept in memory and saved before the caller is told, so isLoggedIn is already
				// true inside callback.onSuccess.
				mAuthInfo = authInfo;
				authInfo.save(getAppContext());
				callback.onSuccess(MCSMyCom.this);
                MCSocialTracker.instance().trackLogin(MCSMyCom.this);
			}
			@Override
			public void onError(MCSocialException e) {
				callback.onError(MCSMyCom.this, e);
			}
		});
		dialog.show();
	}

	@Override
	public void logout() {
		// Clears both the in-memory copy and the saved copy.
		mAuthInfo.clear();
		MCSMyComAuthInfo.clearSaved(getAppContext());
	}

	@Override
	public void getCurrentUser(UserCallback callback) {
		if (!isLoggedIn()) { 
			mUiThread.invokeUserError(callback, new MCSNotLoggedInException()); 
			return; 
		}		
		MCSUser user = new MCSUser(socialId());
		user.setId(mAuthInfo.userId());
		// Only the first name slot gets the stored user name; the other four are empty.
		user.setName(mAuthInfo.userName(), "", "", "", "");
		mUiThread.invokeUserSuccess(callback, user);		
		MCSocialTracker.instance().sendUserInfo(this, user);
	}

	@Override
	public void getUser(String userId, UserCallback callback) {
	}

	@Override
	public void getUsers(List<String> userIds, UserListCallback callback) {
	}

	@Override
	public void getFriendsIds(UserIdsCallback callback) {
	}

	@Override
	public void sendInvite(MCSInvite invite, InviteCallback callback) {
	}

	@Override
	public void postOnWallDialog(MCSPost post, PostOnWallCallback callback) {
	}
	
	@Override
	public void postOnWall(MCSPost post, PostOnWallCallback callback) {
	}

	@Override
	public void postOnUserWall(MCSPost post, String userId, PostOnWallCallback callback) {
	}

	@Override
	public int socialId() {
		return MY_COM;
	}
}
