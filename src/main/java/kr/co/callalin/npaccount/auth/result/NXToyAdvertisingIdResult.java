/*
 * Holds an advertising ID string in a payload created with the object; NXToyResult's no-argument
 * constructor supplies the rest.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyAdvertisingIdResult extends NXToyResult {

	public static class ResultSet extends NXClassInfo {
		public String advertisingId;
	}

	public ResultSet result = new ResultSet();
}
