/*
 * Factory that wraps each given task in a new c_2 request.
 */
package com.yanzhenjie.permission.g;

/**
 * <p>Install the package.</p>
 */
public class d_2 implements com.yanzhenjie.permission.c_2.a {

    @Override
    public b_2 a(com.yanzhenjie.permission.j.c_2 task) {
        return new c_2(task);
    }

}
