/*
 * Forwards Google Play Games requests (sign-in, sign-out, achievements, leaderboards, screen
 * capture and player stats) to the NPGoogleGame provider held by NXPProviderManager, and turns
 * each provider callback of code, message and Bundle into an NXToyResult stamped with a request
 * tag for the caller's NPListener. The provider is looked up again on every call, so this class
 * keeps no connection state of its own. connect, disconnect and logout only need the provider to
 * exist, while every other public action except isConnected also needs it to report connected.
 * When that check fails, methods with a listener get a GOOGLE_NOT_CONNECTED result and methods
 * without one log and return.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGooglePlayerStatsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGpgLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;
import kr.co.callalin.npaccount.listener.NXPGooglePlayGameConnectListener;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Stateless singleton; every public method reads the current provider at call time, so a provider
 * registered after startup is picked up without re-creating this object.
 */
public class NXPGameCenterManager {
	/**
	 * Uses the holder-class idiom: the JVM initialises Singleton on first access, so the instance
	 * is created lazily and once, without explicit locking.
	 */
	public static NXPGameCenterManager getInstance() {
		return Singleton.instance;
	}

	private static class Singleton {
		private static final NXPGameCenterManager instance = new NXPGameCenterManager();
	}

	/**
	 * Sign-in only needs a registered provider, not an existing connection. Without one the
	 * listener gets code 90200 and an empty detail. Otherwise the result arrives asynchronously
	 * through the provider's callback.
	 */
	public void connect(final Activity activity, final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (googleGame == null) {

			ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
			if (listener != null) {
				NXToyResult result = new NXToyResult(
						90200, "Google play game service is not supported.",
						"", NXToyRequestTag.ConnectGamePlatform.getValue());
				listener.onResult(result);
			}
			return;
		}

		// The login call is posted to the activity's UI thread, so connect returns at once and the
		// listener is invoked later from the provider's callback, not from the caller's thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				googleGame.login(activity, new NPAuthListener() {
					@Override
					public void onResult(int errorCode, String errorDetail, Bundle data) {
						// The provider's message is used as both errorText and errorDetail of the
						// result below.
						ToyLog.d("errorCode: " + errorCode + ", errorDetail:" + errorDetail);
						if (listener != null) {

							NXToyResult result;
							// The result type depends on the listener: an
							// NXPGooglePlayGameConnectListener receives an NXToyGpgLoginResult
							// carrying player id, display name, ID token and auth code, and any
							// other listener receives a plain NXToyResult with only code and
							// message.
							if (listener instanceof NXPGooglePlayGameConnectListener) {
								result = new NXToyGpgLoginResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.ConnectGamePlatform.getValue());

								// Player fields are copied only when the provider supplied a
								// Bundle; with a null Bundle the listener still receives the code
								// and message but no player data.
								if (data != null) {
									// The cast cannot fail because result was created as an
									// NXToyGpgLoginResult two lines above.
									NXToyGpgLoginResult gpgResult = (NXToyGpgLoginResult)result;
									gpgResult.result.playerId = data.getString("KEY_ID");
									gpgResult.result.displayName = data.getString("KEY_PERSON_NAME");
									gpgResult.result.idToken = data.getString("KEY_SERVER_ID_TOKEN");
									gpgResult.result.authCode = data.getString("KEY_SERVER_AUTH_CODE");
								}
							} else {
								result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.ConnectGamePlatform.getValue());
							}
							listener.onResult(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Unlike logout, this takes no Activity and calls the provider's disconnect directly on the
	 * calling thread. A missing provider yields 90200 under the DisconnectGamePlatform tag.
	 */
	public void disconnect(final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (googleGame == null) {

			ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
			if (listener != null) {
				NXToyResult result = new NXToyResult(
						90200, "Google play game service is not supported.",
						"", NXToyRequestTag.DisconnectGamePlatform.getValue());
				listener.onResult(result);
			}
			return;
		}

		googleGame.disconnect(new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				ToyLog.d("errorCode:" + resultCode + ", errorDetail:" + detailMsg);
				if (listener != null) {
					NXToyResult result = new NXToyResult(resultCode, detailMsg, detailMsg,
							NXToyRequestTag.DisconnectGamePlatform.getValue());
					listener.onResult(result);
				}
			}
		});
	}

	/**
	 * Mirrors disconnect but goes through the provider's logout with the given activity, and tags
	 * results as LogoutGamePlatform so the listener can tell the two apart.
	 */
	public void logout(Activity activity, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (googleGame == null) {

			ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
			if (listener != null) {
				NXToyResult result = new NXToyResult(
						90200, "Google play game service is not supported.",
						"", NXToyRequestTag.LogoutGamePlatform.getValue());
				listener.onResult(result);
			}
			return;
		}
		googleGame.logout(activity, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				ToyLog.d("errorCode:" + resultCode + ", errorDetail:" + detailMsg);
				if (listener != null) {
					NXToyResult result = new NXToyResult(resultCode, detailMsg, detailMsg,
							NXToyRequestTag.LogoutGamePlatform.getValue());
					listener.onResult(result);
				}
			}
		});
	}

	/**
	 * Returns false both when no provider is registered and when the provider reports it is not
	 * connected; the log line shows which case applied.
	 */
	public boolean isConnected() {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		boolean isEnabledGamePlatform = googleGame != null && googleGame.isConnected();
		ToyLog.d("NPGoogleGame:" + googleGame + ", isEnabledGamePlatform " + isEnabledGamePlatform);
		return isEnabledGamePlatform;
	}

	/**
	 * Guard shared by the achievement, leaderboard, capture and stats methods; true means the call
	 * must not reach the provider.
	 */
	private boolean isNotConnected(NPGoogleGame googleGame) {
		return googleGame == null || !googleGame.isConnected();
	}

	/**
	 * Opens the achievements screen. The GameServiceScreen tag is shared with both leaderboard
	 * screens, so a listener serving several screens cannot tell them apart by tag.
	 */
	public void showAchievement(Activity activity, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
						"Not connected to google play game service.", "",
						NXToyRequestTag.GameServiceScreen.getValue());
				listener.onResult(result);
			}
			return;
		}
		googleGame.showAchievement(activity, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				if (listener != null) {
					listener.onResult(new NXToyResult(resultCode, detailMsg, detailMsg,
							NXToyRequestTag.GameServiceScreen.getValue()));
				}
			}
		});
	}

	/**
	 * Fire-and-forget variant with no listener: when not connected the request is dropped with
	 * only a log line, and the provider's outcome is never reported back.
	 */
	public void setStepsAchievement(Activity activity, String achievementID, int steps) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			ToyLog.d("Not connected to google play game service.");
			return;
		}
		googleGame.setStepsAchievement(activity, achievementID, steps);
	}

	/**
	 * Listener-reporting counterpart of setStepsAchievement; both the not-connected failure and
	 * the provider result use the SetStepsAchievementImmediate tag.
	 */
	public void setStepsAchievementImmediate(Activity activity, String achievementID, int steps, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
						"Not connected to google play game service.", "",
						NXToyRequestTag.SetStepsAchievementImmediate.getValue());
				listener.onResult(result);
			}
			return;
		}
		googleGame.setStepsAchievementImmediate(activity, achievementID, steps, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				if (listener != null) {
					listener.onResult(new NXToyResult(resultCode, detailMsg, detailMsg,
							NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
				}
			}
		});
	}

	/**
	 * Fire-and-forget unlock; a missing connection is only logged and nothing tells the caller
	 * whether the unlock happened.
	 */
	public void unlockAchievement(Activity activity, String achievementID) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			ToyLog.d("Not connected to google play game service.");
			return;
		}
		googleGame.unlockAchievement(activity, achievementID);
	}

	/**
	 * Reports the unlock outcome through the listener under UnlockAchievementImmediate, passing
	 * the provider's code and message through unchanged.
	 */
	public void unlockAchievementImmediate(Activity activity, String achievementID, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
						"Not connected to google play game service.", "",
						NXToyRequestTag.UnlockAchievementImmediate.getValue());
				listener.onResult(result);
			}
			return;
		}
		googleGame.unlockAchievementImmediate(activity, achievementID, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				if (listener != null) {
					listener.onResult(new NXToyResult(resultCode, detailMsg, detailMsg,
							NXToyRequestTag.UnlockAchievementImmediate.getValue()));
				}
			}
		});
	}

	/**
	 * Fire-and-forget increment; unlike setStepsAchievement this passes a delta for the provider
	 * to add rather than a step count.
	 */
	public void incrementAchievement(Activity activity, String achievementID, int increment) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			ToyLog.d("Not connected to google play game service.");
			return;
		}
		googleGame.incrementAchievement(activity, achievementID, increment);
	}

	/**
	 * Listener-reporting increment. The provider's code is forwarded as-is, so success and failure
	 * codes come straight from the provider.
	 */
	public void incrementAchievementImmediate(Activity activity, String achievementID, int increment, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
						"Not connected to google play game service.", "",
						NXToyRequestTag.IncrementAchievementImmediate.getValue());
				listener.onResult(result);
			}
			return;
		}
		googleGame.incrementAchievementImmediate(activity, achievementID, increment, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				if (listener != null) {
					listener.onResult(new NXToyResult(resultCode, detailMsg, detailMsg,
							NXToyRequestTag.IncrementAchievementImmediate.getValue()));
				}
			}
		});
	}

	/**
	 * Loads achievement data and delivers an NXToyAchievementsResult on every path, so the
	 * listener can cast the result without checking its type.
	 */
	public void loadAchievementData(final Activity activity, boolean forceReload, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				// NXToyAchievementsResult is built empty and filled field by field, unlike the
				// NXToyResult constructor used elsewhere.
				NXToyAchievementsResult result = new NXToyAchievementsResult();
				result.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
				result.errorText = "Not connected to google play game service.";
				result.errorDetail = "";
				result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
				listener.onResult(result);
			}
			return;
		}
		googleGame.loadAchievementData(activity, forceReload, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				// The result is built before the listener null check, so parsing and localisation
				// still run when no listener was supplied.
				NXToyAchievementsResult result = new NXToyAchievementsResult();
				result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
				// On success, errorCode keeps whatever the new result was constructed with, and
				// the achievement list is parsed from the JSON string under KEY_ACH_LIST into a
				// ResultSet.
				if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
					result.result = NXJsonUtil.fromObject(data.getString("KEY_ACH_LIST"),
							NXToyAchievementsResult.ResultSet.class);
				} else {
					Context appContext = activity.getApplicationContext();
					// Any provider failure is collapsed into GOOGLE_GAME_LOAD_ACHEIVE_FAIL with
					// localised text; the provider's own code is dropped and only its message
					// survives in errorDetail.
					result.errorCode = NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode();
					result.errorText = NXToyLocaleManager.getInstance(appContext)
							.getStringEx(R.string.npres_load_achievement_data_fail, "");
					result.errorDetail = detailMsg;
				}
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
	}

	/**
	 * Opens the screen listing all leaderboards; results share the GameServiceScreen tag with
	 * showAchievement and showLeaderBoard.
	 */
	public void showAllLeaderBoard(Activity activity, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
						"Not connected to google play game service.", "",
						NXToyRequestTag.GameServiceScreen.getValue());
				listener.onResult(result);
			}
			return;
		}
		googleGame.showAllLeaderBoard(activity, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				if (listener != null) {
					listener.onResult(new NXToyResult(resultCode, detailMsg, detailMsg,
							NXToyRequestTag.GameServiceScreen.getValue()));
				}
			}
		});
	}

	/**
	 * Opens one leaderboard by id; the id is passed to the provider unchecked.
	 */
	public void showLeaderBoard(Activity activity, String leaderboardID, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
						"Not connected to google play game service.", "",
						NXToyRequestTag.GameServiceScreen.getValue());
				listener.onResult(result);
			}
			return;
		}
		googleGame.showLeaderBoard(activity, leaderboardID, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {

				if (listener != null) {
					listener.onResult(new NXToyResult(resultCode, detailMsg, detailMsg,
							NXToyRequestTag.GameServiceScreen.getValue()));
				}
			}
		});
	}

	/**
	 * Fire-and-forget score submission; the long score goes to the provider unchanged, and a
	 * missing connection is only logged.
	 */
	public void submitScore(Activity activity, String leaderBoardID, long score) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			ToyLog.d("Not connected to google play game service.");
			return;
		}
		googleGame.submitScore(activity, leaderBoardID, score);
	}

	/**
	 * Listener-reporting submission tagged SubmitScoreImmediate; the provider's code and message
	 * are passed through unchanged.
	 */
	public void submitScoreImmediate(final Activity activity, String leaderboardID, long score, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
						"Not connected to google play game service.", "",
						NXToyRequestTag.SubmitScoreImmediate.getValue());
				listener.onResult(result);
			}
			return;
		}
		googleGame.submitScoreImmediate(activity, leaderboardID, score, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				if (listener != null) {
					listener.onResult(new NXToyResult(resultCode, detailMsg, detailMsg,
							NXToyRequestTag.SubmitScoreImmediate.getValue()));
				}
			}
		});
	}

	/**
	 * span and leaderboardCollection are handed to the provider as raw ints with no range check
	 * here. The not-connected path returns an NXToyLeaderboardScoreResult, but a later provider
	 * failure does not.
	 */
	public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderBoardID, int span, int leaderboardCollection, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyLeaderboardScoreResult result = new NXToyLeaderboardScoreResult();
				result.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
				result.errorText = "Not connected to google play game service.";
				result.errorDetail = "";
				result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();

				listener.onResult(result);
			}
			return;
		}
		googleGame.loadCurrentPlayerLeaderboardScore(activity, leaderBoardID, span, leaderboardCollection,
				new NPAuthListener() {
					@Override
					public void onResult(int resultCode, String detailMsg, Bundle data) {
						// Without a listener the callback does nothing at all, so no parsing or
						// logging happens.
						if (listener == null) {
							return;
						}
						if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
							NXToyLeaderboardScoreResult result = new NXToyLeaderboardScoreResult();
							result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
							String scoreJson = data.getString("KEY_PLAYER_SCORE");
							ToyLog.d("score json:" + scoreJson);
							// When KEY_PLAYER_SCORE is absent or null, the success result is still
							// delivered with its provider code, but result.result is left unset.
							if (NXStringUtil.isNotNull(scoreJson)) {
								result.result = NXJsonUtil.fromObject(scoreJson,
										NXToyLeaderboardScoreResult.ResultSet.class);
							}
							result.errorCode = resultCode;
							result.errorText = detailMsg;
							result.errorDetail = detailMsg;
							listener.onResult(result);
						} else {
							NXToyResult result = new NXToyResult();
							result.errorCode = resultCode;
							result.errorText = detailMsg;
							result.errorDetail = detailMsg;
							result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
							listener.onResult(result);
						}
					}
				});
	}

	/**
	 * A missing connection is reported under the ScreenCapture tag; once the provider is called,
	 * the listener may never be invoked at all.
	 */
	public void screenCapture(final Activity activity, final NPListener listener) {
		final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
						"Not connected to google play game service.", "", NXToyRequestTag.ScreenCapture.getValue());
				listener.onResult(result);
			}
			return;
		}
		googleGame.screenCapture(activity, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle data) {
				// only failures are reported back
				if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
					if (listener != null) {
						listener.onResult(new NXToyResult(resultCode, detailMsg, detailMsg, NXToyRequestTag.ScreenCapture.getValue()));
					}
				}
			}
		});
	}

	/**
	 * Player stats need no Activity. The listener receives an NXToyGooglePlayerStatsResult when
	 * not connected or on success, and a plain NXToyResult when the provider fails.
	 */
	public void getPlayerStats(boolean forceReload, final NPListener listener) {
		NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
		if (isNotConnected(googleGame)) {
			if (listener != null) {
				NXToyGooglePlayerStatsResult result = new NXToyGooglePlayerStatsResult(
						NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.",
						"");
				result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
				listener.onResult(result);
			}
			return;
		}

		googleGame.getPlayerStats(forceReload, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String detailMsg, Bundle extras) {
				// Failure short-circuits before any Bundle access, keeping the provider's code and
				// message and returning without building a stats result.
				if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
					if (listener != null) {
						NXToyResult result = new NXToyResult(resultCode, detailMsg, detailMsg,
								NXToyRequestTag.GetPlayerStats.getValue());
						listener.onResult(result);
					}
					return;
				}
				NXToyGooglePlayerStatsResult result = new NXToyGooglePlayerStatsResult(resultCode, detailMsg,
						detailMsg);
				result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();

				// Success reads the stats JSON from the extras Bundle, which is named extras here
				// rather than data.
				String playerStatsJson = extras.getString("KEY_PLAYER_STATS");
				ToyLog.d("playerStats json:" + playerStatsJson);
				// An absent or null stats string leaves googlePlayerStats unset while the result
				// still reports success.
				if (NXStringUtil.isNotNull(playerStatsJson)) {
					// Parsed stats are written into the nested result object of the stats result,
					// not directly onto the result.
					result.result.googlePlayerStats = NXJsonUtil.fromObject(playerStatsJson,
							NXToyGooglePlayerStats.class);
				}
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
	}
}
