/*
 * Result object for the request tagged GetTermsList. Each constructor reaches the three-argument
 * one, which hands NXToyResult the tag value and creates result without building the list.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import java.util.List;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyTermsListResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Null rather than empty until assigned, so callers must check for null before iterating.
		 */
		public List<NXToyTerm> terms;
	}

	public ResultSet result;

	public NXToyTermsListResult() {
		this(0, "", "");
	}

	public NXToyTermsListResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyTermsListResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.GetTermsList.getValue());
		result = new ResultSet();
	}
}
