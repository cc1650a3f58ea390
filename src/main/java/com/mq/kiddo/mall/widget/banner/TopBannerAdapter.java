/*
 * Binds SubData items to banner pages. Each page loads its image through Glide at the size set by
 * setImgWidthHeight, and video items also set up the page's cover video player. mVideo and isVideo
 * are overwritten on every bind, so pauseVideo and startFullScreen act on the most recently bound
 * page. In parallel mode images get rounded corners and side margins. When a video leaves
 * fullscreen, the listener's statLoop is called.
 */
package com.mq.kiddo.mall.widget.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.SubData;
import com.mq.kiddo.mall.utils.AppUtils;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.GlideRoundTransform;
import com.mq.kiddo.mall.utils.Util;
import com.mq.kiddo.mall.widget.GSYCoverVideo;
import com.youth.banner.adapter.BannerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import android.graphics.drawable.Drawable;

import app.base.viewmodel.ViewUtils;

import java.util.List;

public class TopBannerAdapter extends BannerAdapter<SubData, TopBannerHolder> {
    /**
     * Null until the first onBindView, then the player of the last holder that was bound.
     */
    private GSYCoverVideo mVideo;
    /**
     * Reflects only the most recently bound item, not the page currently shown.
     */
    private boolean isVideo = false;
    private boolean mParallel = false;
    private Context mContext;
    private TopBannerListener bannerListener;
    /**
     * Both sizes are 0 until setImgWidthHeight; they are passed to Glide's override.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Only statLoop is called here, from the fullscreen-exit callback.
     */
    public interface TopBannerListener {
        void statLoop();

        void startVideo();
    }

    public TopBannerAdapter(Context context, List<SubData> datas) {
        super(datas);
        this.mContext = context;
    }

    /**
     * isParallel selects the rounded corners and the 8dp side margins in onBindView.
     */
    public TopBannerAdapter(Context context, List<SubData> datas, boolean isParallel) {
        super(datas);
        this.mContext = context;
        this.mParallel = isParallel;
    }

    @Override
    public void onBindView(TopBannerHolder holder, SubData data, int position, int size) {
        mVideo = holder.gsyCoverVideo;

        RequestBuilder<Drawable> load;
        // CenterCrop runs before the 5dp rounding, so the corners are cut from the already cropped
        // bitmap.
        if (mParallel) {
            GlideRoundTransform transform = new GlideRoundTransform(mContext, ViewUtils.dpToPixels(mContext, 5));
            transform.setRoundedCorners(true, true, true, true);
            RequestOptions options = new RequestOptions()
                    .transform(new CenterCrop(), transform);
            load = Glide.with(mContext).load(GlideImageLoader.getWebpUrl(data.getUrl())).apply(options).override(mWidth, mHeight);
        } else {
            load = Glide.with(mContext).load(GlideImageLoader.getWebpUrl(data.getUrl())).override(mWidth, mHeight);
        }

        load.into(holder.ivSrc);
        // A null or "image" urlType hides the play icon. "video" shows it and prepares the player.
        // Any other value changes neither the icon nor isVideo, so a recycled holder keeps its
        // previous visibility.
        if (data.getUrlType()==null||data.getUrlType().equals("image")){
            isVideo = false;
            holder.ivPlay.setVisibility(View.GONE);
        }else if (data.getUrlType().equals("video")){
            isVideo = true;
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.gsyCoverVideo.getBackButton().setVisibility(View.GONE);
            holder.gsyCoverVideo.getSeekRatio();
            holder.gsyCoverVideo.setUp(data.getVideoUrl(),false,null);
            holder.gsyCoverVideo.setAutoFullWithSize(false);
            holder.gsyCoverVideo.setPlayTag("BANNER_VIDEO");
            // On leaving fullscreen, the volume is muted through AppUtils, the banner loop resumes
            // through the listener if one is set, and the player is released.
            holder.gsyCoverVideo.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                    AppUtils.closeVolume(mContext);
                    if (bannerListener!=null) {
                        bannerListener.statLoop();
                    }
                    holder.gsyCoverVideo.release();
                }
            });
        }
        // 长按不做处理
        holder.gsyCoverVideo.setLongListener(() -> { });
        // Both branches hide ivBase and give ivSrc match-parent constraint params. They differ
        // only in the left and right margins: 8dp in parallel mode, 0 otherwise.
        ViewGroup.MarginLayoutParams lpVideo=null;
        if (mParallel) {
            holder.ivBase.setVisibility(View.GONE);
            lpVideo = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            lpVideo.setMargins(Util.dp2px(mContext, 8), Util.dp2px(mContext, 0),
                    Util.dp2px(mContext, 8), Util.dp2px(mContext, 0));
        } else {
            holder.ivBase.setVisibility(View.GONE);
            lpVideo = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpVideo.setMargins(Util.dp2px(mContext, 0), Util.dp2px(mContext, 0),
                    Util.dp2px(mContext, 0), Util.dp2px(mContext, 0));
        }
        holder.ivSrc.setLayoutParams(lpVideo);
    }

    @Override
    public TopBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return new TopBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_banner, parent, false));
    }

    /**
     * Releases the last bound player only if the last bound item was a video.
     */
    public void pauseVideo() {
        if (isVideo) {
            mVideo.release();
        }
    }

    public void setImgWidthHeight(int width, int height) {
        mWidth=width;mHeight=height;
    }

    public void setTopBannerListener(TopBannerListener listener) {
        this.bannerListener = listener;
    }

    /**
     * Needs at least one prior bind, since mVideo is only set in onBindView.
     */
    public void startFullScreen(String url) {
        mVideo.setUp(url,false,null);
        mVideo.startPlayLogic();
        mVideo.startWindowFullscreen(mContext,true,true);
    }

    /**
     * mDatas is cleared before addAll so tmp replaces the list rather than extending it;
     * notifyDataSetChanged then rebinds every page.
     */
    public void updateData(List<SubData> tmp) {
        mDatas.clear();
        mDatas.addAll(tmp);
        notifyDataSetChanged();
    }
}
