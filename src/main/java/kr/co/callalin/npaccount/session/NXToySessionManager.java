/*
 * Keeps one process-wide holder for the current toy session, per-SNS enabled flags and SNS user
 * info, mirrored as JSON into the private "NPSNSPref" SharedPreferences. The constructor reads all
 * three values through load(). setServiceId, setSession, setSnsEnable, setSnsUserinfo,
 * snsAllDisable and remove each write all three back through save(), so the stored copy follows
 * those changes. getPref depends on applicationContext, so getInstance must create the instance
 * with a Context before anything else. A separate in-memory lastSession slot lets callers back up
 * and restore the session; save never writes it.
 */
package kr.co.callalin.npaccount.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.toy.api.result.model.NXToyUserInfo;
import kr.co.callalin.toy.session.NXToySession;

public class NXToySessionManager {

	/**
	 * Current session; replaced wholesale by setSession, remove and restoreLastSession.
	 */
	private NXToySession session;
	private static NXToySessionManager instance = null;
	private SharedPreferences pref = null;
	private String serviceId;
	protected Context applicationContext;
	private NXToyUserInfo snsUserinfo;
	/**
	 * Keys are SNS type ints turned into strings, for example type 3 is stored under "3".
	 */
	HashMap<String, Boolean> snsEnableMap;


	/**
	 * Opens the preferences file lazily on first use; it needs applicationContext to be set
	 * already.
	 */
	protected SharedPreferences getPref(){
		if (pref == null){
			synchronized (NXToySessionManager.class){
				pref = applicationContext.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE);
			}
		}
		return pref;
	}
	protected SharedPreferences.Editor getEditor(){
		return getPref().edit();
	}

	/**
	 * Only the Context given when the instance is first created is kept; later arguments are
	 * ignored.
	 */
	public static NXToySessionManager getInstance(Context applicationContext){
		if (instance == null){
			synchronized (NXToySessionManager.class){
				instance = new NXToySessionManager(applicationContext);
			}
		}
		return instance;
	}

	private NXToySessionManager(Context applicationContext){
		this.applicationContext = applicationContext;
		//SHAREDPREFERENCE에서 READ
		load();
		if(NXStringUtil.isNull(session.getServiceId())){
			setServiceId(serviceId);
			session.setServiceId(serviceId);

			save();
		}
	}

	/**
	 * After this, the next getInstance builds a fresh manager that reloads everything from
	 * preferences.
	 */
	public static void disposeOfInstance(){
		if (instance != null) {
			instance = null;
		}
	}
	
	
	public void setServiceId(String serviceId){
		this.serviceId = serviceId;
		session.setServiceId(serviceId);
		
		save();
	}

	public NXToySession getSession() {
		return session;
	}

	/**
	 * The incoming session inherits the temporary login info of the session it replaces.
	 */
	public void setSession(NXToySession session) {

		//기존 session의 임시 로그인 정보를 유지
		session.setTempUserLoginInfo(this.session.getTempUserLoginInfo());

		this.session = session;
		save();

	}

	/**
	 * Resets the session to an empty one that keeps only the service id, clears SNS state and the
	 * backup, then persists the result.
	 */
	public void remove(){

		synchronized (NXToySessionManager.class){
			session = new NXToySession();
			session.setServiceId(serviceId);

			snsEnableMap.clear();
			snsUserinfo = new NXToyUserInfo();
			removeLastSession();

			save();
		}


	}
	
	/**
	 * Each of the three keys is committed separately, synchronously, under the class lock.
	 */
	public void save() {

		synchronized (NXToySessionManager.class){
			getEditor().putString("toy", NXJsonUtil.toJsonString(session)).commit();
			getEditor().putString("snsStatus", NXJsonUtil.toJsonString(snsEnableMap)).commit();
			getEditor().putString("snsUserinfo", NXJsonUtil.toJsonString(snsUserinfo)).commit();
		}

	}

	/**
	 * A missing key falls back to "{}", so each value is parsed from an empty JSON object.
	 */
	public void load(){
		synchronized (NXToySessionManager.class){
			session = NXJsonUtil.fromObject(getPref().getString("toy", "{}"), NXToySession.class);

			snsEnableMap = NXJsonUtil.fromObject(getPref().getString("snsStatus", "{}"), HashMap.class);

			snsUserinfo = NXJsonUtil.fromObject(getPref().getString("snsUserinfo", "{}"), NXToyUserInfo.class);
		}

	}

	public void setSnsEnable(int NXToySnsType, boolean status){
		snsEnableMap.put(String.valueOf(NXToySnsType), status);



		save();
	}

	/**
	 * An SNS type never set reads as disabled.
	 */
	public boolean getSnsEnable(int NXToySnsType){
		Boolean status = snsEnableMap.get(String.valueOf(NXToySnsType));

		return status == null?false: status;
	}

	public void setSnsUserinfo(NXToyUserInfo userinfo){
		snsUserinfo = userinfo;

		save();
	}

	public NXToyUserInfo getSnsUserinfo(){
		return snsUserinfo;
	}

	public void snsAllDisable(){
		snsEnableMap.clear();
		save();
	}

	private NXToySession lastSession;
	public void backupToLastSession(){
		lastSession = session.copy();
	}

	/**
	 * The backup is consumed: it is replaced by an empty session, so a second restore yields an
	 * empty session.
	 */
	public void restoreLastSession(){
		session = lastSession.copy();
		removeLastSession();
	}

	public void removeLastSession ()
	{
		lastSession = new NXToySession();
	}
}
