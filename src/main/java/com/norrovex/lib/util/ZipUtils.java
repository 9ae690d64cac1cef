/*
 * Extracts a zip's entries one at a time into the destination directory, rejecting any entry whose
 * canonical path falls outside it. It returns true after the last entry. On any IOException it
 * returns false, and files already written stay in place.
 */
package com.norrovex.lib.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 包
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * 把 zipPath 解压到 destDir（不存在时创建），成功返回 true；指向目录之外的条目视为损坏的包
     */
    public static boolean unzip(Context context, String zipPath, String destDir) {
        File dest = new File(destDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator stops a sibling such as /data/out2 passing the prefix check
            // for /data/out.
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                // An entry named ../x resolves outside root, so this throws and unzip returns
                // false.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created here because a zip may list files without their directory
                // entries.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // The ZipInputStream reads only up to the end of the current entry, and one
                    // buffer is shared by all entries.
                    copy(in, out, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // read returns -1 at the end of the entry, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
