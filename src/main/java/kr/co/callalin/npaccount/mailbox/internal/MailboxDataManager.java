/*
 * Fetches mailbox pages and mailbox settings from the server and passes converted results to
 * listeners. queryMailbox requests a first page, and handleMailsResponse turns the response into
 * mails plus a Base64-encoded lastKeys cursor. It also records the query settings under that
 * cursor in queryInfoArray. queryNextMailbox takes such a cursor back, finds those settings,
 * decodes the cursor into JSON and requests the following page with it, so a next-page call works
 * only for cursors issued by an earlier response in this same instance. Server error codes 1, 4
 * and 8 are remapped before any result is dispatched.
 */
package kr.co.callalin.npaccount.mailbox.internal;

import android.util.Base64;
import android.util.SparseArray;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.mailbox.NXPMailboxListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxSettingListener;
import kr.co.callalin.npaccount.mailbox.NXPMailboxType;
import kr.co.callalin.npaccount.mailbox.NXPNoteMailboxType;
import kr.co.callalin.npaccount.mailbox.internal.model.MailboxQueryInfo;
import kr.co.callalin.npaccount.mailbox.request.NXPMailboxSettingRequest;
import kr.co.callalin.npaccount.mailbox.request.NXPMailsRequest;
import kr.co.callalin.npaccount.mailbox.result.NXToyMail;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxAccountSettingInfo;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxCharacterSettingInfo;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxNoteSettingInfo;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxResult;
import kr.co.callalin.npaccount.mailbox.result.NXToyMailboxSettingResult;
import kr.co.callalin.npaccount.mailbox.result.internal.MailboxMailsResponseResult;
import kr.co.callalin.npaccount.mailbox.result.internal.MailboxSettingResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메일박스 API 호출 TASK를 담당한다.
 */
public class MailboxDataManager {

    /**
     * 호출에 필요한 데이터
     */
    private volatile SparseArray<MailboxQueryInfo> queryInfoArray = new SparseArray<>();

    /**
     * 메일박스 검색하는 메소드
     * @param serviceId 서비스 ID
     * @param npsn NPSN
     * @param npToken NPTOKEN
     * @param characterId Character ID
     * @param queryInfo 추가 정보
     * @param listener result listener
     */
    public void queryMailbox(final int serviceId, long npsn, String npToken, String characterId, final MailboxQueryInfo queryInfo, final NXPMailboxListener listener) {

        // The request is built from the query's mailbox type, page size and sort order. The null
        // argument is the paging-parameter slot that queryNextMailbox fills with the decoded
        // cursor, so a first page is sent without one.
        String mailboxType = queryInfo.mailboxType.name();
        int pageSize = queryInfo.pageSize;
        String asc = queryInfo.sortType.name();

        NXPMailsRequest request = new NXPMailsRequest(serviceId, npsn, npToken, mailboxType, characterId, pageSize, null, asc);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Completion goes through handleMailsResponse with this same queryInfo object, so
                // any cursor returned for this page is recorded against it.
                handleMailsResponse(queryInfo, result, listener);
            }
        });
    }

    /**
     * 다음 페이지를 조회한다.
     * @param serviceId 서비스 ID
     * @param npsn NPSN
     * @param npToken NPTOKEN
     * @param characterId Character ID
     * @param lastKeys 서버에서 내려주는 데이터
     * @param listener result listener
     */
    public void queryNextMailbox(int serviceId, long npsn, String npToken, String characterId, String lastKeys, final NXPMailboxListener listener) {

        //lastKeys데이터가 없으면, 즉시 실패반환
        if(NXStringUtil.isNullOrEmpty(lastKeys)){

            // An empty cursor is what handleMailsResponse returns when the server sent no
            // lastKeys, so it is answered at once with MAILBOX_NO_MORE_MAIL_LIST and no network
            // call.
            NXToyMailboxResult invalidLastKeysResult = new NXToyMailboxResult(NXToyErrorCode.MAILBOX_NO_MORE_MAIL_LIST.getCode(),
                    "there are no more mails",
                    "there are no more mails");
            MailboxResultDispatchUtil.dispatchResult(listener, invalidLastKeysResult);
            return;
        }

        //base64로 인코딩된 lastKeys로부터 이전에 조회된 정보와 일치하는 정보 추출한다.
        final MailboxQueryInfo queryInfo = findMailboxQueryInfoFromLastKeys(lastKeys);
        ToyLog.d("queryInfo : "+queryInfo);

        //정보가 없으면 즉시 실패반환
        if(queryInfo == null){
            // A cursor that was never issued by this instance, or that belonged to a query whose
            // entry has since been replaced, fails with MAILBOX_NOT_FOUND_QUERY_INFO.
            NXToyMailboxResult invalidLastKeysResult = new NXToyMailboxResult(NXToyErrorCode.MAILBOX_NOT_FOUND_QUERY_INFO.getCode(),
                    "can not find information linked to lastKeys",
                    "can not find information linked to lastKeys");
            MailboxResultDispatchUtil.dispatchResult(listener, invalidLastKeysResult);
            return;
        }

        //파라미터로 사용될 데이터 추출
        String mailboxType = queryInfo.mailboxType.name();
        int pageSize = queryInfo.pageSize;
        String asc = queryInfo.sortType.name();
        // Reverses the encoding done in handleMailsResponse: the cursor is the NO_WRAP Base64 form
        // of the server's lastKeys JSON text.
        String decodedLastKeys = NXStringUtil.base64DecodeStr(lastKeys, Base64.NO_WRAP);
        JSONObject param;

        try {
            param = new JSONObject(decodedLastKeys);
        } catch (JSONException e) {
            ToyLog.e("In queryNextMailbox, jsonException:" + e);
            // A cursor that does not decode to a JSON object fails with MAILBOX_INVALID_PARAMETER,
            // and no request is sent.
            NXToyMailboxResult invalidLastKeysResult = new NXToyMailboxResult(NXToyErrorCode.MAILBOX_INVALID_PARAMETER.getCode(),
                    "parameter is invalid",
                    "parameter is invalid");
            MailboxResultDispatchUtil.dispatchResult(listener, invalidLastKeysResult);
            return;
        }

        // The decoded JSON object is sent in the paging-parameter slot that is null for a first
        // page.
        NXPMailsRequest request = new NXPMailsRequest(serviceId, npsn, npToken, mailboxType, characterId, pageSize, param, asc);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                handleMailsResponse(queryInfo, result, listener);
            }
        });
    }

    /**
     * Moves server codes 1, 4 and 8 into the mailbox range by adding
     * MAILBOX_SERVER_NOT_AVAILABLE's code; for example, 4 becomes 4 plus that code. Every other
     * code passes through unchanged.
     */
    private int convertServerErrorCode(int errorCode) {
        if(errorCode == 1 || errorCode == 4 || errorCode == 8){
            return errorCode + NXToyErrorCode.MAILBOX_SERVER_NOT_AVAILABLE.getCode();
        }else{
            return errorCode;
        }
    }

    /**
     * 메일박스 API호출 결과 처리하는 메소드.
     * @param queryInfo 쿼리 정보
     * @param result 결과
     * @param listener 결과 전달 리스너
     */
    private void handleMailsResponse(final MailboxQueryInfo queryInfo, NXToyResult result, final NXPMailboxListener listener) {

        // The cast relies on the postman producing a MailboxMailsResponseResult for an
        // NXPMailsRequest.
        MailboxMailsResponseResult mailsResult = (MailboxMailsResponseResult) result;
        // The remapped code is written back into the same object, so the success check below and
        // the failure result both see the converted value.
        mailsResult.errorCode = convertServerErrorCode(mailsResult.errorCode);

        if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
            NXToyMailboxResult returnResult = new NXToyMailboxResult(mailsResult.errorCode, mailsResult.errorText, mailsResult.errorDetail);
            MailboxResultDispatchUtil.dispatchResult(listener, returnResult);
        }else{
            //메일 결과 처리
            List<NXToyMail> mailList = new ArrayList<>();
            // Each mail JSON object becomes one NXToyMail, kept in server order.
            for(JSONObject json : mailsResult.mails) {
                mailList.add(new NXToyMail(json));
            }

            //lastKeys 처리
            String base64EncodedLastKeys = "";
            JSONObject lastKeys = mailsResult.lastKeys;
            if(lastKeys != null && lastKeys.length() > 0) {
                base64EncodedLastKeys = NXStringUtil.base64EncodeStr(lastKeys.toString(), Base64.NO_WRAP);
                // Records the encoded cursor on the query info so that
                // findMailboxQueryInfoFromLastKeys can map it back to these settings later.
                queryInfo.addLastKeys(base64EncodedLastKeys);
                //queryInfo 등록
                queryInfoArray.put(queryInfo.mailboxType.ordinal(), queryInfo);
            }

            NXToyMailboxResult myResult = new NXToyMailboxResult();
            myResult.result.mails = mailList;
            myResult.result.lastKeys = base64EncodedLastKeys;

            MailboxResultDispatchUtil.dispatchResult(listener, myResult);
        }
    }

    /**
     * @param lastKeys encoded base64 string.
     * @return MailboxQueryInfo
     */
    private MailboxQueryInfo findMailboxQueryInfoFromLastKeys(String lastKeys) {

        // Scans all stored queries in order and returns the first whose recorded cursors contain
        // this exact encoded string. The result is null when none match.
        for(int i = 0; i < queryInfoArray.size(); i++) {
            int key = queryInfoArray.keyAt(i);
            MailboxQueryInfo queryInfo = queryInfoArray.get(key);
            if(queryInfo != null){
                if(queryInfo.containsLastKeys(lastKeys)){
                    return queryInfo;
                }
            }
        }

        return null;
    }

    /**
     * 메일박스 설정 정보 다운로드
     * @param npToken token
     * @param listener result listener
     */
    public void getMailboxSettingInfo(String npToken, final NXPMailboxSettingListener listener) {

        NXPMailboxSettingRequest request = new NXPMailboxSettingRequest(npToken);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                // Settings responses get the same error remapping as mail responses before the
                // success check.
                MailboxSettingResponseResult handledResult = (MailboxSettingResponseResult) result;
                handledResult.errorCode = convertServerErrorCode(handledResult.errorCode);

                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    NXToyMailboxSettingResult failReturnResult = new NXToyMailboxSettingResult(handledResult.errorCode,
                            handledResult.errorText, handledResult.errorDetail);
                    MailboxResultDispatchUtil.dispatchResult(listener, failReturnResult);
                }else{
                    NXToyMailboxSettingResult successReturnResult = new NXToyMailboxSettingResult();
                    // On success, a sub-setting is created only for each mailbox kind whose use
                    // flag is set; the others are left unset.
                    successReturnResult.result.iconUrl = handledResult.iconUrl;
                    JSONObject mailboxName = handledResult.mailboxName;

                    if(handledResult.useAccountMail){
                        // The display name is looked up in mailboxName under the enum constant's
                        // name, and optString yields an empty string when that key is absent.
                        String name = mailboxName.optString(NXPMailboxType.ACCOUNT.name());
                        successReturnResult.result.account = new NXToyMailboxAccountSettingInfo(name);
                    }
                    if(handledResult.useCharacterMail){
                        String name = mailboxName.optString(NXPMailboxType.CHARACTER.name());
                        successReturnResult.result.character = new NXToyMailboxCharacterSettingInfo(name);
                    }
                    if(handledResult.useNoteMail){
                        String name = mailboxName.optString(NXPMailboxType.NOTE.name());
                        // useAccountNoteMail decides whether the note mailbox is reported as
                        // account-level or character-level.
                        if(handledResult.useAccountNoteMail){
                            successReturnResult.result.note = new NXToyMailboxNoteSettingInfo(name,
                                    NXPNoteMailboxType.ACCOUNT);
                        }else{
                            successReturnResult.result.note = new NXToyMailboxNoteSettingInfo(name,
                                    NXPNoteMailboxType.CHARACTER);
                        }
                    }
                    MailboxResultDispatchUtil.dispatchResult(listener, successReturnResult);
                }
            }
        });
    }
}
