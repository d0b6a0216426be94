package kr.co.callalin.npaccount.listener;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;

/**
 * Receives the answer to NPAccount.requestPermissions: each permission asked for with its grant
 * result.
 */
public interface NPRuntimePermissionListener extends NXRuntimePermissionListener {
}
