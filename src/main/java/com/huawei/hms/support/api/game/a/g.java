/*
 * Hands every callback result to c.onFinishBuoyResult for the c given at construction.
 */
package com.huawei.hms.support.api.game.a;

class g implements com.huawei.hms.support.api.game.b.a.a_2 {

    final c a;

    g(c manager) {
        this.a = manager;
    }

    @Override
    public void a(int retCode, String data) {
        c.onFinishBuoyResult(a, retCode, data);
    }

}
