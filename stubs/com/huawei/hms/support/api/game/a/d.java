// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves. Plain: the buoy
// manager's listener for the game service; with no service here nothing calls it.
package com.huawei.hms.support.api.game.a;

class d implements com.huawei.hms.support.api.game.b.n {
    final c manager;

    d(c manager) {
        this.manager = manager;
    }
}
