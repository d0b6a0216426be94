/*
 * Result object for the request tagged GetPolicy. Every constructor ends in the three-argument
 * one, which passes the tag value to NXToyResult and creates result without creating the list
 * inside it.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyPolicyResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Despite the singular name this holds a list, and it is null rather than empty until
		 * assigned.
		 */
		public List<NXToyPolicy> policy;
	}

	public ResultSet result;

	public NXToyPolicyResult() {
		this(0, "", "");
	}

	public NXToyPolicyResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyPolicyResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetPolicy.getValue());
		result = new ResultSet();
	}
}
