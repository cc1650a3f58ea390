package com.mq.kiddo.mall.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mq.kiddo.mall.R;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player that shows a cover image (thumbImage) until it plays, and reports a long press on
 * itself to a listener.
 */
public class GSYCoverVideo extends StandardGSYVideoPlayer {
    private ImageView mCoverImage;
    private LongListener mLongListener;
    private OrientationUtils mOrientationUtils;

    public GSYCoverVideo(Context context) {
        super(context);
        init();
    }

    public GSYCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        init();
    }

    public GSYCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mCoverImage = findViewById(R.id.thumbImage);
        setOnLongClickListener(v -> {
            if (mLongListener != null) {
                mLongListener.onLongClick();
                return true;
            }
            return false;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    public void loadCoverImage(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).into(mCoverImage);
    }

    /**
     * Releases the OrientationUtils made by the previous call for this player, if any, and makes
     * a new one for it. A recycled row calls this on every bind.
     */
    public OrientationUtils newOrientationUtils(Activity activity) {
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }
        return mOrientationUtils = new OrientationUtils(activity, this);
    }

    public void setLongListener(LongListener listener) {
        mLongListener = listener;
    }

    public interface LongListener {
        void onLongClick();
    }
}
