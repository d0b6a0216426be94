/*
 * Builds a user security info request body and encodes the password only when the map is produced.
 * The short constructor carries identifiers and a serial number, and the long one adds login type,
 * user ID, password and token. getUserSecurityInfoBody nests the serial number and token under
 * "optional" when present, then zeroes the stored password.
 */
package kr.co.callalin.npaccount.auth.request.model;

import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;

public class NXPKrpcUserSecurityInfoBody implements UserSecurityInfoOptionalBodyInterface {
	private int memType;
	private String userId = "";
	private final String authIdentifier;
	private final String deviceIdentifier;
	private final byte[] passwd;
	private String fbBizToken;
	private long memberSN = 0;

	/**
	 * Key passed to the HMAC-SHA256 step for NXCom email logins.
	 */
	private static final String NXCOM_CRYPTO_KEY = "HMAC_KEY_PLACEHOLDER";
	private static final String PASSWD_BODY_ARGS_FIELD_NAME = "passwd";

	/**
	 * Leaves memType 0, userId empty and fbBizToken null.
	 */
	public NXPKrpcUserSecurityInfoBody(String authIdentifier, String deviceIdentifier, long memberSN){
		this.authIdentifier = authIdentifier;
		this.deviceIdentifier = deviceIdentifier;
		this.memberSN = memberSN;
		this.passwd = "".getBytes();
	}

	public NXPKrpcUserSecurityInfoBody(int memType,
		String userId, char[] passwd,
		String fbBizToken,
		String authIdentifier, String deviceIdentifier) {
		this.memType = memType;
		this.userId = userId == null ? "" : userId;
		this.authIdentifier = authIdentifier;
		this.deviceIdentifier = deviceIdentifier;
		// A null password becomes an empty array; otherwise a copy of the chars is converted to
		// bytes.
		this.passwd = NXByteUtil.charArrayToBytes(passwd != null ? Arrays.copyOf(passwd, passwd.length) : "".toCharArray());
		this.fbBizToken = fbBizToken;
	}

	@Override
	public HashMap<String, Object> getUserSecurityInfoBody() {
		HashMap<String, Object> bodyMap = new HashMap<String, Object>();

		bodyMap.put("memType", memType);
		bodyMap.put("userID", userId);
		bodyMap.put("authIdentifier", authIdentifier);
		bodyMap.put("deviceIdentifier", deviceIdentifier);

		// A serial number of 0 counts as absent, so "optional" is added only when a nonzero serial
		// or a token is set.
		if (memberSN != 0 || fbBizToken != null) {
			HashMap<String, Object> optionalMap = new HashMap<String, Object>();

			if(memberSN != 0) {
				optionalMap.put("memberSN", String.valueOf(memberSN));
			}

			if(fbBizToken != null){
				optionalMap.put("fbBizToken", fbBizToken);
			}

			bodyMap.put("optional", optionalMap);
		}

		String passwdValue = "";
		// NXCom logins whose user ID passes the email check send the Base64 of the HMAC hex
		// string; every other case sends the Base64 of the raw password bytes.
		if (memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(userId)) {
			String encryptedPasswd;
			try {
				encryptedPasswd = NXStringUtil.base64EncodeStr(NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, this.passwd));
			} catch (Exception e) {
				// If hashing throws, the password is sent as an empty string and the map is still
				// returned.
				encryptedPasswd = "";
				ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
			}
			passwdValue =  encryptedPasswd;
		} else {
			passwdValue =  NXStringUtil.base64EncodeStr(this.passwd, Base64.DEFAULT);
		}

		bodyMap.put(PASSWD_BODY_ARGS_FIELD_NAME, passwdValue);
		// Build the body only once per instance: after this the stored bytes are all zero, so a
		// later call would encode zeros.
		Arrays.fill(this.passwd, (byte) 0);

		return bodyMap;
	}
}
