// Stand-in for AndPermission's entry point (com.yanzhenjie:permission), which is not served: the APK install
// request that DeviceInfo.installIfValid makes. start() hands the file to the system installer.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class b_2 {
    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 d(Context context) {
        return new b_2(context);
    }

    public com.yanzhenjie.permission.g.b_2 a() {
        return new com.yanzhenjie.permission.g.b_2() {
            private File file;

            @Override
            public com.yanzhenjie.permission.g.b_2 b(File file) {
                this.file = file;
                return this;
            }

            @Override
            public void start() {
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        };
    }
}
