package com.mq.kiddo.mall.utils.picker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mq.kiddo.mall.R;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * The app's image picker presenter: grid cells load a square thumbnail with Glide, the preview
 * loads the whole picture; tips are toasts.
 */
public class CustomImgPickerPresenter implements IPickerPresenter {

    @Override
    public void displayImage(View view, ImageItem item, int size, boolean fromPreview) {
        if (!(view instanceof ImageView)) {
            return;
        }
        RequestOptions options = fromPreview ? new RequestOptions()
                : new RequestOptions().override(size, size).centerCrop().placeholder(R.mipmap.icon_nor_load);
        Glide.with(view.getContext()).load(item.getPath()).apply(options).into((ImageView) view);
    }

    @Override
    public void tip(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
