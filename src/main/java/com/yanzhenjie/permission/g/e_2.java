/*
 * Install request that checks the task's a() first: when it returns true it runs d and the install
 * intent, otherwise it runs the c callback, whose default calls execute to send a bridge request
 * set with 3 and this object.
 */
package com.yanzhenjie.permission.g;

class e_2 extends a implements com.yanzhenjie.permission.e_2, com.yanzhenjie.permission.bridge.a.a_2 {

    private com.yanzhenjie.permission.j.c_2 f;

    e_2(com.yanzhenjie.permission.j.c_2 task) {
        super(task);
        this.f = task;
    }

    @Override
    public void a() {
        // Repeats start's check, but on false calls c instead of the c callback.
        if (f.a()) {
            d();
            e();
        } else {
            c();
        }
    }


    @Override
    public void execute() {
        com.yanzhenjie.permission.bridge.a request = new com.yanzhenjie.permission.bridge.a(f);
        request.f(3);
        request.e(this);
        com.yanzhenjie.permission.bridge.e_2.b().a(request);
    }


    @Override
    public void start() {
        if (f.a()) {
            d();
            e();
        } else {
            f(this);
        }
    }
}
