/*
 * Login request that checks its credentials and builds the user, password, device and
 * optional-data parameters. On the reply it stores the session values. set, and optionally
 * setEmail, must be called before execution. onPreExec returns true only when every parameter was
 * added, and otherwise reports error 10005 through the listener. onPostExec updates the session on
 * success, keeps the login data for error codes 1202 and 1301, then blanks the password, uuid and
 * email before delivering the result.
 */
package kr.co.callalin.toy.api.request;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.crypt.NXCrypto;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

public class NXToyLoginRequest extends NXToyRequest {

    public static final String kUserID  = "userID";
    public static final String kPasswd  = "passwd";
    public static final String kUUID    = "uuid";
    public static final String kUUID2 ="uuid2";
    public static final String kMemType = "memType";
    public static final String kOptional = "optional";
    public static final String kDevice="device";
    public static final String kDeviceName ="name";
    public static final String kEmail = "email";
    public static final String kMapClientMetadata = "mapClientMetadata";


    private String id = null;
    private String pw = null;
    private String uuid = null;
    /**
     * -1 means not set, and any negative value fails validation.
     */
    private int loginType = -1;
    private String email = null;
    private String mapClientMetadata=null;


    public NXToyLoginRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools requestTools) {
        super(toySession, requestType, requestTools);
        uuid = requestTools.getPlatformInfo().getUuid();
    }

    public void set(String id, String pw, int loginType, String mapClientMetadata) {
        this.id = id;
        this.pw = pw;
        this.loginType = loginType;
        this.mapClientMetadata=mapClientMetadata;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    
    @Override
    public boolean onPreExec() {
        // Starts false and becomes true only at the end of the fully valid path.
        boolean willRun = false;

        // The npsn header is forced to "0" whenever the session type is not 9999, even when
        // validation then fails.
        if (toySession.getType() != 9999) {
            putHeader("npsn", "0");
        }
        
        // Error 10005 goes to the listener, if there is one, and the request does not run.
        if ((id == null || pw == null) || loginType < 0) {
            if (listener != null) {
                NXToyResult result = tools.getResultMaker().makeBaseResult(getResultClass());
                result.errorCode = 10005;
                result.errorDetail = "ID or password error";
                listener.onComplete(result);
            }
        } else {

            // A uuid that NXStringUtil.isNull rejects gets its own 10005 error with a different
            // detail.
            if (NXStringUtil.isNull(uuid)) {
                if (listener != null) {
                    NXToyResult result = tools.getResultMaker().makeBaseResult(getResultClass());
                    result.errorCode = 10005;
                    result.errorDetail = "UUID is null";
                    listener.onComplete(result);
                }
            } else {
                
                // Login type 9999 sends no userID; every other type does.
                if( loginType != 9999 ) {
                    addParam(kUserID, id);
                }
                
                String tmpPW = pw;
                // Only type 1 with an ID containing "@" sends the password as a hex HMAC-SHA256
                // digest; type 4 with the same ID sends it as given. If hashing throws, the plain
                // password is used.
                if (loginType == 1) {
                    if (id.contains("@")) {

                        try {
                            tmpPW = NXCrypto.encodeHmacSha256ToHexString("HMAC_KEY_PLACEHOLDER", tmpPW);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                addParam(kPasswd, tmpPW);
                addParam(kUUID, uuid);
                addParam(kMemType, loginType);


                String uuid2 = tools.getPlatformInfo().getUuid2();
                addParam(kUUID2, uuid2);

                // Nested under "optional": the device model, an always-empty name, and the email,
                // which is null if setEmail was not called. mapClientMetadata is added only when
                // NXStringUtil.isNotNull accepts it.
                Map<String, String> optionalServiceAgreement = new HashMap<String, String>();
                optionalServiceAgreement.put(kDevice, tools.getPlatformInfo().getModel());
                optionalServiceAgreement.put(kDeviceName, "");
                optionalServiceAgreement.put(kEmail, email);

                if(NXStringUtil.isNotNull(mapClientMetadata)){
                    optionalServiceAgreement.put(kMapClientMetadata, mapClientMetadata);
                }

                addParam(kOptional, optionalServiceAgreement);
                willRun = true;
            }
        }


        return willRun;
    }

    @Override
    public void onPostExec(NXToyResult result) {
     
        // Only a successful reply changes the session: npsn, token, umKey and the login type, with
        // npsn also mirrored as text into NPMapWrapper.
        if (result.errorCode == 0)
        {

            NXToyLoginResult.ResultSet    basResultSet = ((NXToyLoginResult) result).result;
            toySession.setNpsn(basResultSet.npSN);
            NPMapWrapper.setNpsn(String.valueOf(basResultSet.npSN));
            toySession.setNPToken(basResultSet.npToken);
            toySession.setUMKey(basResultSet.umKey);
            toySession.setType(loginType);
            // Types 1, 4 and 6 also record the ID as the account id; other types leave it
            // untouched.
            switch (loginType)
            {
                case 1:
                case 4:
                case 6:
                    toySession.setAccountId(id);
                    break;
                default:
                    break;
            }
        }
        
        // For 1202 and 1301, the id, password and type are saved in the session before the
        // password is blanked below.
        switch (result.errorCode)
        {
            case 1202:
            case 1301:
            {
                HashMap<String,Object> tempUserLoginInfo = new HashMap<>();
                tempUserLoginInfo.put("id",id);
                tempUserLoginInfo.put("pw",pw);
                tempUserLoginInfo.put("loginType",loginType);
                
                toySession.setTempUserLoginInfo(tempUserLoginInfo);
                break;
            }
        }
             
        // Cleared before super.onPostExec delivers the result; id and loginType are left as they
        // were.
        pw = "";
        uuid = "";
        email="";
        super.onPostExec(result);
    }
    
    @Override
    protected Class getResultClass() {
        // Result type for the result maker and for the cast in onPostExec.
        return NXToyLoginResult.class;
    }
}
