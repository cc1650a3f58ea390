/*
 * Once every requested permission is granted, downloads the video at the given path with Retrofit
 * and copies it into a timestamped .mp4 in a MallAlbum folder under public Pictures. The copy runs
 * on a background thread, and a flag set only after a full copy decides whether the file is added
 * to the album or deleted. The outcome goes back to the main thread, which closes the progress
 * dialog, shows a toast and, on the moment's first successful save, records a share and refreshes
 * its counts.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.os.Environment
import com.hjq.permissions.OnPermissionCallback
import com.mq.kiddo.mall.network.api.DownloadApi
import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.ToastUtil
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

internal class SaveVideoPermissionListener(private val activity: MomentDynamicDetailActivity,
                                           private val path: String) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        // A partial grant falls through silently: no progress dialog is shown and no download
        // starts.
        if (allGranted) {
            activity.showProgressDialog(null)
            val storageDirectory = File(
                Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MallAlbum")
            // Creates the folder on first use; later saves reuse it.
            if (!storageDirectory.exists()) {
                storageDirectory.mkdir()
            }
            // This is only a File handle; nothing exists on disk until FileOutputStream opens it
            // below.
            val bqImage = File(storageDirectory, "${System.currentTimeMillis()}.mp4")
            val retrofit = Retrofit.Builder().baseUrl("https://frontapi.shop.example/").client(
                OkHttpClient().newBuilder().build())
                .build()
            retrofit.create(DownloadApi::class.java).download(path)
                .enqueue(object : Callback<ResponseBody> {
                    // On a network-level failure no file was ever written, so only the dialog and
                    // the toast need handling.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        activity.dismissProgressDialog()
                        ToastUtil.showShortToast("保存失败")
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                      // An HTTP error status or an empty body ends here the same way, before the
                      // copy thread starts.
                      if (!response.isSuccessful || response.body() == null) {
                          activity.dismissProgressDialog()
                          ToastUtil.showShortToast("保存失败")
                          return
                      }
                      // Retrofit on Android delivers this callback on the main thread, so the
                      // blocking copy moves to a new thread.
                      Thread{

                          // onResponse has already returned when the response failed or has no body.
                          val inputStream = response.body()!!.byteStream()
                          val total = response.body()!!.contentLength()
                          var fileOutputStream: FileOutputStream? = null
                          // Stays false unless the loop reaches end of stream without an
                          // exception; the finally block branches on it.
                          var copied = false

                          try {
                              fileOutputStream = FileOutputStream(bqImage)
                              val b = ByteArray(1024)
                              var len: Int
                              var sum: Long = 0
                              // Each read writes exactly len bytes; for example, a 2500-byte body
                              // might arrive as 1024, 1024 and 452, and then -1 ends the loop.
                              while (true){
                                  len = inputStream.read(b)
                                  if (len==-1){
                                      break
                                  }
                                  fileOutputStream.write(b,0,len)
                                  sum += len
                                  val progress : Int = (sum*100/total).toInt()
                              }
                              copied = true
                          }catch (e: FileNotFoundException) {
                              e.printStackTrace()
                          } catch (e: IOException) {
                              e.printStackTrace()
                          } finally {
                              // Each close has its own try, so a failing output close still lets
                              // the input stream close.
                              try {
                                  fileOutputStream?.close()
                              } catch (e: IOException) {
                                  e.printStackTrace()
                              }
                              try {
                                  inputStream.close()
                              } catch (e: IOException) {
                                  e.printStackTrace()
                              }
                              // Runs in finally; the file is added to the album only after a
                              // complete copy, and removed otherwise.
                              if (copied) {
                                  MediaUtil.saveVideoToAlbum(activity, bqImage)
                              } else {
                                  bqImage.delete()
                              }
                              // the dialog, the toast and the count update run on the main thread
                              activity.runOnUiThread {
                              activity.dismissProgressDialog()
                              if (!copied) {
                                  ToastUtil.showShortToast("保存失败")
                                  return@runOnUiThread
                              }
                              ToastUtil.showShortToast("保存成功")
                              // isShare guards the count: after the first successful save it is
                              // "1", so later saves do not report another share.
                              if (activity.mMoment?.isShare != "1") {
                                  // The mediumId!! throws if the moment or its id is null.
                                  activity.mViewModel.doKiddolMoment(activity.mMoment?.mediumId!!, 3) {
                                      activity.mMoment?.isShare = "1"

                                      // Local counts are updated from the callback result, for
                                      // example shareNumber 4 becomes 5, and then setNum redraws
                                      // them.
                                      activity.mMoment?.shareNumber = activity.mMoment?.shareNumber!! + 1
                                      activity.mMoment?.shareNumberValue = it.shareTotalValue
                                      activity.mMoment?.likeNumberValue = it.likeTotalValue
                                      activity.mMoment?.favorNumberValue = it.favorTotalValue

                                      activity.setNum(activity.mMoment!!)
                                  }
                              }
                              }
                          }
                      }.start()
                    }

                })
        }
    }

    /**
     * Denial is ignored: nothing is shown and no download starts.
     */
    override fun onDenied(denied: MutableList<String>, neverAskAgain: Boolean) {

    }
}
