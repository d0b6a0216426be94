/*
 * Response holder whose result carries a single exposure value; no constructor is declared, so
 * result starts null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetExposureLoginHistoryResult extends NXToyResult {
	public class ResultSet {
		public int exposure;
	}
	
	public ResultSet result;
}
