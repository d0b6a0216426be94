/*
 * Decides whether the app is running in an emulator and, if so, names it from the home launcher's
 * package. detectEmulator combines two checks: emulator signs in build properties or the baseband
 * from findEmulatorSystemProperty, and an ARM or Atom CPU model from /proc/cpuinfo. A name is
 * returned only when there is an emulator sign and no mobile CPU; otherwise the result is
 * VALUE_NO_EMULATOR. The single enum constant holds no state, so each call reads the system again.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.callalin.nexonanalyticssdk.core.NxContextManager;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public enum NxEmulatorInfo {
    INSTANCE;

    public static final String VALUE_NO_EMULATOR = "NoEmulator";
    public static final String NAME_EMULATOR_NOX = "Nox";
    public static final String NAME_EMULATOR_MEMU = "Memu";
    public static final String NAME_EMULATOR_LDPLAYER = "Ldplayer";
    public static final String NAME_EMULATOR_BLUESTACKS = "Bluestacks";

    public static final String PACKAGE_LAUNCHER_NOX = "com.vphone";
    public static final String PACKAGE_LAUNCHER_MEMU = "com.microvirt";
    public static final String PACKAGE_LAUNCHER_LDPLAYER = "com.ldmnq";
    public static final String PACKAGE_LAUNCHER_BLUESTACKS = "com.bluestacks";

    public static final String KEY_CPU_MODEL = "cpu_model";

    private NxEmulatorInfo() { }

    public static NxEmulatorInfo getInstance() {
        return INSTANCE;
    }

    public String detectEmulator() {
        boolean isEmulator = findEmulatorSystemProperty();
        boolean isRealMobileCpu = findRealMobileDeviceCpuInfo();

        NxLogcat.i("Emulator system flag : " + isEmulator + ", Real Mobile Cpu Model flag : " + isRealMobileCpu);

        // If result of both verification are real mobile,
        // there are possible to be uncommon real mobile device
        return (isEmulator && !isRealMobileCpu) ? getEmulatorName() : NxEmulatorInfo.VALUE_NO_EMULATOR;
    }

    /**
     * Checks build properties and baseband for emulator signs
     */
    public boolean findEmulatorSystemProperty() {
        boolean basicCheck = checkBasic();
        boolean baseBandCheck = checkBaseBand();

        // Both checks run every time. The baseband result decides the outcome only when the basic
        // check finds nothing.
        if(basicCheck) {
            return true;
        } else {
            NxLogcat.i("Emulator basic property : " + basicCheck + ", baseband : " + baseBandCheck);
            // With no basic sign, a missing or empty radio version is taken as the emulator sign.
            return !baseBandCheck;
        }
    }

    public boolean checkBasic() {
        // A single match among these fingerprint, model, manufacturer, hardware and product values
        // is enough to mark an emulator.
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.toLowerCase().contains("droid4x")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("vbox86")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.equals("sdk_x86")
                || Build.PRODUCT.equals("vbox86p");

        if(result)
            return result;
        // This check needs both brand and device to start with "generic".
        result |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        if(result)
            return result;
        result |= "google_sdk".equals(Build.PRODUCT);
        return result;
    }

    public boolean checkBaseBand() {
        String baseBand = Build.getRadioVersion();
        NxLogcat.d("base band : " + baseBand);
        return baseBand != null
                && !baseBand.isEmpty();
    }

    /**
     * Verify cpu model of device running Analytics
     * @return whether cpu model equals to real mobile device
     */
    public boolean findRealMobileDeviceCpuInfo() {
        String cpuModel = getCPUInfo().get(KEY_CPU_MODEL);
        NxLogcat.i("cpu model : " + cpuModel);

        // An unreadable cpuinfo file or a missing model line counts as a real device, which makes
        // detectEmulator report no emulator.
        if (cpuModel == null || cpuModel.isEmpty()) {
            return true;
        }

        cpuModel = cpuModel.toLowerCase();

        // Matching is by substring on the lowercased model, so for example "ARMv8 Processor rev 4"
        // matches "arm".
        return cpuModel.contains("aarch")
                || cpuModel.contains("arm")
                || cpuModel.contains("atom");
    }

    public String getEmulatorName() {
        String launcherPackageName = getLauncherPackageName();

        // An unknown launcher is returned as its raw package name, not as NoEmulator.
        if(launcherPackageName.contains(PACKAGE_LAUNCHER_NOX))
            launcherPackageName = NAME_EMULATOR_NOX;
        else if (launcherPackageName.contains(PACKAGE_LAUNCHER_MEMU))
            launcherPackageName = NAME_EMULATOR_MEMU;
        else if (launcherPackageName.contains(PACKAGE_LAUNCHER_LDPLAYER))
            launcherPackageName = NAME_EMULATOR_LDPLAYER;
        else if(launcherPackageName.contains(PACKAGE_LAUNCHER_BLUESTACKS))
            launcherPackageName = NAME_EMULATOR_BLUESTACKS;

        return launcherPackageName;
    }


    /** Package name of the default home launcher */
    public String getLauncherPackageName() {
        PackageManager packageManager = NxContextManager.getInstance().getContext().getPackageManager();

        // Resolves the default activity for the home intent, which is the launcher the device
        // would open.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        String packageName = resolveInfo.activityInfo.packageName;
        NxLogcat.i("Launcher Package Name : " + packageName);

        return packageName;
    }

    public Map<String, String> getCPUInfo()
    {
        Map<String, String> cpuInfoMap = new HashMap<>();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;

            while ((line = br.readLine()) != null) {
                // Splits "key : value" lines. Lines without a colon, such as blank separators, are
                // skipped, and text after a second colon is dropped.
                String[] values = line.split(":");

                if (values.length > 1) {
                    // Spaces in keys become underscores, so "model name" turns into model_name,
                    // which is then renamed to cpu_model.
                    String key = values[0].trim().replace(" ", "_");
                    if (key.equals("model_name")) {
                        key = KEY_CPU_MODEL;
                    }
                    String value = values[1].trim();

                    if (key.equals(KEY_CPU_MODEL)) {
                        // Runs of whitespace inside the model string collapse to single spaces.
                        value = value.replaceAll("\\s+", " ");
                    }

                    // Repeated keys, one block per core, overwrite earlier ones, so the last
                    // core's values remain.
                    cpuInfoMap.put(key, value);
                }
            }
        } catch (FileNotFoundException fe) {
            NxLogcat.e("FileNotFoundException : " + fe.getMessage());
        } catch (IOException ie) {
            NxLogcat.e("IOException : " + ie.getMessage());
        } finally {
            if (br != null) {
                NxUtils.close(br);
            }
        }

        // A missing file yields an empty map. After a read error, whatever was parsed before the
        // error is returned.
        return cpuInfoMap;
    }
}
