/*
 * Runs callback d and then the install intent, with no check first.
 */
package com.yanzhenjie.permission.g;

/**
 * <p>Install the Package Request.</p>
 */
class c_2 extends a {

    c_2(com.yanzhenjie.permission.j.c_2 task) {
        super(task);
    }

    @Override
    public void start() {
        d();
        e();
    }
}
