/*
 * Collects analytics events in a priority queue, batches them into JSON payloads and posts them to
 * the analytics server, while keeping pending and in-flight events in a local file. event() queues
 * each event, saves, and schedules EventFlush tasks on a serial dispatch queue. Each EventFlush
 * polls up to one batch, moves those events into inFlight and posts them with the batch attached
 * as companion data. The HTTP callbacks get that same batch back and either drop it or return it
 * to the priority queue, then save again. Saving and loading go through the storage layer, which
 * calls back here to build or parse the JSON.
 */
package com.lanlevel.nxsignal.adapters;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.config.NxAdapterConfiguration;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxConfiguration;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.networking.NxHttpService;
import com.lanlevel.nxsignal.networking.NxHttpTask;
import com.lanlevel.nxsignal.networking.NxHttpTaskHandler;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.storage.NxStorage;
import com.lanlevel.nxsignal.storage.NxStorageLoadTask;
import com.lanlevel.nxsignal.storage.NxStorageLoadTaskHandler;
import com.lanlevel.nxsignal.storage.NxStorageSaveTask;
import com.lanlevel.nxsignal.storage.NxStorageSaveTaskHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NxAdapterSignal extends NxAdapter implements NxHttpTaskHandler, NxStorageLoadTaskHandler, NxStorageSaveTaskHandler
{
    private static String TAG = "NxAdapterSignal";
    /**
     * Serves both as this adapter's name and as the key used to look up its adapter configuration
     * in the constructor.
     */
    private static String ADAPTER_CONFIG_KEY = "nxsignal";
    /**
     * Save and load both use this one file, so it holds the waiting queue and the in-flight list
     * together.
     */
    private static final String FILE_PATH = "NxEvents.json";
    public static final String kInternalQueueName = "io.Nexon.NxAdapterSignal.queue";
    public static final int kDefaultCooldownTime = 60;
    /**
     * Used only as the initial capacity of the priority queue and the in-flight list; neither
     * structure is bounded by it.
     */
    public static final int MAX_QUEUE_SIZE = 200;
    private static final String KEY_INFLIGHT = "inflight";
    private static final String KEY_QUEUE = "queue";

    private NxConfiguration configuration;
    private NxAnalyticsConfiguration analyticsConfiguration;
    private NxAdapterConfiguration adapterConfiguration;
    /**
     * Events waiting to be put into a batch; poll() returns the event with the lowest
     * getPriority() value first.
     */
    private PriorityBlockingQueue<NxEvent> priorityQueue;
    /**
     * Events already taken into a batch whose HTTP request has not finished; they leave this list
     * when a callback drops or requeues them.
     */
    private List<NxEvent> inFlight;
    private DispatchQueue eventQueue;
    /**
     * Set only by start(), so isEnabled() stays false until start() has been called.
     */
    private boolean enabled;
    private static final int NX_PAYLOAD_VERSION = 1;

    public NxAdapterSignal()
    {
        super();
        this.adapterName = NxAdapterSignal.ADAPTER_CONFIG_KEY;
        // Natural-number ordering on priority, so a priority of 1 is sent before a priority of 5.
        this.priorityQueue = new PriorityBlockingQueue<NxEvent>(MAX_QUEUE_SIZE, new Comparator<NxEvent>() {
            @Override
            public int compare(final NxEvent lhs, final NxEvent rhs) {
                return Integer.valueOf(lhs.getPriority()).compareTo(rhs.getPriority());
            }
        });
        this.inFlight = Collections.synchronizedList(new ArrayList<NxEvent>(MAX_QUEUE_SIZE));
        // When the configuration manager is not ready, the configuration fields and eventQueue
        // stay null and isEnabled() reports false.
        if (NxConfigurationManager.getInstance().isReady()) {
            this.configuration = NxConfigurationManager.getInstance().getConfiguration();
            this.analyticsConfiguration = this.configuration.getAnalyticsConfiguration();
            this.adapterConfiguration = this.configuration.getAdapterConfiguration(this.getAdapterName());
            // Converts the configured delay by a factor of 1000, for example 30 becomes 30000,
            // before it is handed to the dispatch queue.
            long qCoolDown = this.adapterConfiguration.getTimeTillBatchSendingToServer() * 1000;
            this.eventQueue = DispatchQueue.getQueueWithKey(NxAdapterSignal.kInternalQueueName,
                                                            DispatchQueue.DrainStrategy.SERIAL,
                                                            qCoolDown);
            // Unpauses the shared dispatch queue so flush tasks added later can run.
            this.eventQueue.setPauseState(false);
        }
    }

    /**
     * storeEvent is false when events are replayed from storage, so loading does not trigger a
     * save for every restored event.
     */
    private void event(NxEvent nxEvent, boolean storeEvent)
    {
        NxLogger.verbose(TAG, "[event] Received event. Adding to queue.");
        NxLogger.verbose(TAG, "[event] Details of event:\n" + nxEvent.toString());
        this.priorityQueue.add(nxEvent);
        if (storeEvent) {
            this.saveEvents();
        }
        // Event types marked as flush triggers get a flush task queued and the dispatch queue
        // flushed right away.
        if (this.adapterConfiguration.isFlushTrigger(nxEvent.getEventType())) {
            this.queueEventFlush();
            this.eventQueue.flush();
        }
        // Once the backlog reaches the flush threshold, enough flush tasks are queued to cover it;
        // for example, with 50 events, 20 per send and 1 task pending, the loop adds tasks until 3
        // × 20 = 60 is at least 50.
        if (this.priorityQueue.size() >= this.adapterConfiguration.getFlushMaxQueue()) {
            int numInProgress = this.eventQueue.count();
            int maxEventsPerSend = this.adapterConfiguration.getMaxEventsPerBatchSend();
            while (numInProgress * maxEventsPerSend < this.priorityQueue.size()) {
                this.queueEventFlush();
                numInProgress = this.eventQueue.count();
            }
            this.eventQueue.flush();
        }
        // Ensures at least one flush task exists, so a newly queued event is eventually sent even
        // without reaching a trigger or threshold.
        if (this.eventQueue.isEmpty()) {
            this.queueEventFlush();
        }
        NxLogger.verbose(NxAdapterSignal.TAG, "[event] Queue Stats:");
        this.printQueueCounts();
    }

    private void printQueueCounts() {
        NxLogger.verbose(NxAdapterSignal.TAG, "[printQueueCounts] eventQueue count: %d", this.eventQueue.count());
        NxLogger.verbose(NxAdapterSignal.TAG, "[printQueueCounts] priorityQueue count: %d", this.priorityQueue.size());
        NxLogger.verbose(NxAdapterSignal.TAG, "[printQueueCounts] inFlight count: %d", this.inFlight.size());
    }

    /**
     * Reads the limits from the adapter configuration each time, so every task uses the values
     * current when it is queued.
     */
    private void queueEventFlush() {
        EventFlush eventFlush = new EventFlush(this.adapterConfiguration.getFlushMaxQueue(),
                this.adapterConfiguration.getMaxEventsPerBatchSend(),
                this.adapterConfiguration.getSendCooldown(),
                this);
        this.eventQueue.add(eventFlush);
    }

    @Override
    public void event(NxEvent nxEvent)
    {
        // Public entry point; always persists the queues after adding the event.
        this.event(nxEvent, true);
    }

    @Override
    public void handleFailedHttpTaskCallback(NxHttpTask httpTask)
    {
        NxLogger.error(NxAdapterSignal.TAG, "[handleFailedHttpTaskCallback] Failed");
        NxLogger.error(NxAdapterSignal.TAG, "[handleFailedHttpTaskCallback] Status Code: %d", httpTask.getStatusCode());
        int statusCode = httpTask.getStatusCode();
        // The companion data is the sendList that EventFlush.createPayload attached to the
        // request.
        List<NxEvent> inflights = (List<NxEvent>) httpTask.getCompanionData();
        NxLogger.verbose(NxAdapterSignal.TAG, "[handleFailedHttpTaskCallback] Number of events in payload %d", inflights.size());
        /*
        1.	Retry sending on server errors - 5xx
        2.	Drop events and no retry for any other status
        3.	Store undropped events into storage
        */
        if (500 <= statusCode && statusCode < 600) {
            // Server error. Put inflights back in the priority queue for resend later.
            NxLogger.verbose(NxAdapterSignal.TAG, "[handleFailedHttpTaskCallback] Storing in flights back into the priority queue.");
            // Removing before re-adding keeps an event from being in the priority queue twice if
            // it was already there.
            this.priorityQueue.removeAll(inflights);
            this.priorityQueue.addAll(inflights);
            this.inFlight.removeAll(inflights);
            // Clear the remaining flush tasks so nothing more is sent while the server is failing.
            NxLogger.verbose(NxAdapterSignal.TAG, "[handleFailedHttpTaskCallback] Stopping further event queue tasks from running due to 5XX errors.");
            // Dropping the pending flush tasks stops further sends; the requeued events wait until
            // a later event() finds the dispatch queue empty and queues a new flush.
            this.eventQueue.clear();
        } else {
            // Possible 3XX or 4XX error. No retries for these.
            NxLogger.verbose(NxAdapterSignal.TAG, "[handleFailedHttpTaskCallback] Dropping current batch of in flight events.");
            // Events from a failed non-5xx request are discarded and never resent.
            this.inFlight.removeAll(inflights);
        }
        // Saves in both branches so the file reflects the requeued or dropped batch.
        this.saveEvents();
        NxLogger.verbose(NxAdapterSignal.TAG, "[handleFailedHttpTaskCallback] Queue Stats:");
        this.printQueueCounts();
    }

    @Override
    public void handleFailedLoadTaskCallback(NxStorageLoadTask loadTask) {
       NxLogger.error(NxAdapterSignal.TAG, "[handleFailedLoadTaskCallback] Task %s failed.", loadTask.getLocalPath());
    }

    @Override
    public void handleFailedSaveTaskCallback(NxStorageSaveTask saveTask) {
        NxLogger.error(NxAdapterSignal.TAG, "[handleFailedSaveTaskCallback] Task %s failed.", saveTask.getLocalPath());
    }

    @Override
    public void handleSuccessfulHttpTaskCallback(NxHttpTask httpTask)
    {
        NxLogger.verbose(NxAdapterSignal.TAG, "[handleSuccessfulHttpTaskCallback] Event successfully sent.");
        NxLogger.verbose(NxAdapterSignal.TAG, "[handleSuccessfulHttpTaskCallback] Status Code: %d", httpTask.getStatusCode());
        NxLogger.verbose(NxAdapterSignal.TAG, "[handleSuccessfulHttpTaskCallback] Body Response: %s", httpTask.getStringBody());
        List<NxEvent> inflights = (List<NxEvent>) httpTask.getCompanionData();
        // A 5xx status reaching the success path is also retried: each event goes back to the
        // priority queue, but pending flush tasks are left in place.
        if (httpTask.getStatusCode() >= 500) {
            // Server error. Put inflights back in the priority queue for resend later.
            for (NxEvent nxEvent : inflights) {
                this.priorityQueue.add(nxEvent);
                this.inFlight.remove(nxEvent);
            }
        } else {
            // Any status other than 200 below 500 is logged, and the batch is dropped just like a
            // successful send.
            if (httpTask.getStatusCode() != 200) {
                NxLogger.error(NxAdapterSignal.TAG, "[handleSuccessfulHttpTaskCallback] Got %s response when sending events to %s so events have been dropped and will not be resent", httpTask.getStatusCode(), httpTask.getTaskUrl());
            }
            this.inFlight.removeAll(inflights);
        }
        this.saveEvents();
        NxLogger.verbose(NxAdapterSignal.TAG, "[handleSuccessfulHttpTaskCallback] Queue Stats:");
        this.printQueueCounts();
    }

    @Override
    public void handleSuccessfulLoadTaskCallback(NxStorageLoadTask loadTask) {
        String rawData = loadTask.getStringValue("UTF8");
        JSONObject jsonObject;
        if (rawData != null) {
            try {
                jsonObject = new JSONObject(rawData);
                JSONArray inFlights = jsonObject.getJSONArray(NxAdapterSignal.KEY_INFLIGHT);
                JSONArray queues = jsonObject.getJSONArray(NxAdapterSignal.KEY_QUEUE);
                if (inFlights == null) {
                    inFlights = new JSONArray();
                }
                if (queues == null) {
                    queues = new JSONArray();
                }
                NxLogger.verbose(TAG, "[handleSuccessfulLoadTaskCallback] To be loaded %d in flight and %d priority queue from storage.", inFlights.length(), queues.length());
                String eventString = "";
                // In-flight events from the previous run go back through event() into the priority
                // queue, ahead of the waiting ones, so they are sent again.
                for (int i = 0; i < inFlights.length(); ++i) {
                    eventString = inFlights.getString(i);
                    jsonObject = new JSONObject(eventString);
                    // May queue flush tasks as each event is added, exactly as for a fresh event.
                    this.event(new NxEvent(jsonObject), false);
                }
                for (int i = 0; i < queues.length(); ++i) {
                    eventString = queues.getString(i);
                    jsonObject = new JSONObject(eventString);
                    this.event(new NxEvent(jsonObject), false);
                }
            } catch (JSONException ex) {
                // Events parsed before the failing entry have already been queued; the rest of the
                // file is skipped.
                Logger.getLogger(NxAdapterSignal.class.getName()).log(Level.SEVERE, null, ex);
                NxLogger.error(TAG, "[handleSuccessfulLoadTaskCallback] Error loading storage file %s", ex.getMessage());
            }
        }
    }

    @Override
    public void handleSuccessfulSaveTaskCallback(NxStorageSaveTask saveTask) {
        JSONObject rootJson;
        try {
            rootJson = new JSONObject();
            // toArray gives a snapshot, so the loops work on a fixed copy while the list and queue
            // keep changing.
            Object[] inFlights = this.inFlight.toArray();
            JSONArray inFlightData = new JSONArray();
            for (int i = 0; i < inFlights.length; i++) {
                inFlightData.put((NxEvent) inFlights[i]);
            }
            Object[] queues = this.priorityQueue.toArray();
            JSONArray queueData = new JSONArray();
            // The priority queue's toArray order is not priority order; ordering is rebuilt by the
            // comparator when events are loaded back.
            for (int i = 0; i < queues.length; i++) {
                queueData.put((NxEvent) queues[i]);
            }
            rootJson.put(NxAdapterSignal.KEY_INFLIGHT, inFlightData);
            rootJson.put(NxAdapterSignal.KEY_QUEUE, queueData);
            // The storage task writes the combined JSON object with its "inflight" and "queue"
            // arrays to the events file.
            saveTask.saveString(rootJson.toString());
        } catch (JSONException ex) {
            Logger.getLogger(NxAdapterSignal.class.getName()).log(Level.SEVERE, null, ex);
            NxLogger.error(TAG, "[handleSuccessfulSaveTaskCallback] Saving events to storage error occurred. %s", ex.getMessage());
        }
    }

    @Override
    public boolean isEnabled()
    {
        // Requires both start() and a configuration that was ready when the constructor ran, plus
        // this adapter being enabled in that configuration.
        return (this.configuration != null
                && this.enabled
                && this.analyticsConfiguration != null
                && this.adapterConfiguration != null
                && this.adapterConfiguration.isEnabled());
    }

    public void loadEvents() {
        // Reading happens in the storage layer, which calls handleSuccessfulLoadTaskCallback or
        // handleFailedLoadTaskCallback on this object.
        NxStorage.getInstance().loadFromFile(NxAdapterSignal.FILE_PATH, this, null);
    }

    public void saveEvents() {
        // The file contents are built in handleSuccessfulSaveTaskCallback when the storage layer
        // calls back, so they reflect the queues at that moment.
        NxStorage.getInstance().saveToFile(NxAdapterSignal.FILE_PATH, this);
    }

    @Override
    public void start()
    {
        // Only sets the flag; configuration is still loaded only in the constructor.
        this.enabled = true;
    }

    /**
     * Event Flush Runnable Class that batches together events in the priority queue to create/send a payload to the event service.
     */
    private class EventFlush implements Runnable {
        int maxEventsPerSend;
        int cooldownSeconds;
        int maxQueueSize;
        NxAdapterSignal handler;

        /**
         * Holds the outer adapter as the HTTP handler, so the response comes back to its
         * handleSuccessfulHttpTaskCallback or handleFailedHttpTaskCallback.
         */
        EventFlush(int maxQueue, int maxPerSend, int cooldown, NxAdapterSignal httpHandler) {
            this.cooldownSeconds = cooldown;
            this.maxEventsPerSend = maxPerSend;
            this.maxQueueSize = maxQueue;
            this.handler = httpHandler;
        }

        private void createPayload() {
            NxLogger.verbose(NxAdapterSignal.TAG, "[createPayload] Starting the payload creation.");
			//new list to hold array of event dictionaries to be sent to endpoint
            List<NxEvent> sendList = new ArrayList<NxEvent>(this.maxEventsPerSend);
            JSONArray sendEvents = new JSONArray();
            // Takes at most maxEventsPerSend events; with 20 per send and 7 waiting, the loop
            // stops after 7 when poll() returns null.
            for (int j = 0; j < this.maxEventsPerSend; j++){
                //dequeue and add event to list to be sent in payload
                NxEvent currentEvent = NxAdapterSignal.this.priorityQueue.poll();
                if (currentEvent == null) {
                    break;
                }
                // Each event is recorded as in flight before the request is made, so it is saved
                // as in flight until a callback removes it.
                NxAdapterSignal.this.inFlight.add(currentEvent);
                sendList.add(currentEvent);
                //turn event object into an event dictionary
                sendEvents.put(currentEvent.toEventJSON());
            }
            // An empty queue produces no HTTP request at all.
            if (sendEvents.length() == 0) {
                return;
            }
            NxHttpService httpService = NxHttpService.getInstance();
            String environment = NxActivityManager.getInstance().getOptions().getEnvironment();
            String appId = NxAdapterSignal.this.analyticsConfiguration.getAppId();
            // The endpoint is the server URL for the current environment with "api/raw" appended.
            String urlPath = NxAdapterSignal.this.analyticsConfiguration.getApiServerUrl(environment) + "api/raw";
            JSONObject batchJson = new JSONObject();
            try {
                batchJson.put("nxa", appId);
                batchJson.put("nxenv", environment);
                batchJson.put("e", sendEvents);
                batchJson.put("nxv",  NX_PAYLOAD_VERSION);
            }
            catch (JSONException exception) {
                NxLogger.error(NxAdapterSignal.TAG, "[createPayload] Error creating JSONObject of batched events. "+exception.getMessage());
            }
            String payload = batchJson.toString();
            // sendList is passed as companion data so the callbacks know exactly which events this
            // request carried.
            NxLogger.verbose(NxAdapterSignal.TAG, "[createPayload] Payload:\n %s", payload);
            //send completed payload to the event service
            httpService.sendPostJson(urlPath, payload, this.handler, sendList);
        }

        @Override
        public void run() {
            // Runs when the serial dispatch queue reaches this task, so one batch is built per
            // queued task.
            this.createPayload();
        }
    }

}
