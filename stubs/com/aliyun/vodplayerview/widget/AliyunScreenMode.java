// Stand-in for the Aliyun player UI module's AliyunScreenMode: small (in the page) or full screen.
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small, Full
}
