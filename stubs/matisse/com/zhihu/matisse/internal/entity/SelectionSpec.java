// Stand-in for Matisse 0.5.3-beta3: only the members this app calls; written from the app's calls.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Set;

/** The choices of the current pick, set by SelectionCreator and read by MatisseActivity. */
public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public int themeId;
    public int orientation;
    public boolean countable;
    public int maxSelectable;
    public int spanCount;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public boolean showPreview;
    public boolean hasInited;
    public int originalMaxSize;

    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        themeId = 0;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        countable = false;
        maxSelectable = 1;
        spanCount = 3;
        thumbnailScale = 0.5f;
        imageEngine = new GlideEngine();
        showPreview = true;
        hasInited = true;
        originalMaxSize = Integer.MAX_VALUE;
    }
}
