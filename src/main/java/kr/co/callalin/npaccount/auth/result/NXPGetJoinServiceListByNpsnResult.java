/*
 * Response holder listing the services a user has joined, kept in result.serviceList as
 * NXPUserServiceInfo entries.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;

public class NXPGetJoinServiceListByNpsnResult extends NXToyResult {
	
	public class ResultSet extends NXClassInfo{
		/**
		 * Null until filled, because creating a ResultSet does not create the list.
		 */
		public List<NXPUserServiceInfo> serviceList;

		ResultSet() {}
	}	
	
	public ResultSet result;
	
	public NXPGetJoinServiceListByNpsnResult()									{this(0, "", "");}
	public NXPGetJoinServiceListByNpsnResult(int no, String message)			{ this(no, message, ""); }
	/**
	 * The two shorter constructors chain here with code 0 and empty strings as needed, then an
	 * empty ResultSet is attached.
	 */
	public NXPGetJoinServiceListByNpsnResult(int no, String message, String description)	{
		super(no, message, description, NXToyRequestTag.GetJoinServiceListByNpsn.getValue());
		result = new ResultSet();
	}
		
}
