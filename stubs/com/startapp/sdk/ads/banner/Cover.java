// Stand-in for StartApp's native Cover ad (ad service, not rebuilt): a plain view, never filled.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Cover extends FrameLayout {
    public Cover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
