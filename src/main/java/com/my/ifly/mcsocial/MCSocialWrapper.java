/*
 * Static entry point through which the host game reaches the social networks and game services.
 * Each public request resolves a network id through SocialById and, where it has a callback,
 * rejects an unknown id at once through that callback. Otherwise it posts a task to mActivity's UI
 * thread, and the task's listener later answers through one of the nested callback interfaces.
 * OnCreate must run first, because it stores the activity every other call uses and initializes
 * the library; the other lifecycle methods forward to MCSLifecycle. Results cross the boundary as
 * JSON strings built by the helpers here.
 */
package com.my.ifly.mcsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.my.ifly.R;
import com.my.mcsocial.MCSAchievement;
import com.my.mcsocial.MCSAuthInfo;
import com.my.mcsocial.MCSFacebook;
import com.my.mcsocial.MCSGoogleConnectionException;
import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSLifecycle;
import com.my.mcsocial.MCSPost;
import com.my.mcsocial.MCSUser;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocialException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCSocialWrapper {
	final private static String TAG = "Unity MCSOCIAL Wrapper";
	/**
	 * Set only by OnCreate and shared with tasks and listeners for UI thread posting, dialogs and
	 * toasts; before OnCreate it is null.
	 */
	static Activity mActivity;
	
	/**
	 * Returns a network's auth info as a JSON object string with accessToken, socialId,
	 * tokenSecret and expirationDate; an unknown network or missing auth info yields the empty
	 * object {}.
	 */
	public static String GetAuthInfo(int network)
	{
		logDebug("Try get auth info...");
		MCSocial social = SocialById(network);

		MCSAuthInfo authInfo = null;
		if (social != null)
			authInfo = social.getAuthInfo();

		JSONObject obj = new JSONObject();
		try {
			if (authInfo != null)
			{				
				obj.put("accessToken", authInfo.accessToken());
				obj.put("socialId", authInfo.socialId());
				obj.put("tokenSecret", authInfo.tokenSecret());
				obj.put("expirationDate", authInfo.expirationDate());
			}
		} catch (JSONException e) {
			// A JSON error is only logged, and whatever keys were added before it are still
			// returned.
			e.printStackTrace();
			logDebug("Can't create json obj: " + e.getMessage());
		}
		return obj.toString();
	}
	
	/**
	 * Returns the library's social id for the network, or 0 when the id maps to no supported
	 * network.
	 */
	public static int GetSocialId(int network)
	{
		MCSocial social = SocialById(network);
		return social!= null? social.socialId() : 0;
	}
	
	/**
	 * Achievement tasks go straight to MCSGoogleGames, so they take no network argument and never
	 * go through SocialById.
	 */
	public static void IncrementAchievement(String id, int count, GenericStatusCallbacks callback)
	{
		logDebug("Try increment achievement " + id + " up to " + count + " steps...");
		mActivity.runOnUiThread(new IncrementAchievementTask(id, count, callback));
	}
	
	/**
	 * Only logs; the real setup happens in OnCreate.
	 */
	public static void Init()
	{
		logDebug("Init MCSocial wrapper");
	}
	
	public static void InviteUsers(int network, String message, String data,
			InviteCallbacks callbacks) {
		logDebug("Try invite users...");
		MCSocial social = SocialById(network);
		
		
		// An unknown network fails synchronously on the caller's thread before anything is posted;
		// the other network requests with callbacks follow the same pattern.
		if (social == null)
		{
			callbacks.OnInviteCompleted(false, "", "No social at " + network);
			return;
		}
		
		mActivity.runOnUiThread(new InviteUsersTask(message, data, social, callbacks));
	}
	
	/**
	 * There is no null check here, because a null social reaching IsLoggedInAsync is reported as
	 * false.
	 */
	public static void IsLoggedIn(int network, LoggedInCallback callback) {
		final MCSocial social = SocialById(network);
		mActivity.runOnUiThread(new IsLoggedInTask(social, callback));
	}
	
	/**
	 * Chooses how to ask for login state: MCSGoogleGames answers asynchronously through
	 * IsLoggedInAdapter, any other network answers at once with isLoggedIn, and null gives false.
	 */
	static void IsLoggedInAsync(MCSocial social, LoggedInCallback callback)
	{
		if (social instanceof MCSGoogleGames)
		{
			MCSGoogleGames.instance().isLoggedInAsync(
					new IsLoggedInAdapter(callback));
		}
		else
		{
			callback.OnLoggedInResult(social != null && social.isLoggedIn());
		}
	}
	
	public static void LoadAchievements(GenericDataCallbacks callback) {
		logDebug("Try load achievements...");
		mActivity.runOnUiThread(new LoadAchievementsTask(callback));
	}
	
	public static void Login(int network, LoginCallbacks callback) {
		logDebug("Try login...");
		MCSocial social = SocialById(network);
		
		
		if (social == null)
		{
			callback.OnLoginCallback(false, "No social for " + network);
			return;
		}
		
		mActivity.runOnUiThread(new LoginTask(social, callback));
	}
	
	/**
	 * An unknown network reports false immediately, the same value a completed logout reports.
	 */
	public static void Logout(int network, LoggedInCallback callback) {
		logDebug("Try logout...");
		
		final MCSocial social = SocialById(network);
		
		if (social == null)
		{
			callback.OnLoggedInResult(false);
			return;
		}
		
		mActivity.runOnUiThread(new LogoutTask(social, callback));
	}
	
	/**
	 * Forwards activity results to the library together with the stored activity.
	 */
	public static void OnActivityResult(int requestCode, int responseCode, Intent intent)
	{
		MCSLifecycle.onActivityResult(mActivity, requestCode, responseCode, intent);
	}

	public static void OnPause() {
		
	}

	public static void OnResume() {
		
	}
	
	/**
	 * Order matters: the activity is stored first because init, MCSLifecycle.onCreate and
	 * attachGameActivity all read it.
	 */
	public static void OnCreate(Activity a)
	{
		mActivity = a;
		MCSocial.init(mActivity.getApplicationContext());
		MCSLifecycle.onCreate(mActivity);
		MCSGoogleGames.instance().attachGameActivity(mActivity);
	}
	
	public static void OnStart()
	{
		MCSLifecycle.onStart(mActivity);
	}
	
	public static void OnStop()
	{
		MCSLifecycle.onStop(mActivity);
	}
	
	/**
	 * Detaches the game activity, but mActivity itself stays set.
	 */
	public static void OnDestroy()
	{
		MCSGoogleGames.instance().detachGameActivity();
	}

	public static void PostOnWall(int network, String message, String name,
			String caption, String description, String link, String imageURL,
			PostCallbacks callbacks) {
		MCSocial social = SocialById(network);
		
		if (social == null)
		{
			callbacks.OnPostOnWallCompleted(false, "No social at " + network);
			return;
		}
		
		// Each post field is copied only when non-null and non-empty, so blank arguments leave the
		// MCSPost defaults in place.
		MCSPost post = new MCSPost();
		if (message != null && !message.isEmpty())
			post.message = message;

		if (name != null && !name.isEmpty())
			post.name = name;

		if (caption != null && !caption.isEmpty())
			post.caption = caption;

		if (description != null && !description.isEmpty())
			post.description = description;

		if (link != null && !link.isEmpty())
			post.link = link;

		if (imageURL != null && !imageURL.isEmpty())
			post.imageURL = imageURL;
		
		logDebug("Try post on wall...");
		mActivity.runOnUiThread(new PostOnWallTask(social, post, callbacks));
	}

	/**
	 * Friends are fetched as ids first; RequestFriendsListener then calls RequestOtherProfiles
	 * with the same network and callbacks, so a single ProfileCallbacks call carries the final
	 * profile list.
	 */
	public static void RequestFriends(final int network,
			ProfileCallbacks callbacks) {
		logDebug("Try request friends...");
		MCSocial social = SocialById(network);
		
		
		if (social == null)
		{
			callbacks.OnProfileCallback(false, "", "No social at " + network);
			return;
		}
		
		mActivity.runOnUiThread(new RequestFriendsTask(social, network, callbacks));
	}

	/**
	 * userIds go to getUsers unchanged, and the answer is a JSON array of users.
	 */
	public static void RequestOtherProfiles(
			final int network, final List<String> userIds,
			ProfileCallbacks callbacks) {
		logDebug("try request other profiles...");

		MCSocial social = SocialById(network);
		
		if (social == null)
		{
			callbacks.OnProfileCallback(false, "", "No social at " + network);
			return;
		}
		
		mActivity.runOnUiThread(new RequestOtherProfilesTask(social, userIds, callbacks));
	}

	/**
	 * Fetches the current user, answered as a single JSON object.
	 */
	public static void RequestProfile(int network, ProfileCallbacks callbacks) {
		logDebug("Try request profile...");

		MCSocial social = SocialById(network);
		
		if (social == null)
		{
			callbacks.OnProfileCallback(false, "", "No social at " + network);
			return;
		}
		
		mActivity.runOnUiThread(new RequestProfileTask(social, callbacks));
	}

	/**
	 * Fetches one user by id, so the answer is a single JSON object rather than an array.
	 */
	public static void RequrestOtherProfile(int network, String userId,
			ProfileCallbacks callbacks) {
		logDebug("Try request other profile " + userId + " ...");

		MCSocial social = SocialById(network);
		
		if (social == null)
		{
			callbacks.OnProfileCallback(false, "", "No social at " + network);
			return;
		}
		
		mActivity.runOnUiThread(new RequestOtherProfileTask(userId, social, callbacks));
	}

	public static void SetAchievementSteps(String id, int count, GenericStatusCallbacks callback) {
		logDebug("Try set achievement " + id + " steps to " + count + "...");
		mActivity.runOnUiThread(new SetAchievementStepsTask(id, count, callback));
	}
	
	/**
	 * The show tasks check login first and only log when logged out; they have no callback, so the
	 * caller learns nothing of the outcome.
	 */
	public static void ShowAchievements()
	{
		mActivity.runOnUiThread(new ShowAchievementsTask());
	}
	
	public static void ShowLeaderboards()
	{
		mActivity.runOnUiThread(new ShowLeaderboardsTask());
	}
	
	public static void ShowLeaderboard(String id)
	{
		mActivity.runOnUiThread(new ShowLeaderboardTask(id));
	}

	/**
	 * Maps a network id to its singleton; any id other than GOOGLE_GAMES or FACEBOOK returns null,
	 * which callers treat as an unknown network.
	 */
	public static MCSocial SocialById(int network) {
		MCSocial social = null;

		switch (network) {
		case MCSocial.GOOGLE_GAMES:
			social = MCSGoogleGames.instance();
			break;
		case MCSocial.FACEBOOK:
			social = MCSFacebook.instance();
			break;
		}
		return social;
	}

	/**
	 * Score results are only logged, and no outcome returns to the caller.
	 */
	public static void SubmitScore(String id, int score) {
		logDebug("Try submit score " + score + " to " + id + "...");
		mActivity.runOnUiThread(new SubmitScoreTask(score, id));
	}
	
	/**
	 * Shows a dialog only for an MCSGoogleConnectionException whose isServiceProblem is true: the
	 * positive button hands the exception to ServiceProblemListener and the negative one just
	 * dismisses. It builds the dialog on mActivity, so OnCreate must have run.
	 */
	static void TryHandleGoogleException(MCSocialException e)
	{
		if (e instanceof MCSGoogleConnectionException)
		{
			MCSGoogleConnectionException ce = (MCSGoogleConnectionException) e;
			if (ce.isServiceProblem())
			{
				new AlertDialog.Builder(mActivity)
					.setMessage(R.string.mcsocial_google_services_problem)
					.setPositiveButton(R.string.mcsocial_google_services_problem_yes,
							new ServiceProblemListener(ce))
					.setNegativeButton(R.string.mcsocial_google_services_problem_no, 
							new CancelDialogListener())
					.show();
			}
		}
	}

	public static void UnlockAchievement(String id, GenericStatusCallbacks callback) {
		logDebug("Try unlock achievement " + id + "...");
		mActivity.runOnUiThread(new UnlockAchievementTask(id, callback));
	}

	/**
	 * Converts one achievement to JSON with eight keys; it returns null for a null input or a
	 * failed put, so callers skip it instead of adding a partial object.
	 */
	private static JSONObject achievementToJsonObject(MCSAchievement a) {
		if (a != null) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("achievementId", a.achievementId());
				obj.put("currentSteps", a.currentSteps());
				obj.put("totalSteps", a.totalSteps());
				obj.put("description", a.description());
				obj.put("name", a.name());
				obj.put("isIncremental", a.isIncremental());
				obj.put("completionPercent", a.completionPercent());
				obj.put("state", a.state());
				return obj;
			} catch (JSONException e) {
				e.printStackTrace();
				logDebug("Can't convert MCSAchievement to json: " + e.getMessage());
			}
		}
		
		return null;
	}

	/**
	 * A null list gives an empty array, as does a list in which every entry fails to convert.
	 */
	static JSONArray achievementsToJsonArray(
			List<MCSAchievement> list) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (MCSAchievement a : list) {
				JSONObject obj = achievementToJsonObject(a);
				if (obj != null) {
					array.put(obj);
				}
			}
		}
		return array;
	}

	/**
	 * Both log helpers write under TAG, errors at error level and everything else at debug level.
	 */
	static void logError(String string) {
		Log.e(TAG, string);
	}
	
	static void logDebug(String string)
	{
		Log.d(TAG, string);
	}

	/**
	 * Like achievementToJsonObject, it returns null for null input or a failed put. Avatar URLs
	 * are requested at 128x128 and 256x256 and stored under avatar128 and avatar256.
	 */
	private static JSONObject userToJsonObject(MCSUser user)
	{
		if (user != null)
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("socialId", user.socialId());
				obj.put("displayName", user.displayName());
				obj.put("age", user.age());
				obj.put("birthDate", user.birthDate());
				obj.put("firstName", user.firstName());
				obj.put("fullName", user.fullName());
				obj.put("gender", user.gender());
				obj.put("lastName", user.lastName());
				obj.put("middleName", user.middleName());
				obj.put("location", user.location());
				obj.put("nick", user.nick());
				obj.put("userId", user.userId());
				obj.put("avatar128", user.getAvatarUrl(128, 128));
				obj.put("avatar256", user.getAvatarUrl(256, 256));
				return obj;
			} catch (JSONException e) {
				e.printStackTrace();
				logDebug("Can't convert MCSUser to json: " + e.getMessage());
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null rather than a JSON string when the user could not be converted.
	 */
	static String userTojson(MCSUser user)
	{
		JSONObject obj = userToJsonObject(user);
		
		return obj != null? obj.toString() : null;
	}
	
	/**
	 * Users that fail to convert are dropped, so the array can be shorter than the list, and no
	 * users gives [].
	 */
	static String usersToJson(List<MCSUser> users)
	{
		JSONArray array = new JSONArray();
		for (MCSUser user : users)
		{
			JSONObject obj = userToJsonObject(user);
			if (obj != null)
			{
				array.put(obj);
			}
		}
		
		return array.toString();
	}

	/**
	 * On success data carries a JSON string with code 0; on failure data is empty and code and
	 * message come from the library exception.
	 */
	public interface GenericDataCallbacks {
		public void OnCompleted(boolean success, String data, int code, String message);
	}

	/**
	 * Success always reports code 0 with an empty message, and failure passes the exception's code
	 * and message.
	 */
	public interface GenericStatusCallbacks {
		public void OnCompleted(boolean success, int code, String message);
	}

	/**
	 * invited holds a JSON array string of user ids on success and is empty on failure.
	 */
	public interface InviteCallbacks {
		void OnInviteCompleted(boolean success, String invited, String error);
	}

	public interface LoggedInCallback {
		void OnLoggedInResult(boolean loggedIn);
	}

	public interface LoginCallbacks {
		void OnLoginCallback(boolean success, String error);
	}

	public interface PostCallbacks {
		void OnPostOnWallCompleted(boolean success, String error);
	}

	/**
	 * data holds a JSON object for one user or a JSON array for several, and is empty on failure.
	 */
	public interface ProfileCallbacks {
		void OnProfileCallback(boolean success, String data, String error);
	}
}
