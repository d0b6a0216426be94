/*
 * Holds the display geometry (pixel size, density, orientation) and a buffer of formatted touch
 * records, and packages them into a body map for input-event logging. One lazily created instance
 * is shared. loadDisplayInfo or reloadDisplayInfo fill the display fields, and addTouchEvent
 * appends "time,x,y,event" strings under a static lock. getInputEventSequeceBody drains the buffer
 * through getEvents, which swaps in a fresh list so each record is handed out once. getInstance
 * must be called before addTouchEvent or getEvents, because it creates the lock.
 */
package com.callalin.nexonanalyticssdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//입력 정보와 관련된 것만 친다.

public class NxDisplayEventInfo {

    /**
     * Size of the time buckets used to thin out move events. Moves 0–99 ms after the down are
     * kept, 100–199 ms are dropped, 200–299 ms are kept, and so on.
     */
    public static final long MOVE_SAMPLING_TIME = 100; // ms

    public static final String KEY_DISPLAY_RESOLUTION = "deviceresolution"; // ex) WIDTHXHEIGTH
    public static final String KEY_DISPLAY_ORIENTATION = "deviceorientation";
    public static final String KEY_TOUCH_EVENT_HEADER = "toucheventheader";
    public static final String KEY_TOUCH_EVENTS = "touchevents";
    public static final String KEY_INPUT_EVENT_SEQUENCE_TYPE = "NXLog_InputEventSequenceM";

    private static NxDisplayEventInfo instance = null;

    private int displayWidth;
    private int displayHeight;
    private float screenDensity;
    private String displayOrientation; // LANDSCAPE or PORTRAIT

    public static Lock touchLock;
    /**
     * Pending records, each in the form "time,x,y,event". getEvents replaces this list instead of
     * clearing it.
     */
    private List<String> touchEvents;

    public static final String META_KEY_TOUCH_EVENT_ON = "com.callalin.platform.AnalyticsTouchEventOn";
    public static boolean touchEventCollectionOn = false;

    /**
     * With these defaults only ACTION_DOWN produces a record, and move and up events return early
     * in addTouchEvent.
     */
    private boolean collectMoveEvent = false;
    private boolean collectDownEvent = true;
    private boolean collectUpEvent = false;

    private NxDisplayEventInfo() {
        touchEvents = new ArrayList<String>();
    }

    /** NxDisplayEventInfo instance get */
    public static NxDisplayEventInfo getInstance() {
        // The lock is created in the same branch as the instance, on the first call.
        if (instance == null) {
            instance = new NxDisplayEventInfo();
            touchLock = new ReentrantLock();
        }

        return instance;
    }

    @TargetApi(17)
    public void loadDisplayInfo(Activity activity) {
        loadResolution(activity.getWindowManager().getDefaultDisplay());

        // Density is read from the system-wide metrics, while the size comes from the given
        // display's real metrics.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        loadScreenDensity(displayMetrics.densityDpi);

        loadOrientation(activity.getResources().getConfiguration().orientation);
    }

    public void reloadDisplayInfo(Display display, Configuration configuration) {
        loadResolution(display);

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        loadScreenDensity(displayMetrics.densityDpi);

        if(configuration != null) {
            loadOrientation(configuration.orientation);
        } else {
            // no configuration: derive orientation from the resolution
            if (displayWidth > displayHeight) {
                loadOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                loadOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }
    }

    @TargetApi(17)
    public void loadResolution(Display display) {
        DisplayMetrics realMetrics = new DisplayMetrics();

        try {
            // getRealMetrics reports the full panel size without subtracting system decoration
            // such as navigation bars.
            if(Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(realMetrics);
                displayWidth = realMetrics.widthPixels;
                displayHeight = realMetrics.heightPixels;

            } else {
                // older platforms: hidden raw size methods via reflection
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                // If a reflective call fails, the previous width and height stay in place, which
                // is 0 on a first load.
                try {
                    displayWidth = (Integer) mGetRawW.invoke(display);
                    displayHeight = (Integer) mGetRawH.invoke(display);
                }
                catch (IllegalArgumentException e) {
                    NxLogcat.e(e.getMessage());
                }
                catch (IllegalAccessException e) {
                    NxLogcat.e(e.getMessage());
                }
                catch (InvocationTargetException e) {
                    NxLogcat.e(e.getMessage());
                }
            }
        } catch (NoSuchMethodException e) {
            // A missing hidden method also leaves the old size untouched; only the log line below
            // still runs.
            NxLogcat.e(e.getMessage());
        }

        NxLogcat.i("Resolution width: " + displayWidth + ", height : "+ displayHeight);
    }

    public void loadOrientation(int orientation) {
        // Any value other than portrait, including undefined, is reported as LANDSCAPE.
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            displayOrientation = "PORTRAIT";
        } else {
            displayOrientation = "LANDSCAPE";
        }
    }

    public void loadScreenDensity(float dpi) {
        // Converts dpi to a scale against the 160 dpi baseline in float arithmetic: 480 dpi gives
        // 3.0 and 240 dpi gives 1.5.
        screenDensity = dpi / 160;
    }

    public Map<String, Object> getInputEventSequeceBody() {
        // Draining happens first. When nothing was recorded the caller gets null instead of a body
        // with no events.
        List<String> touchEvent = getEvents();

        if( touchEvent.isEmpty() ) {
            return null;
        }

        Map<String, Object> bodyMap = new HashMap<String, Object>();

        // Written as width, "x", height, for example 1080x2400.
        bodyMap.put(NxDisplayEventInfo.KEY_DISPLAY_RESOLUTION,
                getDisplayWidth() + "x" + getDisplayHeight());

        bodyMap.put(NxDisplayEventInfo.KEY_DISPLAY_ORIENTATION,
                getOrientation());

        // Names the comma-separated fields of each string in the touchevents list.
        bodyMap.put(NxDisplayEventInfo.KEY_TOUCH_EVENT_HEADER, "time,x,y,event");

        bodyMap.put(NxDisplayEventInfo.KEY_TOUCH_EVENTS, touchEvent);

        return bodyMap;
    }

    public void addTouchEvent(MotionEvent motionEvent)  {

        String event = null;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if(!collectDownEvent)
                return;
            event = "DN";
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if(!collectMoveEvent)
                return;
            // Moves are kept only in even buckets counted from the down. 250 ms after the down
            // gives bucket 2, which is kept, and 150 ms gives bucket 1, which is dropped.
            event = "MV";
            // sampling data
            if((int) ((motionEvent.getEventTime() - motionEvent.getDownTime())
                    / MOVE_SAMPLING_TIME) % 2 != 0)
                return;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(!collectUpEvent)
                return;
            event = "UP";
        } else {
            // else : Don't care now .. ACTION_POINTER_DOWN / ACTION_POINTER_UP...
            // ACTION_POINTER_DOWN will be based on ACTION_DOWN, other pointers...
            return;
        }

        NxLogInfo info = NxLogInfo.getInstance();
        String eventData = "";
        // The time field combines the base time with the event time converted by NxLogInfo.
        eventData += info.getBaseTime() + info.getTargetUpTimeInSdk(motionEvent.getEventTime()) + ",";
        // Raw coordinates are in screen pixels, the same space as the resolution reported in the
        // body.
        eventData += motionEvent.getRawX() + ",";
        eventData += motionEvent.getRawY() + ",";
        eventData += event;

        NxLogcat.i("Insert touch Event Data : " + eventData);

        // The record is formatted outside the lock, and only the append itself is guarded.
        touchLock.lock();
        try {
            touchEvents.add(eventData);
        } finally {
            touchLock.unlock();
        }
    }

    public List<String> getEvents() {
        List<String> preEvents = null;
        touchLock.lock();
        try {
            // The old list goes to the caller and a new one takes its place under the lock. Later
            // appends land in the new list, and this class does not touch the returned list again.
            preEvents = touchEvents;
            // initial list.
            touchEvents = new ArrayList<String>();
        } finally {
            touchLock.unlock();
        }

        return preEvents;
    }

    public String getOrientation() {
        return displayOrientation;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }
}
