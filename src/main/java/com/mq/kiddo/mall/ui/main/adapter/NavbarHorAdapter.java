/*
 * Drives a horizontal image navigation bar where each item stacks a selected and an unselected
 * image, and the item's isNavbarItemClick flag decides which one shows. Item size comes from
 * mLayout. A tap on an unselected image logs the click through UmengUtils and marks only that item
 * selected. It then hands the item to the listener according to mActionType and redraws every
 * item. setDataList has to be called before the adapter is attached, since the list is created
 * only there.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.ComponentData;
import com.mq.kiddo.mall.ui.main.bean.SubData;
import com.mq.kiddo.mall.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NavbarHorAdapter extends RecyclerView.Adapter<NavbarHorAdapter.NavbarHorHolder> {

    /**
     * Supplies the remark sent with each click event.
     */
    private final ComponentData componentData;
    private final String mPageID;
    private final String mPageName;
    private final String mLayout;
    private Context mContext;
    private ArrayList<SubData> mutableList;
    private String mActionType;
    /**
     * mWidth and mHeight are rewritten on every bind, so after binding they hold the last bound
     * item's size rather than a fixed value.
     */
    private int mWidth;
    private int mHeight;
    private NavBarHorListener listener;

    public final ComponentData getComponentData() {
        return componentData;
    }

    public final String getMActionType() {
        return mActionType;
    }

    public final void setMActionType(String mActionType) {
        this.mActionType = mActionType;
    }

    public final String getMPageID() {
        return mPageID;
    }

    public final String getMPageName() {
        return mPageName;
    }

    public final String getMLayout() {
        return mLayout;
    }

    public final int getMWidth() {
        return mWidth;
    }

    public final void setMWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public final int getMHeight() {
        return mHeight;
    }

    public final void setMHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public final NavBarHorListener getListener() {
        return listener;
    }

    public final void setListener(NavBarHorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NavbarHorAdapter.NavbarHorHolder holder, int position) {
        final SubData data = mutableList.get(position);
        int size;
        // Width rule: spaceBetween splits the screen width evenly, for example 1080 px over 4
        // items gives 270. scroll uses the item's imgWidth, which must parse as an integer. Any
        // other layout uses -1, which is LayoutParams.MATCH_PARENT.
        if ("spaceBetween".equals(mLayout)) {
            size = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth() / (mutableList.size());
        } else if ("scroll".equals(mLayout)) {
            size = Integer.parseInt(data.getImgWidth());
        } else {
            size = -1;
        }

        mWidth = size;
        if ("spaceBetween".equals(mLayout)) {

            // -2 is LayoutParams.WRAP_CONTENT, so spaceBetween items take the height of their
            // loaded image.
            size = -2;
        } else {
            // every other layout, "scroll" included, takes the image's own height
            size = Integer.parseInt(data.getImgHeight());
        }

        mHeight = size;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);

        // Both images share one LayoutParams, so the selected and unselected states occupy the
        // same box and swapping them does not move the row.
        holder.getImage().setLayoutParams(params);
        holder.getImageUnSelected().setLayoutParams(params);
        // Cleared before loading so a recycled holder does not flash the previous item's images
        // while the new ones load.
        holder.getImage().setImageDrawable(null);
        holder.getImageUnSelected().setImageDrawable(null);
        // An empty layout loads at natural size with default animation; every other layout
        // disables animation and asks Glide for an mWidth by mHeight result.
        if (mLayout.length() == 0) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                    .load(data.getActivedUrl()).fallback(R.mipmap.icon_img_error)
                    .error(R.mipmap.icon_img_error);

            requestBuilder.into(holder.getImage());
            requestBuilder = Glide.with(mContext)
                    .load(data.getUrl()).fallback(R.mipmap.icon_img_error)
                    .error(R.mipmap.icon_img_error);

            requestBuilder.into(holder.getImageUnSelected());
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                    .load(data.getActivedUrl()).dontAnimate().fallback(R.mipmap.icon_img_error)
                    .error(R.mipmap.icon_img_error).override(mWidth, mHeight);

            requestBuilder.into(holder.getImage());
            requestBuilder = Glide.with(mContext)
                    .load(data.getUrl()).dontAnimate().fallback(R.mipmap.icon_img_error)
                    .error(R.mipmap.icon_img_error).override(mWidth, mHeight);
            requestBuilder.into(holder.getImageUnSelected());
        }

        if (data.isNavbarItemClick()) {
            holder.getImage().setVisibility(View.VISIBLE);
            holder.getImageUnSelected().setVisibility(View.GONE);
        } else {
            holder.getImage().setVisibility(View.GONE);
            holder.getImageUnSelected().setVisibility(View.VISIBLE);
        }

        // Only the unselected image gets a listener, so tapping the item that is already selected
        // does not fire this handler.
        holder.getImageUnSelected().setOnClickListener(
                v -> {
                    // The position is reported one-based, so the first item is logged as "1".
                    UmengUtils.INSTANCE.clickHorNavigation(mContext, mPageID, mPageName,
                            String.valueOf(componentData.getFormData().getRemark()), String.valueOf(position + 1));

                    int index = 0;

                    // Exactly one item ends up selected: the tapped position is set true and every
                    // other item false.
                    for(Object item: mutableList){
                        ((SubData) item).setNavbarItemClick(index == position);
                        index += 1;
                    }

                    // switchNav sends an empty target and scroll sends the item's targetKey, both
                    // through itemClick. Any other action type goes to itemPageTo with a null type
                    // or params replaced by "".
                    if ("switchNav".equals(mActionType)) {
                        if (listener != null) {
                            listener.itemClick("",position);
                        };
                    } else if ("scroll".equals(mActionType)) {
                        if (listener != null) {
                            listener.itemClick(data.getTargetKey(),position);

                        };
                    } else {
                        if (listener != null) {
                            String type = data.getType();
                            String params1 = data.getParams();
                            listener.itemPageTo(type == null ? "" : type, params1 != null ? params1 : "", position);

                        };
                    }
                    // Runs even without a listener, so the selection still moves visually.
                    notifyDataSetChanged();
        });
    }

    @Override
    public NavbarHorAdapter.NavbarHorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navbar_hor, parent, false);
        return new NavbarHorAdapter.NavbarHorHolder(itemView);
    }

    /**
     * Copies the given list into a new one, so later changes to the caller's list do not reach the
     * adapter until this is called again; the list must not be null.
     */
    public final void setDataList( List<SubData> list) {

        mutableList = new ArrayList<>();;
        mutableList.clear();
        mutableList.addAll(list);


        notifyDataSetChanged();
    }

    public NavbarHorAdapter(Context context, String actionType, ComponentData componentData,
                            String pageID, String pageName, String layout) {
        super();
        this.mPageName = pageName;

        mLayout = layout;
        mActionType = actionType;
        // Defaults of MATCH_PARENT width and WRAP_CONTENT height hold until the first bind
        // overwrites them.
        mWidth = -1;
        mHeight = -2;
        this.mPageID = pageID;


        mContext = context;
        this.componentData = componentData;
    }

    @Override
    public int getItemCount() {
        return mutableList.size();
    }

    // Default-argument variant: an empty layout when bit 0x20 of the mask is set
    public NavbarHorAdapter(Context context, String actionType, ComponentData componentData, String pageID, String pageName, String layout, int mask, DefaultConstructorMarker marker) {
        // Only bit 0x20 of the mask matters: a mask of 33 has it set and gives an empty layout,
        // while a mask of 31 keeps the given layout.
        this(context, actionType, componentData, pageID, pageName, (mask & 32) != 0 ? "" : layout);
    }

    /**
     * itemPageTo asks for navigation to another page by type and params, while itemClick reports
     * an in-page switch or scroll target with its position.
     */
    public interface NavBarHorListener {
        void itemPageTo(String type, String target, int position);

        void itemClick(String target, int position);
    }

    public final class NavbarHorHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView imageUnSelected;

        public final ImageView getImage() {
            return image;
        }

        public final void setImage(ImageView iView1) {
            image = iView1;
        }

        public final ImageView getImageUnSelected() {
            return imageUnSelected;
        }

        public final void setImageUnSelected(ImageView iView1) {
            imageUnSelected = iView1;
        }

        /**
         * The selected and unselected image views are looked up once here and reused on every
         * bind.
         */
        public NavbarHorHolder(View view) {
            super(view);
            View child = view.findViewById(R.id.iv_navbar_hor_selected);
            image = (ImageView)child;
            child = view.findViewById(R.id.iv_navbar_hor_unselected);
            imageUnSelected = (ImageView)child;
        }
    }
}
