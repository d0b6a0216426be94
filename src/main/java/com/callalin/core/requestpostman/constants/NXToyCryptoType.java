package com.callalin.core.requestpostman.constants;

/**
 * NONE sends plain bytes, COMMON uses the app-wide key, NPSN a key derived from the user's npsn,
 * NXCOMSIGNUP the key of the member sign-up page.
 */
public enum NXToyCryptoType {
    NONE,
    COMMON,
    NPSN,
    NXCOMSIGNUP
}
