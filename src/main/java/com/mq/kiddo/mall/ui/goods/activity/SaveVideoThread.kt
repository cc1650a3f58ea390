/*
 * Background thread that copies a Retrofit response body into the given file and, if the copy
 * completes, saves that file to the album. The thread closes both streams itself in its finally
 * block. The activity's progress dialog is dismissed on every path, including a null body.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.ToastUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody
import retrofit2.Response

class SaveVideoThread : Thread {
    private var response: Response<ResponseBody>
    private var file: File
    private var activity: GoodsDetailActivity

    constructor(response: Response<ResponseBody>, file: File, activity: GoodsDetailActivity) {
        this.response = response
        this.file = file
        this.activity = activity
    }

    override fun run() {
        val body = response.body()
        // A null body ends the thread early, with only the dialog dismissed.
        if (body == null) {
            activity.dismissProgressDialog()
            return
        }
        var inputStream: InputStream = body.byteStream()
        var total: Long = body.contentLength()

        var fos: FileOutputStream? = null
        var success = false
        try {
            fos = FileOutputStream(file)
            // Copies 1 KiB at a time until read returns -1, and sum counts the bytes written; e.g.
            // three full reads plus one of 200 bytes give 3272.
            var sum: Long = 0
            var buf = ByteArray(1024)
            var len = -1
            do {
                len = inputStream.read(buf)
                if (len == -1) break
                fos.write(buf, 0, len)
                sum += len.toLong()
                var progress = (sum * 100 / total).toInt()
            } while (true)
            // Reached only when the loop stopped at end of stream without an exception; the
            // finally block keys on this flag.
            success = true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // Close errors are printed and ignored, so the input stream is still closed and
                // the dialog is still dismissed.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Because this runs in finally, the dialog dismiss happens even when the copy failed;
            // the album save and toast happen only when it succeeded.
            if (success) {
                MediaUtil.saveVideoToAlbum(activity, file)
            }
            activity.dismissProgressDialog()
            // A toast needs a Looper on the calling thread, so it is shown on the main thread.
            if (success) {
                activity.runOnUiThread { ToastUtil.showShortToast("保存成功") }
            }
        }
    }
}
