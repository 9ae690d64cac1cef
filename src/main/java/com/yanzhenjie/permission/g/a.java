/*
 * Base for install-package requests: it stores a task and an apk file, and gives subclasses steps
 * for calling the d or e callback with that file, launching the install intent, and running the c
 * callback, which by default just calls execute on the executor it is given.
 */
package com.yanzhenjie.permission.g;

import android.content.Context;
import android.content.Intent;

import java.io.File;

abstract class a implements b_2 {

    // 任务。
    private com.yanzhenjie.permission.j.c_2 a;
    // 文件。
    private File b;
    // 默认直接继续执行。
    private com.yanzhenjie.permission.d_2<File> c = new com.yanzhenjie.permission.d_2<File>() {
        @Override
        public void a(Context context, File data, com.yanzhenjie.permission.e_2 executor) {
            executor.execute();
        }
    };

    a(com.yanzhenjie.permission.j.c_2 task) {
        this.a = task;
    }

    /**
     * 传入apkFile。
     */
    @Override
    public final b_2 b(File file) {
        b = file;
        return this;
    }

    /**
     * Does nothing when e is null; d below follows the same rule.
     */
    final void c() {
        if (e != null) {
            e.a(b);
        }
    }

    final void d() {
        if (d != null) {
            d.a(b);
        }
    }

    final void e() {
        // Without a file, no intent is launched.
        if (b != null) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(com.yanzhenjie.permission.b_2.c(a.c(), b), "application/vnd.android.package-archive");
            a.h(intent);
        }
    }

    final void f(com.yanzhenjie.permission.e_2 executor) {
        // Passes null, not the stored file, as the data.
        c.a(a.c(), null, executor);
    }

    private com.yanzhenjie.permission.a<File> d;

    private com.yanzhenjie.permission.a<File> e;

}
