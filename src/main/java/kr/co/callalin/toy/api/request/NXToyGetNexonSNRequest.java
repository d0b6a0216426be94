/*
 * Request that sends a user ID, password and device uuid, then puts the ID and password into a
 * successful result just long enough for the base class to deliver it. set must be called before
 * execution. Without both values, onPreExec reports an error and the request does not run.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.mdev.crypt.NXCrypto;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyNexonSNResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

public class NXToyGetNexonSNRequest extends NXToyRequest {

    public static final String kUserID  = "userID";
    public static final String kPasswd  = "passwd";
    public static final String kUUID    = "uuid";

    private String id = null;
    private String pw = null;
    private String uuid = null;
    
    public NXToyGetNexonSNRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools requestTools) {
        super(toySession, requestType, requestTools);
        // uuid is read from platform info once, when the request is built.
        uuid = requestTools.getPlatformInfo().getUuid();
    }

    public void set(String id, String pw) {

        this.id = id;
        this.pw = pw;
    }

    @Override
    public boolean onPreExec() {
        boolean willRun = true;
        // Error 10005 is delivered straight to the listener, if there is one, and returning false
        // stops execution.
        if(id == null|| pw==null)  {
            if(listener!=null) {
                NXToyResult result =  tools.getResultMaker().makeBaseResult(getResultClass());
                result.errorCode = 10005;
                result.errorDetail = "ID or password error";
                listener.onComplete(result);
            }
            willRun = false;
        }
        else {

            String testPW = pw;
            // For an ID containing "@", the password is sent as a hex HMAC-SHA256 digest; if
            // hashing throws, the plain password is sent instead.
            if(id.contains("@"))
            {
                try {
                    testPW = NXCrypto.encodeHmacSha256ToHexString("HMAC_KEY_PLACEHOLDER", testPW);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            addParam(kUserID, id);
            addParam(kPasswd, testPW);
            addParam(kUUID, uuid);
        }
        return willRun;
    }

    @Override
    public void onPostExec(NXToyResult result) {
        NXToyNexonSNResult nicknameResult = (NXToyNexonSNResult)result;
        if(nicknameResult.errorCode == 0) {
            // On success the ID and password are copied into the result, so whoever receives it
            // through super.onPostExec can read them.
            nicknameResult.result.id = id;
            nicknameResult.result.pw = pw;
        }
        super.onPostExec(nicknameResult);
        // After delivery the fields and the result's copies are blanked, so they hold the values
        // only while super.onPostExec runs.
        id = "";
        pw = "";
        nicknameResult.result.id = "";
        nicknameResult.result.pw = "";

    }
    
    @Override
    public void onComplete(byte[] result) {
        super.onComplete(result);

    }
    
    @Override
    protected Class getResultClass() {
        // Tells the result maker and the cast in onPostExec which result type to expect.
        return NXToyNexonSNResult.class;
    }
}
