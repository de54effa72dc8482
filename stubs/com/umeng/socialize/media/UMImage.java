// Stand-in for Umeng share's UMImage (com.umeng.socialize.media), which no registry here serves: a shared
// link's thumbnail, given by its URL. The system share sheet that ShareAction uses takes text only, so the
// image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
