/*
 * Response holder for a serial number lookup, carrying member type, member ID, UUID and the serial
 * number both as a string and as a long.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNexonSNResult extends NXToyResult {

	public class ResultSet extends NXClassInfo {
		public int memberType;
		public String memberId;
		public String nexonSNString;
		public String memSNUuid;
		public long nexonSN;
		public long npSN;
	}

	public ResultSet result;
	public NXToyNexonSNResult()									 {this(0, "", "");}
	public NXToyNexonSNResult(int no, String message)			 { this(no, message, ""); }
	/**
	 * Fixes the tag to GetNexonSN; the default and two-argument constructors end here.
	 */
	public NXToyNexonSNResult(int no, String message, String description)	 {
		super(no, message, description, NXToyRequestTag.GetNexonSN.getValue());
		result = new ResultSet();
	}
	/**
	 * Takes the request tag from the caller instead.
	 */
	public NXToyNexonSNResult(int no, String message, String description, int nRequest)	 {
		super(no, message, description, nRequest);
		result = new ResultSet();
	}
}
