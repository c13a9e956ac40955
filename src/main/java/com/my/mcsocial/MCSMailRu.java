/*
 * Implements the social-network contract for the MailRu platform API. Each API call checks the
 * session, then wraps its request in an operation on a background queue. The operation builds the
 * URL with getApiUrl, adds its own parameters, signs it last with signUrl and parses the JSON
 * reply. Results reach the caller's callback through the UI-thread helper. The auth info is shared
 * state: login and token refresh replace it, and later operations read the current token when they
 * run. The app ID and private key must be set, through setParams or the config reader, before
 * instance() returns anything.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Social SDK for MailRu
 */
public class MCSMailRu extends MCSocial
{
	/**
	 * Application context from the base class, used for saving auth info and clearing cookies.
	 */
	final Context mContext;
	final MCSMailRuQueue mQueue;
	final MCSUiThreadHelper mUiThread;
	
	/**
	 * Not final: login and refreshTokenSync swap in a new object, and queued operations read
	 * whichever one is current when they execute.
	 */
	MCSMailRuAuthInfo mAuthInfo;
	
	private static MCSMailRu mInstance;

	private static final String API_URL = "https://www.appsmail.ru/platform/api";
	
	/**
	 * Largest number of ids sent in one users.getInfo request; getUsers splits longer lists into
	 * parts of this size.
	 */
	private static final int USERS_MAX_COUNT = 200;
	
	/**
	 * Static, so both setParams and ExternalSDK.readSettings write the same values that every
	 * request and signature reads.
	 */
	static String APP_ID;
	static String PRIVATE_KEY;
	
	
	private MCSMailRu()
	{
		super();
		
		mContext = getAppContext();
		mUiThread = new MCSUiThreadHelper(mContext, this);
		
		// Restores a previously saved session, so isLoggedIn can be true right after construction.
		mAuthInfo = MCSMailRuAuthInfo.load(mContext);
		
		mQueue = new MCSMailRuQueue();
		// Started here as well as on activity changes, so calls made before any activity event
		// still get processed.
		mQueue.start();
		
		MCSLifecycle.registerListener(new ActivityListener());
	}
	
	
	/**
	 * Every request gets these base parameters; the session key is read now, so an operation built
	 * at execute time uses the freshest token.
	 */
	final MCSUrl getApiUrl(final String method)
	{
		MCSUrl url = new MCSUrl(API_URL);
		url.addParam("method", method).addParam("app_id", APP_ID).addParam("session_key", mAuthInfo.accessToken()).addParam("format", "json");
		return url;
	}
	
	
	/**
	 * Created lazily under the class lock, so concurrent first calls build only one instance.
	 * Returns null while isEnabled is false, so callers must set the app ID and key first.
	 */
	public static synchronized MCSMailRu instance()
	{
		if(mInstance == null && isEnabled())
		{
			mInstance = new MCSMailRu();
		}
		return mInstance;
	}

	
	static boolean isEnabled()
	{
		// Both values must be non-null and non-empty; for example an app ID with an empty key
		// still counts as disabled.
		return APP_ID != null && APP_ID.length() > 0 && PRIVATE_KEY != null && PRIVATE_KEY.length() > 0;
	}
	
	
	/**
	 * Set required values for current social network.
	 * @param appId - your app ID
	 * @param pkey - your PRIVATE KEY
	 */
	public static void setParams(final String appId, final String pkey)
	{
		MCSLog.v("MCSMailRu.setParams('%s', '***')", appId);
		APP_ID = appId;
		PRIVATE_KEY = pkey;
	}

	
	/**
	 * Must run after all other parameters are added, because anything added later is not covered
	 * by the signature.
	 */
	final void signUrl(final MCSUrl url)
	{
		// Added before sorting so it is part of the signed string.
		url.addParam("secure", "0");
		
		final List<MCSUrl.Parameter> list = url.getAllParams();
		
		// Sorted by name with String.compareTo, so the order is by character code; for example
		// app_id, format, method, secure, session_key.
		Collections.sort(list, new Comparator<MCSUrl.Parameter>()
		{
			@Override
			public int compare(MCSUrl.Parameter lhs, MCSUrl.Parameter rhs)
			{
				// сортировка по ключу
				return lhs.name.compareTo(rhs.name);
			}
		});
		
		// Pairs are joined with no separator: app_id=1 then format=json gives
		// "app_id=1format=json".
		StringBuilder b = new StringBuilder();
		for(MCSUrl.Parameter p : list)
		{
			b.append(p.name);
			b.append("=");
			b.append(p.value);
		}
		
		// The MD5 input is the user id, then the sorted pairs, then the private key.
		String sig = MCSUtils.md5(mAuthInfo.userId() + b.toString() + PRIVATE_KEY);
		
		url.addParam("sig", sig);
	}

	
	/*
	 * API
	 */

	
	@Override
	public MCSAuthInfo getAuthInfo()
	{
		// Returns null when there is no valid session rather than an object with empty tokens.
		if(mAuthInfo.isValid())
		{
			return new MCSAuthInfo(socialId(), mAuthInfo.accessToken(), mAuthInfo.refreshToken(), mAuthInfo.expirationDate());
		}
		return null;
	}

	
	@Override
	public void getCurrentUser(final UserCallback callback)
	{
		if(!isLoggedIn())
		{
			// Reported through the UI helper, the same path as a request error, so the caller sees
			// one failure route.
			mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
		}
		else
		{
			getUser(mAuthInfo.userId(), callback);
		}
	}
	
	
	@Override
	public void getFriendsIds(final UserIdsCallback callback)
	{
		if(!isLoggedIn())
		{
			mUiThread.invokeUserIdsError(callback, new MCSNotLoggedInException());
			return;
		}
		
		MCSMailRuQueue.Operation op = new MCSMailRuQueue.Operation()
		{
			@Override
			public String execute()
			{
				MCSUrl url = getApiUrl("friends.get");
				url.addParam("ext", "0");
				signUrl(url);
				
				return MCSHttpRequest.get(url.build());
			}
			
			@Override
			public void onSuccess(JSONObject json) throws JSONException
			{
				JSONArray array = json.getJSONArray("array");
				List<String> ids = new ArrayList<String>(array.length());
				for(int i = 0; i < array.length(); i++)
				{
					ids.add(array.getString(i));
				}
				
				mUiThread.invokeUserIdsSuccess(callback, ids);
				
				// The friend count is sent to the tracker only after the caller has its ids.
				MCSocialTracker.instance().sendFriends(MCSMailRu.this, ids.size(), null);
			}
			
			@Override
			public void onError(MCSocialException e)
			{
				mUiThread.invokeUserIdsError(callback, e);
			}
		};
		
		mQueue.add(op);
	}

	
	@Override
	public void getUser(final String id, final UserCallback callback)
	{
		if(!isLoggedIn())
		{
			mUiThread.invokeUserError(callback, new MCSNotLoggedInException());
			return;
		}
		
		MCSMailRuQueue.Operation op = new MCSMailRuQueue.Operation()
		{
			@Override
			public String execute()
			{
				MCSUrl url = getApiUrl("users.getInfo");
				url.addParam("uids", id);
				signUrl(url);
				
				return MCSHttpRequest.get(url.build());
			}
			
			@Override
			public void onSuccess(JSONObject json) throws JSONException
			{
				if(json.has("array"))
				{
					JSONArray array = json.getJSONArray("array");
					// Anything but exactly one entry, including an empty array, is reported as not
					// found for this id.
					if(array.length() == 1)
					{
						MCSMailRuUser user = MCSMailRuUser.fromJSON(array.getJSONObject(0));
						mUiThread.invokeUserSuccess(callback, user);
						// Tracking happens only when the looked-up user is the logged-in user.
						if(id.equals(mAuthInfo.userId()))
						{
							MCSocialTracker.instance().sendUserInfo(MCSMailRu.this, user);
						}
					}
					else
					{
						mUiThread.invokeUserError(callback, new MCSNotFoundException("user", id));
					}
				}
				else
				{
					MCSocialException e = MCSocialException.fromMailRu(json);
					// Error code 204 is turned into a not-found error; any other code is passed to
					// the caller unchanged.
					if(e.getCode() != 204)
					{
						mUiThread.invokeUserError(callback, e);
					}
					else
					{
						mUiThread.invokeUserError(callback, new MCSNotFoundException("user", id));
					}
				}
			}
			
			@Override
			public void onError(MCSocialException e)
			{
				mUiThread.invokeUserError(callback, e);
			}
		};
		
		mQueue.add(op);
	}
	
	
	@Override
	public void getUsers(final List<String> ids, final UserListCallback callback)
	{
		if(!isLoggedIn())
		{
			mUiThread.invokeUserListError(callback, new MCSNotLoggedInException());
			return;
		}
		
		List<List<String>> parts = new ArrayList<List<String>>();
		// Splits the ids into subList views of at most 200; for example 450 ids give parts 0-200,
		// 200-400 and 400-450, so three operations.
		for(int i = 0; i < ids.size(); i += USERS_MAX_COUNT)
		{
			int end = Math.min(i + USERS_MAX_COUNT, ids.size());
			parts.add(ids.subList(i, end));
		}
		
		// The buffer is told the part count up front so it can gather the three replies into one
		// callback.
		MCSUserListBuffer buffer = new MCSUserListBuffer(parts.size(), callback, mUiThread);
		for(List<String> p : parts)
		{
			mQueue.add(new UserListPartOperation(p, buffer));
		}
	}

	
	@Override
	public boolean isLoggedIn()
	{
		return mAuthInfo.isValid();
	}

	
	@Override
	public void login(final LoginCallback callback)
	{
		if(isLoggedIn())
		{
			long now = System.currentTimeMillis() / 1000;
			// expirationDate is in seconds like now; with now = 1000, an expiry of 1006 passes,
			// but 1005 goes to refresh.
			if(mAuthInfo.expirationDate() > now + 5) // до конца токена еще больше 5 сек
			{
				// знаем об авторизации и токен еще не просрочен
				callback.onSuccess(this);
			}
			else
			{
				// токен либо просрочен, либо вот-вот просрочится
				// можно попробовать авторизоваться через серверный метод refresh_token
				
				refreshTokenOnLogin(callback);
			}
			// Both branches above end here, so the login dialog opens only when there is no valid
			// session.
			return;
		}
		
		// Needs a current activity to host the dialog.
		MCSMailRuDialog dlg = new MCSMailRuDialog(MCSLifecycle.currentActivity(), APP_ID);
		dlg.setListener(new MCSMailRuDialog.LoginListener()
		{

			@Override
			public void onSuccess(MCSMailRuAuthInfo authInfo)
			{
				// Saved before being put in use, so a restart loads the same session.
				authInfo.save(mContext);
				mAuthInfo = authInfo;
				
				callback.onSuccess(MCSMailRu.this);
				MCSocialTracker.instance().trackLogin(MCSMailRu.this);
			}

			
			@Override
			public void onError(final MCSocialException e)
			{
				callback.onError(MCSMailRu.this, e);
			}
		
		}).show();
	}
	
	
	@Override
	public void logout()
	{
		// Clears the session in memory and in storage, and also clears the dialog's cookies.
		mAuthInfo.clear();
		MCSMailRuAuthInfo.clearSaved(mContext);
		
		MCSMailRuDialog.clearCookie(mContext);
	}
	
	
	@Override
	public void postOnUserWall(final MCSPost post, final String userId, final PostOnWallCallback callback)
	{
		// Checks run in this order, so missing description or userId is reported even when logged
		// out.
		if(post.description == null || post.description.length() == 0)
		{
			mUiThread.invokePostError(callback, new MCSIncompleteDataException(MCSPost.class.getSimpleName(), "description"));
			return;
		}
		
		if(userId == null || userId.length() == 0)
		{
			mUiThread.invokePostError(callback, new MCSocialException(-1, "Не заполнен параметр userId!"));
			return;
		}
		
		if(!isLoggedIn())
		{
			mUiThread.invokePostError(callback, new MCSNotLoggedInException());
			return;
		}
		
		MCSMailRuQueue.Operation op = new MCSMailRuQueue.Operation()
		{
			@Override
			public String execute()
			{
				MCSUrl url = getApiUrl("guestbook.post");
				url.addParam("uid", userId);
				url.addParam("description", post.description);
				
				// Optional fields are sent only when set; a null field leaves its parameter out
				// and out of the signature.
				if(post.message != null)
				{
					url.addParam("user_text", post.message);
				}
				if(post.name != null)
				{
					url.addParam("link1_text", post.name);
				}
				if(post.link != null)
				{
					url.addParam("link1_href", post.link);
				}
				if(post.imageURL != null)
				{
					url.addParam("img_url", post.imageURL);
				}
				if(post.caption != null)
				{
					url.addParam("title", post.caption);
				}
				
				signUrl(url);
				
				return MCSHttpRequest.get(url.build());
			}
			
			@Override
			public void onSuccess(JSONObject json) throws JSONException
			{
				// A reply without "post" is treated as an API error and converted from the JSON.
				if(json.has("post"))
				{
					post.setId(json.getString("post"));
					post.setSocialId(MAILRU);
					
					mUiThread.invokePostSuccess(callback, post);
					MCSocialTracker.instance().trackPost(MCSMailRu.this, post);
				}
				else
				{
					mUiThread.invokePostError(callback, MCSocialException.fromMailRu(json));
				}
			}
			
			@Override
			public void onError(MCSocialException e)
			{
				mUiThread.invokePostError(callback, e);
			}
		};
		
		mQueue.add(op);
	}
	

	@Override
	public void postOnWall(final MCSPost post, final PostOnWallCallback callback)
	{
		if(post.message == null || post.message.length() == 0)
		{
			mUiThread.invokePostError(callback, new MCSIncompleteDataException(MCSPost.class.getSimpleName(), "message"));
			return;
		}
		
		if(!isLoggedIn())
		{
			mUiThread.invokePostError(callback, new MCSNotLoggedInException());
			return;
		}
		
		MCSMailRuQueue.Operation op = new MCSMailRuQueue.Operation()
		{
			@Override
			public String execute()
			{
				MCSUrl url = getApiUrl("stream.post");
				url.addParam("user_text", post.message);
			
				if(post.name != null)
				{
					url.addParam("link1_text", post.name);
				}
				if(post.link != null)
				{
					url.addParam("link1_href", post.link);
				}
				if(post.imageURL != null)
				{
					url.addParam("img_url", post.imageURL);
				}
				if(post.description != null)
				{
					url.addParam("text", post.description);
				}
				if(post.caption != null)
				{
					url.addParam("title", post.caption);
				}
				
				signUrl(url);
				
				return MCSHttpRequest.get(url.build());
			}
			
			@Override
			public void onSuccess(JSONObject json) throws JSONException
			{
				if(json.has("array"))
				{
					JSONArray array = json.getJSONArray("array");
					// Only the first element is read; the post id is set only if that element has
					// one.
					JSONObject obj = array.getJSONObject(0);
					
					if(obj.has("id"))
					{
						post.setId(obj.getString("id"));
					}
					post.setSocialId(MAILRU);
					
					mUiThread.invokePostSuccess(callback, post);
					MCSocialTracker.instance().trackPost(MCSMailRu.this, post);
				}
				else
				{
					mUiThread.invokePostError(callback, MCSocialException.fromMailRu(json));
				}
			}
			
			@Override
			public void onError(MCSocialException e)
			{
				mUiThread.invokePostError(callback, e);
			}
		};
		
		mQueue.add(op);
	}
	
	
	@Override
	public void postOnWallDialog(MCSPost post, PostOnWallCallback callback)
	{
		// Logs a warning only; the callback is never called.
		MCSLog.w("MCSMailRu.postOnWallDialog does nothing!");
	}


	/**
	 * Runs the refresh off the calling thread and reports either outcome through the UI helper.
	 */
	void refreshTokenOnLogin(final LoginCallback callback)
	{
		MCSThreadUtil.invokeInBackground(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					refreshTokenSync();
					
					mUiThread.invokeLoginSuccess(callback);
				}
				catch(Exception e)
				{
					// Any exception, including network and JSON errors, becomes a login error that
					// wraps the cause.
					mUiThread.invokeLoginError(callback, new MCSocialException("Не удалось обновить access token", e));
				}
			}
		});
	}
	
	
	void refreshTokenSync() throws JSONException
	{
		// Sends the refresh token together with the app ID and private key as client credentials,
		// using POST.
		MCSUrl url = new MCSUrl("https://appsmail.ru/oauth/token");
		url.addParam("grant_type", "refresh_token");
		url.addParam("client_id", APP_ID);
		url.addParam("refresh_token", mAuthInfo.refreshToken());
		url.addParam("client_secret", PRIVATE_KEY);
		
		String response = MCSHttpRequest.post(url.build());
		mAuthInfo = MCSMailRuAuthInfo.fromJSON(response);
		// Saved as a login's is, so a restart reloads the refreshed session.
		mAuthInfo.save(mContext);
	}
	
	
	@Override
	public void sendInvite(MCSInvite invite, InviteCallback callback)
	{
		// Logs a warning only; the callback is never called.
		MCSLog.w("MCSMailRu.sendInvite does nothing!");
	}


	@Override
	public int socialId()
	{
		return MAILRU;
	}
	
	
	/**
	 * Ties queue processing to app visibility: a non-null activity starts the queue and null stops
	 * it.
	 */
	final class ActivityListener implements MCSLifecycle.ActivityListener
	{

		@Override
		public void onActivityChanged(Activity a)
		{
			if(a != null)
			{
				mQueue.start();
			}
			else
			{
				// last activity stopped
				mQueue.stop();
			}
		}
		
	}
	
	
	/**
	 * Reads the app ID and private key from a config element named by getSdkName.
	 */
	static class ExternalSDK implements MCSConfig.ExternalSDK
	{

		@Override
		public String getSdkName()
		{
			return "MailRu";
		}

		
		@Override
		public void readSettings(XmlPullParser parser) throws IOException, XmlPullParserException
		{
			String sdkName = getSdkName();
			
			// The parser must be on the opening MailRu tag; otherwise require throws.
			parser.require(XmlPullParser.START_TAG, null, sdkName);
			final int count = parser.getAttributeCount();
			for(int i = 0; i < count; i++)
			{
				String name = parser.getAttributeName(i);
				String value = parser.getAttributeValue(i);
				
				// Only AppId and PrivateKey are read, and other attributes are ignored. The values
				// are stored directly, not through setParams, so nothing is logged.
				if("AppId".equals(name))
				{
					MCSMailRu.APP_ID = value;
				}
				if("PrivateKey".equals(name))
				{
					MCSMailRu.PRIVATE_KEY = value;
				}
			}
			// Moves to the next tag, which must be the closing one, so the element may not contain
			// child elements.
			parser.nextTag();
			
			parser.require(XmlPullParser.END_TAG, null, sdkName);
		}
	}
	
	
	/**
	 * One users.getInfo request for one part of a getUsers call; each reply or error goes to the
	 * shared buffer.
	 */
	final class UserListPartOperation implements MCSMailRuQueue.Operation
	{
		private final List<String> mIds;
		private final MCSUserListBuffer mBuffer;
		
		
		UserListPartOperation(List<String> ids, MCSUserListBuffer buffer)
		{
			super();
			mIds = ids;
			mBuffer = buffer;
		}


		@Override
		public String execute()
		{
			MCSUrl url = getApiUrl("users.getInfo");
			// Ids in this part are sent as one comma-separated uids value, for example "1,2,3".
			url.addParam("uids", MCSUtils.listToString(mIds, ","));
			signUrl(url);
			
			return MCSHttpRequest.get(url.build());
		}

		
		@Override
		public void onError(MCSocialException e)
		{
			mBuffer.onError(e);
		}

		
		@Override
		public void onSuccess(JSONObject json) throws JSONException
		{
			if(json.has("array"))
			{
				JSONArray array = json.getJSONArray("array");
				List<MCSUser> users = new ArrayList<MCSUser>(array.length());
				for(int i = 0; i < array.length(); i++)
				{
					users.add(MCSMailRuUser.fromJSON(array.getJSONObject(i)));
				}
				
				mBuffer.addUsers(users);
			}
			else
			{
				// A reply without "array" is passed to the buffer as an error built from the JSON.
				mBuffer.onError(MCSocialException.fromMailRu(json));
			}
		}
	}
	
}
