/*
 * Wraps a map from Integer keys to Boolean values in result. With no constructor declared, the
 * implicit one runs NXToyResult's no-argument constructor, so no request tag is passed.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToySnsConnectionStatusResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		/**
		 * Non-null and empty right after construction.
		 */
		public Map<Integer, Boolean> snsConnectionStatus = new HashMap<>();
	}

	public ResultSet result = new ResultSet();
}
