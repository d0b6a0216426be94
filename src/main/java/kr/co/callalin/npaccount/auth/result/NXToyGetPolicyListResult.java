/*
 * Result object for the request tagged GetPolicyList. Each constructor reaches the three-argument
 * one, which sends the tag value to NXToyResult and creates result; the list inside it is not
 * created.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyGetPolicyListResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Null rather than empty until assigned, so callers must check for null before iterating.
		 */
		public List<NXPPolicy> policyList;
	}

	public ResultSet result;

	public NXToyGetPolicyListResult() {
		this(0, "", "");
	}

	public NXToyGetPolicyListResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyGetPolicyListResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetPolicyList.getValue());
		result = new ResultSet();
	}
}
