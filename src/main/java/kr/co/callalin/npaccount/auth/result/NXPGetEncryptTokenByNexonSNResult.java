/*
 * Response holder for a request that returns an encrypted token for a serial number, with the
 * token in result.encrypt.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetEncryptTokenByNexonSNResult extends NXToyResult{
	public class ResultSet extends NXClassInfo{
		public String encrypt;

		/**
		 * Package-private, so only code in this package can create the result set.
		 */
		ResultSet() {}
	}
	
	public ResultSet result;
	
	public NXPGetEncryptTokenByNexonSNResult()									{this(0, "", "");}
	public NXPGetEncryptTokenByNexonSNResult(int no, String message)			{ this(no, message, ""); }
	public NXPGetEncryptTokenByNexonSNResult(int no, String message, String description)	{
		// Tags the result with the GetEncryptTokenByNexonSN request value.
		super(no, message, description, NXToyRequestTag.GetEncryptTokenByNexonSN.getValue());
		result = new ResultSet();
	}
}
