// Stand-in for the LiteAV live pusher (com.tencent.liteav:LiteAVSDK_Professional): only the members this app calls;
// written from the app's calls. Plain stand-in: no picture to retouch, the style is accepted.
package com.tencent.liteav.beauty;

/** The pusher's picture retouching. */
public class TXBeautyManager {
    public void setBeautyStyle(int beautyStyle) {
    }
}
