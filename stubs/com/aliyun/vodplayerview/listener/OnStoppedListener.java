// Stand-in for the Aliyun player UI module's OnStoppedListener: told when the player view stops playback.
package com.aliyun.vodplayerview.listener;

public interface OnStoppedListener {
    void onStop();
}
