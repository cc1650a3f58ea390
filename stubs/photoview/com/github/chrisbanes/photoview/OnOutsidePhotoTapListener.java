// Stand-in for PhotoView 2.x: only the members this app calls; written from the app's calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    /** A tap landed on the view but outside the shown picture. */
    void onOutsidePhotoTap(ImageView imageView);
}
