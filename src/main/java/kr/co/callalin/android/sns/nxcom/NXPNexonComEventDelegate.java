/*
 * Callbacks a sign-in UI raises to start account sign-up, ID search or password search.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;

import kr.co.callalin.android.sns.NPAuthListener;

public interface NXPNexonComEventDelegate {

	void onSignUpNXCom(Activity activity, NPAuthListener listener);

	void onSearchID(Activity activity);

	void onSearchPassword(Activity activity);
}
