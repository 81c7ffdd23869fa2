// Stand-in for AppLovin's loaded-ad handle (ad service, not rebuilt). The stand-in never fills, so
// no instance is ever handed out.
package com.applovin.mediation;

public interface MaxAd {
}
