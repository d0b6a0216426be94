/*
 * Response holder for an OTP authentication request, returning a security token in
 * result.toySecurityToken.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPValidateNexonOtpSecurityInfoResult extends NXToyResult {

	public class ResultSet extends NXClassInfo {
		public String toySecurityToken;
	}

	public ResultSet result;

	public NXPValidateNexonOtpSecurityInfoResult() {this(0, "", "");}
	public NXPValidateNexonOtpSecurityInfoResult(int no, String message) {this(no, message, "");}
	public NXPValidateNexonOtpSecurityInfoResult(int no, String message, String description)	{
		// Tagged with the OtpAuthentication request value; the shorter constructors chain here
		// with empty strings.
		super(no, message, description, NXToyRequestTag.OtpAuthentication.getValue());
		result = new ResultSet();
	}
}
