/*
 * Sends debug messages to NXLog; the two-argument form joins tag and message as "Push, sent".
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core.log.NXLog;

public class NXPPushLog	{
	public static final String TAG					= NXPPushLog.class.getSimpleName();
	
	public static void d(String message)
	{
		NXLog.debug(message);
	}
	
	public static void d(String tag, String message)
	{
		String msg = tag + ", " + message;
		NXPPushLog.d(msg);
	}
}
