// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves. Plain: a listener
// that the game service would call; with no service here nothing calls it, so it has no methods.
package com.huawei.hms.support.api.game.b;

public interface n {
}
