/*
 * Shrinks images for sharing. decodeSampledFile reads a file at reduced resolution, compressToSize
 * lowers JPEG quality until the bytes fit a limit, and loadScaledBitmap combines the two, doubling
 * the sample factor until decodeWithinSize accepts the result. It also holds an installed-package
 * check and null-to-empty string helpers.
 */
package app.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class BitmapUtil {
    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image already
     * fits. Example: 4000x2000 against 2000x500 gives ratios 2 and 4, so 2.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, float requestWidth, float requestHeight) {
        int sampleSize = 1;
        int wid = options.outWidth;
        float hei = options.outHeight;
        if (hei > requestHeight || wid > requestWidth) {
            int htr = Math.round(hei / requestHeight);
            int wtr = Math.round(wid / requestWidth);
            sampleSize = htr > wtr ? wtr : htr;
        }
        return sampleSize;
    }

    /**
     * Asks compressToSize to recycle the source, then decodes the bytes; returns null when they
     * still exceed the limit, which loadScaledBitmap takes as the signal to sample harder.
     */
    public static Bitmap decodeWithinSize(Bitmap source, int maxSizeKb) {
        byte[] compressed = compressToSize(source, maxSizeKb, true);
        Bitmap compressed2Bitmap = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
        if (compressed.length / 1024 > maxSizeKb) {
            Log.d("SocialUtil", "final bitmap size=>: " + compressed.length);
            return null;
        }
        Log.d("SocialUtil", "final bitmap size: " + compressed.length);
        return compressed2Bitmap;
    }

    /**
     * Starts at quality 90, then retries at 80, 70 and on down to 10 while the output is at least
     * maxSizeKb kilobytes. Integer division makes 32767 bytes count as 31 KB, so it fits under 32.
     * If quality 10 still does not fit, that output is returned and the source is not recycled.
     */
    public static byte[] compressToSize(Bitmap source, int maxSizeKb, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 90, output);
        int ratio = 80;
        while (true) {
            if (output.toByteArray().length / 1024 < maxSizeKb) {
                break;
            }
            if (ratio <= 0) {
                return output.toByteArray();
            }
            output.reset();
            source.compress(Bitmap.CompressFormat.JPEG, ratio, output);
            ratio -= 10;
        }

        if (recycle) {
            source.recycle();
        }

        return output.toByteArray();
    }

    /**
     * Fixed 32 KB limit.
     */
    public static byte[] compressToSmallSize(Bitmap source, boolean recycle) {
        return compressToSize(source, 32, recycle);
    }

    /**
     * 压缩一张图片
     *
     * @param filePath 路径
     * @param factor   因子
     * @return 图片对象
     */
    public static Bitmap decodeSampledFile(String filePath, int factor) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, which the sample size needs before the real
        // decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        final int newWidth = options.outWidth / factor;
        final int newHeight = options.outHeight / factor;
        // Asking for 1/factor of each side gives a sample size near factor. Example: 4000x3000
        // with factor 2 asks for 2000x1500 and gets 2.
        options.inSampleSize = calculateSampleSize(options, newWidth, newHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    /**
     * check if app installed
     *
     * @param packageName package name of app
     * @return true-已安装， false-未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        PackageManager pManager = context.getPackageManager();
        // Scans every installed package and compares names ignoring case; a null or empty list
        // counts as not installed.
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        if(paklist==null||paklist.isEmpty()){
            return false;
        }
        for (int i = 0; i < paklist.size(); i++) {
            if (packageName.equalsIgnoreCase(paklist.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes at startScale, or at full size when it is 1; when decodeWithinSize rejects the
     * result, it retries with the scale doubled, so 1, 2, 4, 8. Any exception ends the attempt
     * with null.
     */
    public static Bitmap loadScaledBitmap(String path, int maxSizeKb, int startScale) {
        try {
            Log.d("SocialUtil", "final bitmap weiboBitmap start bs: " + startScale + ", size: " + maxSizeKb + ", path: " + path);
            Bitmap origin;
            if (startScale == 1) {
                origin = BitmapFactory.decodeFile(path);
            } else {
                origin = decodeSampledFile(path, startScale);
            }
            Bitmap bitmap = decodeWithinSize(origin, maxSizeKb);
            if (bitmap == null) {
                startScale *= 2;

                return loadScaledBitmap(path, maxSizeKb, startScale);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * safeString below delegates here; both turn null into an empty string and pass other text
     * through.
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String safeString(String s) {
        return nullToEmpty(s);
    }
}
