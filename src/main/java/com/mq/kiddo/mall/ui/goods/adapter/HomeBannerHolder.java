/*
 * Holds one banner page view and looks up its iv_src image once at construction, so binding code
 * reaches the image through getIvSrc without searching again.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;

public  final class HomeBannerHolder extends RecyclerView.ViewHolder {
  public HomeBannerHolder(View itemView) {
    super(itemView);
    ivSrc = itemView.findViewById(R.id.iv_src);
  }

  private ImageView ivSrc;

  public ImageView getIvSrc() {
    return ivSrc;
  }

  public void setIvSrc(ImageView ivSrc) {
    this.ivSrc = ivSrc;
  }
}
