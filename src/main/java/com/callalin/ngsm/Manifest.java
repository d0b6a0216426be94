/*
 * Declares the same permission string constant again, under this package's nested permission
 * class.
 */
package com.callalin.ngsm;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.callalin.da3.global.permission.C2D_MESSAGE";
    }
}
