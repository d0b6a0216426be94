package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;

/**
 * The engine's permission callback: the request code, the permissions and their grant results in
 * one result.
 */
public interface NPRuntimePermissionListenerJNISupport {
    void onResult(NXToyRuntimePermissionResultExt result);
}
