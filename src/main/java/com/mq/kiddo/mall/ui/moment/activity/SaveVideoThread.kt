/*
 * Writes a downloaded video response body to a file on a background thread, then cleans up and
 * reports back. The body is streamed in 1 KB chunks, and afterwards both streams are closed. The
 * file goes to MediaUtil for the album only if copying finished, and the activity's progress
 * dialog is dismissed once a body is present, whether or not the copy succeeds. On success a toast
 * runs on the UI thread and, if the moment is not yet marked shared, the view model records a
 * share whose result SaveVideoShareAction applies.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.ToastUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import retrofit2.Response
import okhttp3.ResponseBody

class SaveVideoThread(
    private val response: Response<ResponseBody>,
    private val file: File,
    private val activity: MomentDetailActivity,
    private val moment: MomentEntity,
) :
    Thread() {

    override fun run() {
        // An error response has no body: the dialog is closed and nothing is saved.
        val responseBody: ResponseBody = response.body() ?: run { activity.dismissProgressDialog(); return }
        val inputStream: InputStream = responseBody.byteStream()
        val total: Long = responseBody.contentLength()
        var fos: FileOutputStream? = null
        // This is set only after the whole stream is copied, so a partial file is never sent to
        // the album.
        var saved = false
        try {
            fos = FileOutputStream(file)
            var sum: Long = 0
            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at end of stream; each pass writes exactly the len bytes just read.
            while (inputStream.read(buf).also { len = it } != -1) {
                fos.write(buf, 0, len)
                sum += len.toLong()
                val progress = (sum * 100 / total).toInt()
            }
            saved = true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (saved) {
                //通知相册更新
                MediaUtil.saveVideoToAlbum(activity, file)
            }
            activity.dismissProgressDialog()
            // The toast is shown from the main thread, which already has its own Looper.
            if (saved) activity.runOnUiThread {
                ToastUtil.showShortToast("保存成功")
                if (moment.isShare() != "1") {
                    activity.mViewModel.doKiddolMoment(moment.mediumId, 3, SaveVideoShareAction(moment, activity))
                }
            }
        }
    }
}
