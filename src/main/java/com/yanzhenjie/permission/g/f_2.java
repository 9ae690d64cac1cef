/*
 * Factory that wraps each given task in a new e_2 request.
 */
package com.yanzhenjie.permission.g;

/**
 * <p>判断是否可以安装门市包。</p>
 */
public class f_2 implements com.yanzhenjie.permission.c_2.a {

    @Override
    public b_2 a(com.yanzhenjie.permission.j.c_2 task) {
        return new e_2(task);
    }

}
