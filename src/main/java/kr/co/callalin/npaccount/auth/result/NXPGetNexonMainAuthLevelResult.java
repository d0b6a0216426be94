/*
 * Response holder for a main authentication level lookup, stored as an int in
 * result.mainAuthLevel.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetNexonMainAuthLevelResult extends NXToyResult {
	public class ResultSet extends NXClassInfo{
		public int mainAuthLevel;
	}
	
	public ResultSet result;
	
	/**
	 * Defaults to number 0 with an empty message and description; the two-argument form supplies
	 * an empty description.
	 */
	public NXPGetNexonMainAuthLevelResult()									{this(0, "", "");}
	public NXPGetNexonMainAuthLevelResult(int no, String message)			{ this(no, message, ""); }
	public NXPGetNexonMainAuthLevelResult(int no, String message, String description)	{
		super(no, message, description, NXToyRequestTag.GetAdId.getValue());
		result = new ResultSet();
	}
}
