/*
 * Singleton that answers device and app questions: locale, model, OS, app version and label from
 * the PackageManager, an emulator type detected once and cached, and storage, memory and network
 * figures. The fixed facts are read again on every call. The dynamic figures sit in fields that
 * loadDynamicSystemInfo fills, and their getters return whatever the last load left, which is 0 or
 * null before any load. A context set through setApplicationContext is preferred; without it,
 * NxContextManager's context is used.
 */
package com.callalin.nexonanalyticssdk.feature.systemsnapshot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.callalin.nexonanalyticssdk.NxEmulatorInfo;
import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.util.NxLogcat;

import java.util.Locale;

/**
 * Device and app facts for log headers and the system snapshot log. The dynamic part (storage,
 * memory, network) is read by loadDynamicSystemInfo.
 */
public enum NxSystemInfo {
    INSTANCE;

    /**
     * Kept as the application context, so this singleton does not hold on to an activity passed
     * in.
     */
    private Context applicationContext;
    private String emulatorType;

    private long totalStorage;
    private long freeStorage;
    private long totalMem;
    private long freeMem;
    private String networkType;

    public static NxSystemInfo getInstance() {
        return INSTANCE;
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context == null ? null : context.getApplicationContext();
    }

    private Context getContext() {
        return applicationContext != null ? applicationContext : NxContextManager.getInstance().getContext();
    }

    public String getCountryName() {
        return Locale.getDefault().getCountry();
    }

    public String getAppLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * Synchronized so detection runs once even with concurrent first callers; a null result is not
     * cached and is retried on the next call.
     */
    public synchronized String getEmulatorType() {
        if (emulatorType == null) {
            emulatorType = NxEmulatorInfo.getInstance().detectEmulator();
        }
        return emulatorType;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getOsPlatform() {
        return "Android";
    }

    public long getVersionCode() {
        PackageInfo packageInfo = getPackageInfo(getContext());
        // 0 stands for no package info, e.g. when no context is available or the package lookup
        // fails.
        return packageInfo == null ? 0 : packageInfo.getLongVersionCode();
    }

    public String getVersionName() {
        return getAppVersionName(getContext());
    }

    /**
     * Needs a non-null context; reads the label the PackageManager shows for this app.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(applicationInfo));
    }

    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? null : packageInfo.versionName;
    }

    /**
     * Looks up this app's own package with no extra flags; returns null for a null context or,
     * after logging, when the package is not found.
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            NxLogcat.e("getPackageInfo : " + e.getMessage());
            return null;
        }
    }

    /**
     * The snapshot log is sent only when the game asks for it (enqueueSystemInfoLog).
     */
    public boolean isSystemsnapshotOn() {
        // Returns false unconditionally, so checks on this flag never start the snapshot log by
        // themselves.
        return false;
    }

    /**
     * Reads storage, memory and network type. Returns false when any of them cannot be read.
     */
    public boolean loadDynamicSystemInfo() {
        Context context = getContext();
        // Without a context nothing is read and the previous values stay.
        if (context == null) {
            return false;
        }
        try {
            // Storage figures are for the data partition, not for external storage.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            totalStorage = statFs.getTotalBytes();
            // Available bytes are those usable by apps, which can be fewer than the partition's
            // free blocks.
            freeStorage = statFs.getAvailableBytes();

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMem = memoryInfo.totalMem;
            freeMem = memoryInfo.availMem;

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network is recorded as "NONE"; otherwise the type name the platform
            // reports, e.g. "WIFI" or "MOBILE".
            networkType = networkInfo == null ? "NONE" : networkInfo.getTypeName();
            return true;
        } catch (Exception e) {
            NxLogcat.e("loadDynamicSystemInfo : " + e.getMessage());
            return false;
        }
    }

    public long getTotalStorage() {
        return totalStorage;
    }

    public long getFreeStorage() {
        return freeStorage;
    }

    public long getUsageStorage() {
        // Usage is derived: e.g. 64 GB total and 20 GB free gives 44 GB used. Both terms are 0
        // before a load.
        return totalStorage - freeStorage;
    }

    public long getTotalMem() {
        return totalMem;
    }

    public long getFreeMem() {
        return freeMem;
    }

    public long getUsageMem() {
        return totalMem - freeMem;
    }

    public String getNetworkType() {
        return networkType;
    }
}
