package com.callalin.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.callalin.core.toylog.ToyLog;

import java.util.List;

/**
 * Activity 관련 유틸리티 클래스
 * Activity 또는 Application 객체가 필요함
 */
public class NXActivityUtil {

    private static Handler mainHandler;

    // Top activity 의 패키지 이름 반환
    public static String getTopActivityPackageName(Context $context) {
        // getRunningTasks(1) returns at most one task, and get(0) expects at least one, so an
        // empty list throws here.
        return ((ActivityManager) $context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1)
                .get(0).topActivity.getPackageName();
    }

    // Top activity 의 클래스명 반환
    public static String getTopActivity(Context $context) {
        // This has the same single-task lookup as above, but returns the class name instead of the
        // package.
        return ((ActivityManager) $context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1)
                .get(0).topActivity.getClassName();
    }

    /**
     * Checks whether the given {@link Intent} can be handled by any activity.
     *
     * @param context The {@link Context}
     * @param intent {@link Intent}
     *
     * @return true if some activity can handle the {@code intent}, false otherwise
     */
    public static boolean isIntentAvailable(final Context context, final Intent intent) {

        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which matches
        // what startActivity with an implicit intent would resolve.
        final List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // A null result is treated the same as no handler.
        if(list == null) {
            return false;
        }

        boolean isIntentSafe = list.size() > 0;

        return isIntentSafe;
    }

    /**
     * 실행 할 Activity를 구함
     * Manifest의 action이 'android.intent.action.MAIN', category name 이 'android.intent.category.LAUNCHER'인것
     * 최초 실행 Activity로 판단한다.
     */
    public static String getLauncherActivityName(Context $context) {
        String activityName = null;
        try {
            String packageName = $context.getPackageName();
            // If the package has no launch intent, this chain throws a NullPointerException, which
            // is caught below and turned into null.
            activityName = $context.getPackageManager()
                    .getLaunchIntentForPackage(packageName)
                    .getComponent()
                    .getClassName();
        } catch (Exception e) {
            ToyLog.d("In getLauncherActivityName, exception:" + e.toString());
            return null;
        }

        return activityName;
    }

    /**
     * 해당 액티비가 실행되고 있는지 체크하는 메서드
     */
    public static boolean isRunningActivity(Activity $activity) {

        if ($activity == null) {
            return false;
        }

        boolean isRunningActivity = false;

        int apiLevel = Build.VERSION.SDK_INT;
        // isDestroyed() only exists from API 17, so older devices can only check isFinishing().
        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isRunningActivity = ($activity.isFinishing() || $activity.isDestroyed() ? false : true);
        } else {
            isRunningActivity = ($activity.isFinishing() ? false : true);
        }

        return isRunningActivity;
    }

    public static boolean isNotRunningActivity(Activity $activity) {
        return !isRunningActivity($activity);
    }

    /**
     * UI Thread 를 확인하는 함수
     * 해당 동작 수행시 UI Thread 실행시 바로 실행 아닐시 핸들러를 통해 메인 쓰레드로 실행
     */
    public static void runOnUiThread (Runnable $action) {
        // On the main thread the action runs synchronously before this returns; from any other
        // thread it is queued and runs later.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            $action.run();
        } else {
            getMainHandler().post($action);
        }
    }

    public static Handler getMainHandler() {
        // The handler is created lazily with double-checked locking and always bound to the main
        // looper, whichever thread calls first.
        if(mainHandler == null) {
            synchronized (NXActivityUtil.class) {
                if(mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }
}
