package com.callalin.platform.network.ping;

/**
 * The Java side of the native ping module (libnxping-wrapper over libnxping), which NXPToyPing
 * loads. One pass: init once, then for each host report (measure it, sampled by sampleRate) and
 * getResult (the JSON of that measurement, empty when the host was not measured).
 */
public class NXPingBridge {

    /**
     * Only static natives. They resolve once the native library is loaded; before that, they throw
     * UnsatisfiedLinkError.
     */
    private NXPingBridge() {}

    public static native void init(String packageName, String identifier);

    public static native int report(String host, float sampleRate);

    public static native String getResult();
}
