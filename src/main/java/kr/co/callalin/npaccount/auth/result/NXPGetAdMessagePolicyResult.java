/*
 * Response holder for an ad message policy request, whose result carries an enabled flag and a
 * name.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetAdMessagePolicyResult extends NXToyResult {

	public class ResultSet extends NXClassInfo {
		public boolean enable;
		public String name;
	}

	public ResultSet result;

	public NXPGetAdMessagePolicyResult()	{this(0, "", "");}
	public NXPGetAdMessagePolicyResult(int no, String message)	{ this(no, message, ""); }
	public NXPGetAdMessagePolicyResult(int no, String message, String description)	{
		// Uses the three-argument parent constructor, so no request tag is passed.
		super(no, message, description);
		result = new ResultSet();
	}
}
