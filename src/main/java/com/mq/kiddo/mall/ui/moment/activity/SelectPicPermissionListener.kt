/*
 * Once every requested permission is granted, opens a multi-picker configured for the requested
 * media type and feeds the picked items back into ReleaseMomentLongActivity. Each picked video is
 * queued on the activity's uploader, and an upload-info request for it goes through the activity's
 * view model. The picks replace the contents of mPicPathList. They are then either appended as
 * image entries to the component at position in mEditList or, when position is 999, the first pick
 * becomes the cover image and the cover views are switched over.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.bean.PageContentDTOS
import com.mq.kiddo.mall.utils.picker.CustomImgPickerPresenter

import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.ypx.imagepicker.builder.MultiPickerBuilder
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType

class SelectPicPermissionListener(
    private val mediaType: String,
    private val maxPicNum: Int,
    private val activity: ReleaseMomentLongActivity,
    private val mPicPathList: MutableList<ImageItem>,
    private val position: Int
) : OnPermissionCallback {
    override fun onGranted(permissions: List<String>, all: Boolean) {
        // Nothing happens when only some permissions were granted, and onDenied is empty as well.
        if (all) {
            val mimeTypes: Set<MimeType>
            val mediaTypeTemp = mediaType
            // Any value other than "image" or "video" allows all media types.
            when (mediaTypeTemp) {
                "image" -> {
                    mimeTypes = MimeType.ofImage()
                }
                "video" -> {
                    mimeTypes = MimeType.ofVideo()
                }
                else -> {
                    mimeTypes = MimeType.ofAll()
                }
            }
            val pickerPresenter = CustomImgPickerPresenter()
            //调用选择器方法
            val pickerBuilder = MultiPickerBuilder(pickerPresenter)
            val selectConfig = pickerBuilder.selectConfig
            //可选择的图片/视频最大个数
            selectConfig.maxCount = maxPicNum
            selectConfig.columnCount = 4
            selectConfig.isShowCamera = true
            selectConfig.isPreviewVideo = true
            pickerBuilder.mimeTypes(mimeTypes)
            selectConfig.isSinglePickAutoComplete = true
            selectConfig.isCrop = true
            selectConfig.isCropAfterPick = true
            selectConfig.maxVideoDuration = 61000L
            pickerBuilder.pick(activity) { list ->
                val temp = mutableListOf<ImageItem>()
                list?.forEach { item ->
                    if (item.isVideo) {
                        temp.add(item)
                        //视频
                        val info = VodInfo()
                        info.title = "Kiddol" + System.currentTimeMillis()
                        info.desc = "Kiddol-Moment"
                        info.cateId = 101
                        // Files are cleared before each add, so when several videos are picked
                        // only the last one stays queued on the uploader.
                        activity.uploader.clearFiles()
                        activity.uploader.addFile(item.path, info)
                        activity.mViewModel.getVideoUploadInfo(
                            item.path,
                            System.currentTimeMillis().toString()
                        )
                    } else {
                        temp.add(item)
                    }
                }
                mPicPathList.clear()
                mPicPathList.addAll(temp)
                // 999 marks a cover pick rather than a component row.
                if (position != 999) {
                    val list = mutableListOf<PageContentDTOS.ImageBean>()
                    mPicPathList.forEach {
                        if (it.isVideo) {
                            //视频
                            val v = PageContentDTOS.VideoDTO()
                            v.path = it.path
                            v.width = it.width
                            v.height = it.height
                            // With several videos each one overwrites videoDTO, so the last wins;
                            // videos also get an ImageBean just below.
                            activity.mEditList[position].videoDTO = v
                        }
                        val p = PageContentDTOS.ImageBean()
                        p.path = it.path
                        p.width = it.width
                        p.height = it.height
                        list.add(p)
                    }
                    // The picks are appended, not swapped in, so repeated picks build up in
                    // imageList.
                    activity.mEditList[position].imageList.addAll(list)
                    activity.mAdapter.setDataList(activity.mEditList)
                } else {
                    // Only the first pick becomes the cover, and its size is stored with its path.
                    activity.coverPathLocalBean.path = mPicPathList[0].path
                    activity.coverPathLocalBean.width = mPicPathList[0].width
                    activity.coverPathLocalBean.height = mPicPathList[0].height
                    Glide.with(activity).load(mPicPathList[0].path).into(activity.findViewById<ImageView>(R.id.iv_cover_image))
                    // The cover preview is shown and the add-cover button is hidden.
                    activity.findViewById<ConstraintLayout>(R.id.layout_cover_image).visibility =
                        View.VISIBLE
                    activity.findViewById<ConstraintLayout>(R.id.btn_add_cover_pic).visibility =
                        View.GONE
                }
            }
        }
    }

    override fun onDenied(permissions: List<String>?, never: Boolean) {
    }


}
