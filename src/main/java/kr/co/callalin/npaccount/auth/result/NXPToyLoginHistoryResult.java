/*
 * Response holder for login history entries, listed in result.histories.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NXPToyLoginHistoryResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public List<NXPToyLoginHistory> histories;
	}

	/**
	 * Initialised at declaration because the class has no constructor to do it.
	 */
	public ResultSet result = new ResultSet();
}
