package com.lanlevel.nxsignal.adapters;

import android.content.Context;
import android.content.Intent;

import com.lanlevel.nxsignal.config.NxAdapterConfiguration;
import com.lanlevel.nxsignal.config.NxConfiguration;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that distributes events to the appropriate adapters.
 */
public class NxAdapterManager {

    private static final String TAG = "NxAdapterManager";

    // Instance variables
    private static NxAdapterManager sharedInstance = null;

    //Used for tracking the install event
    private static Context installContext = null;

    /**
     * The install broadcast is kept in static fields so that one arriving before setup can be
     * replayed later; only the most recent broadcast is kept.
     */
    private static Intent installIntent = null;

    // LOCK used for accessing adapterHaveStarted
    private Object adaptersHaveStartedLock = new Object();

    // Flag indicating that the adapters have been started
    private boolean adaptersHaveStarted = false;

    // Map containing all adapter objects for a given adapter name
    private Map<String, NxAdapter> adapterMap = new HashMap<String, NxAdapter>();

    private NxAdapterManager() {
    }

    /**
     *  Returns true if all adapters have been started.
     *
     * @return  a boolean that indicates if all adapters have been started
     */
    private boolean getAdaptersHaveStarted() {
        synchronized (adaptersHaveStartedLock) {
            return adaptersHaveStarted;
        }
    }

    /*
     *  private method that sets the adaptersHaveStarted flag
     *
     * @param   adaptersHaveStarted
     *
     */
    private void setAdaptersHaveStarted(boolean adaptersHaveStarted) {
        synchronized (adaptersHaveStartedLock) {
            this.adaptersHaveStarted = adaptersHaveStarted;
        }
    }

    /**
     * Return shared instance of NxAdapterManager.
     * @return  Shared instance of NxAdapterManager
     */
    public static synchronized NxAdapterManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxAdapterManager();
        }
        return sharedInstance;
    }

    /**
     * A public interface for the static onReceive method for NxAdapterManager.
     * @param context
     * @param intent
     */
    public static void onReceive(Context context, Intent intent) {
        //Set the context and intent
        installContext = context;
        installIntent = intent;

        //If the adapters have started
        if (getInstance().getAdaptersHaveStarted()) {
            getInstance().sendInstallBroadcastToAdapters();
        }
    }

    /** This method is called to send the Install Referrer broadcast to all enabled adapters.
     */
    private void sendInstallBroadcastToAdapters() {

        // Called both on receive and at the end of startAdapters, so a broadcast stored earlier is
        // sent again on each later start.
        if (installContext != null && installIntent != null) {

            NxLogger.verbose(TAG, "[sendInstallBroadcastToAdapters] A broadcast install was received before SDK was started. " +
                    "Sending the install broadcast to all adapters.");

            for (Object name : adapterMap.keySet()) {
                NxAdapter adapter = adapterMap.get(name.toString());

                //if the adapter exists and is enabled
                if (adapter != null && adapter.isEnabled()) {
                    adapter.onReceive(installContext, installIntent);
                }
            }
        }
    }

    /** This method adds a new NxAdapter to the adapterMap. If an adapter has already been added
     * by the same name, then the original adapter will be replaced. The order of the
     * adapters cannot be guaranteed.
     *
     * @param adapter NxAdapter to be added
     */
    public void addAdapter(NxAdapter adapter) {
        NxLogger.info(TAG, "Adapter added: %s", adapter.getAdapterName());

        // Adapters are keyed by name, so an adapter whose name is unset collides with any other
        // unnamed adapter.
        NxAdapter replacedAdapter = adapterMap.put(adapter.getAdapterName(), adapter);
        if (replacedAdapter != null) {
            NxLogger.warn(TAG, "Overwrote existing adapter: %s", adapter.getAdapterName());
        }
    }

    /** This method distributes an event to all valid adapters.
     *
     * @param  event NxEvent to be distributed to adapters
     */
    public void sendEvent(NxEvent event) {

        NxLogger.verbose(TAG, "%s (adapterArray.count=%d)", "sendEvent", adapterMap.size());

        // Disabled adapters are skipped; iteration order follows the HashMap and is not fixed.
        for (Object name : adapterMap.keySet()) {
            NxAdapter adapter = adapterMap.get(name.toString());

            //if the adapter exists and is enabled
            if (adapter != null && adapter.isEnabled()) {
                NxLogger.info(TAG, "Event %s forwarded to adapter: %s", event.getEventType(), adapter.getAdapterName());
                adapter.event(event);
            }
        }
    }

    /**
     * This method calls the start method of all adapters with configuration information
     * pulled from associated adapter configuration objects.
     */
    public void startAdapters() {

        NxConfiguration config = NxConfigurationManager.getInstance().getConfiguration();

        if (config == null) {
            NxLogger.error(TAG, "[%s] No configuration given.", "startAdapters");
            return;
        }

        Map<String, NxAdapterConfiguration> adapterConfigs = config.getAdapterConfigurations();

        if (adapterConfigs == null) {
            NxLogger.error(TAG, "[%s] No adapter configurations found.", "startAdapters");
            return;
        }

        NxLogger.verbose(TAG, "[%s] (adapter count:%d)", "startAdapters", adapterMap.size());

        // Only adapters named in the configuration are started; registered adapters that are
        // missing from it are never started.
        for (String adapterName : adapterConfigs.keySet()) {
            NxAdapter adapter = adapterMap.get(adapterName);
            NxAdapterConfiguration adapterConfig = adapterConfigs.get(adapterName);

            if (adapter == null) {
                NxLogger.warn(TAG, "[%s] Adapter %s never registered with NxAdapterManager.", "startAdapters", adapterName);
            }

            if (adapterConfig == null) {
                NxLogger.error(TAG, "[%s] Adapter %s does not have an adapter configuration.", "startAdapters", adapterName);
            }

            if ((adapter != null) && (adapterConfig != null) && adapterConfig.isEnabled()) {
                // Start adapter if its valid.
                adapter.start();
            } else if ((adapter != null) && (adapterConfig != null)){
                NxLogger.info(TAG, "[%s] Adapter %s is not enabled.", "startAdapters", adapterName);
            }

        }

        // Now that the adapters have all started, the install broadcast(if any) can be sent
        setAdaptersHaveStarted(true);

        //Users can drop a install broadcast before calling setup, so send the install to the adapters.
        sendInstallBroadcastToAdapters();
    }
}
