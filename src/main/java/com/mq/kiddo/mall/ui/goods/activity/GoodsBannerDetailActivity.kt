/*
 * Shows goods pictures and videos full screen in a swiped banner, starting at the page the caller
 * chose, and lets a long press save the pressed item to the device album. Callers start it through
 * one of the companion open overloads, whose intent extras onCreate reads into fields that pick
 * the header mode: a plain "n/total" counter, or a SKU mode that also shows each page's name and
 * broadcasts it as a SkuEvent. Saving goes from long press to bottom dialog, an optional guest
 * check and the storage permission, then either a video download written on a background thread or
 * a watermarked bitmap loaded through Glide. One video player taken from the adapter is cached in
 * player and is paused, resumed and detached by page changes and by the activity lifecycle.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.base.viewmodel.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventMomentShare
import com.mq.kiddo.mall.entity.SkuEvent
import com.mq.kiddo.mall.network.api.DownloadApi
import com.mq.kiddo.mall.ui.goods.adapter.MultipleBannerAdapter
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.ToastUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

//商品详情页-banner图片
class GoodsBannerDetailActivity : BaseActivity() {

    /**
     * Set only by the second open overload; when true, saving requires a logged-in user and a
     * successful save posts EventMomentShare(true).
     */
    private var isMoment = false
    /**
     * Used to build the watermark URL when an image is saved; empty when the caller used an
     * overload that does not send it.
     */
    private var nickName = ""
    /**
     * True only when the caller asked for SKU mode and also supplied a non-empty name list, as
     * computed in onCreate.
     */
    private var isSku = false
    override fun isBlackBar(): Boolean = true

    override fun layoutRes(): Int = R.layout.activity_goods_detail_banner

    /**
     * Picture or video URLs, one per banner page; the list index is the page number shown in the
     * counters.
     */
    private var imageList = listOf<String>()
    /**
     * Per-page names shown in SKU mode, indexed in step with imageList.
     */
    private var imageName = listOf<String>()
    /**
     * Zero-based index of the first page; the counters add one, so position 2 of 5 items reads
     * "3/5".
     */
    private var position = 0
    /**
     * Filled by the first stopVideo call that finds a VideoHolder in the adapter, then kept for
     * the activity's lifetime; while it is null the lifecycle callbacks skip it.
     */
    var player: StandardGSYVideoPlayer? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing list extras fall back to empty lists rather than null.
        imageList = intent.getStringArrayListExtra(DATA) ?: arrayListOf()
        imageName = intent.getStringArrayListExtra(IMG_STR_DATA) ?: arrayListOf()
        position = intent.getIntExtra(POSITION, 0)
        isMoment = intent.getBooleanExtra(IS_MOMENT, false)
        isSku = intent.getBooleanExtra(IS_SKU, false) && imageName.isNotEmpty()
        nickName = intent.getStringExtra("nickName") ?: ""
        // In SKU mode imageName must hold an entry for every index of imageList, or indexing it
        // here and in onPageSelected throws. Only the third open() overload supplies IMG_STR_DATA;
        // goods without a specification dimension send no names and open as plain pictures.
        if (isSku) {
            findViewById<TextView>(R.id.tv_title).isVisible = false
            findViewById<TextView>(R.id.tv_sku_position).isVisible = true
            findViewById<TextView>(R.id.tv_text).text = imageName[position]
            findViewById<TextView>(R.id.tv_sku_position).text = "${position + 1}/${imageList.size}"
            EventBusUtil.post(SkuEvent(imageName[position]))
        } else {
            findViewById<TextView>(R.id.tv_title).isVisible = true
            findViewById<TextView>(R.id.tv_sku_position).isVisible = false
            findViewById<TextView>(R.id.tv_title).text = "${position + 1}/${imageList.size}"
        }
        // Clearing the player's callbacks before finish stops them from reaching this activity
        // while it closes; onBackPressed does the same for the back key.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            player?.setVideoAllCallBack(null)
            finish()
        }
        val adapter = MultipleBannerAdapter(this, imageList)
        // The adapter reports the pressed item's URL and a type; in the save path below, type 1 is
        // handled as a video download and type 2 as an image, and any other type does nothing
        // after the permission request.
        adapter.setOnImageLongClickListener(object : MultipleBannerAdapter.OnImageLongClickListener {
            override fun onImageLongClick(url: String, type: Int) {
                // A new dialog is created for each long press and replaces the previous one in
                // mBottomDialog.
                mBottomDialog = SaveBottomDialog.newInstance(type)
                mBottomDialog.show(supportFragmentManager, "SAVE_PIC")
                mBottomDialog.setOnSaveClickListener(object : SaveBottomDialog.OnSaveClickListener {
                    override fun onSaveClick() {
                        // Only in moment mode is a guest sent to the login screen, and the save is
                        // dropped rather than resumed after login.
                        if (isMoment) {
                            if (KiddoApplication.isGuest()) {
                                PhoneLoginActivity.open(
                                    this@GoodsBannerDetailActivity,
                                    true
                                )
                                return
                            }
                        }
                        XXPermissions.with(this@GoodsBannerDetailActivity).permission(permission.WRITE_EXTERNAL_STORAGE)
                            .permission(permission.READ_EXTERNAL_STORAGE)
                            .interceptor(PermissionInterceptor()).request(object : OnPermissionCallback {
                                override fun onGranted(permissions: List<String?>, all: Boolean) {
                                    // A partial grant counts as a refusal, so nothing is saved
                                    // unless both storage permissions are granted.
                                    if (!all) {
                                        return
                                    }
                                    if (type == 1) {
                                        showProgressDialog(null)
                                        // Videos go into a "Kiddol" folder under the public
                                        // Pictures directory, created when missing; mkdir creates
                                        // only that last folder level.
                                        val path = File(
                                            Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_PICTURES
                                            ), "Kiddol"
                                        )
                                        if (!path.exists()) {
                                            path.mkdir()
                                        }
                                        // The current time in milliseconds names the file, so
                                        // successive saves get distinct names unless made within
                                        // the same millisecond.
                                        val fileName = "${System.currentTimeMillis()}.mp4"
                                        val file = File(path, fileName)
                                        // A separate Retrofit instance and OkHttp client are built
                                        // for each video save.
                                        val retrofit = Retrofit.Builder()
                                            .baseUrl("https://api.mall.example/")
                                            .client(OkHttpClient().newBuilder().build()).build()
                                        val downloadApi = retrofit.create(DownloadApi::class.java)
                                        val call = downloadApi.download(url)
                                        // enqueue runs the request off the main thread, and on
                                        // Android Retrofit delivers onResponse and onFailure on
                                        // the main thread, which is why the dialog and toasts are
                                        // handled directly in them.
                                        call.enqueue(object : Callback<ResponseBody?> {
                                            override fun onResponse(
                                                call: Call<ResponseBody?>,
                                                response: Response<ResponseBody?>
                                            ) {
                                                // A missing body ends the save with the failure
                                                // toast before any file is opened.
                                                val body = response.body()
                                                if (body == null) {
                                                    dismissProgressDialog()
                                                    ToastUtil.showShortToast("保存失败")
                                                    return
                                                }
                                                // Reading the body is network I/O, so it runs on a
                                                // plain background thread instead of inside the
                                                // main-thread callback.
                                                object : Thread() {
                                                    override fun run() {
                                                        val input = body.byteStream()
                                                        val total = body.contentLength()
                                                        var fos: FileOutputStream? = null
                                                        var saved = false
                                                        try {
                                                            fos = FileOutputStream(file)
                                                            // The body is copied in 1024-byte chunks until read
                                                            // returns -1 at the end of the stream.
                                                            val buffer = ByteArray(1024)
                                                            var len: Int
                                                            var sum: Long = 0
                                                            while (input.read(buffer).also { len = it } != -1) {
                                                                fos.write(buffer, 0, len)
                                                                sum += len.toLong()
                                                                // The product is computed as a Long before
                                                                // narrowing, so large sizes do not overflow Int:
                                                                // 30,000,000 of 60,000,000 bytes gives 3,000,000,000
                                                                // / 60,000,000 = 50, although 3,000,000,000 alone
                                                                // exceeds Int's maximum.
                                                                val progress = (sum * 100 / total).toInt()
                                                            }
                                                            // Reached only when the loop ends without an I/O
                                                            // exception, so the finally block can tell a
                                                            // complete copy from a partial one.
                                                            saved = true
                                                        } catch (e: FileNotFoundException) {
                                                            e.printStackTrace()
                                                        } catch (e: IOException) {
                                                            e.printStackTrace()
                                                        } finally {
                                                            // Each stream is closed in its own try, so a failure
                                                            // closing the file still lets the network stream
                                                            // close.
                                                            if (fos != null) {
                                                                try {
                                                                    fos!!.close()
                                                                } catch (e: IOException) {
                                                                    e.printStackTrace()
                                                                }
                                                            }
                                                            try {
                                                                input.close()
                                                            } catch (e: IOException) {
                                                                e.printStackTrace()
                                                            }
                                                            // The file is handed to the album only when the
                                                            // whole body was written.
                                                            if (saved) {
                                                                MediaUtil.saveVideoToAlbum(
                                                                    this@GoodsBannerDetailActivity,
                                                                    file
                                                                )
                                                                // A Toast needs a Looper, so it is shown on the
                                                                // main thread.
                                                                runOnUiThread { ToastUtil.showShortToast("保存成功") }
                                                                if (isMoment){
                                                                    EventBusUtil.post(EventMomentShare(true))
                                                                }
                                                            } else {
                                                                runOnUiThread { ToastUtil.showShortToast("保存失败") }
                                                            }
                                                            // View.postDelayed runs its runnable on the main
                                                            // thread, so the dialog can be dismissed from this
                                                            // background thread; the 300 ms delay leaves it on
                                                            // screen briefly after the toast is queued.
                                                            findViewById<Banner<String, MultipleBannerAdapter>>(R.id.banner).postDelayed(
                                                                {
                                                                    dismissProgressDialog()
                                                                }, 300
                                                            )
                                                        }
                                                    }
                                                }.start()
                                            }

                                            // Network or conversion failures arrive here and end
                                            // with the failure toast; no file has been opened on
                                            // this path.
                                            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                                                dismissProgressDialog()
                                                ToastUtil.showShortToast("保存失败")
                                            }
                                        })
                                    }else if (type == 2) {
                                        showProgressDialog(null)
                                        // The saved bitmap is loaded from the URL that
                                        // GlideImageLoader.getWatermarkUrl builds from url and
                                        // nickName, not taken from the view on screen.
                                        Glide.with(this@GoodsBannerDetailActivity)
                                            .asBitmap()
                                            .load(GlideImageLoader.getWatermarkUrl(url, nickName))
                                            .into(object : SimpleTarget<Bitmap>() {
                                                override fun onResourceReady(
                                                    resource: Bitmap,
                                                    transition: Transition<in Bitmap>?
                                                ) {
                                                    // Saved as JPEG under a millisecond-time name;
                                                    // unlike the video path, no success or failure toast
                                                    // is shown here.
                                                    MediaUtil.saveBitmapToAlbum(
                                                        this@GoodsBannerDetailActivity,
                                                        resource,
                                                        "${System.currentTimeMillis()}.jpg",
                                                        "image/jpeg", Bitmap.CompressFormat.JPEG
                                                    )
                                                    if (isMoment){
                                                        EventBusUtil.post(EventMomentShare(true))
                                                    }
                                                    findViewById<Banner<String, MultipleBannerAdapter>>(R.id.banner).postDelayed(
                                                        {
                                                            dismissProgressDialog()
                                                        }, 300
                                                    )
                                                }

                                                // A failed load only closes the progress dialog.
                                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                                    dismissProgressDialog()
                                                }
                                            })
                                    }
                                }

                                override fun onDenied(permissions: List<String?>, never: Boolean) {
                                }
                            })

                    }
                })
            }
        })
        // The banner is given position + 1, while onPageSelected's position is used directly as an
        // index into imageList and imageName, so the banner's own item index runs one ahead of the
        // list index; with auto looping off, pages change only when swiped.
        findViewById<Banner<String, MultipleBannerAdapter>>(R.id.banner).addBannerLifecycleObserver(this)
            .setAdapter(adapter).setCurrentItem(position + 1, false).isAutoLoop(false).addOnPageChangeListener(object :
                OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Runs on every scroll frame, so the pause check in stopVideo runs while a
                    // swipe is under way, not only when a page settles.
                    stopVideo(position)
                }

                @SuppressLint("SetTextI18n")
                override fun onPageSelected(position: Int) {
                    // tv_title is kept current even in SKU mode, where it is hidden; selecting
                    // index 3 of 8 shows "4/8".
                    findViewById<TextView>(R.id.tv_title).text = "${position + 1}/${imageList.size}"
                    if (isSku){
                        findViewById<TextView>(R.id.tv_text).text = imageName[position]
                        findViewById<TextView>(R.id.tv_sku_position).text = "${position + 1}/${imageList.size}"
                        // Each selection broadcasts the name of the page now shown, as onCreate
                        // does for the first page.
                        EventBusUtil.post(SkuEvent(imageName[position]))
                    }
                    stopVideo(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
    }

    /**
     * Assigned on each long press just before it is used.
     */
    private lateinit var mBottomDialog: SaveBottomDialog

    /**
     * Pauses the cached video unless position is 0. With no cached player, it first reads the
     * adapter's current viewHolder and caches its player only when that holder is a VideoHolder;
     * otherwise it returns and a later call tries again. For example, a call with position 2
     * pauses the video and a call with position 0 leaves it playing. Once cached, the player is
     * not replaced by another holder's player.
     */
    private fun stopVideo(position: Int) {
        if (player == null) {
            val holder = findViewById<Banner<String, MultipleBannerAdapter>>(R.id.banner).adapter.viewHolder
            if (holder !is MultipleBannerAdapter.VideoHolder) {
                return
            } else {
                player = holder.player
                if (position == 0) {
                    return
                }
                if (player == null){
                    return
                }
                player!!.onVideoPause()
            }
        } else {
            if (position == 0) {
                return
            }
            if (player == null){
                return
            }
            player!!.onVideoPause()
        }
    }

    /**
     * GSYVideoManager.releaseAllVideos releases every video player the manager holds, not only
     * this screen's.
     */
    override fun onDestroy() {
        super.onDestroy()
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
    }

    /**
     * Pause and resume follow the activity's visibility, but only after stopVideo has cached a
     * player.
     */
    override fun onPause() {
        super.onPause()
        if (player != null) {
            player!!.onVideoPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (player != null) {
            player!!.onVideoResume()
        }
    }

    /**
     * The same detach as the header's back button, so both exits leave the player without
     * callbacks.
     */
    override fun onBackPressed() {
        player?.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    /**
     * Extra keys shared by the open overloads and onCreate; the nickName key is written as a
     * literal in both places instead of a constant.
     */
    companion object {
        private const val DATA = "DATA"
        private const val POSITION = "POSITION"
        private const val IS_MOMENT = "IS_MOMENT"
        private const val IS_SKU = "IS_SKU"
        private const val IMG_STR_DATA = "IMG_STR_DATA"

        /**
         * Plain mode: only the list and starting index are sent, so the header shows the page
         * counter and saving needs no login.
         */
        fun open(context: Context, data: ArrayList<String>, position: Int) {
            val intent = Intent(context, GoodsBannerDetailActivity::class.java)
            intent.putStringArrayListExtra(DATA, data)
            intent.putExtra(POSITION, position)
            context.startActivity(intent)
        }

        /**
         * Moment mode: adds the nickName used for watermarks and the flag that requires login and
         * posts EventMomentShare after a save.
         */
        fun open(context: Context, data: ArrayList<String>,nickName:String, position: Int, isMoment: Boolean) {
            val intent = Intent(context, GoodsBannerDetailActivity::class.java)
            intent.putStringArrayListExtra(DATA, data)
            intent.putExtra(POSITION, position)
            intent.putExtra(IS_MOMENT, isMoment)
            intent.putExtra("nickName", nickName)
            context.startActivity(intent)
        }

        /**
         * SKU mode: nameList should match data in length, since onCreate and onPageSelected index
         * it by page; an empty nameList falls back to plain mode even when isSku is true.
         */
        fun open(context: Context, data: ArrayList<String>,nameList:ArrayList<String>, position: Int,isSku:Boolean) {
            val intent = Intent(context, GoodsBannerDetailActivity::class.java)
            intent.putStringArrayListExtra(DATA, data)
            intent.putExtra(POSITION, position)
            intent.putStringArrayListExtra(IMG_STR_DATA, nameList)
            intent.putExtra(IS_SKU, isSku)
            context.startActivity(intent)
        }
    }
}
