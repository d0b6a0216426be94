package com.callalin.platform.store.internal;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the store module makes before it starts: arguments and the permissions the host's
 * manifest must declare. A failed check throws.
 */
public class Validate {

    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static void hasInternetPermissions(Context context) {
        hasPermission(context, "android.permission.INTERNET");
    }

    public static void hasBillingPermission(Context context) {
        hasPermission(context, "com.android.vending.BILLING");
    }

    /**
     * A null context throws NullPointerException before any check.
     */
    private static void hasPermission(Context context, String permission) {
        notNull(context, "context");
        // Both are install-time permissions, so a denial means the manifest doesn't declare them.
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
            throw new IllegalStateException("No " + permission + " permission was found in the application manifest.");
        }
    }
}
