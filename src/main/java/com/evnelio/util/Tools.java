/*
 * Reads one entry from the `<meta-data>` bundle of the running app's own package. The string
 * variant returns null, and the int variant returns 0, when the package lookup fails, there is no
 * bundle, or the key is missing.
 */
package com.evnelio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Tools {
    public static String getStringMetaData(Context context, String keyName) {
        String config = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) config = appInfo.metaData.getString(keyName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return config;
    }

    public static int getIntMetaData(Context context, String keyName) {
        int config = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for an absent key or a value that is not an int, so 0 cannot
            // be told apart from a real zero.
            if (appInfo.metaData != null) config = appInfo.metaData.getInt(keyName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return config;
    }
}
