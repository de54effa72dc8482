package com.calrorio.utils;

import android.app.Activity;

import com.calrorio.model.LiveVideo;

/**
 * Stand-in for the live-class SDK, which cannot be had here. It opens no room: it records the
 * room it would enter (live or replay, with the lesson's CC ids) in lastRoom and reports it in a
 * toast.
 */
public class LiveUtil {

    public static String lastRoom;

    public static void LoginLiveRoom(Activity activity, LiveVideo liveVideo) {
        open("live " + liveVideo.getCcRoomId() + "/" + liveVideo.getCcLiveId(), liveVideo);
    }

    public static void LoginLiveReplayRoom(Activity activity, LiveVideo liveVideo) {
        open("replay " + liveVideo.getCcRoomId() + "/" + liveVideo.getCcRecordId(), liveVideo);
    }

    private static void open(String room, LiveVideo liveVideo) {
        lastRoom = room + " account " + liveVideo.getCcAccountId() + " user " + liveVideo.getUserId()
                + " " + liveVideo.getNickname();
        ToastUtil.show(lastRoom);
    }
}
