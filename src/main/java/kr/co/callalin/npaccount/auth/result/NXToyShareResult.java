/*
 * Response holder for a share request, carrying a share app number in result.shareAppNo.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyShareResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public int shareAppNo;
	}

	public NXToyShareResult()						{this(0, "", "");}
	public NXToyShareResult(int no, String message) {this(no, message, "");}
	public NXToyShareResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.Share.getValue());
		result = new ResultSet();
	}

	/**
	 * Declared after the constructors but without an initializer, so the ResultSet set in the
	 * constructor is kept.
	 */
	public ResultSet result;
}
