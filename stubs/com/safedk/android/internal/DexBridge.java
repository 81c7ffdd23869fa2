// Stand-in for SafeDK's application hook (an SDK no registry serves, not rebuilt): does nothing.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
