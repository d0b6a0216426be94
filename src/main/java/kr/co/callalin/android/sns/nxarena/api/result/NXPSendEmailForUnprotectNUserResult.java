/*
 * Holds the outcome of the request that sends the e-mail for an NUser unprotect, tagged
 * ArenaSendEmailForUnprotectNUser; the shorter constructors fill the missing message and
 * description with empty strings.
 */
package kr.co.callalin.android.sns.nxarena.api.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXPSendEmailForUnprotectNUserResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
	}

	public ResultSet result;

	public NXPSendEmailForUnprotectNUserResult() {
		this(0, "", "");
	}

	public NXPSendEmailForUnprotectNUserResult(int no, String message) {
		this(no, message, "");
	}

	public NXPSendEmailForUnprotectNUserResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.ArenaSendEmailForUnprotectNUser.getValue());
		// Created at construction, so callers can read result without a null check, although
		// ResultSet declares no fields.
		result = new ResultSet();
	}
}
