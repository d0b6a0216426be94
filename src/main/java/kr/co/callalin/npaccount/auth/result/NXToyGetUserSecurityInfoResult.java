/*
 * Response holder for a user security info lookup, reporting the member, a security state, a
 * security ID and npSN.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetUserSecurityInfoResult extends NXToyResult {

	/**
	 * The four constants are the states that result.securityState is compared against: no OTP,
	 * JPPC OTP, Nexon OTP or registered device.
	 */
	public static final int SECURITY_STATE_NOT_OTP_USER = 0;
	public static final int SECURITY_STATE_JPPC_OTP_USER = 1;
	public static final int SECURITY_STATE_NEXON_OTP_USER = 2;
	public static final int SECURITY_STATE_REGISTERED_DEVICE_USER = 3;

	public class ResultSet extends NXClassInfo {
		public String memberId;
		public int memberType;
		/**
		 * Holds one of the SECURITY_STATE constants above.
		 */
		public int securityState;
		public String securityId;
		public long npSN;
	}
	public ResultSet result;

	public NXToyGetUserSecurityInfoResult() { this(0, "", ""); }
	public NXToyGetUserSecurityInfoResult(int no, String message) { this(no, message, ""); }
	public NXToyGetUserSecurityInfoResult(int no, String message, String description) {
		// Tagged with GetUserSecurityInfo; the shorter constructors fill in empty strings.
		super(no, message, description, NXToyRequestTag.GetUserSecurityInfo.getValue());
		result = new ResultSet();
	}
}
