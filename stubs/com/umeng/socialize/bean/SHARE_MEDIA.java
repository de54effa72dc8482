// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), which no registry here serves: the
// platforms that the app signs in with and shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
