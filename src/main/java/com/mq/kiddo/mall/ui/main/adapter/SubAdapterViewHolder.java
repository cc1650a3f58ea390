/*
 * View holder for SubData items that shows each item's image URL in one ImageView. initView finds
 * R.id.img_sub in the item view and stores it through setImageView. onBind then loads the URL into
 * that view with Glide, so initView must run before the first bind, or getImageView throws.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.SubData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import transformers.holder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SubAdapterViewHolder extends BaseViewHolder<SubData> {
	
	@SuppressLint("CheckResult")
	public void onBind(Context context, List<SubData> list, SubData data, int position) {
		
		// A null item returns early and leaves the ImageView untouched.
		if (data == null)
			return;
		
		Intrinsics.checkNotNull(context);
		// Loads as a bitmap with no animation and caches both source and decoded data on disk.
		Glide.with(context)
			.asBitmap()
			.dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.load(data.getUrl())
			.into(getImageView());
	}
	
	public SubAdapterViewHolder(View itemView) {
		super(itemView);
		Intrinsics.checkNotNullParameter(itemView, "itemView");
	}
	
	/**
	 * Throws UninitializedPropertyAccessException when initView has not set the view; the throw
	 * null after it is never reached.
	 */
	public final ImageView getImageView() {
		
		ImageView imageView = this.imageView;
		if (imageView != null) return imageView;
		Intrinsics.throwUninitializedPropertyAccessException("imageView");
		throw null;
	}
	
	public void initView(View itemView) {
		
		Intrinsics.checkNotNullParameter(itemView, "itemView");
		View findViewById = itemView.findViewById(R.id.img_sub);
		Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.img_sub)");
		setImageView((ImageView) findViewById);
	}
	
	public final void setImageView(ImageView imageView) {
		
		Intrinsics.checkNotNullParameter(imageView, "<set-?>");
		this.imageView = imageView;
	}
	
	/**
	 * Public and unset until initView; only reads through getImageView check that it is set.
	 */
	public ImageView imageView;
	
}
