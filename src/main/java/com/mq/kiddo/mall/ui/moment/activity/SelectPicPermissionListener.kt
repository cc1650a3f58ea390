package com.mq.kiddo.mall.ui.moment.activity

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.bean.PageContentDTOS
import com.mq.kiddo.mall.utils.picker.CustomImgPickerPresenter

import j.a0.a.d.a
import j.a0.a.d.c
import j.a0.a.d.g.d
import j.e.a.b
import j.n.a.f_2

/**
 * Opens the media picker once permissions are granted. Results fill the content block at position,
 * or the cover image when position is 999.
 */
class SelectPicPermissionListener(
    private val mediaType: String,
    private val maxPicNum: Int,
    private val activity: ReleaseMomentLongActivity,
    private val mPicPathList: MutableList<a>,
    private val position: Int
) : f_2 {
    override fun onGranted(permissions: List<String>, all: Boolean) {
        // A partial grant does nothing; the picker opens only when every requested permission was
        // granted.
        if (all) {
            val mimeTypes: Set<c>
            val mediaTypeTemp = mediaType
            // Any mediaType other than "image" or "video" falls back to the third mime set.
            when (mediaTypeTemp) {
                "image" -> {
                    mimeTypes = c.h()
                }
                "video" -> {
                    mimeTypes = c.i()
                }
                else -> {
                    mimeTypes = c.g()
                }
            }
            val pickerPresenter = CustomImgPickerPresenter()
            //调用选择器方法
            val pickerBuilder = j.a0.a.e.a(pickerPresenter)
            val selectConfig: d = pickerBuilder.a
            //可选择的图片/视频最大个数
            selectConfig.a = maxPicNum
            selectConfig.c_3 = 4
            selectConfig.r = true
            selectConfig.d = true
            pickerBuilder.b(mimeTypes)
            val baseConfig: j.a0.a.d.g.a = pickerBuilder.a
            baseConfig.e = true
            baseConfig.i = true
            baseConfig.h = true
            baseConfig.b = 61000L
            pickerBuilder.c(activity) { list ->
                val temp = mutableListOf<a>()
                list?.forEach { item ->
                    if (item.i) {
                        temp.add(item)
                        //视频
                        val info = VodInfo()
                        info.title = "Kiddol" + System.currentTimeMillis()
                        info.desc = "Kiddol-Moment"
                        info.cateId = 101
                        // The uploader is cleared before each video is added, so with several
                        // videos only the last one stays queued.
                        activity.uploader.clearFiles()
                        activity.uploader.addFile(item.m, info)
                        activity.mViewModel.getVideoUploadInfo(
                            item.m,
                            System.currentTimeMillis().toString()
                        )
                    } else {
                        temp.add(item)
                    }
                }
                // Replaced rather than appended, so the list holds only this selection.
                mPicPathList.clear()
                mPicPathList.addAll(temp)
                if (position != 999) {
                    val list = mutableListOf<PageContentDTOS.ImageBean>()
                    mPicPathList.forEach {
                        // A video also falls through to the ImageBean below, so it ends up both in
                        // videoDTO and in imageList.
                        if (it.i) {
                            //视频
                            val v = PageContentDTOS.VideoDTO()
                            v.path = it.m
                            v.width = it.b
                            v.height = it.c_3
                            // With several videos picked, videoDTO keeps the last one.
                            activity.mEditList[position].videoDTO = v
                        }
                        val p = PageContentDTOS.ImageBean()
                        p.path = it.m
                        p.width = it.b
                        p.height = it.c_3
                        list.add(p)
                    }
                    // Appended, so images already in this block remain.
                    activity.mEditList[position].imageList.addAll(list)
                    activity.mAdapter.setDataList(activity.mEditList)
                } else {
                    // Only the first picked item is used for the cover.
                    activity.coverPathLocalBean.path = mPicPathList[0].m
                    activity.coverPathLocalBean.width = mPicPathList[0].b
                    activity.coverPathLocalBean.height = mPicPathList[0].c_3
                    b.g(activity).i(mPicPathList[0].m).K(activity.findViewById<ImageView>(R.id.iv_cover_image))
                    activity.coverImgPath = mPicPathList[0].m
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
