/*
 * Result object for the request tagged Migration. Every constructor reaches the three-argument
 * one, which passes the tag value to NXToyResult and creates result with npsn at 0 and npToken at
 * null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyMigrationResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Same two fields as the GCID migration result, but registered under a different tag.
		 */
		public long npsn;
		public String npToken;
	}

	public ResultSet result;

	public NXToyMigrationResult() {
		this(0, "", "");
	}

	public NXToyMigrationResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyMigrationResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.Migration.getValue());
		result = new ResultSet();
	}
}
