/*
 * Connects the app's sign-in plugin layer to Google Play Games. It runs the Google sign-in
 * activity, loads the current player, and then provides achievements, leaderboards, screen capture
 * overlays and player stats for that signed-in account. Almost every public operation first checks
 * that a Games app ID is configured, that a player has been loaded and that the target activity is
 * still running, and reports failures through the caller's NPAuthListener as a code and message.
 * Screens that return an activity result register a callback with the shared
 * NPActivityResultManager under a fixed request code before calling startActivityForResult. The
 * shared state is the signed-in account plus the player ID, name, ID token and auth code cached at
 * login; a non-blank player ID counts as connected, and logout clears all of it.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.VideosClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.services.NXPService;

public class NPGoogleGame extends NPAuthPlugin {
	/**
	 * Defers the post-sign-in work, loading the current player and caching its data, until login's
	 * RC_SIGN_IN activity result has delivered a signed-in account.
	 */
	private interface SignInListener
	{
		void signIn(final NPAuthListener loginListener);
	}

	private static final String LAST_PLAYED_WITH_TIMESTAMP = "lastPlayedWithTimeStamp`";

	/**
	 * Read once in the constructor. When it is blank, every operation that checks hasGplusAppID
	 * reports code 90200 with the not-supported message, or returns silently in the variants that
	 * take no listener.
	 */
	private String gplusAppID;

	public static final String SERVICE_NAME =  "googlegame";
	/** Result code for success. */
	public static final int SUCCESS = 0;
	/** Result code for a missing service. */
	public static final int SERVICE_MISSING = 1;
	/** Unique request code to refer while logging in. */
	public static final int RC_SIGN_IN = 9011;
	/** Unique request code to refer to while resolving dependencies. */
	public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9012;
	/** Unique request code to refer to while loading all achievements. */
	public static final int REQUEST_ACHIEVEMENTS = 9013;
	/** Unique request code to refer to while loading all leaderboards. */
	public static final int REQUEST_LEADERBOARD = 9014;
	/** Unique request code to refer to while screen capture is active. */
	public static final int REQUEST_SCREEN_CAPTURE = 9015;
	
	private static final String KEY_CONNECTION_RESULT = "connectionResult";
	
	/**
	 * Activity result codes at or above CODE_GOOGLEGAME_RECONNECT_REQUIRED are treated as Games
	 * errors and translated by resultOnActivityResultCallback. 10005 has no constant here, so a
	 * result of 10005 falls to that method's unknown-error case.
	 */
	public static final int CODE_GOOGLEGAME_RECONNECT_REQUIRED = 10001;
	public static final int CODE_GOOGLEGAME_SIGN_IN_FAILED = 10002;
	public static final int CODE_GOOGLEGAME_LICENSE_FAILED = 10003;
	public static final int CODE_GOOGLEGAME_APP_MISCONFIGURED = 10004;
	public static final int CODE_GOOGLEGAME_NETWORK_FAILURE = 10006;

	public static final String STR_GOOGLEGAME_NOT_SUPPORTED = "Google play game service is not supported.";
	public static final String STR_GOOGLEGAME_NOT_CONNECTED = "Not connected to google play game service.";
	public static final String STR_GOOGLEGAME_ACTIVITY_INVALID = "Activity is invalid.";
	public static final String STR_GOOGLEGAME_PLAYER_STATS_NULL = "There is no google player stats data.";
	public static final String STR_GOOGLEGAME_ALREADY_SCREEN_CAPTURE = "Google screen capture function is already running.";

	/**
	 * Replaced by the activity passed to login. The sign-in continuation, disconnect, getUserInfo
	 * and getPlayerStats use this field; the other operations use the activity passed in their own
	 * argument.
	 */
	private Activity activity;
	private NPActivityResultManager onActivityResultManager;
	/**
	 * Set from the RC_SIGN_IN result and passed to every Games client factory; set back to null by
	 * logout.
	 */
	private GoogleSignInAccount signedInAccount;

	/**
	 * Filled only after the current player loads during login. gcidOnTask also acts as the
	 * connection flag: isConnected is true exactly when it is non-blank, so the getters expose
	 * these cached values only while it is set.
	 */
	private String gcidOnTask;
	private String nameOnTask;
	private String idTokenOnTask;
	private String authCodeOnTask;

	/**
	 * Keeps the activity for later calls and reads the Games app ID a single time, so a later
	 * change to the configured ID is not seen by this instance.
	 */
	public NPGoogleGame(Activity activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
		onActivityResultManager = NPActivityResultManager.getInstance();
		gplusAppID = NXPApplicationConfigManager.getInstance().getGoogleGameAppId();
		String logBuilder = "NPGoogleGame(), gplusAppID:" + gplusAppID;
		ToyLog.it(NXToyIntegrationTestCode.ActivateGoogleSignIn, logBuilder);
	}

	private boolean hasGplusAppID()
	{
		return NXStringUtil.isNotBlank(gplusAppID);
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * When a player is already loaded, returns the cached account data at once. Otherwise it
	 * registers an RC_SIGN_IN callback, builds Games sign-in options and starts the Google sign-in
	 * activity; the listener is then answered asynchronously from that callback.
	 */
	@Override
	public void login(final Activity innerActivity, final NPAuthListener listener) {

		// Checks run in order: app ID first, then the cached connection. A configured app with a
		// cached player never reaches the sign-in flow.
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		// This path reads the getters, which return the cached values because isConnected is true.
		// It reports NXToyErrorCode.SUCCESS rather than the SUCCESS constant used elsewhere.
		if (isConnected())
		{
			if (listener != null) {
				ToyLog.d("googleGame isConnected : " + isConnected());
				Bundle bundle = new Bundle();
				bundle.putString("KEY_PERSON_NAME", getName());
				bundle.putString("KEY_ID", getGcId());
				bundle.putString("KEY_SERVER_ID_TOKEN", getIdToken());
				bundle.putString("KEY_SERVER_AUTH_CODE", getAuthCode());
				listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", bundle);
			}
			return;
		}
		// After the sign-in flow returns, loads the current player and reports the account data.
		SignInListener signInListener = new SignInListener() {
			@Override
			public void signIn(final NPAuthListener loginListener) {
				// Checks the field activity, not innerActivity. By the time this runs, login has
				// already set the field to innerActivity further down.
				if (NXActivityUtil.isNotRunningActivity(activity))
				{
					if (loginListener != null)
					{
						loginListener.onResult(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
					}
					return;
				}
				// Uses the signedInAccount just stored by the result callback. If the player load
				// fails, the cached fields stay unset, so isConnected stays false.
				Games.getPlayersClient(activity, signedInAccount).getCurrentPlayer()
						.addOnCompleteListener(activity, new OnCompleteListener<Player>() {
							@Override
							public void onComplete(Task<Player> task) {
								if (!task.isSuccessful())
								{
									onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
											task.getException(), loginListener);
									return;
								}

								// Caching gcidOnTask is what makes isConnected true from here on.
								// It happens before the popup view is set, so it holds even if
								// that later step fails.
								Player current = task.getResult();
								gcidOnTask = current.getPlayerId();
								nameOnTask = current.getDisplayName();
								// These values come from the account and depend on whether the
								// sign-in options requested an ID token and a server auth code.
								idTokenOnTask = signedInAccount.getIdToken();
								authCodeOnTask = signedInAccount.getServerAuthCode();

								// get GamesClient in order to set popup view.
								Games.getGamesClient(activity, signedInAccount).setViewForPopups(
										activity.getWindow().getDecorView().findViewById(android.R.id.content))
										.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
											@Override
											public void onComplete(Task<Void> task) {
												Bundle bundle = new Bundle();
												bundle.putString("KEY_ID", gcidOnTask);
												bundle.putString("KEY_PERSON_NAME", nameOnTask);
												bundle.putString("KEY_SERVER_ID_TOKEN", idTokenOnTask);
												bundle.putString("KEY_SERVER_AUTH_CODE", authCodeOnTask);
												if (loginListener != null)
												{
													loginListener.onResult(SUCCESS, "", bundle);
												}
											}
										});
							}
						});
			}
		};

		// Set before the sign-in activity starts, so the continuation and the result callback,
		// which both read this field, use the activity that launched sign-in.
		activity = innerActivity;
		onActivityResultManager.registerActivityResultCallback(RC_SIGN_IN, new NPActivityResultManager.ActivityResultCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				switch (requestCode) {
					case RC_SIGN_IN: {
						// RESULT_OK is read through the instance here; it is the static Activity
						// constant.
						if (resultCode == activity.RESULT_OK) {
							// A null result is reported as a sign-in failure, and signedInAccount
							// is left as it was.
							GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
							if (signInResult == null)
							{
								if (listener != null)
								{
									listener.onResult(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), "Google Game Intent for signing in is null.", null);
								}
								return;
							}

							signedInAccount = signInResult.getSignInAccount();
							signInListener.signIn(listener);
						} else if (resultCode >= CODE_GOOGLEGAME_RECONNECT_REQUIRED ) {
							if (listener != null) {
								NXToyResult result = resultOnActivityResultCallback(resultCode);
								listener.onResult(result.errorCode, result.errorDetail, null);
							}
						} else {
							if (listener != null)
							{
								listener.onResult(90201, "user cancel", null);
							}
						}
						break;
					}
				}
			}
		});

		// gServerClientSecret is only checked for null below; it is not passed to the options.
		String gWebClientId = NXPApplicationConfigManager.getInstance().getGoogleWebClientId();
		String gServerClientSecret = NXPApplicationConfigManager.getInstance().getGoogleServerClientSecret();

		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(Games.SCOPE_GAMES)
				.requestProfile()
				.requestId()
				.requestEmail();// gmail 주소 등을 요청하기 위함
		// An ID token and server auth code are requested for the web client ID only when both
		// config values are non-null and getUseYoutubeReward returns true. Otherwise the options
		// carry neither request.
		if (NXStringUtil.isNotNull(gWebClientId) && NXStringUtil.isNotNull(gServerClientSecret) && NXPService.getInstance().getUseYoutubeReward())
		{
			builder.requestIdToken(gWebClientId);
			builder.requestServerAuthCode(gWebClientId);
		}

		final GoogleSignInOptions options = builder.build();

		// The same RC_SIGN_IN request code ties this launch to the callback registered above.
		Intent signInIntent = GoogleSignIn.getClient(innerActivity, options).getSignInIntent();
		innerActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * Ignores its context and signs out through disconnect, which uses the activity stored by
	 * login.
	 */
	@Override
	public void logout(Context context, final NPAuthListener listener) {
		disconnect(listener);
	}

	/**
	 * Signs out with a fresh client built from the default Games options. The activity stored by
	 * login must still be running.
	 */
	public void disconnect(final NPAuthListener listener)
	{
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_GAME_DISCONNECT_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
		GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
		// The completion handler does not inspect the task. Once sign-out finishes, the cached
		// account and player data are cleared and success is reported, whether or not the sign-out
		// succeeded.
		client.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				nullOnLoggingOut();
				if (listener != null)
				{
					listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
				}
			}
		});
	}

	/**
	 * get the playerId. when not connected, returns an empty string.
	 *
	 * @return empty string or playerId
	 */
	public String getGcId()
	{
		if (isConnected())
		{
			return gcidOnTask;
		}
		else {
			return "";
		}
	}

	/**
	 * Returns the cached display name while connected, otherwise an empty string. getIdToken and
	 * getAuthCode below follow the same rule.
	 */
	public String getName()
	{
		if (isConnected())
		{
			return nameOnTask;
		}
		else {
			return "";
		}
	}

	/**
	 * Can still return null while connected, when the account carried no ID token because none was
	 * requested.
	 */
	public String getIdToken()
	{
		if (isConnected())
		{
			return idTokenOnTask;
		}
		else {
			return "";
		}
	}

	public String getAuthCode()
	{
		if (isConnected())
		{
			return authCodeOnTask;
		}
		else {
			return "";
		}
	}

	/**
	 * Reloads the current player only to read its icon URI. The ID and name in the result come
	 * from the values cached at login, not from this fresh player.
	 */
	@Override
	public void getUserInfo(Context context, final NPAuthListener listener) {
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_GET_USERINFO_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		Games.getPlayersClient(activity, signedInAccount).getCurrentPlayer()
				.addOnCompleteListener(activity, new OnCompleteListener<Player>() {
					@Override
					public void onComplete(Task<Player> task) {
						if (!task.isSuccessful())
						{
							onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
									task.getException(), listener);
							return;
						}

						Player result = task.getResult();
						Bundle bundle = new Bundle();
						// A null or blank ID becomes an empty string, and a missing icon URI
						// becomes an empty picture URL.
						bundle.putString("KEY_ID", getGcId() == null || NXStringUtil.isNullOrBlank(getGcId()) ? "" : getGcId());
						bundle.putString("KEY_PERSON_NAME", getName());
						bundle.putString("KEY_PICTURE_URL", result.getIconImageUri() == null ? "" : result.getIconImageUri().toString());

						if (listener != null)
						{
							listener.onResult(SUCCESS, "", bundle);
						}

						ToyLog.d("getUserInfo : " + bundle.getString("KEY_ID"));
					}
				});
	}

	/**
	 * Always answers with 90200 and the not-supported message, with the flag false and no data.
	 */
	@Override
	public void getFriends(Context context, boolean isFirst, final NPAuthFriendsListener listener) {
		if (listener != null)
		{
			listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, false, null);
		}
	}

	/**
	 * Unlike the other methods, this one calls the listener without a null check, so a caller must
	 * pass one. The token it returns is a fixed literal, not a value taken from the account.
	 */
	@Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		Bundle bundle = new Bundle();
		bundle.putString("KEY_SNS_NAME", SERVICE_NAME);
		bundle.putString("KEY_ACCESSTOKEN", "GoogleGame_Token");
		listener.onResult(SUCCESS, "", bundle);
	}

	/**
	 * Reports the same state as isConnected through the listener; with a null listener it does
	 * nothing.
	 */
	@Override
	public void isConnect(Context context, final NPAuthListener listener) {
		if(listener != null) {
			if (isConnected()) {
				listener.onResult(SUCCESS, "", null);
			} else {
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
		}
	}

	/**
	 * check whether gamesClient is connect or not.
	 * @return  true if login success, otherwise false
	 */
	@Override
	public boolean isConnected() {
		// True only after login has loaded a player and before logout clears it; a non-null
		// signedInAccount on its own does not count.
		return !NXStringUtil.isNullOrBlank(gcidOnTask);
	}

	@Override
	public int getProviderCode() {
		// Reports the LoginTypeGameCenter value from NXToyLoginType as this plugin's provider
		// code.
		return NXToyLoginType.LoginTypeGameCenter.getValue();
	}

	/**
	 * Unlocks without reporting back: any failed guard returns silently. The unlock runs after
	 * popups are attached to the content view, whatever that step's outcome. incrementAchievement
	 * and setStepsAchievement follow the same pattern.
	 */
	public void unlockAchievement(final Activity activity, final String achievementID)
	{
		ToyLog.d("achievementID : " + achievementID);
		if (hasGplusAppID() == false)
		{
			return;
		}

		if (isConnected() == false)
		{
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			return;
		}

		// Sets the popup view first so Games popups use this activity. The unlock is issued from
		// the completion handler, so it still runs if setting the view failed.
		Games.getGamesClient(activity, signedInAccount).setViewForPopups(
				activity.getWindow().getDecorView().findViewById(android.R.id.content))
				.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						Games.getAchievementsClient(activity, signedInAccount).unlock(achievementID);
					}
				});
	}

	/**
	 * Uses the same guards as unlockAchievement but reports each failure: 90200 when there is no
	 * app ID, GOOGLE_NOT_CONNECTED when no player is loaded, and the operation's own code when the
	 * activity is not running. The result of the immediate unlock task then decides between
	 * SUCCESS and onExecutionError.
	 */
	public void unlockAchievementImmediate(final Activity activity, final String achievementID, final NPAuthListener listener)
	{
		ToyLog.d("achievementID : " + achievementID);
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}
		Games.getGamesClient(activity, signedInAccount).setViewForPopups(
				activity.getWindow().getDecorView().findViewById(android.R.id.content))
				.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						Games.getAchievementsClient(activity, signedInAccount).unlockImmediate(achievementID)
								.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
									@Override
									public void onComplete(Task<Void> task) {
										if (task.isSuccessful())
										{
											if (listener != null)
											{
												listener.onResult(SUCCESS, "", null);
											}
										}
										else {
											onExecutionError(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(),
													task.getException(), listener);
										}
									}
								});
					}
				});
	}

	/**
	 * increment is passed through unchanged and is not validated here; failures reach no caller.
	 */
	public void incrementAchievement(final Activity activity, final String achievementID, final int increment)
	{
		ToyLog.d("achievementID : " + achievementID);
		if (hasGplusAppID() == false)
		{
			return;
		}

		if (isConnected() == false)
		{
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			return;
		}

		Games.getGamesClient(activity, signedInAccount).setViewForPopups(
				activity.getWindow().getDecorView().findViewById(android.R.id.content))
				.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						Games.getAchievementsClient(activity, signedInAccount).increment(achievementID, increment);

					}
				});
	}

	/**
	 * Reports success or failure from the incrementImmediate task. Its Boolean result is not read;
	 * only whether the task succeeded counts.
	 */
	public void incrementAchievementImmediate(final Activity activity, final String achievementID, final int increment, final NPAuthListener listener)
	{
		ToyLog.d("achievementID : " + achievementID);
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		Games.getGamesClient(activity, signedInAccount).setViewForPopups(
				activity.getWindow().getDecorView().findViewById(android.R.id.content))
				.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						Games.getAchievementsClient(activity, signedInAccount).incrementImmediate(achievementID, increment)
								.addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
									@Override
									public void onComplete(Task<Boolean> task) {
										if (task.isSuccessful())
										{
											if(listener != null)
											{
												listener.onResult(SUCCESS, "", null);
											}
										}
										else {
											onExecutionError(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(),
													task.getException(), listener);
										}
									}
								});
					}
				});
	}

	/**
	 * Sets the step count without waiting for the result, and failures are not reported.
	 */
	public void setStepsAchievement(final Activity activity, final String achievementID, final int steps)
	{
		ToyLog.d("achievementID : " + achievementID);
		if (hasGplusAppID() == false)
		{
			return;
		}

		if (isConnected() == false)
		{
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			return;
		}
		
		Games.getGamesClient(activity, signedInAccount).setViewForPopups(
                activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
		            @Override
		            public void onComplete(Task<Void> task) {
		        		Games.getAchievementsClient(activity, signedInAccount).setSteps(achievementID, steps);
		            }
		        });
	}
	
	/**
	 * Like incrementAchievementImmediate, reports only whether the task succeeded, not its Boolean
	 * result.
	 */
	public void setStepsAchievementImmediate(final Activity activity, final String achievementID, final int steps, final NPAuthListener listener)
	{
		ToyLog.d("achievementID : " + achievementID);
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		Games.getGamesClient(activity, signedInAccount).setViewForPopups(
				activity.getWindow().getDecorView().findViewById(android.R.id.content))
				.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						Games.getAchievementsClient(activity, signedInAccount).setStepsImmediate(achievementID, steps)
								.addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
									@Override
									public void onComplete(Task<Boolean> task) {
										if (task.isSuccessful())
										{
											if (listener != null)
											{
												listener.onResult(SUCCESS, "", null);
											}
										}
										else {
											onExecutionError(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(),
													task.getException(), listener);
										}
										
									}
								});
					}
				});
	}

	/**
	 * Passes forceReload to the achievements client's load, copies the result into plain objects
	 * and returns it as JSON under KEY_ACH_LIST.
	 */
	public void loadAchievementData(final Activity activity, final boolean forceReload, final NPAuthListener listener)
	{
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		// Sets the popup view first; the load is issued even if that step failed.
		Games.getGamesClient(activity, signedInAccount).setViewForPopups(
				activity.getWindow().getDecorView().findViewById(android.R.id.content))
				.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						Games.getAchievementsClient(activity, signedInAccount).load(forceReload)
								.addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
									@Override
									public void onComplete(Task<AnnotatedData<AchievementBuffer>> task) {

										if (!task.isSuccessful()) {
											ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
											// handle error
											onExecutionError(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(),
													task.getException(), listener);
											return;
										}

										// A null buffer yields an empty achievements list rather
										// than an error, so the listener still receives SUCCESS
										// with a JSON string.
										AchievementBuffer buffer = task.getResult().get();
										NPGPlusAchievementResult npgPlusAchievementResult = new NPGPlusAchievementResult();
										ArrayList<NPGoogleGameAchievement> achList = new ArrayList<>();
										if (buffer != null) {
											for (Achievement a : buffer) {
												NPGoogleGameAchievement npGoogleGameAchievement = new NPGoogleGameAchievement();
												npGoogleGameAchievement.achievementID = a.getAchievementId();
												npGoogleGameAchievement.name = a.getName();
												npGoogleGameAchievement.type = a.getType();
												npGoogleGameAchievement.state = a.getState();
												// Step counts are copied only for incremental
												// achievements. For other types those fields keep
												// whatever default NPGoogleGameAchievement gives
												// them.
												if (a.getType() == Achievement.TYPE_INCREMENTAL) {
													npGoogleGameAchievement.currentSteps = a.getCurrentSteps();
													npGoogleGameAchievement.totalSteps = a.getTotalSteps();
												}
												achList.add(npGoogleGameAchievement);
											}
											// Releases the buffer after every entry has been
											// copied into NPGoogleGameAchievement objects; no
											// Achievement is used past this point.
											buffer.close();
										}
										npgPlusAchievementResult.achievements = achList;

										String achResultJson = NXJsonUtil.toJsonString(npgPlusAchievementResult);
										ToyLog.d("achResultJson : " + achResultJson);

										Bundle bundle = new Bundle();
										bundle.putString("KEY_ACH_LIST", achResultJson);
										if (listener != null) {
											listener.onResult(SUCCESS, "", bundle);
										}
									}
								});
					}
				});
	}

	/**
	 * Opens the achievements screen and answers the listener when that screen's activity result
	 * comes back.
	 */
	public void showAchievement(final Activity activity, final NPAuthListener listener)
	{
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ACHIEVEMENT_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		// Sets the popup view first; the intent is fetched even if that step failed.
		Games.getGamesClient(activity, signedInAccount).setViewForPopups(
                activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
		            @Override
		            public void onComplete(Task<Void> task) {
		            	Games.getAchievementsClient(activity, signedInAccount).getAchievementsIntent()
		            			.addOnCompleteListener(activity, new OnCompleteListener<Intent>() {
		            				@Override
		            				public void onComplete(Task<Intent> task) {
		            					if (!task.isSuccessful())
		            					{
		            						onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), 
		            								task.getException(), listener);
		            						return;
		            					}
		            					Intent intent = task.getResult();
		            					// Registered before startActivityForResult so the callback
		            					// is in place for the REQUEST_ACHIEVEMENTS result. Codes
		            					// of 10001 and above are errors, and 10001 also logs out
		            					// first, which clears the cached player so isConnected
		            					// turns false. Any lower code, including a cancel, is
		            					// reported as SUCCESS.
		            					onActivityResultManager.registerActivityResultCallback(REQUEST_ACHIEVEMENTS, new NPActivityResultManager.ActivityResultCallback() {
		            						@Override
		            						public void onActivityResult(int requestCode, int resultCode, Intent data) {
		            							if (resultCode >= CODE_GOOGLEGAME_RECONNECT_REQUIRED )
		            							{
		            								if (resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED)
		            								{
		            									logout(activity, null);
		            								}
		            								if (listener != null)
		            								{
		            									NXToyResult result = resultOnActivityResultCallback(resultCode);
		            									listener.onResult(result.errorCode, result.errorDetail, null);
		            								}
		            								return;
		            							}
		            							if(listener != null) {
		            								listener.onResult(SUCCESS, "", null);
		            							}
		            						}
		            					});
		            					activity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);		            					
		            				}
		            			});
		            }
		        });
	}
	
	/**
	 * Submits without setting a popup view or waiting for the result; a failed guard simply
	 * returns.
	 */
	public void submitScore(Activity activity, String leaderBoardID, long score)
	{
		ToyLog.d("leaderBoardID " + leaderBoardID + " " + score);
		if (hasGplusAppID() == false)
		{
			return;
		}

		if (isConnected() == false)
		{
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			return;
		}

		Games.getLeaderboardsClient(activity, signedInAccount).submitScore(leaderBoardID, score);
	}
	
	/**
	 * The task's ScoreSubmissionData is not read; only whether the submission succeeded is
	 * reported.
	 */
	public void submitScoreImmediate(Activity activity, String leaderBoardID, long score, final NPAuthListener listener)
	{
		ToyLog.d("leaderBoardID : " + leaderBoardID + " " + score);
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		Games.getLeaderboardsClient(activity, signedInAccount).submitScoreImmediate(leaderBoardID, score)
				.addOnCompleteListener(activity, new OnCompleteListener<ScoreSubmissionData>() {
					@Override
					public void onComplete(Task<ScoreSubmissionData> task) {
						if (task.isSuccessful())
						{
							if (listener != null)
							{
								listener.onResult(SUCCESS, "", null);
							}
						}
						else {
							onExecutionError(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(),
									task.getException(), listener);
						}
					}
				});
	}
	
	/**
	 * A null or blank leaderBoardID opens the list of all leaderboards; any other value opens that
	 * single board. The ID also decides which failure code is reported when the activity is
	 * invalid.
	 */
	public void showLeaderBoard(final Activity activity, String leaderBoardID, final NPAuthListener listener)
	{
		ToyLog.d("leaderBoardID : " + leaderBoardID);
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false) {
			if (listener != null) {
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				if (!NXStringUtil.isNullOrBlank(leaderBoardID))
				{
					listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
				}
				else {
					listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
				}
			}
			return;
		}

		final LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(activity, signedInAccount);

		// Registered before either intent is fetched. Result codes are handled as in
		// showAchievement: 10001 logs out and then reports the mapped error, any other code of
		// 10001 and above reports its mapped error, and lower codes report SUCCESS.
		onActivityResultManager.registerActivityResultCallback(REQUEST_LEADERBOARD, new NPActivityResultManager.ActivityResultCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {

				if (resultCode >= CODE_GOOGLEGAME_RECONNECT_REQUIRED )
				{
					if (resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED)
					{
						logout(activity, null);
					}
					if (listener != null)
					{
						NXToyResult result = resultOnActivityResultCallback(resultCode);
						listener.onResult(result.errorCode, result.errorDetail, null);
					}
				}
				else {
					// Handle the result
					if (listener != null) {
						listener.onResult(SUCCESS, "", null);
					}
				}
			}
		});

		if (!NXStringUtil.isNullOrBlank(leaderBoardID))
		{
			leaderboardsClient.getLeaderboardIntent(leaderBoardID)
					.addOnCompleteListener(activity, new OnCompleteListener<Intent>() {
						@Override
						public void onComplete(Task<Intent> task) {
							if (task.isSuccessful())
							{
								Intent intent = task.getResult();
								activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
							}
							else {
								onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
										task.getException(), listener);
							}
						}
					});
		}
		else {
			leaderboardsClient.getAllLeaderboardsIntent()
					.addOnCompleteListener(activity, new OnCompleteListener<Intent>() {
						@Override
						public void onComplete(Task<Intent> task) {
							if (task.isSuccessful())
							{
								Intent intent = task.getResult();
								activity.startActivityForResult(intent, REQUEST_LEADERBOARD);
							}
							else {
								onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
										task.getException(), listener);
							}
						}
					});
		}
	}

	
	/**
	 * Delegates with an empty ID, which showLeaderBoard treats as a request for all leaderboards.
	 */
	public void showAllLeaderBoard(Activity activity, final NPAuthListener listener)
	{
		showLeaderBoard(activity, "", listener);
	}

	/**
	 * Passes span and leaderboardCollection straight to the leaderboards client and returns the
	 * player's score as JSON under KEY_PLAYER_SCORE.
	 */
	public void loadCurrentPlayerLeaderboardScore(
			final Activity activity,
			final String leaderBoardID,
			final int span,
			final int leaderboardCollection,
			final NPAuthListener listener)
	{
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		Games.getLeaderboardsClient(activity, signedInAccount).loadCurrentPlayerLeaderboardScore(leaderBoardID, span, leaderboardCollection)
				.addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
					@Override
					public void onComplete(Task<AnnotatedData<LeaderboardScore>> task) {
						// Every load failure is reported with the
						// GOOGLE_GAME_FRIENDS_RESOLUTION_REQUIRED_EXCEPTION code, whatever the
						// exception was.
						if (!task.isSuccessful()) {
							ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
							// handle error
							onExecutionError(NXToyErrorCode.GOOGLE_GAME_FRIENDS_RESOLUTION_REQUIRED_EXCEPTION.getCode(),
									task.getException(), listener);
							return;
						} else {
							NPGPlusLeaderboardScoreResult rs = new NPGPlusLeaderboardScoreResult();
							LeaderboardScore score = task.getResult().get();
							// A null score still reports SUCCESS, with KEY_PLAYER_SCORE set to an
							// empty string instead of JSON.
							if (score != null) {
								ToyLog.d("current score : " + score.toString());

								NPGoogleGameLeaderboardScore rankScore = new NPGoogleGameLeaderboardScore();
								rankScore.displayRank = score.getDisplayRank();
								rankScore.displayScore = score.getDisplayScore();
								rankScore.rank = score.getRank();
								rankScore.rawScore = score.getRawScore();
								rankScore.scoreHolderDisplayName = score.getScoreHolderDisplayName();
								rankScore.scoreTag = score.getScoreTag();
								rankScore.timestampMillis = score.getTimestampMillis();
								Player scoreHolder = score.getScoreHolder();
								// Each image URL is set only when the score holder and that URI
								// are both present; otherwise the field keeps its default.
								if (scoreHolder != null) {
									if (scoreHolder.getHiResImageUri() != null) {
										rankScore.scoreHolderHiResImageUrl = scoreHolder.getHiResImageUri().toString();
									}
									if (scoreHolder.getIconImageUri() != null) {
										rankScore.scoreHolderIconImageUrl = scoreHolder.getIconImageUri().toString();
									}
								}
								rs.score = rankScore;

								String scoreResultJson = NXJsonUtil.toJsonString(rs);
								ToyLog.d("scoreResultJson : " + scoreResultJson);
								Bundle bundle = new Bundle();
								bundle.putString("KEY_PLAYER_SCORE", scoreResultJson);
								if (listener != null)
								{
									listener.onResult(SUCCESS, "", bundle);
								}
							}
							else {
								ToyLog.d("current score null");
								Bundle bundle = new Bundle();
								bundle.putString("KEY_PLAYER_SCORE", "");
								if (listener != null)
								{
									listener.onResult(SUCCESS, "", bundle);
								}
							}
						}
					}
				});
	}

	/**
	 * Chains three Games video tasks: checks that capture is supported, checks that no capture
	 * overlay is showing, then fetches and launches the overlay intent. A failed task goes to
	 * onExecutionError, while unsupported capture and a visible overlay each get their own error
	 * result.
	 */
	public void screenCapture(final Activity activity, final NPAuthListener listener)
	{
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_GAME_SCREEN_CAPTURE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		// The same client serves all three chained calls below.
		final VideosClient videosClient = Games.getVideosClient(activity, signedInAccount);
		videosClient.isCaptureSupported().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {

				if(task.isSuccessful() == false)
				{
					onExecutionError(NXToyErrorCode.GOOGLE_GAME_SCREEN_CAPTURE_FAIL.getCode(),
							task.getException(), listener);
					return;
				}

				// The supported flag is unboxed here. A false value stops the chain before the
				// capture state is read.
				if (task.getResult() == false)
				{
					if (listener != null)
					{
						listener.onResult(NXToyErrorCode.GOOGLE_GAME_SCREEN_CAPTURE_FAIL.getCode(), "screen capture is not supported.", null);
					}
					return;
				}

				videosClient.getCaptureState().addOnCompleteListener(activity, new OnCompleteListener<CaptureState>() {
					@Override
					public void onComplete(Task<CaptureState> task) {
						if (task.isSuccessful() == false)
						{
							onExecutionError(NXToyErrorCode.GOOGLE_GAME_SCREEN_CAPTURE_FAIL.getCode(),
									task.getException(), listener);
							return;
						}

						// A visible overlay is reported as capture already started, and no second
						// overlay is launched.
						if (task.getResult().isOverlayVisible())
						{
							if (listener != null)
							{
								listener.onResult(NXToyErrorCode.GOOGLE_CAPTURE_STATE_ALREADY_START.getCode(), STR_GOOGLEGAME_ALREADY_SCREEN_CAPTURE, null);
							}
							return;
						}

						videosClient.getCaptureOverlayIntent().addOnCompleteListener(activity, new OnCompleteListener<Intent>() {
							@Override
							public void onComplete(Task<Intent> task) {
								if (task.isSuccessful() == false)
								{
									onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(),
											task.getException(), listener);
									return;
								}

								Intent intent = task.getResult();
								// Any activity result from the overlay, whatever its code, is
								// reported as SUCCESS.
								onActivityResultManager.registerActivityResultCallback(REQUEST_SCREEN_CAPTURE, new NPActivityResultManager.ActivityResultCallback() {
									@Override
									public void onActivityResult(int requestCode, int resultCode, Intent data) {
										if (listener != null)
										{
											listener.onResult(SUCCESS, "", null);
										}
									}
								});
								activity.startActivityForResult(intent, REQUEST_SCREEN_CAPTURE);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Takes no activity parameter and uses the activity stored by login. It therefore only works
	 * after login, and reports GOOGLE_PLAYER_STATS_FAIL once that activity is no longer running.
	 */
	public void getPlayerStats(boolean forceReload, final NPAuthListener listener)
	{
		if (hasGplusAppID() == false)
		{
			if (listener != null)
			{
				listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
			}
			return;
		}

		if (isConnected() == false)
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
			}
			return;
		}

		if (NXActivityUtil.isNotRunningActivity(activity))
		{
			if (listener != null)
			{
				listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
			}
			return;
		}

		// Passes forceReload to loadPlayerStats, copies the six stats into NPGooglePlayerStats and
		// returns them as JSON under KEY_PLAYER_STATS.
		Games.getPlayerStatsClient(activity, signedInAccount).loadPlayerStats(forceReload)
				.addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<PlayerStats>>() {
					@Override
					public void onComplete(Task<AnnotatedData<PlayerStats>> task) {

						if (task.isSuccessful() == false)
						{
							onExecutionError(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), task.getException(), listener);
							return;
						}

						PlayerStats stats = task.getResult().get();
						// A null stats object is reported as GOOGLE_PLAYER_STATS_NULL, not as
						// success with empty data.
						if (stats != null)
						{
							ToyLog.d("player stats is not null");
							NPGooglePlayerStats npStats = new NPGooglePlayerStats();
							npStats.averageSessionLength = stats.getAverageSessionLength();
							npStats.daysSinceLastPlayed = stats.getDaysSinceLastPlayed();
							npStats.numberOfPurchases = stats.getNumberOfPurchases();
							npStats.numberOfSessions = stats.getNumberOfSessions();
							npStats.sessionPercentile = stats.getSessionPercentile();
							npStats.spendPercentile = stats.getSpendPercentile();

							String statsResultJson = NXJsonUtil.toJsonString(npStats);
							ToyLog.d("playerStatsResultJson : " + statsResultJson);
							Bundle bundle = new Bundle();
							bundle.putString("KEY_PLAYER_STATS", statsResultJson);
							if (listener != null)
							{
								listener.onResult(SUCCESS, "", bundle);
							}
						}
						else {
							ToyLog.d("player stats is null");
							if (listener != null)
							{
								listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_NULL.getCode(), STR_GOOGLEGAME_PLAYER_STATS_NULL, null);
							}
						}
					}
				});
	}


	//에러 발생시 콜백처리
	private void onExecutionError(int errorCode, Exception exception, final NPAuthListener listener) {

		// The message stays empty, and nothing is logged, when the exception or its message is
		// null. The listener is still called with the given code.
		String errorMessage = "";
		if (exception != null && exception.getMessage() != null)
		{
			errorMessage = exception.getMessage();
			ToyLog.e("on Execution Error : " + errorMessage + ", stackTrace : " + Arrays.toString(exception.getStackTrace()));
		}
		if (listener != null)
		{
			listener.onResult(errorCode, errorMessage, null);
		}

	}

	/**
	 * Maps a Games activity result code to an NXToyErrorCode and a readable detail. Example: 10002
	 * gives GOOGLE_GAME_SIGN_IN_FAILED with the sign-in failure text, while 10005 gives 90202 with
	 * the raw code appended. Every caller shown invokes it only for codes of 10001 and above.
	 */
	private NXToyResult resultOnActivityResultCallback(int resultCode)
	{
		int responseErrorCode;
		String detailMessage;
		switch (resultCode)
		{
			case CODE_GOOGLEGAME_RECONNECT_REQUIRED:
				responseErrorCode = NXToyErrorCode.GOOGLE_GAME_RECONNECT_REQUIRED.getCode();
				detailMessage = "The GoogleSignInClient is in an inconsistent state and must reconnect to the service to resolve the issue.";
				break;
			case CODE_GOOGLEGAME_SIGN_IN_FAILED:
				responseErrorCode = NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode();
				detailMessage = "The attempt to sign in to the Games service failed.";
				break;
			case CODE_GOOGLEGAME_LICENSE_FAILED:
				responseErrorCode = NXToyErrorCode.GOOGLE_GAME_LICENSE_FAILED.getCode();
				detailMessage = "the game is not licensed to the user.";
				break;
			case CODE_GOOGLEGAME_APP_MISCONFIGURED:
				responseErrorCode = NXToyErrorCode.GOOGLE_GAME_APP_MISCONFIGURED.getCode();
				detailMessage = "the game is not properly configured to access the Games service.";
				break;
			case CODE_GOOGLEGAME_NETWORK_FAILURE:
				responseErrorCode = NXToyErrorCode.GOOGLE_GAME_NETWORK_FAILURE.getCode();
				detailMessage = "the server request resulted in a network error.";
				break;
			default:
				responseErrorCode = 90202;
				detailMessage = "unknown error. google error code:" + resultCode;
		}

		NXToyResult result = new NXToyResult();
		result.errorCode = responseErrorCode;
		result.errorDetail = detailMessage;
		return result;
	}

	/**
	 * Wraps the achievement list so loadAchievementData serializes it inside an object.
	 */
	public class NPGPlusAchievementResult
	{
		public List<NPGoogleGameAchievement> achievements;
	}

	/**
	 * Wraps the single score that loadCurrentPlayerLeaderboardScore serializes.
	 */
	public class NPGPlusLeaderboardScoreResult
	{
		public NPGoogleGameLeaderboardScore score;
	}

	/**
	 * Clearing gcidOnTask is what makes isConnected false. The other fields are cleared as well,
	 * so no earlier name, token or account remains for the next login.
	 */
	private void nullOnLoggingOut()
	{
		signedInAccount = null;

		gcidOnTask = null;
		nameOnTask = null;
		idTokenOnTask = null;
		authCodeOnTask = null;
	}
}
