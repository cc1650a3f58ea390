// Stand-in for ZBanner (com.zk.banner): only the members this app uses; written from the app's calls.
package com.zk.banner.loader;

import android.content.Context;
import android.view.View;

import com.zk.banner.listener.OnVideoStateListener;

/** Makes the view of one banner page (createView) and shows a path in it (displayView). */
public abstract class ImageLoader<T extends View> {

    public abstract void displayView(Context context, Object path, T view, OnVideoStateListener listener);

    public abstract T createView(Context context);
}
