package com.mq.kiddo.mall.ui.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.SubData;

import g.c.a.b;
import g.c.a.m.v.k_2;
import g.n.a.f.a;

import h.r.c.h_2;

import java.util.List;

public final class SubAdapterViewHolder extends a<SubData> {
	
	/**
	 * If data is null, the image view keeps whatever it last showed.
	 */
	@SuppressLint("CheckResult")
	public void onBind(Context context, List<SubData> list, SubData data, int position) {
		
		if (data == null)
			return;
		
		h_2.c(context);
		b.e(context)
			.k()
			.h()
			.d(k_2.a_4)
			.C(data.getUrl())
			.B(getImageView());
	}
	
	public SubAdapterViewHolder(View itemView) {
		super(itemView);
		h_2.e(itemView, "itemView");
	}
	
	/**
	 * Throws until initView has assigned the image view.
	 */
	public final ImageView getImageView() {
		
		ImageView imageView = this.imageView;
		if (imageView != null) return imageView;
		h_2.l("imageView");
		throw null;
	}
	
	/**
	 * The bound layout must contain R.id.img_sub as an ImageView, or the cast throws.
	 */
	public void initView(View itemView) {
		
		h_2.e(itemView, "itemView");
		View findViewById = itemView.findViewById(R.id.img_sub);
		h_2.d(findViewById, "itemView.findViewById(R.id.img_sub)");
		setImageView((ImageView) findViewById);
	}
	
	public final void setImageView(ImageView imageView) {
		
		h_2.e(imageView, "<set-?>");
		this.imageView = imageView;
	}
	
	public ImageView imageView;
	
}
