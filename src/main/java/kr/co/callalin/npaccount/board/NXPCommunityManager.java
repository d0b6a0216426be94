/*
 * Opens the community dialog after asking the server which community content to show.
 * showCommunity picks a request from the optional metadata and posts it. In the callback it remaps
 * certain raw error codes and pulls maintenance details out of the error detail. It then reports
 * failure through the failed listener, shows a coming-soon popup, or shows NXPCommunityDialog on
 * the UI thread. The static helpers build the popups and format the maintenance text the dialog
 * displays.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonObject;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityInfoRequest;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityRequest;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPCommunityManager {
    /**
     * These keys name both the fields read from a maintenance error's detail JSON (content,
     * startDate, endDate) and the entries of the map passed to the dialog (content, date).
     */
    public static final String KEY_MAINTENANCE_INFO_CONTENT = "content";
    public static final String KEY_MAINTENANCE_INFO_DATE = "date";
    public static final String KEY_MAINTENANCE_INFO_STARTDATE = "startDate";
    public static final String KEY_MAINTENANCE_INFO_ENDDATE = "endDate";
    /**
     * Holder class: the instance is created when getInstance first touches it, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Singleton {
       public static final NXPCommunityManager instance = new NXPCommunityManager();
    }

    public static NXPCommunityManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Overload with no metadata, which always requests the general community for this service
     * client.
     */
    public void showCommunity(
            final Activity activity,
            final NPBannerClickListener bannerClickListener,
            final NPCloseListener closeListener,
            final NPListener failedListener) {
        showCommunity(activity, null, bannerClickListener, closeListener, failedListener);
    }

    public void showCommunity(
            final Activity activity,
            final Map<String, String> metaData,
            final NPBannerClickListener bannerClickListener,
            final NPCloseListener closeListener,
            final NPListener failedListener) {
        // The service client ID is only used when no metadata is given; the country code goes into
        // every request.
        String serviceClientID = NXToyCommonPreferenceController.getInstance().getServiceClientId();
        final String countryCode =
                NXToyLocaleManager.getInstance(activity.getApplicationContext()).getCountry().getCountryCode();
        NXToyCommunityRequest request = null;

        // boardId wins over threadId when both are present. Metadata that is non-empty but has
        // neither key leaves request null, so the method logs and returns without calling any
        // listener, including failedListener.
        if (metaData != null && !metaData.isEmpty()) {
            if (NXStringUtil.isNotEmpty(metaData.get("boardId"))) {
                final String boardId = metaData.get("boardId");
                request = new NXToyGetCommunityInfoRequest("board", boardId, countryCode);
            }
            else if (NXStringUtil.isNotEmpty(metaData.get("threadId"))) {
                final String threadId = metaData.get("threadId");
                request = new NXToyGetCommunityInfoRequest("thread", threadId, countryCode);
            }
        } else {
            request = new NXToyGetCommunityRequest(serviceClientID, countryCode);
        }

        if(request == null) {
            ToyLog.d("invalid request");
            return;
        }

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxResult) {
                // The cast assumes both request types produce an NXToyGetCommunityResult.
                final NXToyGetCommunityResult communityResult = (NXToyGetCommunityResult)nxResult;
                final int errorCode = communityResult.errorCode;

                // these raw codes are shifted into the community-not-available range
                if (errorCode == 1 || errorCode == 4 || errorCode == 14 || errorCode == 99) {
                    // The shifted value is written back into communityResult, so the failure
                    // listener and the dialog see it instead of the raw code.
                    communityResult.errorCode += NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode();
                } else if (errorCode == 33920) {
                    showComingSoonPopup(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFailedResultToListener(communityResult, failedListener);
                        }
                    });
                    return;
                } else if (errorCode == 7 || errorCode == 8) {
                    communityResult.errorCode += NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode();
                }

                // Checked after the remapping above, so it compares against the final code.
                final boolean isMaintenance =
                        communityResult.errorCode == NXToyErrorCode.COMMUNITY_MAINTENANCE.getCode();

                HashMap<String, String> maintenanceInfo = null;
                if (isMaintenance) {
                    try {
                        // The map is created before parsing, so under maintenance the dialog
                        // always gets a non-null map. It stays empty if the detail cannot be
                        // parsed, lacks a key, or anything below throws, because both puts come
                        // after every value is computed. When not under maintenance the dialog
                        // gets null.
                        maintenanceInfo = new HashMap<String, String>();

                        final JsonObject errorDetailJson = NXJsonUtil.fromJsonString(nxResult.errorDetail);
                        if (errorDetailJson != null &&
                                errorDetailJson.has(NXPCommunityManager.KEY_MAINTENANCE_INFO_STARTDATE) &&
                                errorDetailJson.has(NXPCommunityManager.KEY_MAINTENANCE_INFO_ENDDATE) &&
                                errorDetailJson.has(NXPCommunityManager.KEY_MAINTENANCE_INFO_CONTENT)) {
                            final String startDate = errorDetailJson.get(NXPCommunityManager.KEY_MAINTENANCE_INFO_STARTDATE).getAsString();
                            final String endDate = errorDetailJson.get(NXPCommunityManager.KEY_MAINTENANCE_INFO_ENDDATE).getAsString();
                            final String content = errorDetailJson.get(NXPCommunityManager.KEY_MAINTENANCE_INFO_CONTENT).getAsString();

                            final String maintenanceDate = NXPCommunityManager.generateMaintenanceDateString(startDate, endDate);
                            final String maintenanceContent = NXPCommunityManager.unescapeMaintenanceContentString(content);

                            maintenanceInfo.put(NXPCommunityManager.KEY_MAINTENANCE_INFO_DATE, maintenanceDate);
                            maintenanceInfo.put(NXPCommunityManager.KEY_MAINTENANCE_INFO_CONTENT, maintenanceContent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // A final copy is needed so the anonymous Runnable below can capture it.
                final HashMap<String, String> finalMaintenanceInfo = maintenanceInfo;

                // Maintenance is the one non-success code that still goes on to show the dialog,
                // so the dialog can display the maintenance date and content.
                if(communityResult.errorCode != NXToyErrorCode.SUCCESS.getCode()
                        && !isMaintenance) {
                    sendFailedResultToListener(communityResult, failedListener);
                    return;
                }

                // If the activity is no longer running when the response arrives, nothing is shown
                // and no listener is told.
                if (NXActivityUtil.isNotRunningActivity(activity)) {
                    ToyLog.d("Failed showCommunity. Activity is not running.");
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread just before showing, so a second showCommunity
                        // whose response arrives while the first dialog is up is dropped without
                        // any callback.
                        if (activity.getFragmentManager().findFragmentByTag(NXPCommunityDialog.TAG) != null) {
                            ToyLog.d("Failed showCommunity. Community has already been shown.");
                            return;
                        }

                        // metaData is passed through as given, which is null for the shorter
                        // overload.
                        NXPCommunityDialog dialog =
                                NXPCommunityDialog.newInstance(communityResult, metaData, finalMaintenanceInfo);

                        dialog.setBannerClickListener(bannerClickListener);
                        dialog.setCloseListener(closeListener);
                        dialog.showDialog(activity, NXPCommunityDialog.TAG);
                    }
                });
            }
        });
    }

    /**
     * Copies the error code, text and detail into a fresh NXToyResult tagged with the
     * ShowCommunity request tag; with a null listener the failure is dropped.
     */
    private void sendFailedResultToListener(
            NXToyGetCommunityResult communityResult,
            NPListener failedListener) {
        if (failedListener != null) {
            NXToyResult result = new NXToyResult();

            result.errorCode = communityResult.errorCode;
            result.errorText = communityResult.errorText;
            result.errorDetail = communityResult.errorDetail;
            result.requestTag = NXToyRequestTag.ShowCommunity.getValue();

            failedListener.onResult(result);
        }
    }

    /**
     * Cancelling the dialog, for example with the back button, calls the same click listener with
     * a null view, so callers get one callback whether the user confirms or dismisses.
     */
    public static void showComingSoonPopup(final Activity activity, final android.view.View.OnClickListener onClickListener) {
        final NXPAlertDialog.Builder dlgBuilder = new NXPAlertDialog.Builder(activity);
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        dlgBuilder.setMessage(localeManager.getString(R.string.npres_community_error_coming_soon))
                .setPositiveButton(localeManager.getString(R.string.confirm), onClickListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onClickListener != null) {
                            onClickListener.onClick(null);
                        }
                    }
                })
                .show();
    }

    /**
     * Behaves like showComingSoonPopup with the unavailable message: confirm and cancel both run
     * the click listener, and cancel passes a null view.
     */
    public static void showUnavailablePopup(final Activity activity, final android.view.View.OnClickListener onClickListener) {
        final NXPAlertDialog.Builder dlgBuilder = new NXPAlertDialog.Builder(activity);
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        dlgBuilder.setMessage(localeManager.getString(R.string.npres_community_error_in_baseplate))
                .setPositiveButton(localeManager.getString(R.string.confirm), onClickListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onClickListener != null) {
                            onClickListener.onClick(null);
                        }
                    }
                })
                .show();
    }

    /**
     * Runs the text through NXCharUtil.unescape. A null content throws a NullPointerException from
     * toCharArray, which the caller's try block catches.
     */
    public static String unescapeMaintenanceContentString(final String content) {
        final char[] chars = content.toCharArray();
        final char[] decodedChars = NXCharUtil.unescape((chars));

        return String.valueOf(decodedChars);
    }

    /**
     * Produces three lines. The first holds the inputs unchanged under the KST label. The PST and
     * EST lines pass both times through NXDateUtil.changeHour with -17 and -14 respectively, using
     * the pattern yyyy.MM.dd HH:mm, which the inputs are expected to follow.
     */
    public static String generateMaintenanceDateString(final String startDate, final String endDate) {
        final String dateFormat = "yyyy.MM.dd HH:mm";
        final String krString = String.format("[KST] %s - %s", startDate, endDate);
        final String usString = String.format("[PST] %s - %s",
                NXDateUtil.changeHour(startDate, dateFormat, -17), NXDateUtil.changeHour(endDate, dateFormat, -17));
        final String eurString = String.format("[EST] %s - %s",
                NXDateUtil.changeHour(startDate, dateFormat, -14), NXDateUtil.changeHour(endDate, dateFormat, -14));

        return String.format("%s\n%s\n%s", krString, usString, eurString);
    }
}
