/*
 * Holds the identical permission string constant for this package's Manifest class.
 */
package com.callalin.npaccount;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.callalin.da3.global.permission.C2D_MESSAGE";
    }
}
