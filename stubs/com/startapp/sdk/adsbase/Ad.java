// Stand-in for StartApp's ad base class (ad service, not rebuilt).
package com.startapp.sdk.adsbase;

public class Ad {
}
