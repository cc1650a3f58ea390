// Stand-in for SVGAPlayer-Android: only the members this app calls; written from the app's calls.
// Plain stand-in: no SVGA engine.
package com.opensource.svgaplayer;

/** A decoded animation; the stand-in never decodes one. */
public class SVGAVideoEntity {
}
