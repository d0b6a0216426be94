/*
 * Declares an empty model type with no fields or methods.
 */
package com.callalin.platform.auth.model;

public class NXPJppcProviderAuthenticationInfo {
}
