// Stand-in for a class of the Huawei HMS game SDK, which no registry here serves: asks the package
// manager for an app's installed version.
package com.huawei.hms.c;

import android.content.Context;
import android.content.pm.PackageManager;

public class g {
    private final Context context;

    public g(Context context) {
        this.context = context;
    }

    /** The installed version code of the package, 0 when it is not installed. */
    public int b(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
