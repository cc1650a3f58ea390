/*
 * Opens a full-screen dialog whose ViewPager2 pages through picture URLs, with a counter for the
 * current page out of the total. getInstance stores the URLs and the moment in the arguments, and
 * onViewCreated reads the URLs back to build an inline adapter over them. The argument list
 * therefore fixes the page count, and each page is a plain ImageView that fills the pager.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.GlideImageLoader

/**
 * Full-screen pager over the pictures of a moment; a tap on a picture closes it.
 */
class ImageEnlargeDetailDialog : DialogFragment() {

    companion object {
        const val TAG = "ImageEnlargeDetailDialog"

        fun getInstance(imgUrls: List<String>, moment: MomentEntity): ImageEnlargeDetailDialog {
            val dialog = ImageEnlargeDetailDialog()
            dialog.arguments = Bundle().apply {
                // putStringArrayList takes an ArrayList, so the list is copied into one.
                putStringArrayList("imgUrls", ArrayList(imgUrls))
                putSerializable("moment", moment)
            }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created; set later it has no effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_image_enlarge_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the list is empty and the pager shows no pages.
        val urls = arguments?.getStringArrayList("imgUrls") ?: arrayListOf()
        val tvIndex = view.findViewById<TextView>(R.id.tv_image_index)
        val pager = view.findViewById<ViewPager2>(R.id.vp_image_enlarge)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val iv = ImageView(parent.context)
                // ViewPager2 throws if a page does not fill it, so both dimensions are
                // MATCH_PARENT.
                iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                return object : RecyclerView.ViewHolder(iv) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val iv = holder.itemView as ImageView
                GlideImageLoader.displayImage(requireContext(), GlideImageLoader.getWebpUrl(urls[position]), iv)
                iv.setOnClickListener { dismiss() }
            }

            override fun getItemCount(): Int = urls.size
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The counter is one-based: with three URLs, page index 1 shows "2/3".
                tvIndex.text = "${position + 1}/${urls.size}"
            }
        })
    }
}
