/*
 * Turns caught exceptions into JSON records carrying timing data, stores them through
 * NxExceptionFileManager, and hands them back for sending. writeException and readException both
 * lock on the class object, so a write cannot interleave with a read followed by a delete.
 * readException removes the file only after a non-empty list has been parsed.
 */
package com.callalin.nexonanalyticssdk;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.callalin.nexonanalyticssdk.exception.NxDatabaseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NxExceptionManager {

    public static final String TYPE_SDK_EXCEPTION = "NXLog_Exception";
    public static final String EXCEPTION_ARRAY_KEY = "crashdumps";
    public static final String EXCEPTION_TIMESYNC_KEY = "exceptiontimesync";
    public static final String EXCEPTION_OCCURREDTIME_KEY = "occurredtime";
    public static final String EXCEPTION_MESSAGE_KEY = "exceptionmessage";
    public static final String EXCEPTION_SDKPLAYTIME_KEY = "sdkplaytime";
    public static final String EXCEPTION_STACKTRACE_KEY = "stacktrace";

    public NxExceptionManager(){

    }

    /**
     * Produces one line per frame, each ending in a newline. It covers only this exception's own
     * frames, not its causes.
     */
    public String getStackTraceMessage(Exception exception) {
        StackTraceElement[] stackTraceElement = exception.getStackTrace();
        StringBuilder stackBuilder = new StringBuilder();

        for(StackTraceElement tempStack : stackTraceElement) {
            stackBuilder.append(tempStack.toString()+"\n");
        }
        return stackBuilder.toString();
    }

    // 발생한 익셉션을 데이터베이스익셉션으로 변환
    public NxDatabaseException createNxDatabaseException(Exception e) {
        // Copies the message and the frames so the new exception reports the original location.
        // The original is not attached as the cause.
        String errorMsg = e.getMessage();
        NxDatabaseException dbException = new NxDatabaseException(errorMsg);
        dbException.setStackTrace(e.getStackTrace());
        return dbException;
    }

    public void writeException(Exception e){
        // The manager is built outside the lock because it holds only the context. The lock guards
        // the file access itself.
        NxExceptionFileManager exceptionFileManager = new NxExceptionFileManager(NxContextManager.getInstance().getContext());

        synchronized (NxExceptionManager.class){
            String exceptionString = createExceptionMessage(e);
            NxLogcat.d("Exception Meg : " + exceptionString);
            exceptionFileManager.writeFile(exceptionString);
            NxLogcat.i("Writing Exception, Completed!");
        }
    }

    public List<Map<String,Object>> readException(){
        NxExceptionFileManager exceptionFileManager = new NxExceptionFileManager(NxContextManager.getInstance().getContext());

        synchronized (NxExceptionManager.class){
            List<Map<String,Object>> exceptionList = exceptionFileManager.readFile();
            // An empty or unparseable file returns null and leaves the file in place.
            if(exceptionList == null || exceptionList.isEmpty()){
                return null;
            }else{
                NxLogcat.d("File Delete Success : " + exceptionFileManager.deleteFile());
                return exceptionList;
            }
        }
    }


    public String createExceptionMessage(Exception e){
        Map<String, Object> exceptionMap = new HashMap<String, Object>();
        exceptionMap.put(EXCEPTION_TIMESYNC_KEY, NxLogInfo.getInstance().isTimeSync());

        NxLogInfo nxLogInfo = NxLogInfo.getInstance();

        // The occurrence time is the base time plus the SDK play time, formatted according to the
        // time-sync flag.
        long timeStamp = nxLogInfo.getBaseTime() + nxLogInfo.getSdkPlayTime();
        String timeString = NxUtils.convertToTimeString(timeStamp, nxLogInfo.isTimeSync());

        exceptionMap.put(EXCEPTION_OCCURREDTIME_KEY, timeString);
        exceptionMap.put(EXCEPTION_MESSAGE_KEY, e.toString());
        // Seconds since SDK initialisation as a double: an uptime gap of 12345 ms gives 12.345.
        exceptionMap.put(EXCEPTION_SDKPLAYTIME_KEY, (double) (SystemClock.uptimeMillis() - nxLogInfo.getInitUpTime()) / (double) 1000);
        exceptionMap.put(EXCEPTION_STACKTRACE_KEY, getStackTraceMessage(e));

        Gson gson = new Gson();
        // Produces one JSON object, which is the unit NxExceptionFileManager separates with
        // commas.
        return gson.toJson(exceptionMap);
    }
}
