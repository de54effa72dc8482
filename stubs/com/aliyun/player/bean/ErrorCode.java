// Stand-in for the Aliyun player SDK's ErrorCode: the kinds of failure that the download manager's
// stand-in reports to AliyunDownloadInfoListener.onError.
package com.aliyun.player.bean;

public enum ErrorCode {
    /** The play auth holds no http(s) URL of a media file. */
    ERROR_INVALID_SOURCE,
    /** The request failed or the server answered with an error status. */
    ERROR_NETWORK,
    /** The file could not be written in the download folder. */
    ERROR_FILE
}
