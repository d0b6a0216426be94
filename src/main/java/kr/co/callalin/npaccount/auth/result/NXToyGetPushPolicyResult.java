/*
 * Result object for the request tagged GetPushPolicy. Each constructor ends in the three-argument
 * one, which passes that tag value to NXToyResult and creates result, leaving its single field
 * unset.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.push.NXPPushPolicies;

/**
 * The player's push consent policies, as the SDK hands them to the game.
 */
public class NXToyGetPushPolicyResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Null until assigned; the constructor does not build an NXPPushPolicies instance.
		 */
		public NXPPushPolicies policies;
	}

	public ResultSet result;

	public NXToyGetPushPolicyResult() {
		this(0, "", "");
	}

	public NXToyGetPushPolicyResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyGetPushPolicyResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetPushPolicy.getValue());
		result = new ResultSet();
	}
}
