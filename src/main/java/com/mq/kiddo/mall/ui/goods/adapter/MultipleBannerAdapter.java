/*
 * Shows a banner of video and image URLs, using a video player layout for videos and a zoomable
 * image layout for everything else. getItemViewType classifies each URL, onCreateHolder inflates
 * the matching holder, and onBindView casts to it, so all three must agree on code 1 for video and
 * 2 for image. Both kinds forward long presses to one optional listener along with the URL and
 * that code.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.utils.ExtKt;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public final class MultipleBannerAdapter extends BannerAdapter<String, RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The listener is read when a long press happens, not at bind time, so a listener that is set
     * or cleared after items are bound still takes effect.
     */
    private OnImageLongClickListener onImageLongClickListener;
    public MultipleBannerAdapter(Context context, List<String> datas) {
        super(datas);
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public int getItemViewType(int position) {
        // The URL is looked up through the banner's real-position mapping rather than by indexing
        // the list with position directly.
        String data = getRealData(position);
        // Any URL that isVideo does not accept falls to type 2, the image layout.
        return ExtKt.isVideo(data) ? 1 : 2;
    }

    public final OnImageLongClickListener getOnImageLongClickListener() {
        return onImageLongClickListener;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, String data, int position, int size) {
        if (holder.getItemViewType() == 1) { // 视频
            VideoHolder videoHolder = (VideoHolder) holder;
            // Points the player at the item URL, passing true for its cache flag and no title.
            videoHolder.getPlayer().setUp(data, true, null);
            videoHolder.getPlayer().getBackButton().setVisibility(View.GONE);
            // Only the item bound at position 0 shows the start button; every other video item
            // hides it.
            videoHolder.getPlayer().getStartButton().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // A new cover ImageView is created on each bind and loaded from the same URL, then
            // given to the player as its thumbnail.
            ImageView coverImageView = new ImageView(context);
            coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageLoader.loadCover(context, data, coverImageView);
            videoHolder.getPlayer().setThumbImageView(coverImageView);
            // The long press is attached to the surrounding layout rather than the player, and
            // returning true consumes the press even when no listener is set.
            videoHolder.getLayout().setOnLongClickListener(view -> {
                if (onImageLongClickListener != null) {
                    onImageLongClickListener.onImageLongClick(data, 1);
                }
                return true;
            });
        } else { // 图片
            GlideImageLoader.displayImage(context, data, ((ImageHolder) holder).getImage());
            ((ImageHolder) holder).getImage().setOnLongClickListener(view -> {
                if (onImageLongClickListener != null) {

                    onImageLongClickListener.onImageLongClick(data, 2);
                }
                return true;
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = BannerUtils.getView(parent, R.layout.item_banner_video);
            return new VideoHolder(itemView);
        }
        View itemView = BannerUtils.getView(parent, R.layout.item_banner_image);
        return new ImageHolder(itemView);
    }

    public final void setOnImageLongClickListener(OnImageLongClickListener onImageLongClickListener) {
        this.onImageLongClickListener = onImageLongClickListener;
    }

    public interface OnImageLongClickListener {
        /**
         * type is 1 for a video item and 2 for an image item, matching getItemViewType.
         */
        void onImageLongClick(String imageUrl, int type);
    }

    public static final class ImageHolder extends RecyclerView.ViewHolder {
        private PhotoView image;

        public ImageHolder(View view) {
            super(view);
            // The image layout's view with id image must be a PhotoView, or this cast fails when
            // the holder is created.
            View imageView = view.findViewById(R.id.image);
            this.image = (PhotoView) imageView;
        }

        public final PhotoView getImage() {
            return image;
        }

        public final void setImage(PhotoView photoView) {
            this.image = photoView;
        }
    }

    public static final class VideoHolder extends RecyclerView.ViewHolder {
        private StandardGSYVideoPlayer player;
        private RelativeLayout layout;

        public VideoHolder(View view) {
            super(view);
            // The video layout must supply a StandardGSYVideoPlayer at id player and a
            // RelativeLayout at id layout_video for these casts to succeed.
            View playerView = view.findViewById(R.id.player);
            this.player = (StandardGSYVideoPlayer) playerView;
            View layoutView = view.findViewById(R.id.layout_video);
            this.layout = (RelativeLayout) layoutView;
        }

        public final RelativeLayout getLayout() {
            return layout;
        }

        public final StandardGSYVideoPlayer getPlayer() {
            return player;
        }

        public final void setLayout(RelativeLayout relativeLayout) {
            this.layout = relativeLayout;
        }

        public final void setPlayer(StandardGSYVideoPlayer standardGSYVideoPlayer) {
            this.player = standardGSYVideoPlayer;
        }
    }
}
