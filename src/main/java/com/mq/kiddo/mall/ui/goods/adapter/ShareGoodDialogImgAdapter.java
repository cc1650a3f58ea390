/*
 * Binds the image list of a share dialog, where the item at layout position 0 is an add-picture
 * slot and each later item shows its resource image through Fresco. Each bind first hides the
 * selection marker and the custom-picture views, so a recycled row starts clean before the branch
 * shows again what applies. Taps go to one optional listener with the tapped position and the
 * image path, or an empty string for the add slot.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GoodsResourceDTO;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.List;

public final class ShareGoodDialogImgAdapter extends BaseQuickAdapter<GoodsResourceDTO, BaseViewHolder> {
    private OnClickListener listener;

    public ShareGoodDialogImgAdapter(List<GoodsResourceDTO> data) {
        super(R.layout.item_share_good_dialog, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GoodsResourceDTO item) {

        SimpleDraweeView sdv = helper.getView(R.id.sdv_share_good_dialog);
        ConstraintLayout clAddPic = helper.getView(R.id.cl_add_pic);
        ImageView ivAddImgSelected = helper.getView(R.id.iv_add_img_selected);
        ivAddImgSelected.setVisibility(View.GONE);
        ((ImageView) helper.getView(R.id.iv_custom_add)).setVisibility(View.GONE);
        ((ImageView) helper.getView(R.id.sdv_share_good_dialog_custom)).setVisibility(View.GONE);
        // Layout position decides the branch, so whatever item sits first is drawn as the add
        // slot, whatever its content.
        if (helper.getLayoutPosition() == 0) {
            sdv.setVisibility(View.GONE);
            clAddPic.setVisibility(View.VISIBLE);

            clAddPic.setOnClickListener(view -> {
                if (listener != null) {
                    // The position is read again at tap time, so it reflects the row's current
                    // place; the path sent is always empty here, even when a custom picture is
                    // shown.
                    listener.imgClick(helper.getLayoutPosition(), "");
                }
            });
            // An empty path means no custom picture yet, so the add icon is shown; a non-empty
            // path is loaded with Glide and may also show the selection marker.
            if (item.getPath().length() == 0) {
                ((ImageView) helper.getView(R.id.sdv_share_good_dialog_custom)).setVisibility(View.GONE);
                ((ImageView) helper.getView(R.id.iv_custom_add)).setVisibility(View.VISIBLE);
                ((ImageView) helper.getView(R.id.iv_custom_add)).setImageResource(R.drawable.ic_dialog_add_pic);
            } else {
                ((ImageView) helper.getView(R.id.sdv_share_good_dialog_custom)).setVisibility(View.VISIBLE);
                ((ImageView) helper.getView(R.id.iv_custom_add)).setVisibility(View.GONE);
                GlideImageLoader.displayImage(mContext, item.getPath(), (ImageView) helper.getView(R.id.sdv_share_good_dialog_custom));
                if (item.getDialogAddPicSelected()) {
                    ivAddImgSelected.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (item.getDialogAddPicSelected()) {
                ivAddImgSelected.setVisibility(View.VISIBLE);
            }

            clAddPic.setVisibility(View.GONE);
            sdv.setVisibility(View.VISIBLE);
            // Other rows load the path as a URI through Fresco rather than through Glide.
            sdv.setImageURI(Uri.parse(item.getPath()));
            sdv.setOnClickListener(view -> {
                if (listener != null) {
                    listener.imgClick(helper.getLayoutPosition(), item.getPath());
                }
            });
        }
    }

    public final OnClickListener getListener() {
        return listener;
    }

    public final void setListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    public interface OnClickListener {
        void imgClick(int position, String imgUrl);
    }
}
