// Stand-in for the Aliyun player SDK's IPlayer (com.aliyun.player): only the listener types that the
// app hands to the player view. No player is rebuilt here; AliyunVodPlayerView's stand-in calls them.
package com.aliyun.player;

public interface IPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    /** Called when the first frame would be shown. */
    interface OnRenderingStartListener {
        void onRenderingStart();
    }
}
