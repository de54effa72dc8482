// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: hands the answer to
// a buoy state request to the manager as its result.
package com.huawei.hms.support.api.game.a;

class i implements com.huawei.hms.support.api.game.b.q.a {
    final c manager;

    i(c manager) {
        this.manager = manager;
    }

    @Override
    public void a(int retCode, String data) {
        manager.a(retCode);
    }
}
