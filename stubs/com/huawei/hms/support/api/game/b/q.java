// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: holds the result
// handler of a request to the game service.
package com.huawei.hms.support.api.game.b;

public class q {
    public interface a {
        void a(int retCode, String data);
    }
}
