/*
 * Coordinates terms-of-service consent by choosing a V1 or V2 NXPTerms implementation from the
 * stored terms API version on every call, then handing list fetching, agreement and the consent
 * screen to it. Results of the pre-agreement screen are saved in the common preference store as a
 * flag plus JSON, and getTermsList reads them back from there in place of a server call. Login
 * entry goes through checkAdditionalTermsFromEnterToy, which either reports an EnterToy result or
 * logs registration completion and opens the agreement screen. Helpers compare, filter and merge
 * term lists keyed by termID, build page-server URLs for term details, show a consignment alert,
 * and toast dated notices for agreed ad or night-push terms.
 */
package kr.co.callalin.npaccount.terms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.npaccount.terms.impl.NXPTermsV1;
import kr.co.callalin.npaccount.terms.impl.NXPTermsV2;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPAdInformationConsignmentDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Holds no state besides the singleton, so each delegating method builds a fresh NXPTerms and a
 * changed API version takes effect on the next call.
 */
public class NXPTermsManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NXPTermsManager instance = null;

    public static NXPTermsManager getInstance() {
        // The outer check skips the lock once an instance exists; the inner check stops two
        // threads that both passed the outer check from each constructing one.
        if (instance == null) {
            synchronized (NXPTermsManager.class) {
                if (instance == null) {
                    instance = new NXPTermsManager();
                }
            }
        }
        return instance;
    }

    private NXPTermsManager(){
    }

    /**
     * Values compared against NXToyTerm.isAgree; didCheckAllTerms treats 0 as not yet answered.
     */
    public static final int TERMS_NONE     = 0;
    public static final int TERMS_AGREE    = 1;
    public static final int TERMS_DISAGREE = 2;

    /**
     * Values compared against NXToyTerm.optional.
     */
    public static final int TERMS_TYPE_REQUIRED = 0;
    public static final int TERMS_TYPE_OPTIONAL = 1;

    private int getTermsVersion(){
        return NXToyCommonPreferenceController.getInstance().getTermsApiVer();
    }

    /**
     * Only version 1 selects V1; any other stored value, such as 0 or 3, selects V2.
     */
    private NXPTerms createNXPTerms(){
        if (getTermsVersion() == 1) {
            return new NXPTermsV1();
        }
        return new NXPTermsV2();
    }

    public void getTermsList(NPListener listener) {
        createNXPTerms().getTermsList(listener);
    }

    public void agree(Activity activity, List<NXToyTerm> termList, NXPTerms.NXPAgreeTermsListener listener) {
        createNXPTerms().agree(activity, termList, listener);
    }

    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termList, NPListener listener) {
        createNXPTerms().agreeTermsWithoutUpdateToyToken(termList, listener);
    }

    public void showTermsOfAgree(Activity activity, final NPListener listener){
        NPListener internalListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // Overwrites the tag on both success and failure, so the caller always sees
                // SaveTermsOfAgree whatever tag the implementation set.
                result.requestTag = NXToyRequestTag.SaveTermsOfAgree.getValue();

                NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
                if( result.errorCode == NXToyErrorCode.SUCCESS.getCode() ) {

                    // On success the implementation must deliver an NXToyTermResult, or this cast
                    // throws ClassCastException.
                    NXToyTermResult termResult = ((NXToyTermResult) result);
                    ToyLog.d("Show terms of agree. terms Result : " + new Gson().toJson(termResult.result.terms));

                    nxToyCommonPreferenceController.setIsTermsOfAgree(true);
                    // This JSON is what getTermsList(List, NPListener) parses back as a ResultSet
                    // whenever the flag set on the line above is true.
                    nxToyCommonPreferenceController.setSaveTerms(new Gson().toJson(termResult.result));
                }else {
                    // Clearing the flag makes later getTermsList calls go to the server; the error
                    // code is replaced and the texts blanked, so every failure reaches the caller
                    // in one form.
                    nxToyCommonPreferenceController.setIsTermsOfAgree(false);
                    result.errorCode = NXToyErrorCode.SAVE_TERMS_OF_AGREE_FAIL.getCode();
                    result.errorText = "";
                    result.errorDetail = "";
                }

                if( listener != null ) {
                    listener.onResult(result);
                }
            }
        };

        NXPTerms nxpTerms = createNXPTerms();
        nxpTerms.showPreAgreement(activity, internalListener);
    }

    /**
     *  회원가입 완료 로그를 보낸 뒤 약관 동의 화면을 띄움
     **/
    public void goTermsAgree(Activity activity, List<NXToyTerm> termList, boolean isCanceledConfirm,
                             NPListener listener, NXPTerms.NXPUpdateNpTokenCallback updateNpTokenCallback) {
        // The log is sent before the screen opens, so it goes out whatever the user then does on
        // the screen.
        sendRegistrationCompleteNXLog();

        NXPTerms nxpTerms = createNXPTerms();
        nxpTerms.show(activity, termList, isCanceledConfirm, listener, updateNpTokenCallback);
    }

    /**
     * 약관 자세히 보기
     */
    public void showTermsDetail(Activity activity, int termsId) {
        // For termsId 12 this builds the page server URL followed by /term/12; the page is shown
        // full screen with no title.
        StringBuilder serverURLBuilder = new StringBuilder();

        serverURLBuilder.append(getPageServerURL());
        serverURLBuilder.append("/term");
        serverURLBuilder.append("/");
        serverURLBuilder.append(termsId);

        NXPWebInfo nxpWebInfo = new NXPWebInfo(serverURLBuilder.toString());
        nxpWebInfo.setFullScreen(true);

        NXBoardManager.getInstance(activity.getApplicationContext()).showWeb(activity, nxpWebInfo, null);
    }

    public void showTermsDetail(Activity activity, String title, int termsId) {
        StringBuilder serverURLBuilder = new StringBuilder();

        // This overload builds the page server URL followed by /term/text/ and the id, and shows
        // the page with the given title rather than full screen.
        serverURLBuilder.append(getPageServerURL());
        serverURLBuilder.append("/term");
        serverURLBuilder.append("/text");
        serverURLBuilder.append("/");
        serverURLBuilder.append(termsId);

        NXPWebInfo nxpWebInfo = new NXPWebInfo(serverURLBuilder.toString());
        nxpWebInfo.setTitle(title);

        NXBoardManager.getInstance(activity.getApplicationContext()).showWeb(activity, nxpWebInfo, null);
    }

    private String getPageServerURL() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    public void getTermsList(final List<NXToyTerm> termsListFromLoginResult, final NPListener listener) {
        // Two sources of terms: the saved pre-agreement result when its flag is set, otherwise the
        // server list from the version-selected implementation.
        NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();

        if( nxToyCommonPreferenceController.getIsTermsOfAgree() ) {

            String saveTermsJson = nxToyCommonPreferenceController.getSaveTerms();
            NXToyTermResult.ResultSet termsOfAgree = NXJsonUtil.fromObject(saveTermsJson, NXToyTermResult.ResultSet.class);

            if( listener != null ) {
                // The result is built locally with code 0 and empty texts, with no network call;
                // when the listener is null, nothing is delivered.
                NXToyTermsListResult nxToyTermsListResult = new NXToyTermsListResult(0, "", "");
                nxToyTermsListResult.requestTag = NXToyRequestTag.GetTermsList.getValue();
                // The arguments are swapped relative to the server branch: the saved terms are the
                // list returned, with their titles taken from the login terms.
                nxToyTermsListResult.result.terms = compareCurrentTermsListToLoginTermsList(termsListFromLoginResult, termsOfAgree.terms);
                listener.onResult(nxToyTermsListResult);
            }

        } else {
            // Calls the one-argument overload, so the V1 or V2 implementation does the fetch.
            getTermsList(new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    if (listener == null) {
                        ToyLog.d("NPListener is null");
                        return;
                    }

                    // A failed fetch is passed through unchanged; only successes are merged.
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        ToyLog.d("Get terms list errorCode : " + result.errorCode + " / errorText : " + result.errorText);
                        listener.onResult(result);
                        return;
                    }

                    NXToyTermsListResult termsListResult = (NXToyTermsListResult)result;
                    // Returns the login-result list, not the server list, with titles refreshed
                    // from the server response.
                    termsListResult.result.terms = compareCurrentTermsListToLoginTermsList(termsListResult.result.terms, termsListFromLoginResult);
                    listener.onResult(termsListResult);
                }
            });
        }
    }

    /**
     * Keys the first list by termID, then copies the title of each match onto the term objects of
     * the second list and returns that same list, mutated. Example: current [{3,"A"}] and login
     * [{3,"old"},{5,"B"}] give [{3,"A"},{5,"B"}]. A null list counts as empty, and when termIDs
     * repeat in the first list the last one wins.
     */
    private List<NXToyTerm> compareCurrentTermsListToLoginTermsList(List<NXToyTerm> currentTermsList, List<NXToyTerm> loginTermsList) {
        if(currentTermsList == null) {
            currentTermsList = new ArrayList<>();
        }

        if(loginTermsList == null) {
            loginTermsList = new ArrayList<>();
        }

        HashMap<Integer, NXToyTerm> currentTermsMap = new HashMap<>();

        // Map으로 변경
        for (NXToyTerm term : currentTermsList) {
            currentTermsMap.put(term.termID, term);
        }

        // title이 서버랑 다를 수 있음. 현재 응답 값으로 업데이트
        for(NXToyTerm term : loginTermsList) {
            NXToyTerm foundTerm = currentTermsMap.get(term.termID);

            if (foundTerm != null) {
                term.title = foundTerm.title;
            }
        }

        return loginTermsList;
    }

    /**
     *  추가로 동의할 약관이 있는지 확인하고, 없으면 enterToy 결과를 전달
     **/
    public void checkAdditionalTermsFromEnterToy(final Activity activity, final List<NXToyTerm> termsList, int termType,
                                                 final NPListener listener, NXPTerms.NXPUpdateNpTokenCallback updateNpTokenCallback) {

        // Reads the same preference that getTermsVersion reads.
        int nxToyTermsApiVer = NXToyCommonPreferenceController.getInstance().getTermsApiVer();
        if (nxToyTermsApiVer == 1) {
            List<NXToyTerm> additionalTermsList = getAdditionalTermsList(termsList);

            // V1 shows the screen with only the unagreed terms. With termType REQUIRED it opens
            // even when that list is empty; with OPTIONAL and nothing unagreed it reports
            // EnterToy.
            if (!additionalTermsList.isEmpty() || termType == TERMS_TYPE_REQUIRED) {
                goTermsAgree(activity, additionalTermsList, true, listener, updateNpTokenCallback);
            } else {
                NXToyResult resultData = new NXToyResult();
                resultData.requestTag = NXToyRequestTag.EnterToy.getValue();
                // listener must be non-null on this path; the result is default-constructed, with
                // only the EnterToy tag set.
                listener.onResult(resultData);
            }
        } else {
            // didCheckAllTerms() : Required / Optional 약관 모두 확인했으면 true
            if (didCheckAllTerms(termsList)) {
                // 모든 약관을 확인한 경우 enterToy
                NXToyResult resultData = new NXToyResult();
                resultData.requestTag = NXToyRequestTag.EnterToy.getValue();
                listener.onResult(resultData);
            } else {
                // Unlike V1, V2 passes the whole list to the screen rather than only the
                // unanswered terms.
                goTermsAgree(activity, termsList, true, listener, updateNpTokenCallback);
            }
        }
    }

    /**
     * 넘어온 약관 중 is agree 0인 약관만 걸러냄
     */
    public List<NXToyTerm> getAdditionalTermsList(List<NXToyTerm> termList) {
        // Null or empty input yields an empty list; terms whose isAgree is 1 or 2 are left out.
        List<NXToyTerm> additionalTerms = new ArrayList<NXToyTerm>();
        if (termList != null && termList.size() != 0) {
            for (NXToyTerm oneTerm : termList) {
                if (oneTerm.isAgree == 0) {
                    // is agree 0 약관은 추가 될 약관
                    additionalTerms.add(oneTerm);
                }
            }
        }

        return additionalTerms;
    }

    /**
     * 저장된 약관에 없거나 저장된 약관의 isAgree 가 0인 로그인 약관을 반환
     */
    public List<NXToyTerm> getAdditionalTermsList(List<NXToyTerm> loginTermsList, List<NXToyTerm> savedTermsList) {
        // Example: login ids 1, 2, 3 against saved {1: isAgree 1, 2: isAgree 0} yields login terms
        // 2 and 3, since 2 is unagreed and 3 was never saved.
        List<NXToyTerm> additionalTerms = new ArrayList<NXToyTerm>();

        HashMap<Integer, NXToyTerm> savedTermsMap = termsListToTermsMap(savedTermsList);

        for (NXToyTerm loginTerm : loginTermsList) {
            // 저장된 약관의 terms id와 비교
            boolean isAdditionalTerm = false;
            NXToyTerm storedTerm = savedTermsMap.get(loginTerm.termID);

            if (storedTerm == null || storedTerm.isAgree == 0) {
                isAdditionalTerm = true;
            }

            if (isAdditionalTerm) {
                // 추가 될 약관
                additionalTerms.add(loginTerm);
            }
        }

        return additionalTerms;
    }

    public List<NXToyTerm> getLoginTermsList() {
        // Falls back to a new empty list when there is no session.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (session != null) {
            return session.getLoginTermsList();
        }

        return new ArrayList<NXToyTerm>();
    }

    public void showTermsAgreementFromPolicyDialog(final Activity activity, final List<NXToyTerm> policyTermList, final List<NXToyTerm> termList, final NPListener listener) {
        // The dialog is built and shown on the UI thread, so callers on other threads can use this
        // method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPAdInformationConsignmentDialog dialog = NXPAdInformationConsignmentDialog.newInstance(activity);
                dialog.setTermsList(termList, policyTermList);
                dialog.setResultListener(listener);

                String tag = "NXPAdInformationConsignmentDialog";
                dialog.showDialog(activity, tag);
            }
        });
    }

    public void showPersonalInformationConsignment(final Activity activity, final String title, final int termsId, final NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Buttons report SUCCESS with errorText "agree"; the disagree button and a cancel
                // both report USER_CANCEL with errorText "disagree". Buttons call dismiss, which
                // does not fire the cancel listener, so each choice reaches the listener once.
                AlertDialog.Builder dialog_bulider = new AlertDialog.Builder(activity);
                View layout = activity.getLayoutInflater().inflate(R.layout.nxp_personal_info_consignment_alert_view, null);
                final TextView dialog_title = (TextView) layout.findViewById(R.id.personal_info_consignment_title);
                final Button btnAgree = (Button) layout.findViewById(R.id.personal_info_consignment_agree);
                final Button btnDisagree = (Button) layout.findViewById(R.id.personal_info_consignment_disagree);
                final TextView btnContent = (TextView) layout
                        .findViewById(R.id.personal_info_consignment_contents);
                dialog_title.setText(title);
                SpannableString content = new SpannableString(activity.getResources().getString(
                        R.string.npres_privacy_information_consigment_contents_view_btn));
                // Underlines the whole label so the contents button reads as a link.
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                btnContent.setText(content);
                // The dialog returned by create is discarded; show on the next line builds and
                // displays the one kept as builder.
                dialog_bulider.setView(layout).create();
                final AlertDialog builder = dialog_bulider.show();
                // Touches outside are ignored, but the back key still cancels and reaches
                // onCancel.
                builder.setCanceledOnTouchOutside(false);

                btnAgree.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "agree", ""));
                        builder.dismiss();
                    }
                });

                btnDisagree.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(),
                                "disagree", ""));
                        builder.dismiss();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(),
                                "disagree", ""));
                    }
                });

                btnContent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens the full-screen detail page for the termsId this dialog was given.
                        NXPTermsManager.getInstance().showTermsDetail(activity, termsId);
                    }
                });
            }
        });
    }

    /**
     * 필수 약관은 모두 동의(1), 선택 약관은 모두 확인(0이 아님)된 경우 true
     */
    public boolean didCheckAllTerms(List<NXToyTerm> termList) {
        // A null or empty list counts as fully checked, so the V2 entry path reports EnterToy.
        if (termList == null || termList.isEmpty()) {
            return true;
        }

        for( NXToyTerm term : termList ) {
            // Required terms need isAgree exactly 1; optional terms need any nonzero answer, so 2
            // (disagree) passes. Example: [{required, 1}, {optional, 2}] is true, and [{optional,
            // 0}] is false; optional values other than 0 and 1 are not checked.
            if( term.optional == TERMS_TYPE_REQUIRED ) {
                if( term.isAgree != TERMS_AGREE ) {
                    return false;
                }
            }

            //Check optional terms
            if( term.optional == TERMS_TYPE_OPTIONAL ) {
                if( term.isAgree == TERMS_NONE ) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 정책 약관 목록에 있는 약관의 isAgree 를 1(agree)로 변경
     */
    public List<NXToyTerm> changeTermsAgreementStatus(List<NXToyTerm> termsList, List<NXToyTerm> policyTermList) {
        // Sets isAgree to 1 on the term objects of termsList in place when their termID appears in
        // policyTermList, and returns that same list.
        HashMap<Integer, NXToyTerm> policyTermsMap = termsListToTermsMap(policyTermList);

        for (NXToyTerm term : termsList) {
            if (policyTermsMap.containsKey(term.termID)) {
                term.isAgree = TERMS_AGREE;
            }
        }
        return termsList;
    }

    public HashMap<Integer, NXToyTerm> termsListToTermsMap(List<NXToyTerm> termsList) {
        // When termIDs repeat, the last term wins; null or empty input gives an empty map.
        HashMap<Integer, NXToyTerm> termsMap = new HashMap<>();

        if (termsList == null || termsList.isEmpty()) {
            return termsMap;
        }

        for (NXToyTerm term : termsList) {
            termsMap.put(term.termID, term);
        }

        return termsMap;
    }

    /**
     * 필수 약관(optional 0)이 모두 isAgree 1 이면 true
     */
    public boolean isAgreeAllRequiredTerms(List<NXToyTerm> termsList) {
        // Only required terms matter; a null or empty list returns true.
        if (termsList == null || termsList.isEmpty()) {
            return true;
        }

        for (NXToyTerm oneTerm : termsList) {
            if (oneTerm.optional == TERMS_TYPE_REQUIRED && oneTerm.isAgree != TERMS_AGREE) {
                return false;
            }
        }

        return true;
    }

    public void showPushAgreementToastIfNeeded(Activity activity, List<NXToyTerm> termsList) {
        if (termsList == null || termsList.isEmpty()) {
            return;
        }

        // Holds the first message found for each kind; once both are set, the outer loop stops
        // early.
        String adPushEventTerms = null;
        String adNightPushEventTerms = null;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);

        for (NXToyTerm term : termsList) {
            // Terms with no type tags cannot trigger a toast and are skipped.
            if (term.type == null || term.type.isEmpty()) {
                continue;
            }

            for (String typeName : term.type) {
                if (typeName.equals("adToast")) {
                    if (adPushEventTerms == null && term.isAgree == NXPTermsManager.TERMS_AGREE) {
                        adPushEventTerms = localeManager.getStringEx(R.string.npres_ad_information_toast_on, "");
                    }
                } else if (typeName.equals("nightToast")) {
                    if (adNightPushEventTerms == null && term.isAgree == NXPTermsManager.TERMS_AGREE) {
                        // 야간푸시
                        adNightPushEventTerms = localeManager.getStringEx(R.string.npres_night_push_receive_on, "");
                    }
                }
            }

            if (adPushEventTerms != null && adNightPushEventTerms != null) {
                break;
            }
        }

        // Each message's {%DATE} placeholder is replaced with today's date in yyyy-MM-dd form.
        String currentTime = NXDateUtil.getCurrentTimeFormat("yyyy-MM-dd");

        // A toast is shown only when an agreed term of that kind was found; when both kinds were
        // found, two short toasts are queued.
        if (NXStringUtil.isNotNull(adPushEventTerms)) {
            adPushEventTerms = adPushEventTerms.replace("{%DATE}", currentTime);
            NXToastUtil.show(activity.getApplicationContext(), adPushEventTerms, Toast.LENGTH_SHORT);
        }

        if (NXStringUtil.isNotNull(adNightPushEventTerms)) {
            adNightPushEventTerms = adNightPushEventTerms.replace("{%DATE}", currentTime);
            NXToastUtil.show(activity.getApplicationContext(), adNightPushEventTerms, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 회원가입 완료 로그 전송
     */
    private void sendRegistrationCompleteNXLog() {
        Map<String, Serializable> logInfoMap = new HashMap<>();
        // Offset 0 formats the current time with a literal Z suffix; the map goes out as JSON
        // under the event name TOY_RegistrationComplete.
        String currentTime = NXDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0);

        logInfoMap.put("time", currentTime);
        NXLog.getInstance().sendNXLog("TOY_RegistrationComplete", NXJsonUtil.toJsonString(logInfoMap));
    }
}
