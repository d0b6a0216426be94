/*
 * Carries requestCode, permissions and grantResults on the object itself, with no nested
 * ResultSet. Every constructor ends in the three-argument one, which hands NXToyResult the
 * RequestPermissions tag value.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Outcome of a runtime permission request.
 */
public class NXToyRuntimePermissionResult extends NXToyResult {

	public int requestCode;
	/**
	 * Both arrays stay null until assigned, and no constructor allocates them.
	 */
	public String[] permissions;
	public int[] grantResults;

	public NXToyRuntimePermissionResult() {
		this(0, "", "");
	}

	public NXToyRuntimePermissionResult(int no, String message) {
		this(no, message, "");
	}

	public NXToyRuntimePermissionResult(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.RequestPermissions.getValue());
	}
}
