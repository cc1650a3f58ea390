// Stand-in for SVGAPlayer-Android: only the members this app calls; written from the app's calls.
// Plain stand-in: no SVGA engine.
package com.opensource.svgaplayer;

import android.content.Context;

/** Decoding is not available: every decode reports onError. */
public class SVGAParser {
    public SVGAParser(Context context) {
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        if (callback != null) callback.onError();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
