/*
 * Plain holder of a service's settings: public fields without logic or checks, so any field left
 * unset keeps Java's default of null, false or 0.
 */
package kr.co.callalin.npaccount.auth.result.model;

import java.util.List;

/**
 * The service's settings that enterToy answers.
 */
public class NXToyService {
	public String title;
	public String clientId;
	public List<Integer> useMemberships;
	public boolean useGCID;
	public int termsApiVer;
	public int policyApiVer;
	public boolean useGbNpsn;
	public boolean useGbKrpc;
	public boolean useGbArena;
	public boolean useGbJppc;
	public boolean useBanDialog;
}
