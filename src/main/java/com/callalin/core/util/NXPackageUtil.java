package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.callalin.core.toylog.ToyLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

/**
 * 패키지 유틸 정적 함수 클래스
 */
public class NXPackageUtil {
    
    /**
     * 어플리케이션 버전을 가져오는 함수
     *
     * @param _context context(명칭이 조금 다르나, 그냥 Activity 가 아니다. 좀 더 큰 개념)
     * @return app version
     */
    public static String getAppVersion(Context _context) {
        PackageInfo pInfo = null;
        
        try {
            pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pInfo.versionName;
    }
    
    /**
     * 현재 Application 에 설정된 targetSdkVersion 을 반환한다.
     *
     * @param _context context
     * @return int의 targetSdkVersion을 리턴.
     */
    public static int getTargetSdkVersion(Context _context) {
        String packageName = _context.getPackageName();
        PackageManager packageManager = _context.getPackageManager();
        
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai != null) {
                return ai.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * 어플리케이션 버전 코드를 가져오는 함수
     *
     * @param _context context(명칭이 조금 다르나, 그냥 Activity 가 아니다. 좀 더 큰 개념)
     * @return int 값
     */
    public static int getAppVersionCode(Context _context) {
        int versionCode = -1;
        
        try {
            PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return versionCode;
    }
    
    /**
     * 어플리케이션의 패키지 명을 가져오는 함수
     *
     * @param _context context(명칭이 조금 다르나, 그냥 Activity 가 아니다. 좀 더 큰 개념)
     * @return package name
     */
    public static String getApplicationId(Context _context) {
        String applicationId = null;
        
        applicationId = _context.getPackageName();
        
        return applicationId;
    }
    
    /**
     * 권한 확인
     *
     * @param _context     context
     * @param _permissions 권한들
     * @return boolean
     */
    public static boolean hasPermission(Context _context, String... _permissions) {
        for (String permission : _permissions) {
            if (ActivityCompat.checkSelfPermission(_context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * KeyStore에서 Sha1 생성.(String형태)
     *
     * @param _context 컨텍스트
     * @return String
     */
    public static String getHexStringSHA1FromKeyStore(Context _context) {
        StringBuilder hexString = new StringBuilder();
        Formatter formatter = null;
        byte[] sha;
        
        sha = getSHA1FromKeyStore(_context);
        
        // An empty array means the signing certificate could not be read; callers get "" rather
        // than an exception.
        if (sha.length <= 0) {
            return "";
        }
        
        // Each byte becomes two uppercase hex digits joined by colons, so a 20-byte SHA-1 gives 59
        // characters, e.g. bytes 0x0A, 0xFF become "0A:FF".
        for (int i = 0; i < sha.length; i++) {
            formatter = new Formatter();
            // Masking with 0xFF keeps a negative byte such as -1 printing as "ff"; without it the
            // sign-extended int would print as "ffffffff".
            formatter.format("%02x", sha[i] & 0xFF);
            
            hexString.append(formatter.toString().toUpperCase());
            
            if (i < sha.length - 1) {
                hexString.append(":");
            }
            
            formatter = null;
        }
        
        ToyLog.v("Get HexString SHA1 From KeyStore. SHA1 : " + hexString.toString());
        
        return hexString.toString();
    }
    
    /**
     * KeyStore에서 Sha1 생성.(Base64 String형태)
     *
     * @param _context 컨텍스트
     * @return String
     */
    public static String getBase64SHA1FromKeyStore(Context _context) {
        byte[] sha = getSHA1FromKeyStore(_context);
        // NO_WRAP keeps the result on one line with no trailing newline, unlike the DEFAULT flag
        // used in the installed-app check below.
        if (sha.length > 0) {
            return Base64.encodeToString(sha, Base64.NO_WRAP);
        }
        
        return "";
    }
    
    /**
     * ToyControllerApp 설치 여부를 반환합니다.
     *
     * @param packageManager 패키지 매니저
     * @return boolean
     */
    public static Boolean isToyControllerAppInstalled(PackageManager packageManager) {
        //ToyControllerApp의 실제 패키지명
        final String packageName = "com.callalin.platform.mobile.toycontroller";
        
        //ToyControllerApp sign의 SHA1 생성
        try {
            // A missing package throws NameNotFoundException, which the catch below turns into a
            // false result.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // digest() resets the MessageDigest, so each signature is hashed on its own and a
            // match on any one of them is enough.
            for (Signature signature : signatures) {
                sha.update(signature.toByteArray());
                //ToyControllerApp sign의 SHA1이 맞는지 확인
                if (Base64.encodeToString(sha.digest(), Base64.DEFAULT).equals("8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n")) {
                    return true;
                }
            }
        } catch (Exception e) {
            ToyLog.d("ToyControllerApp was not installed.");
        }
        return false;
    }
    
    /**
     * 현재 디바이스에 해당 패키지가 설치 여부를 반환합니다.
     *
     * @param packageManager 패키지 매니저
     * @param packageName    패키지
     * @return boolean
     */
    public static Boolean isAppInstalled(PackageManager packageManager, String packageName) {
        try {
            // Only the thrown exception matters here; the returned info is not used.
            packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    
    /**
     * 현재 설치된 디바이스의 해당 패키지의 활성화 여부를 반환합니다.
     *
     * @param packageManager 패키지 매니저
     * @param packageName    패키지
     * @return boolean
     */
    public static Boolean isAppEnabled(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            // An installed but disabled package returns false here, the same as a missing one.
            return appInfo.enabled;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * KeyStore에서 Sha1 생성.
     *
     * @param _context 컨텍스트
     * @return byte[]
     */
    private static byte[] getSHA1FromKeyStore(Context _context) {
        // Starts empty so every failure path returns a zero-length array, never null; both public
        // callers test the length.
        byte[] hash = new byte[0];
        
        try {
            ToyLog.d("Get SHA1 From KeyStore with Package Name : " + _context.getPackageName());
            
            PackageInfo packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            
            // With several signers, each pass overwrites the hash, so only the last signature's
            // digest is returned.
            for (Signature signature : signatures) {
                // "SHA" is the standard JCA alias for SHA-1, so this matches the hash used in the
                // installed-app check.
                MessageDigest sha = MessageDigest.getInstance("SHA");
                sha.update(signature.toByteArray());
                hash = sha.digest();
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.d(e.getStackTrace().toString());
        } catch (NoSuchAlgorithmException e) {
            ToyLog.d(e.getStackTrace().toString());
        } catch (Exception e) {
            ToyLog.d(e.getStackTrace().toString());
        }
        
        return hash;
    }
}
