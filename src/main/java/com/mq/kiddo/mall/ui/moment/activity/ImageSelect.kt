/*
 * Converts between the app's PhotoInfo and the picker library's ImageItem around a
 * MultiPickerBuilder call. The current selection goes in as the picker's last image list, and
 * whatever comes back is mapped to PhotoInfo and handed to onResult.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.app.Activity
import android.content.Context
import com.mq.kiddo.mall.utils.picker.CustomImgPickerPresenter
import com.ypx.imagepicker.builder.MultiPickerBuilder
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import lib.picker.media.bean.PhotoInfo

/**
 * Opens the media picker and hands back what was picked as PhotoInfo. Thumbnails are drawn by
 * CustomImgPickerPresenter; imageLoader is accepted for the callers' signature.
 */
class ImageSelect {

    fun openPicture(
        activity: Activity,
        imageLoader: (Context) -> Any,
        selectedMedia: List<PhotoInfo>,
        maxSize: Int,
        onResult: (List<PhotoInfo>) -> Unit
    ) {
        val builder = MultiPickerBuilder(CustomImgPickerPresenter())
        builder.selectConfig.maxCount = maxSize
        // mimeTypes limits the picker to images here and to videos in openVideo.
        builder.mimeTypes(MimeType.ofImage())
            .setLastImageList(toItems(selectedMedia))
            .pick(activity) { onResult(toInfos(it)) }
    }

    fun openVideo(activity: Activity, selectedMedia: List<PhotoInfo>, onResult: (List<PhotoInfo>) -> Unit) {
        val builder = MultiPickerBuilder(CustomImgPickerPresenter())
        // Videos are limited to one at a time.
        builder.selectConfig.maxCount = 1
        builder.mimeTypes(MimeType.ofVideo())
            .setLastImageList(toItems(selectedMedia))
            .pick(activity) { onResult(toInfos(it)) }
    }

    private fun toItems(list: List<PhotoInfo>): ArrayList<ImageItem> {
        val items = ArrayList<ImageItem>()
        // Only path, width and height are copied each way; other fields of either type are not
        // carried over.
        list.forEach {
            val item = ImageItem()
            item.path = it.path
            item.width = it.width
            item.height = it.height
            items.add(item)
        }
        return items
    }

    private fun toInfos(list: List<ImageItem>?): List<PhotoInfo> {
        // A null result from the picker becomes an empty list, so onResult always gets a list.
        return list.orEmpty().map {
            PhotoInfo().apply {
                path = it.path
                width = it.width
                height = it.height
            }
        }
    }
}
