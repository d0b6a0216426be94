/*
 * Response holder mapping a membership ID to member data, with the serial number kept as a string.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetNexonSNByMembershipIdResult extends NXToyResult {

	public class ResultSet extends NXClassInfo {
		public int memberType;
		public String memberId;
		public String nexonSN;
		public String memSNUuid;
		public long npSN;
	}

	public ResultSet result;
	public NXToyGetNexonSNByMembershipIdResult()									{this(0, "", "");}
	/**
	 * Passes the message as the description too, so both fields carry the same text.
	 */
	public NXToyGetNexonSNByMembershipIdResult(int no, String message)				{ this(no, message, message); }
	public NXToyGetNexonSNByMembershipIdResult(int no, String message, String description)	{
		// Tagged with GetNexonSNByMembershipId.
		super(no, message, description, NXToyRequestTag.GetNexonSNByMembershipId.getValue());
		this.result = new ResultSet();
	}
}
