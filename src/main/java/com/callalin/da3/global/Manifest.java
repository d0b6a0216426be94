/*
 * Exposes a permission name as a string constant, grouped under a nested class.
 */
package com.callalin.da3.global;

@SuppressWarnings("FinalClass")
public final class Manifest{
	public static final class permission{
		/**
		 * Being a compile-time constant, this value is inlined into code that references it.
		 */
		@SuppressWarnings("SpellCheckingInspection")
		public static final String C2D_MESSAGE = "com.callalin.da3.global.permission.C2D_MESSAGE";
	}
}
