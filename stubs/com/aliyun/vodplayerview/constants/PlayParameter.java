// Stand-in for the Aliyun player UI module's PlayParameter: the play type and URL that screens record
// before they hand a source to the player view.
package com.aliyun.vodplayerview.constants;

public class PlayParameter {
    /** "localSource" or "vidauth". */
    public static String PLAY_PARAM_TYPE = "localSource";
    public static String PLAY_PARAM_URL = "";
}
