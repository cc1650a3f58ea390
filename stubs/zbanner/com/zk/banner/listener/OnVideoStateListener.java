// Stand-in for ZBanner (com.zk.banner): only the members this app uses; written from the app's calls.
package com.zk.banner.listener;

/** Video page state callbacks of a banner; the app only passes it along. */
public interface OnVideoStateListener {
}
