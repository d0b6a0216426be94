/*
 * Holds the same requestCode, permissions and grantResults fields as the plain permission result,
 * but nested in result. Both classes register under RequestPermissions, and each constructor here
 * ends in the three-argument one, which creates result.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the request that names this class; the server answer fills result.
 */
public class NXToyRuntimePermissionResultExt extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Starts at 0, and both arrays below start as null, because ResultSet has no constructor
		 * that sets them.
		 */
		public int requestCode;
		public String[] permissions;
		public int[] grantResults;
	}

	public ResultSet result;

	public NXToyRuntimePermissionResultExt() {
		this(0, "", "");
	}

	public NXToyRuntimePermissionResultExt(int no, String message) {
		this(no, message, "");
	}

	public NXToyRuntimePermissionResultExt(int no, String message, String description) {
		super(no, message, description, NXToyRequestTag.RequestPermissions.getValue());
		result = new ResultSet();
	}
}
