package kr.co.callalin.npaccount.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callalin.core.preference.NXToyCommonPreferenceController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import kr.co.callalin.utility.StringUtil;

/**
 * Sends funnel and BI logs as a "json=" POST body; the service ids and additional fields are
 * static, so all callers share them.
 */
public class NexonLog {
	private static final String TOY_LIVELOG_URL		= "https://livelog.service.example/client.all";
	private static NexonLog instance				= null;
	private static String toyServiceId				= null;
	private static String analyticsServiceId					= null;
	private static Map<String, Object>	toyAdditionalFields			= null;
	private static long npsn;
	
	private NexonLog(){
	}
	
	/**
	 * Lazy creation with no locking; two threads racing here can each build an instance.
	 */
	public static NexonLog getInstance(){
		if(instance == null)
			instance = new NexonLog();
		return instance;
	}

	private void fillMandatoryFields(Context context, Map<String, Object> map){
		// Timestamps are UTC with milliseconds, e.g. "2000-01-01 00:00:00.000".
		SimpleDateFormat nowTimeFromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		nowTimeFromat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String now = nowTimeFromat.format(Calendar.getInstance().getTime());
		String androidversion = "Android " + Build.VERSION.RELEASE;
		String locale = NXToyCommonPreferenceController.getInstance().getLocale();
		String appversion = "";
		int appversioncode = 0;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appversion = pinfo.versionName;
			appversioncode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String country = NXToyCommonPreferenceController.getInstance().getCountry();
		
		map.put("createDate", now);
		map.put("toyServiceId", getToyServiceId(context));
		map.put("serviceId", getAnalyticsServiceId(context));
		map.put("os_name", androidversion);
		map.put("os_platform", "android");
		map.put("device_name", Build.MODEL);
		map.put("app_locale", locale);
		map.put("app_version", appversion);
		map.put("app_version_code", appversioncode);
		map.put("country_name", country);
	}

	/**
	 * 설정된 토이 추가 필드를 추가해 준다.
	 */
	private void fillToyAdditionalFields(Context context, Map<String, Object> map){
		if(toyAdditionalFields != null)
			map.putAll(toyAdditionalFields);
	}

	/**
	 * 서비스키에서 분석시스템의 serviceID를 구해 반환한다.
	 * @param context
	 * @return analytics key, 구하지 못하면 빈 문자열
	 */
	private String getAnalyticsServiceId(Context context){
		// Only a non-empty id is cached, so a missing id is looked up again on every call.
		if(analyticsServiceId != null){
			return analyticsServiceId;
		}

		String servicekey = null;

		try {
			servicekey = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA
			).metaData.getString("com.callalin.platform.ServiceKey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (ClassCastException e) {
			e.printStackTrace();
			return "";
		}

		// servicekey.1000.prod.1000 에서 위치가 가장 뒤에 있는 1000을 슬라이스한다.
		if(StringUtil.isNull(servicekey))
		{
			return "";
		}

		// Takes the fourth dot-separated part, e.g. "a.1000.prod.2000" gives "2000"; keys with
		// fewer than four parts give "".
		String[] serviceKeyAry = servicekey.split("\\.");
		if(serviceKeyAry.length >= 4 && (!StringUtil.isNull(serviceKeyAry[3])))
		{
			//서비스키에 해당 값이 있을경우를 제외하고는 정의되지 않은 분석시스템 키는 사용하지 않는다.
			analyticsServiceId = serviceKeyAry[3];
			return analyticsServiceId;
		}
		else
		{
			Log.d("NexonLog", "Analytics key not included");
			return "";
		}
	}

	/**
	 * 토이의 servie ID 값을 반환한다.
	 * @param context
	 */
	private String getToyServiceId(Context context){
		// Once a non-null value is set it is never recomputed; the "1000" fallbacks are returned
		// without being cached.
		if(toyServiceId == null){
			String servicekey = null;
			String tempmServiceId = "";
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				servicekey = info.metaData.getString("com.callalin.platform.ServiceKey");
				tempmServiceId = info.metaData.getString("NPAServiceID");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return "1000";
			} catch (ClassCastException e) {
				e.printStackTrace();
				return "1000";
			}

			// 서비스키에서 가장 앞에 있는 값을 슬라이스한다.
			if(StringUtil.isNotNull(servicekey))
			{
				String[] serviceKeyAry = servicekey.split("\\.");
				if(serviceKeyAry.length > 0){
					// The first part of the service key, e.g. "1000.x.prod.2000" gives "1000".
					toyServiceId = serviceKeyAry[0];
				}
			}

			if(StringUtil.isNull(toyServiceId))
			{   //ServiceKey에서 값을 구하지 못한경우 NPAServiceID를 조회하여 가공된 값을 쓴다.
				try
				{
					// Strips "NPA_", e.g. "NPA_1234" gives "1234"; a missing NPAServiceID makes
					// this throw, and the method falls back to "1000".
					toyServiceId = tempmServiceId.replace("NPA_","");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					//마지막으로 못구하면 기본값 1000을 반환
					return "1000";
				}
			}
		}
		return toyServiceId;
	}

	/**
	 * 한번 펀넬 로그를 보낸 펀넬명인지 확인한다.
	 * 같은 펀넬명을 보내려 할때 true를 리턴한다.
	 * @param funnelname
	 */
	private boolean isSentFunnelName(Context context, String funnelname) {
		// The sent marker is kept per funnel name in the "NexonLog" preferences, so it survives
		// restarts.
		SharedPreferences prefs = context.getSharedPreferences("NexonLog", Context.MODE_PRIVATE);
		boolean b = prefs.getBoolean(funnelname, false);
		if (b == false) {
			// 처음보내는 펀넬
			prefs.edit().putBoolean(funnelname, true).commit();
		}
		return b;
	}

	private void sendToServer(String json)
	{
		final String data = "json=" + json;
		Log.d("NexonLog", data);
		// The request runs on a new thread so callers are never blocked by network I/O.
		new Thread(new Runnable() {
			public void run() {
				try {
					URL u		= new URL(TOY_LIVELOG_URL);
					HttpsURLConnection con = (HttpsURLConnection)u.openConnection();
					con.setRequestMethod("POST");
					
					con.setConnectTimeout(10000);
					con.setReadTimeout(10000);
					
					con.connect();
					
					BufferedOutputStream out = new BufferedOutputStream(con.getOutputStream());
					out.write(data.getBytes());
					out.flush();
					
					Log.d("NexonLog", "responseCode :" + con.getResponseCode());
					out.close();
					
					BufferedInputStream in =  new BufferedInputStream(con.getInputStream());
					// Only the first read is logged, so at most 65535 bytes of the response are
					// shown.
					byte[] b	= new byte[0xFFFF];
					int len		= 0;
					
					if((len = in.read(b)) > 0){
						Log.d("NexonLog", new String(b, 0, len));
					}
					
					con.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 펀넬정보 없이 보내는 펀넬 전송 메소드.
	 * @param context
	 * @param funnelname 펀넬명
	 */
	public void sendFunnel(Context context, String funnelname){
		sendFunnel(context, funnelname, null);
	}
	
	/**
	 * 펀넬정보를 추가해서 보내는 펀넬 전송 메소드
	 * @param context
	 * @param funnelname 펀넬명
	 * @param funnelInfo json 문자열 형태의 펀넬정보. funnelInfo 필드에 그대로 들어간다.
	 */
	public void sendFunnel(Context context, String funnelname, String funnelInfo){
		// A funnel name is marked as sent here, before the send is attempted, so a later failure
		// or skip still counts as sent.
		if(isSentFunnelName(context, funnelname)){
			Log.d("NexonLog", "already been sent same funnelname.");
			return;
		}
		Gson g 										= new GsonBuilder().serializeNulls().create();
		Map<String, Object> sendMap					= new HashMap<String, Object>();
		Map<String, Object> funnelMap				= new HashMap<String, Object>();
		
		// 공통필드 적용
		fillMandatoryFields(context, sendMap);
		
		// 토이 옵션 필드 적용
		fillToyAdditionalFields(context, sendMap);
		
		// 펀넬 옵션 필드 적용
		sendMap.put("type", "Mobile_Funnel"); // type 추가
		sendMap.put("Mobile_Funnel", funnelMap);
		
		funnelMap.put("funnelStageName", funnelname);
		if(funnelInfo == null){				// funnelInfo는 'Map자료형이 아닌 정상적인 json String 형태가 되어야 한다!!!'.
			// serializeNulls makes this appear as "funnelInfo":null in the JSON instead of being
			// dropped.
			funnelMap.put("funnelInfo", null);
		}
		else{								// 빈 Map으로 먼저 넣고 전송직전에 replace를 해준다.
			funnelMap.put("funnelInfo", new HashMap<String, Object>());
		}
		
		String json = g.toJson(sendMap);
		
		// The empty map is a placeholder that is replaced by the raw funnelInfo text, so the
		// caller's JSON is inserted as is, without escaping.
		json = json.replace("\"funnelInfo\":{}", "\"funnelInfo\":"+ funnelInfo);
		
		// analyticsServiceId is set only when fillMandatoryFields found a usable fourth part in
		// the service key.
		if( analyticsServiceId != null ){
			// 분석 서비스 ID가 있을 때만 전송한다.
			sendToServer(json);
		}
	}
	
	/**
	 * 펀넬 이외의 BI Log를 전송하고 싶을 때 해당 함수를 사용한다.
	 * @param context
	 * @param type 로그 타입
	 * @param statusData json 문자열 형태의 로그 데이터
	 */
	public void sendNXLog(Context context, String type, String statusData){
		Gson g 											= new GsonBuilder().serializeNulls().create();
		Map<String, Object> sendMap							= new HashMap<String, Object>();
		
		// 공통필드 적용
		fillMandatoryFields(context, sendMap);
		
		// 토이 옵션 필드 적용
		fillToyAdditionalFields(context, sendMap);
		
		// source 옵션 field 적용
		sendMap.put("type", type);
		sendMap.put(type, new HashMap<String, Object>());

		String json = g.toJson(sendMap);
		// Same placeholder trick: the empty map under the type key is replaced by the raw
		// statusData text.
		json = json.replace("\"" + type + "\":{}", "\"" + type + "\":"+ statusData);
	
		if( analyticsServiceId != null ){
			// 분석 서비스 ID가 있을 때만 전송한다.
			sendToServer(json);
		}
	}
	
	public void setToyAdditionalFields(Map<String, Object> addMap){
		// The map is kept by reference, so later changes to it show up in later logs.
		toyAdditionalFields = addMap;
	}
}
