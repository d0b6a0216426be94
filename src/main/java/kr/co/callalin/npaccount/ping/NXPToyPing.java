/*
 * Loads two native libraries once, when the class initializes. reportNetworkCondition picks a set
 * of addresses by country, or replaces it with one configured host. It then starts a new thread
 * that measures each address through NXPingBridge. After each measurement, it trims the JSON
 * result, turns all_succeeded into 1 or 0, and sends it as an NXLog_PingReport entry.
 */
package kr.co.callalin.npaccount.ping;

import android.content.Context;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.platform.network.ping.NXPingBridge;

import kr.co.callalin.npaccount.stats.NXLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPToyPing {
    /**
     * This becomes true only when both libraries load. If either load fails,
     * reportNetworkCondition does nothing.
     */
    private static boolean onLoaded = false;

    static {
        try {
            // If this first load throws, the second is not attempted and onLoaded stays false.
            System.loadLibrary("nxping");
            System.loadLibrary("nxping-wrapper");
            onLoaded = true;
        } catch (RuntimeException e) {
            ToyLog.dd("NXPToyPing  " + e.toString());
        } catch (Exception e) {
            ToyLog.dd("NXPToyPing  " + e.toString());
        } catch (UnsatisfiedLinkError e) {
            ToyLog.dd("NXPToyPing  " + e.toString());
        }
    }

    /**
     * Maps countries to one of two fixed lists, with five and four addresses. Any country not
     * listed returns null, which makes the caller skip the test.
     */
    private static String[] getIPsForCountry(final NXLocale.COUNTRY country) {
        switch (country) {
            case Korea:
            case Japan:
            case Taiwan:
            case HongKong:
            case Macao:
            case China:
            case Thailand:
            case Indonesia:
            case Philippines:
            case Australia:
            case Malaysia:
            case VietNam:
            case Cambodia:
            case India:
            case BruneiDarussalam:
                return new String[]{"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5"};
            case UnitedStatesofAmerica:
            case France:
            case UnitedKingdomofGreatBritainandNorthernIreland:
            case Ireland:
            case Canada:
            case Netherlands:
            case Portugal:
            case Spain:
            case Italy:
            case Belgium:
            case Russia:
            case Sweden:
            case Norway:
            case Finland:
            case Poland:
            case Ukraine:
            case Germany:
            case Greece:
            case Romania:
            case Turkey:
            case NewZealand:
            case Colombia:
            case Brazil:
            case SouthAfrica:
            case Peru:
            case Argentina:
            case Chile:
            case Venezuela:
            case DominicanRepublic:
            case SaudiArabia:
            case Bolivia:
            case Egypt:
            case Iran:
            case UnitedArabEmirates:
            case Hungary:
                return new String[]{"203.0.113.11", "203.0.113.12", "203.0.113.13", "203.0.113.14"};
        }
        return null;
    }

    public static void reportNetworkCondition(Context context, float sampleRate, NXLocale.COUNTRY country, String identifier) {
        if (onLoaded) {
            // context must be non-null here, because it is dereferenced before anything else runs.
            String packageName = context.getApplicationInfo().packageName;
            String[] ips = getIPsForCountry(country);
            // A host set by the app (a test machine) is measured instead of the fixed addresses.
            String pingHost = NXToyApplicationInfoUtil.getPingHost(context);
            // The configured host only replaces an existing list. A country with no list stays
            // skipped even when a host is set.
            if (ips != null && pingHost != null) {
                ips = new String[]{pingHost};
            }

            if (ips == null) {
                ToyLog.dd("skip network test. ipsForCountry is null");
            } else {
                ToyLog.dd("NXPToyPing  packageName " + packageName + " sampleRate " + sampleRate + " country " + country.getCountryCode() + " identifier " + identifier);
                // The measurement runs on its own thread, so the caller returns at once.
                NXPingWorker.work(packageName, sampleRate, ips, identifier);
            }
        }
    }

    /**
     * Carries the report parameters, fixed at construction, into the background thread.
     */
    private static class NXPingWorker implements Runnable {

        private final String packageName;
        private final float sampleRate;
        private final String[] ips;
        private final String identifier;

        private NXPingWorker(String packageName, float sampleRate, String[] ips, String identifier) {
            this.packageName = packageName;
            this.sampleRate = sampleRate;
            this.ips = ips;
            this.identifier = identifier;
        }

        static void work(String packageName, float sampleRate, String[] icmpHost, String identifier) {
            // Each report starts a fresh thread; no thread is pooled or reused.
            Thread thread = new Thread(new NXPingWorker(packageName, sampleRate, icmpHost, identifier));
            thread.start();
        }

        @Override
        public void run() {
            // The bridge is initialized once per run, before any host is measured.
            NXPingBridge.init(packageName, identifier);

            for (String icmpHost : ips) {
                ToyLog.dd("NXPToyPing icmpHost :" + icmpHost + " result :" + NXPingBridge.report(icmpHost, sampleRate));

                // The result is read after each report call and before the next host is measured.
                String resultString = NXPingBridge.getResult();

                ToyLog.dd("NXPToyPing ResultString : " + resultString);
                try {
                    JSONObject resultJson = new JSONObject(resultString);
                    // These fields are stripped, so the log carries only the fields that remain.
                    resultJson.remove("report_type");
                    resultJson.remove("log_type");
                    resultJson.remove("module_version");
                    resultJson.remove("model");
                    resultJson.remove("http_resource");
                    resultJson.remove("os");
                    resultJson.remove("project_id");
                    // A true value becomes 1; false or a missing key becomes 0.
                    boolean allSucceeded = resultJson.optBoolean("all_succeeded", false);
                    resultJson.remove("all_succeeded");
                    resultJson.put("all_succeeded", allSucceeded ? 1 : 0);

                    String resultLogString = resultJson.toString();
                    ToyLog.dd("NXPToyPing SendNXLog ResultString : " + resultLogString);

                    // One log entry is sent for each host that parses.
                    NXLog.getInstance().sendNXLog("NXLog_PingReport", resultLogString);
                } catch (JSONException e) {
                    // A parse failure for one host is logged, and the loop moves on to the next
                    // host.
                    ToyLog.dd("NXPToyPing ResultString Json Parse error : " + e.toString());
                }
            }
        }
    }
}
