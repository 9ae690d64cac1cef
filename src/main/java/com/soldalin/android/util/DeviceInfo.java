/*
 * Static helpers for the running app: hex and MD5 digests of strings and files, clipboard copy
 * with a toast, and lookups of manifest meta-data, version, debug flag and process name. Most
 * helpers get the Context from the AppContext singleton, so that must be set up before they are
 * called. The download check chain goes from computeFileMd5 through bytesToHex to verifyFileMd5,
 * and then installIfValid. Failures are mostly logged, and a default value comes back instead.
 */
package com.soldalin.android.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util.Toaster;

import com.lorlelor.xxzc.R;
import com.norrovex.core.app.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {
    /**
     * Publicly mutable static.
     */
    public static String logTag = "xldebug";

    /** 渠道，启动时由 AppDelegate.initChannel 写入 */
    public static String channel = "";

    /**
     * Returns lowercase hex with two characters per byte, or null for a null or empty array. For
     * example, byte 0x0A gives "0a", and byte -1 is masked to 255, which gives "ff".
     */
    public static String bytesToHex(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < src.length; i++) {
            int binary = src[i] & 0xFF;
            String hexValue = Integer.toHexString(binary);
            if (hexValue.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hexValue);
        }

        return stringBuilder.toString();
    }

    /**
     * 复制内容到剪贴板
     */
    public static boolean copyToClipboard(String content){
        try {
            // Returns true only when both the clip and the toast succeed; any exception, including
            // a null ClipboardManager, gives false.
            ClipboardManager clipboardManager = (ClipboardManager)AppContext.Companion.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", content));
            Toaster.instance.showGlobalToast(AppContext.Companion.getInstance().getString(R.string.share_shear_plate));
            return true;
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Streams the file through a DigestInputStream so the digest updates as it reads, and returns
     * the raw 16-byte MD5, or null for a null file or on an I/O error.
     */
    public static byte[] computeFileMd5(File file) {
        byte[] result = null;
        FileInputStream inputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            if (file == null) {
                return null;
            }

            inputStream = new FileInputStream(file);

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(inputStream, messageDigest);

            byte[] buffer = new byte[1024 * 256];
            // The loop body is empty on purpose, because reading alone feeds the digest; it stops
            // when read returns -1 at end of file.
            while (digestInputStream.read(buffer) > 0) {
            }

            messageDigest = digestInputStream.getMessageDigest();
            result = messageDigest.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early null return, so both streams are passed here
            // even when they were never opened.
            IoUtils.close(inputStream, digestInputStream);
        }
        return result;
    }

    /**
     * Hashes the string's bytes in the platform default charset, and returns 32 uppercase hex
     * characters, or null for empty input or on error.
     */
    public static String md5Hex(String src) {
        if (TextUtils.isEmpty(src)){
            return null;
        }
        try {
            // MessageDigest类用于为应用程序提供信息摘要算法的功能,如 MD5 或 SHA 算法.
            // 信息摘要是安全的单向哈希函数,它接收任意大小的数据,并输出固定长度的哈希值
            MessageDigest md = MessageDigest.getInstance("MD5");

            //结果是一个128位的长整数，用16进制表示就是32位的字符串。
            byte[] b = md.digest(src.getBytes());
            return bytesToHex(b).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 打包时间
     */
    public static String getBuildTimeValue() {
        // Falls back to "default" when the meta-data key is absent, empty or not a string.
        String value = "default";
        try {
            Context context = AppContext.Companion.getInstance().getContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String tmp  = appInfo.metaData.getString("BuildTimeValue");
                if (!TextUtils.isEmpty(tmp)) {
                    value = tmp;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }


    //读取手机唯一IMEI的MD5
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceIdMd5() {
        // Returns "" if an exception occurs before the hash step, and null if the device id is
        // null or empty, because md5Hex returns null for empty input.
        String deviceId = "";
        try {
            Context context = AppContext.Companion.getInstance().getContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            deviceId = md5Hex(deviceId);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return deviceId;
    }


    /**
     * Same lookup as getBuildTimeValue but with any key. Bundle.getString gives null for a missing
     * key or a non-string value, so such entries yield defValue.
     */
    public static String getMetaDataString(String key, String defValue) {
        String value = defValue;
        try {
            Context context = AppContext.Companion.getInstance().getContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String tmp  = appInfo.metaData.getString(key);
                if (!TextUtils.isEmpty(tmp)) {
                    value = tmp;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * /proc/<pid>/cmdline holds NUL-separated arguments with no newline, so readLine returns the
     * whole content. trim then strips leading and trailing NULs as well as spaces, because it
     * removes every char at or below U+0020. Returns null if the file can't be read.
     */
    public static String readProcessCmdline(int pid) {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader(
                    "/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if(!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if(cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            // Returns 0 when the package lookup fails.
            versionCode = AppContext.Companion.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.Companion.getInstance().getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = AppContext.Companion.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.Companion.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Tests FLAG_DEBUGGABLE on the given application's info; any exception leaves the result
     * false.
     */
    public static boolean isDebuggable(Application application) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = application.getApplicationInfo();
            debuggable = (0 != (appinfo.flags&ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }

        return debuggable;

    }

    public static boolean verifyFileMd5(File downloadFile, String targetMd5) {
        // Computed before the null check; a null file gives null bytes and then a null hex string,
        // so the method returns false without deleting anything.
        String realFileMd5 = bytesToHex(computeFileMd5(downloadFile));
        boolean isValid = false;
        if (downloadFile != null && downloadFile.exists() && !TextUtils.isEmpty(realFileMd5)) {
            // The comparison ignores case because bytesToHex gives lowercase while the expected
            // hash may be uppercase. A null targetMd5 never matches.
            if (realFileMd5 != null && realFileMd5.equalsIgnoreCase(targetMd5)) {
                isValid = true;
            }

            // The file is deleted on a mismatch, so a failed check also removes the download.
            if (!isValid) {
                //文件无效,删除
                downloadFile.delete();
            }
        }

        return isValid;
    }

    /**
     * Checks the file exists, then verifies the MD5, which deletes the file on a mismatch. The
     * file is handed on and started only when that check passes, and the method then returns true.
     */
    public static boolean installIfValid(Context context, File file, String md5) {
        if (file == null || !file.exists()) {
            return false;
        }

        if (verifyFileMd5(file, md5)) {
            com.yanzhenjie.permission.g.b_2 apkInstall = com.yanzhenjie.permission.b_2.d(context).a();
            apkInstall.b(file);
            apkInstall.start();
            return true;
        }

        return false;
    }
}
