// Stand-in for the Aliyun player UI module's AliyunShowMoreValue: the speed and volume that ShowMoreView
// starts with.
package com.aliyun.vodplayerview.view.more;

public class AliyunShowMoreValue {
    private float speed = 1.0f;
    private int volume;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
