/*
 * Gives Unity-side callers an instance facade over the object returned by
 * NPAccountForUnity.getInstance. The constructors obtain that object with the activity, and
 * optionally a client id. Each send method forwards the JSON string and returns its boolean.
 * ExecuteMethod answers a fixed set of query names by writing the result into a public field of
 * this object, which the caller reads afterwards. Any other name is forwarded unchanged.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;

public class NPAccountForUnityObject {

	/**
	 * The returned object is discarded; the call is made only to obtain NPAccountForUnity with
	 * this activity.
	 */
	public NPAccountForUnityObject(Activity activity)
	{
		NPAccountForUnity.getInstance(activity);
	}
	
	public NPAccountForUnityObject(Activity activity, String clientId)
	{
		NPAccountForUnity.getInstance(activity, clientId);
	}
	
	public boolean sendFunnel(Activity activity, String strJson)
	{
		return NPAccountForUnity.getInstance(activity).sendFunnel(strJson);
	}
	
	public boolean sendNXLog(Activity activity, String strJson)
	{
		return NPAccountForUnity.getInstance(activity).sendNXLog(strJson);
	}
	
	public boolean sendLog(Activity activity, String strJson)
	{
		return NPAccountForUnity.getInstance(activity).sendLog(strJson);
	}
	
	public boolean sendOnlyOnceLog(Activity activity, String strJson)
	{
		return NPAccountForUnity.getInstance(activity).sendOnlyOnceLog(strJson);
	}

	public boolean sendStageLog(Activity activity, String strJson)
	{
		return NPAccountForUnity.getInstance(activity).sendStageLog(strJson);
	}
	
	public boolean sendErrorLog(Activity activity, String strJson)
	{
		return NPAccountForUnity.getInstance(activity).sendErrorLog(strJson);
	}
	
	/**
	 * Query results are not returned. For example, "loadCountry" stores the country code number in
	 * country, so the caller must read that field after this call. methodName must be non-null, or
	 * equals throws NullPointerException. jsonParams is used only by the forwarded branch.
	 */
	public void ExecuteMethod(Activity activity, String methodName, String jsonParams, String gameObject)
	{
		if(methodName.equals("showEndingBanner"))
		{
			NPAccountForUnity.getInstance(activity).showEndingBanner(activity, gameObject);
		}
		else if(methodName.equals("loadCountry")){
			country = NPAccountForUnity.getInstance(activity).getCountry().getCountryCodeNumber();
		}else if(methodName.equals("loadLocale")){
			locale = NPAccountForUnity.getInstance(activity).getLocale().getLocaleCodeNumber();
		}else if(methodName.equals("loadLoginType")){
			loginType = NPAccountForUnity.getInstance(activity).getLoginType();
		}else if(methodName.equals("loadUUID")){
			uuid = NPAccountForUnity.getInstance(activity).getUUID();
		}else if(methodName.equals("isEnableGamePlatform")){
			isEnableGamePlatform = NPAccountForUnity.getInstance(activity).isEnableGamePlatform();
		}else if(methodName.equals("getOptions")){
			npOptionJsonStr = NPAccountForUnity.getInstance(activity).getNpOptionJsonStr();
		}else if(methodName.equals("getCountryLetterCode")){
			countryLetterCode = NPAccountForUnity.getInstance(activity).getCountryLetterCode();
		}else if (methodName.equals("isAvailableOfferwall")) {
			isAvailableOfferwall = NPAccountForUnity.getInstance(activity).isAvailableOfferwall();
		}else{
			NPAccountForUnity.getInstance(activity).ExecuteMethod(activity, methodName, jsonParams, gameObject);
		}
	}

	/**
	 * Output fields written by ExecuteMethod. Each keeps its Java default (0, null or false) until
	 * its query name has been executed.
	 */
	public int country;
	public int locale;
	public int loginType;
	
	public String countryLetterCode;
	public String uuid;
	public String npOptionJsonStr;	
	
	public boolean isEnableGamePlatform;
	public boolean isAvailableOfferwall;
	
	public String mapJsonClientMetadata;
	public String mapNexonDeviceId;
	
	public String getMapFieldDefaultValues;
}
