// Stand-in for ZBanner (com.zk.banner): only the members this app calls; written from the app's calls.
package com.zk.banner.listener;

/** Told of a video page's play state; the app passes it through without calling it. */
public interface OnVideoStateListener {
}
