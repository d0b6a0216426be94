/*
 * Reads this app's own package data through PackageManager and system services: typed manifest
 * meta-data values, the app label, a text rendering of the compiled manifest, and whether the app
 * is in the foreground with the screen on. The five typed meta-data getters each pass a type code
 * to one private lookup that returns a boxed value or null, and each getter turns null or a wrong
 * type into its own fallback value. The class keeps no state; every method works only from the
 * Context or Activity passed in.
 */
package com.callalin.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.PowerManager;

import com.callalin.core.toylog.ToyLog;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Application 관련해서 사용되는 static method 를 모아놓은 유틸
 */
public class NXApplicationUtil {

    /**
     * Type codes that pick which Bundle getter getAppMetaData uses; a code outside these five
     * leaves its result null.
     */
    private static final int APP_INFO_META_TYPE_INT = 0;
    private static final int APP_INFO_META_TYPE_STRING = 1;
    private static final int APP_INFO_META_TYPE_BOOLEAN = 2;
    private static final int APP_INFO_META_TYPE_DOUBLE = 3;
    private static final int APP_INFO_META_TYPE_FLOAT = 4;

    public static int getAppMetaDataTypeInteger(Context Context, String MetaData) {
        int returnValue = 0;
        try {
            // A missing key returns 0, not -1, because Bundle.getInt defaults to 0. The -1 comes
            // only when the lookup yields null (no meta-data block, or the package is not found),
            // since unboxing null throws and the catch handles it.
            returnValue = (Integer) getAppMetaData(Context, APP_INFO_META_TYPE_INT, MetaData);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return returnValue;
    }

    public static String getAppMetaDataTypeString(Context Context, String MetaData) {
        // A missing key, a non-string value or an absent meta-data block all give null here, with
        // no exception path.
        Object Name = getAppMetaData(Context, APP_INFO_META_TYPE_STRING, MetaData);
        if (Name instanceof String) {
            return (String) Name;
        }
        return null;
    }

    public static boolean getAppMetaDataTypeBoolean(Context Context, String MetaData) {
        boolean returnValue = false;
        try {
            // A null lookup result makes the unboxing throw, and the catch turns that into false,
            // the same result as a missing key.
            returnValue = (Boolean) getAppMetaData(Context, APP_INFO_META_TYPE_BOOLEAN, MetaData);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return returnValue;
    }

    public static double getAppMetaDataTypeDouble(Context Context, String MetaData) {
        double returnValue = 0;
        try {
            // As with the integer getter, a missing key yields 0.0 from Bundle.getDouble, while a
            // null lookup result is caught and gives -1.
            returnValue = (Double) getAppMetaData(Context, APP_INFO_META_TYPE_DOUBLE, MetaData);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return returnValue;
    }

    public static float getAppMetaDataTypeFloat(Context Context, String MetaData) {
        float returnValue = 0;
        try {
            // A missing key yields 0.0f from Bundle.getFloat; -1 appears only when the lookup
            // itself returns null.
            returnValue = (Float) getAppMetaData(Context, APP_INFO_META_TYPE_FLOAT, MetaData);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return returnValue;
    }

    private static Object getAppMetaData(Context Context, int ValueType, String MetaData) {
        Object returnValue = null;
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the Bundle stays
            // null and every getter falls back.
            ApplicationInfo appInfo = Context.getPackageManager().getApplicationInfo(Context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The manifest declares no meta-data entries at all, so every typed getter receives
            // null.
            if (appInfo.metaData == null) {
                return null;
            }
            switch (ValueType) {
                case APP_INFO_META_TYPE_INT:
                    returnValue = appInfo.metaData.getInt(MetaData);
                    break;
                case APP_INFO_META_TYPE_STRING:
                    returnValue = appInfo.metaData.getString(MetaData);
                    break;
                case APP_INFO_META_TYPE_BOOLEAN:
                    returnValue = appInfo.metaData.getBoolean(MetaData);
                    break;
                case APP_INFO_META_TYPE_DOUBLE:
                    returnValue = appInfo.metaData.getDouble(MetaData);
                    break;
                case APP_INFO_META_TYPE_FLOAT:
                    returnValue = appInfo.metaData.getFloat(MetaData);
                    break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return returnValue;
    }

    public static String getApplicationName(Context $context) {
        ApplicationInfo applicationInfo = $context.getApplicationInfo();
        if (applicationInfo == null) {
            return "";
        }
        // loadLabel resolves the manifest label through the PackageManager, so a label given as a
        // string resource comes back as its text.
        return applicationInfo.loadLabel($context.getPackageManager()).toString();
    }

    public static String getAndroidManifest(Activity activity){
    	try {
    		// A context for the activity's own package exposes assets that include the compiled
    		// binary manifest, which openXmlResourceParser then reads as an XML pull stream.
    		Context tContext = activity.getApplicationContext()
    				                   .createPackageContext(activity.getPackageName(), 0);
    	
    		AssetManager am = tContext.getAssets();
    		XmlResourceParser xr = null;
    		xr = am.openXmlResourceParser("AndroidManifest.xml");
    	
    		StringBuilder sb = new StringBuilder();
    		int eventType = xr.nextToken();
    		
    		// data holds the start tag being built and is written to sb only when the next start
    		// tag begins or after the loop. Each element therefore becomes one line, with its
    		// attributes, ending in '>'. Closing tags are never written.
    		String data = "";
    		String tab = "";
    		String node_name = "";
    		
    		while (true) {
    			
    			if (eventType == XmlPullParser.END_DOCUMENT) {
    				break;
    			}
    			
    			switch (eventType) {
    				case XmlPullParser.END_DOCUMENT:
    					break;
    	
    				case XmlPullParser.START_DOCUMENT:
    					break;
    	
    				case XmlPullParser.START_TAG:
    					if (data.length() > 0){
    						sb.append(data+ ">\n");
    					}
    					// Each start tag deepens indentation by four spaces and END_TAG removes
    					// four, so even the root element is indented one level.
    					tab += "    ";
    					node_name = xr.getName();
    					data = tab + "<" + node_name;
    				
    				// START_TAG has no break and falls into this case, which appends the tag's
    				// attributes. For an actual TEXT event getAttributeCount is -1, so the loop
    				// adds nothing.
    				case XmlPullParser.TEXT:
                        // align is one space longer than the tag name. For "uses-permission" (15
                        // chars) it is 16 spaces, so tab + align + " " puts each later attribute
                        // under the first one, which follows "<uses-permission ".
                        String align = " ";
                        for (int loop = 0; loop < node_name.length(); loop ++){
                    	    align += " ";
	                    }
                    
	                    for(int i=0; i<xr.getAttributeCount(); i++){
	                    	if (i > 0){
                            	// Every attribute name gets an android: prefix whatever its
                            	// namespace.
                            	data += tab + align + " android:" + xr.getAttributeName(i) + "=\"" + xr.getAttributeValue(i);
	                    	}else{
	                    		data += " android:" + xr.getAttributeName(i) + "=\"" + xr.getAttributeValue(i);
	                    	}
	                    	
	                        // Each attribute but the last ends with a quote and a newline. The
	                        // last closes only its quote, and '>' is added when the tag is
	                        // flushed.
	                        if (i == xr.getAttributeCount()-1){
	                        	data += "\"";
	                        }else{
	                    	    data += "\"\n";
	                        }
	                    }
	                    break;
	                    
	                case XmlPullParser.END_TAG:
	                	int tab_idx = tab.length();
	                	// Stops the indentation from shortening below zero; tab always holds a
	                	// multiple of four spaces here.
	                	if (tab_idx > 3){
	                		tab = tab.substring(0, tab_idx-4);
	                	}else{
	                			tab = "";
	                	}
	                	break;
    			}
    			eventType = xr.nextToken();
    		}
    		// Flushes the final start tag, which no later START_TAG would write.
    		if (data.length() > 0){
    			sb.append(data+ ">\n");
    		}
    		xr.close();
    	
    		return sb.toString();
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		return "Manifest Read fail." + e.toString();
    	} catch (XmlPullParserException e) {
    		e.printStackTrace();
    		return "Manifest Read fail." + e.toString();
    	} catch (IOException e) {
    		e.printStackTrace();
    		return "Manifest Read fail." + e.toString();
    	} catch (RuntimeException e) {
    		e.printStackTrace();
    		return "Manifest Read fail." + e.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		return "Manifest Read fail." + e.toString();
    	} catch (Throwable e) {
    		e.printStackTrace();
    		return "Manifest Read fail. " + e.toString();
    	}
    }

    public static boolean isRunningForeground(Context $context) {
        boolean isForegroundMode = false;

        ToyLog.d("isRunningForeground. build version:" + Build.VERSION.SDK_INT);

        PowerManager pm = (PowerManager)$context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;

        // isInteractive is available from API 20; older devices use isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            // API20 버전이상에서 체크. API20 버전이상에서는 _isScreenOn 이 deprecated됨.
            isScreenOn = pm.isInteractive();
        }else{
            //API20 버전 미만에서 체크
            isScreenOn = pm.isScreenOn();
        }

        // 화면이 켜져 있는 경우에 한해서 현재 앱이 foreground 실행중인지 체크
        if (isScreenOn == false) {
            // With the screen off, the app is reported as background even if its activity is on
            // top.
            return isForegroundMode;
        }

        ActivityManager activityManager = (ActivityManager)$context.getSystemService(Context.ACTIVITY_SERVICE);

        // Below API 21 the app counts as foreground only when the front task's top activity is its
        // launcher activity. Any other of its own activities on top gives false.
        if (Build.VERSION.SDK_INT < 21) {
            List taskInfo = activityManager.getRunningTasks(1);

            String topActivity = "";
            if(taskInfo !=null && taskInfo.size()>0){
                ComponentName componentInfo = ((ActivityManager.RunningTaskInfo) taskInfo.get(0)).topActivity;
                topActivity = componentInfo.getClassName();
            }

            ComponentName componentName = $context.getPackageManager().getLaunchIntentForPackage($context.getPackageName()).getComponent();

            isForegroundMode = componentName.getClassName().equals(topActivity);
        } else {
            // From API 21 the app is foreground when any process at IMPORTANCE_FOREGROUND lists
            // this package in pkgList. The break leaves only the inner loop, but once set, the
            // result never reverts to false.
            List<RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos != null && processInfos.size() > 0) {
                for (RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.importance !=
                            RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                        continue;
                    }

                    String[] activeProcesses = processInfo.pkgList;

                    for (String activeProcess : activeProcesses) {
                        if (activeProcess.equals($context.getPackageName())) {
                            isForegroundMode = true;
                            break;
                        }
                    }
                }
            }
        }

        return isForegroundMode;
    }
}
