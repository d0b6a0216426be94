/*
 * Exposes one permission name string as a constant inside the nested permission class.
 */
package com.callalin.da3.global.resources;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.callalin.da3.global.permission.C2D_MESSAGE";
    }
}
