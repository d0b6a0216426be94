/*
 * Holds the default map API key string and the event type names used for analytics events.
 */
package kr.co.callalin.npaccount.stats;

public class NPMapConstants {

    public static final String NP_MAP_TOY_DEFAULT_API_KEY = "YOUR_MAP_API_KEY";

    public static final String KEY_EVENT_TYPE_REVENUE = "purchase_f";
    public static final String KEY_EVENT_TYPE_SDK_BILLING = "sdk_billing_f";
}
