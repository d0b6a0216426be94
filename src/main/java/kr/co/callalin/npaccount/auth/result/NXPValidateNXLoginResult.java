/*
 * Response holder for validating an NX login, returning member type, member ID, serial numbers and
 * a UUID string.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPValidateNXLoginResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public int memberType;
		public String memberId;
		public String nexonSNString;
		public String memSNUuid;
		public long nexonSN;
		public long npSN;
	}

	public ResultSet result;

	public NXPValidateNXLoginResult()									{this(0, "", "");}
	public NXPValidateNXLoginResult(int no, String message)				{ this(no, message, ""); }
	/**
	 * Takes the request tag from the caller instead of a fixed one.
	 */
	public NXPValidateNXLoginResult(int no, String message, String description, int nRequest)	{
		super(no, message, description, nRequest);
		result = new ResultSet();
	}
	/**
	 * The default and two-argument constructors end here, which fixes the tag to LoginWithNX.
	 */
	public NXPValidateNXLoginResult(int no, String message, String description)	{
		super(no, message, description, NXToyRequestTag.LoginWithNX.getValue());
		result = new ResultSet();
	}
}
