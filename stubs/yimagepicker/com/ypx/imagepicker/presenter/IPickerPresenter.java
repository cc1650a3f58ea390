// Stand-in for YImagePicker (androidx): only the members this app calls; written from the app's calls.
package com.ypx.imagepicker.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;

/** What the picker asks of the app: how to show a picture and how to tell the user something. */
public interface IPickerPresenter {

    default void displayImage(View view, ImageItem item, int size, boolean fromPreview) {
        if (!(view instanceof ImageView)) {
            return;
        }
        Object source = item.getPath() == null ? null : Uri.fromFile(new File(item.getPath()));
        Glide.with(view.getContext())
                .load(source)
                .apply(new RequestOptions().override(size, size).centerCrop())
                .into((ImageView) view);
    }

    default void tip(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
