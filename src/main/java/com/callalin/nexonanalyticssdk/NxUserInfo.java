/*
 * Holds one user's identifiers as public fields and turns the ones that are set into a key/value
 * map for log records. info() builds that map. isEmpty() reports whether nothing is set.
 * isEqualUserInfo compares a single field chosen by its key name, and isEquals compares every
 * field with another instance. The map keys are the KEY_ constants here plus the session id key
 * from NxLogInfo.
 */
package com.callalin.nexonanalyticssdk;

import com.callalin.nexonanalyticssdk.core.NxLogInfo;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NxUserInfo {
	public final static String KEY_NPSN = "npsn";
	public final static String KEY_NEXONSN = "nexonsn";
	public final static String KEY_ACCOUNTNO = "accountno";
	public final static String KEY_UMK = "umk";
	public final static String KEY_ACCOUNTTYPE = "accounttype";
	public final static String KEY_TPATYPE = "tpatype";

	public Long npsn;
	public Long nexonSn;
	public String accountNo;
	public String umk;
	public String accountType;
	public String sessionId;
	public int tpaType;

	public Map<String,Object> info() {
		Map<String, Object> userInfo = new ConcurrentHashMap<>();
		// npsn and nexonSn count as unset when null or zero, so an id of 0 is left out. The null
		// checks also keep ConcurrentHashMap.put from throwing, since it rejects null values.
		if (npsn != null && 0 != npsn)
			userInfo.put(KEY_NPSN, npsn);
		if (null != sessionId && !sessionId.isEmpty()) {
			userInfo.put(NxLogInfo.KEY_SESSION_ID, sessionId);
		}
		if (null != accountNo && !accountNo.isEmpty()) {
			userInfo.put(KEY_ACCOUNTNO, accountNo);
		}
		if(null != accountType && !accountType.isEmpty()){
			userInfo.put(KEY_ACCOUNTTYPE, accountType);
		}
		if (null != umk && !umk.isEmpty()) {
			userInfo.put(KEY_UMK, umk);
		}
		if (nexonSn != null && 0 != nexonSn) {
			userInfo.put(KEY_NEXONSN, nexonSn);
		}
		// tpaType is a primitive that defaults to 0, so it is included unless negative; a fresh
		// instance yields {"tpatype": 0}.
		if(0 <= tpaType){
			userInfo.put(KEY_TPATYPE, tpaType);
		}
		return userInfo;
	}

	public boolean isEmpty() {
		boolean result = false;

		// Strings count as unset here only when null, while info() also drops empty strings. So
		// accountNo = "" makes isEmpty() false even though info() leaves it out. tpaType must be
		// exactly 0.
		if((null == npsn || 0 == npsn) && (null == nexonSn || 0 == nexonSn) &&
		null == accountNo &&
		null == accountType &&
		null == sessionId &&
		null == umk &&
		0 == tpaType){
			result = true;
		}

		return result;
	}

	public boolean isEqualUserInfo(String key, Object value) {
		boolean result = false;

		if (key == null || value == null)
			return result;

		switch (key) {
			case KEY_NPSN:
				// Long.equals matches only a Long argument, so an Integer 5 does not equal npsn
				// 5L.
				result = (null != npsn) && npsn.equals(value);
				break;
			case KEY_NEXONSN:
				result = (null != nexonSn) && nexonSn.equals(value);
				break;
		case KEY_ACCOUNTNO:
				result = (null != accountNo) && accountNo.equals(value);
                break;
            case KEY_ACCOUNTTYPE:
                result = (null != accountType) && accountType.equals(value);
                break;
			case NxLogInfo.KEY_SESSION_ID:
				result = (null != sessionId) && sessionId.equals(value);
				break;
			case KEY_UMK:
				result = (null != umk) && umk.equals(value);
				break;
			case KEY_TPATYPE:
				try{
					// value is non-null here because null returns early, so unboxing cannot fail
					// on null. The case falls through to default, which only breaks, so the result
					// is unchanged.
					result = tpaType == (Integer)value;
				}
				catch(ClassCastException e){
					NxLogcat.e("UserInfo, Tpatype value is not integer type");
				}
			default:
				break;
		}
		return result;
	}

	public boolean isEquals(NxUserInfo other){
		if(null == other){
			return false;
		}
		// Each pair is equal when both are null or equals() holds. Unlike isEmpty, null and 0L
		// count as different here.
		boolean equalNpsn = (npsn == null && other.npsn == null) || (npsn != null &&	npsn.equals(other.npsn));

		boolean equalNexonSn = (nexonSn == null && other.nexonSn == null) || (nexonSn != null && nexonSn.equals(other.nexonSn));

		boolean equalAccountNo = (accountNo == null && other.accountNo == null)	|| (accountNo != null && accountNo.equals(other.accountNo));

		boolean equalAccountType = (accountType == null && other.accountType == null) 	|| (accountType != null && accountType.equals(other.accountType));

		boolean equalSessionId = (sessionId == null && other.sessionId == null)	|| (sessionId != null && sessionId.equals(other.sessionId));

		boolean equalUmk = (umk == null && other.umk == null) || (umk != null && umk.equals(other.umk));

		boolean equalTpaType = tpaType ==  other.tpaType;

		if(equalNpsn && equalNexonSn && equalAccountNo && equalAccountType && equalSessionId && equalUmk && equalTpaType){
			return true;
		}
		else{
			return false;
		}
	}
}
