/*
 * Forwards each NXLogger level to the matching android.util.Log method, always with an empty tag,
 * so messages carry no tag of their own.
 */
package kr.co.callalin.mdev.android.log;

import android.util.Log;

import com.callalin.core.log.NXLogger;

public class NXAndroidLogger implements NXLogger {

	@Override
	public void debug(String message) {
		Log.d("", message);
	}

	@Override
	public void error(String message) {
		Log.e("", message);
	}

	@Override
	public void info(String message) {
		Log.i("", message);
		
	}

	@Override
	public void verbose(String message) {
		Log.v("", message);
	}

	@Override
	public void warning(String message) {
		Log.w("", message);
	}

}
