/*
 * Puts media into the device gallery. For a bitmap, it builds MediaStore values, picks the storage
 * column by API level, inserts a row into the external images table and writes the compressed
 * bitmap to the returned URI. For a video, it asks the media scanner to index a file that already
 * exists on disk.
 */
package com.mq.kiddo.mall.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object MediaUtil {
    /**
     * 保存图片到相册
     *
     * Returns true only when the image was written. It returns false when the insert or the stream
     * is null, or when compress fails (the inserted row is then deleted).
     */
    fun saveBitmapToAlbum(
            context: Context,
            bitmap: Bitmap,
            displayName: String,
            mimeType: String,
            compressFormat: Bitmap.CompressFormat,
            showToast: Boolean = true
    ): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        }

        val dataRelativePath: String
        val dataColumnName: String

        // From Q on, RELATIVE_PATH "DCIM" lets MediaStore place the file; earlier versions need an
        // absolute DATA path, e.g. displayName "a.jpg" gives "<external storage>/DCIM/a.jpg".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            dataColumnName = MediaStore.Images.Media.RELATIVE_PATH
            dataRelativePath = Environment.DIRECTORY_DCIM
        } else {
            dataColumnName = MediaStore.Images.Media.DATA
            dataRelativePath = Environment.getExternalStorageDirectory().path + "/" +
                    Environment.DIRECTORY_DCIM + "/" + displayName
        }
        values.put(dataColumnName, dataRelativePath)
        val uri =
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri != null) {
            context.contentResolver.openOutputStream(uri)?.also { outputStream ->
                val saved = bitmap.compress(compressFormat, 100, outputStream)
                outputStream.close()
                if (!saved) {
                    // Deleting the inserted row means a failed compress leaves no empty gallery
                    // entry behind.
                    context.contentResolver.delete(uri, null, null)
                } else if (showToast) {
                    ToastUtil.showShortToast("保存图片到相册成功")
                }
                return saved
            }
        }
        return false
    }

    /**
     * With null MIME types the scanner infers the type from the file; the empty callback means the
     * caller gets no completion signal or result.
     */
    fun saveVideoToAlbum(context: Context, saveFile: File) {
        MediaScannerConnection.scanFile(
                context,
                arrayOf(saveFile.absolutePath),
                null
        ) { _: String?, _: Uri? -> }
    }
}
