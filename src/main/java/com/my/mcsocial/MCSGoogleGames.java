package com.my.mcsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LoadPlayersResult;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;

import java.util.List;

/** 
 * Модуль для работы с Google Play Games
 */
public class MCSGoogleGames extends MCSocial {
	/**
	 * Request code that marks the result of the sign-in resolution screen in onActivityResult. It
	 * must not match any other request code the game activity uses.
	 */
	private static final int RESOLUTION_REQUEST = 12354;

	private static MCSGoogleGames mInstance;
	private final MCSUiThreadHelper mUiThread = new MCSUiThreadHelper(MCSocial.getAppContext(), this);
	final MCSGoogleQueue mQueue = new MCSGoogleQueue();
	Activity mGameActivity;
	private MCSGoogleGamesLeaderboards mLeaderboards;
	private MCSGoogleGamesAchievements mAchievements;
	/**
	 * Volatile because logout() sets it on the caller's thread and the logout operation's answer
	 * clears it. While it is true, isLoggedInAsync answers false without using the queue.
	 */
	volatile boolean mLoggingOut;
	
	private MCSGoogleGames() {
	}

	/**
	 * Most public methods call this first, so between detachGameActivity() and the next
	 * attachGameActivity() they throw IllegalStateException.
	 */
	private void checkGameActivityAttached() {
		if (mGameActivity == null) {
			throw new IllegalStateException("Game activity is not attached to MCSGoogleGames. Did you call attachGameActivity() method?");
		}
	}
	
	/**
	 * A null context falls back to the application context. A null or empty login both take the
	 * second builder branch.
	 */
	static GoogleApiClient.Builder createApiClientBuilder(Context context, String login) {
		if (context == null) {
			context = MCSocial.getAppContext();
		}
		
		Games.GamesOptions options = Games.GamesOptions.builder()
				.setShowConnectingPopup(false)
				.build();		
		
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
				.addApi(Games.API, options)
				.addScope(Games.SCOPE_GAMES);
		
		if (login != null && login.length() > 0) {
			builder.setAccountName(login);
		} else {
			builder.useDefaultAccount();
		}
		
		return builder;
	}
	
	/** Возвращает экземпляр {@link MCSGoogleGames} */
	public static synchronized MCSGoogleGames instance() {
		// Returns null while MCSGooglePlus.isEnabled() is false, so callers must check for null.
		// Once created, the instance is kept even if that flag changes later.
		if (mInstance == null && MCSGooglePlus.isEnabled()) {
			mInstance = new MCSGoogleGames();
		}
		return mInstance;
	}

	/** Возвращает менеджер для работы с достижениями */
	public MCSGoogleGamesAchievements achievements() {
		checkGameActivityAttached();
		
		// Created once and bound to mQueue. mQueue is final and re-attaching only re-inits it, so
		// this manager stays usable across attach and detach.
		if (mAchievements == null) {
			mAchievements = new MCSGoogleGamesAchievements(mQueue);
		}
		return mAchievements;
	}

	/** 
	 * Вызовите этот метод в методе onCreate вашей игровой activity.
	 * @param activity главная activity вашей игры
	 */
	public void attachGameActivity(Activity activity) {
		mGameActivity = activity;
		// Each attach installs a new client builder that uses the activity as its context.
		mQueue.init(createApiClientBuilder(mGameActivity, null));
	}

	/** 
	 * Вызовите этот метод в методе onDestroy вашей игровой activity.
	 * Останавливает очередь операций и отключает клиент Google API.
	 */
	public void detachGameActivity() {
		// Stops the queue before disconnecting, then drops the activity. Methods that check for an
		// attached activity throw after this.
		mQueue.stop();
		mQueue.disconnectApiClient();
		mGameActivity = null;
	}
	
	@Override
	public MCSAuthInfo getAuthInfo() {
		// Always null. Use getAuthInfoAsync instead.
		return null;
	}
	
	public void getAuthInfoAsync(final MCSGooglePlus.GetAuthInfoCallback callback) {
		checkGameActivityAttached();
		
		mQueue.add(new MCSGoogleQueue.GoogleBackgroundOperation() {
			@Override
			public void execute(GoogleApiClient client, Handler handler) {
				try {
					final String token = GoogleAuthUtil.getToken(
							MCSocial.getAppContext(), 
							Games.getCurrentAccountName(client), 
							"oauth2:https://www.googleapis.com/auth/games");
					
					// On success the result is delivered through the handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(new MCSAuthInfo(socialId(), token, null, 0L));
						}
					});
				} catch (Exception e) {
					// On failure too, so the callback always runs on the main thread.
					MCSLog.error("Fail to get Google Play Games token", e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(null);
						}
					});
				}
			}
			
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				callback.onResult(null);
			}
			
			@Override
			public void onError(MCSocialException e) {
				callback.onResult(null);
			}
		});
	}
	
	@Override
	public void getCurrentUser(final UserCallback callback) {
		checkGameActivityAttached();
		
		mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
			@Override
			public void execute(GoogleApiClient client) {
				Player player = Games.Players.getCurrentPlayer(client);
				if (player != null) {
					MCSGoogleGamesUser user = MCSGoogleGamesUser.fromPlayer(player);
					
					callback.onSuccess(MCSGoogleGames.this, user);
					MCSocialTracker.instance().sendUserInfo(MCSGoogleGames.this, user);
				} else {
					callback.onError(MCSGoogleGames.this, new MCSocialException(
							-1, "Не удалось получить текущего пользователя"));
				}			
			}
			
			@Override
			public void onError(MCSocialException e) {
				callback.onError(MCSGoogleGames.this, e);
			}
			
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				// Both codes are reported as MCSNotLoggedInException. Only login() tries to
				// resolve them.
				if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || 
						result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
					callback.onError(MCSGoogleGames.this, new MCSNotLoggedInException());	
				} else {
					callback.onError(MCSGoogleGames.this, new MCSGoogleConnectionException(result));
				}
			}
		});
	}

	@Override
	public void getFriendsIds(UserIdsCallback callback) {
		MCSLog.w("MCSGoogleGames.getFriendsIds does nothing!");
	}

	@Override
	public void getUser(final String userId, final UserCallback callback) {
		checkGameActivityAttached();
		
		mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
			@Override
			public void execute(GoogleApiClient client) {
				Games.Players.loadPlayer(client, userId).setResultCallback(new ResultCallback<LoadPlayersResult>() {

					@Override
					public void onResult(LoadPlayersResult result) {
						// Only a buffer with exactly one non-null player counts as found. A null
						// buffer, zero entries or several entries all end in MCSNotFoundException.
						boolean notFound = true;
						PlayerBuffer buf = result.getPlayers();
						if (buf != null) {
							if (buf.getCount() == 1) {
								Player player = buf.get(0);
								if (player != null) {
									callback.onSuccess(MCSGoogleGames.this, MCSGoogleGamesUser.fromPlayer(player));
									notFound = false;
								}
							}
							buf.release();
						}
						
						if (notFound) {
							callback.onError(MCSGoogleGames.this, new MCSNotFoundException("user", userId));
						}
					}		
				});
			}
			
			@Override
			public void onError(MCSocialException e) {
				callback.onError(MCSGoogleGames.this, e);
			}
			
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED || 
						result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
					callback.onError(MCSGoogleGames.this, new MCSNotLoggedInException());	
				} else {
					callback.onError(MCSGoogleGames.this, new MCSGoogleConnectionException(result));
				}
			}
		});
	}

	@Override
	public void getUsers(List<String> userIds, UserListCallback callback) {
		MCSLog.w("MCSGoogleGames.getUsers does nothing!");
	}

	@Override
	public boolean isLoggedIn() {
		// Always false. The real state is only available from isLoggedInAsync.
		return false;
	}
	
	public void isLoggedInAsync(final MCSGooglePlus.IsLoggedInCallback callback) {
		checkGameActivityAttached();

		if (mLoggingOut) {
			// During logout the answer is false, posted through mUiThread and never queued.
			mUiThread.invokeCustom(new Runnable() {
				@Override
				public void run() {
					callback.onResult(false);
				}
			});
		} else {
			mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
				@Override
				public void execute(GoogleApiClient client) {
					String accountName = Games.getCurrentAccountName(client);
					callback.onResult(accountName != null);
				}
	
				@Override
				public void onConnectionFailed(ConnectionResult result) {
					callback.onResult(false);
				}
	
				@Override
				public void onError(MCSocialException e) {
					callback.onResult(false);
				}
			});
		}

	}

	/** Возвращает объект для работы с лидербордами */
	public MCSGoogleGamesLeaderboards leaderboards() {
		checkGameActivityAttached();
		
		if (mLeaderboards == null) {
			mLeaderboards = new MCSGoogleGamesLeaderboards(mQueue);
		}
		return mLeaderboards;
	}

	@Override
	public void login(LoginCallback callback) {
		login(null, callback);
	}
	
	/** 
	 * Логинится в Google Game Services под указанным аккаунтом.
	 * Если не указан никакой аккаунт, то выбор аккаунта 
	 * будет произведен на экране для входа в Google игры.
	 * @param login аккаунт, которым следует авторизоваться в google play
	 * @param callback объект для получения результата авторизации
	 */
	public void login(String login, LoginCallback callback) {
		login(login, true, callback);
	}
	
	/** 
	 * Логинится в Google Game Services под указанным аккаунтом.
	 * Если не указан никакой аккаунт, то выбор аккаунта 
	 * будет произведен на экране для входа в Google игры.
	 * @param login аккаунт, которым следует авторизоваться в google play
	 * @param shouldResolve пытаться ли разрешить ошибку подключения через экран авторизации
	 * @param callback объект для получения результата авторизации
	 */
	public void login(String login, final boolean shouldResolve, final LoginCallback callback) {
		checkGameActivityAttached();
		
		// An empty login is treated like null and keeps the builder set by attachGameActivity. A
		// non-empty login replaces it before the operation is queued.
		if (login != null && login.length() > 0) {
			MCSLog.w("Avoid to login in Google Games with an explicit account. Use login(callback) method.");
			
			mQueue.init(createApiClientBuilder(mGameActivity, login));
		}
		
		mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
			@Override
			public void execute(GoogleApiClient client) {
				callback.onSuccess(MCSGoogleGames.this);
				MCSocialTracker.instance().trackLogin(MCSGoogleGames.this);
			}
			
			@Override
			public void onError(MCSocialException e) {
				callback.onError(MCSGoogleGames.this, e);
			}
			
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				// The resolution screen is launched only when result.hasResolution() is true and shouldResolve
				// is set. Otherwise the result is wrapped in MCSGoogleConnectionException.
				if (result.hasResolution() && shouldResolve) {
		            // Registered before the resolution screen is started, so its result
		            // reaches this listener.
		            final MCSLifecycle.ActivityResultListener listener = new MCSLifecycle.ActivityResultListener() {
		            	@Override
		            	public void onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		            		// The listener receives every activity result but reacts only to
		            		// RESOLUTION_REQUEST. It unregisters itself only in that case, so
		            		// other results leave it in place.
		            		if (requestCode == RESOLUTION_REQUEST) { 
		            			// Авторизация во весь экран завершена. 
		            			// Смотрим чо там по результату.
		            			MCSLifecycle.unregisterResultListener(this);
		            			if (resultCode == Activity.RESULT_OK) {
		            				// Пытаемся подключиться ещё раз.
		            				mQueue.connectApiClient();
		            				callback.onSuccess(MCSGoogleGames.this);
		            				MCSocialTracker.instance().trackLogin(MCSGoogleGames.this);
		            			} else {
		            				// Пользователь прервал авторизацию.
		            				callback.onError(MCSGoogleGames.this, new MCSUserCancelException());
		            			}
		            		}
		            	}
		            };
		            MCSLifecycle.registerResultListener(listener);
		            try {
		                result.startResolutionForResult(mGameActivity, RESOLUTION_REQUEST);
		            } catch (IntentSender.SendIntentException e) {
		                // The screen never started, so no result comes to the listener.
		                MCSLifecycle.unregisterResultListener(listener);
		                callback.onError(MCSGoogleGames.this, new MCSocialException(e));
		            }
				} else {
					callback.onError(MCSGoogleGames.this, new MCSGoogleConnectionException(result));
				}
			}
		});
	}

	@Override
	public void logout() {
		// Set before queuing so that isLoggedInAsync answers false at once, even before the queued
		// sign-out runs.
		mLoggingOut = true;
		mQueue.add(new MCSGoogleQueue.GoogleUIOperation() {
			@Override
			public void execute(final GoogleApiClient client) {
				// The queue is stopped before the sign-out request is issued.
				mQueue.stop();
				
				Games.signOut(client).setResultCallback(
					new ResultCallback<Status>() {
						@Override
						public void onResult(Status result) {
							if (result.isSuccess()) {
								MCSLog.i("Successfully logout from Google Play Games");
							} else {
								MCSLog.error("Fail to logout from Google Play Games");
							}

							// Cleared here after the sign-out result arrives and the client call is
							// made, or when the sign-out cannot run (see below).
							client.disconnect();
							mLoggingOut = false;
						}
					});
			}

			@Override
			public void onConnectionFailed(ConnectionResult result) {
				MCSLog.i("Already logged out from Google Play Games");		
				mLoggingOut = false;
			}

			@Override
			public void onError(MCSocialException e) {
				MCSLog.error("Fail to logout from Google Play Games", e);		
				mLoggingOut = false;
			}
		});
	}

	@Override
	public void postOnUserWall(MCSPost post, String userId, PostOnWallCallback callback) {
		MCSLog.w("MCSGoogleGames.postOnUserWall does nothing!");
	}

	@Override
	public void postOnWall(MCSPost post, PostOnWallCallback callback) {
		MCSLog.w("MCSGoogleGames.postOnWall does nothing!");
	}

	@Override
	public void postOnWallDialog(MCSPost post, PostOnWallCallback callback) {
		MCSLog.w("MCSGoogleGames.postOnWallDialog does nothing!");
	}

	@Override
	public void sendInvite(MCSInvite invite, InviteCallback callback) {
		MCSLog.w("MCSGoogleGames.sendInvite does nothing!");
	}

	@Override
	public int socialId() {
		return GOOGLE_GAMES;
	}
}
