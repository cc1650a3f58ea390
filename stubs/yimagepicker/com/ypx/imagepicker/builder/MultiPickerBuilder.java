// Stand-in for YImagePicker (androidx): only the members this app calls; written from the app's calls.
package com.ypx.imagepicker.builder;

import android.app.Activity;

import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Set;

/** Collects a MultiSelectConfig, then opens the picker with pick(activity, listener). */
public class MultiPickerBuilder {

    private final MultiSelectConfig selectConfig = new MultiSelectConfig();
    private final IPickerPresenter presenter;

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiSelectConfig getSelectConfig() {
        return selectConfig;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        selectConfig.setMimeTypes(mimeTypes);
        return this;
    }

    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> imageList) {
        selectConfig.setLastImageList(imageList == null ? null : new ArrayList<>(imageList));
        return this;
    }

    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        MultiImagePickerActivity.intent(activity, selectConfig, presenter, listener);
    }
}
