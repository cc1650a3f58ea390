// Stand-in for SVGAPlayer-Android: only the members this app calls; written from the app's calls.
// Plain stand-in: no SVGA engine.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
