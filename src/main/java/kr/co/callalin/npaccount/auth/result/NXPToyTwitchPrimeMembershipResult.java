/*
 * Response holder for a Twitch Prime membership check, with the answer in result.isPrimeMember.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPToyTwitchPrimeMembershipResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		/**
		 * Starts false, so a result that was never filled reads as not a member.
		 */
		public boolean isPrimeMember = false;
	}

	public ResultSet result;

	public NXPToyTwitchPrimeMembershipResult()	{this(0, "", "");}
	public NXPToyTwitchPrimeMembershipResult(int no, String message)	{ this(no, message, ""); }
	public NXPToyTwitchPrimeMembershipResult(int no, String message, String description)	{
		// Tagged with the VerifyTwitchPrimeMembership request value.
		super(no, message, description, NXToyRequestTag.VerifyTwitchPrimeMembership.getValue());
		result = new ResultSet();
	}
}
