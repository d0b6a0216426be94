package kr.co.callalin.mdev.android.permission;

/**
 * The answer to a permission request: each permission asked for with its grant result
 * (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED).
 */
public interface NXRuntimePermissionListener {
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
