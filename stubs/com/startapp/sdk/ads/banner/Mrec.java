// Stand-in for StartApp's native Mrec ad (ad service, not rebuilt): a plain view, never filled.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Mrec extends FrameLayout {
    public Mrec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
