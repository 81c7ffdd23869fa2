// Stand-in for AppLovin's load error (ad service, not rebuilt): the stand-in's "no fill" answer.
package com.applovin.mediation;

public interface MaxError {
    MaxError NO_FILL = new MaxError() {
    };
}
