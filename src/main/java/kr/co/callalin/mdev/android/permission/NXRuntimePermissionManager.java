package kr.co.callalin.mdev.android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.View;

import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * Asks for runtime permissions. Permissions already held are answered at once; the others are asked
 * for with Activity.requestPermissions, and the host activity's onRequestPermissionsResult reaches
 * onRequestPermissionsResult here (through NPAccount), which answers the waiting listener.
 */
public class NXRuntimePermissionManager {
    private static final NXRuntimePermissionManager instance = new NXRuntimePermissionManager();

    private final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();

    private NXRuntimePermissionManager() {
    }

    public static NXRuntimePermissionManager getInstance() {
        return instance;
    }

    /** True when there is at least one result and every result is a grant. */
    public static boolean isGrantsAllPermission(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean checkGrantedPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Answers the listener with every permission of the request and its result, at once when all
     * are held, else after the user has answered the system's prompt for the missing ones.
     */
    public void requestPermissionsInternal(Activity activity, NXPRequestPermissionInfo requestInfo, int requestCode,
                                           NXRuntimePermissionListener listener) {
        String[] permissions = requestInfo.getPermissions();
        int[] grantResults = new int[permissions.length];
        int missing = 0;
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = checkGrantedPermission(activity, permissions[i]) ? PackageManager.PERMISSION_GRANTED
                    : PackageManager.PERMISSION_DENIED;
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                missing++;
            }
        }
        if (missing == 0) {
            if (listener != null) {
                listener.onResult(requestCode, permissions, grantResults);
            }
            return;
        }

        String[] toAsk = new String[missing];
        for (int i = 0, j = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                toAsk[j++] = permissions[i];
            }
        }
        synchronized (pendingRequests) {
            pendingRequests.put(requestCode, new PendingRequest(permissions, grantResults, listener));
        }
        activity.requestPermissions(toAsk, requestCode);
    }

    /**
     * True when the host's manifest asks for the permission (it can be asked for at run time at all).
     */
    public boolean isPermissionFromManifest(Activity activity, String permission) {
        try {
            String[] requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String name : requested) {
                    if (name.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Asks for the permissions as they are, with no explanation screen first.
     */
    public void requestPermissionsWithoutExplanation(Activity activity, String[] permissions, int requestCode,
                                                     NXRuntimePermissionListener listener) {
        NXPRequestPermissionInfo.Builder builder = new NXPRequestPermissionInfo.Builder();
        for (String permission : permissions) {
            builder.addPermission(permission, 0, null);
        }
        requestPermissionsInternal(activity, builder.build(), requestCode, listener);
    }

    /**
     * Tells the player why a permission is needed; the button runs onClick.
     */
    public void showPermissionAlert(Activity activity, String message, View.OnClickListener onClick) {
        new NXPAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(null, onClick)
                .show();
    }

    /**
     * Asks for the permissions; when the system says an explanation is due (the user refused one of
     * them before) and a rationale is given, the rationale is shown first and the request follows
     * its confirmation.
     */
    public void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, String rationale,
                                   final NXRuntimePermissionListener listener) {
        boolean explain = false;
        for (String permission : permissions) {
            explain |= !checkGrantedPermission(activity, permission) && activity.shouldShowRequestPermissionRationale(permission);
        }
        if (explain && rationale != null && !rationale.isEmpty()) {
            showPermissionAlert(activity, rationale, v -> requestPermissionsWithoutExplanation(activity, permissions, requestCode, listener));
        } else {
            requestPermissionsWithoutExplanation(activity, permissions, requestCode, listener);
        }
    }

    /**
     * The system's answer for requestCode. Returns false when no request of this manager waits for
     * it.
     */
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest request;
        synchronized (pendingRequests) {
            request = pendingRequests.get(requestCode);
            pendingRequests.remove(requestCode);
        }
        if (request == null) {
            return false;
        }
        for (int i = 0; i < request.permissions.length; i++) {
            if (request.grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            for (int j = 0; permissions != null && grantResults != null && j < permissions.length && j < grantResults.length; j++) {
                if (request.permissions[i].equals(permissions[j])) {
                    request.grantResults[i] = grantResults[j];
                }
            }
        }
        if (request.listener != null) {
            request.listener.onResult(requestCode, request.permissions, request.grantResults);
        }
        return true;
    }

    private static class PendingRequest {
        final String[] permissions;
        final int[] grantResults;
        final NXRuntimePermissionListener listener;

        PendingRequest(String[] permissions, int[] grantResults, NXRuntimePermissionListener listener) {
            this.permissions = permissions;
            this.grantResults = grantResults;
            this.listener = listener;
        }
    }
}
