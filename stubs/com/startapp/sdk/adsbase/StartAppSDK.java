// Stand-in for StartApp's SDK entry point (ad service, not rebuilt): initialising does nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
