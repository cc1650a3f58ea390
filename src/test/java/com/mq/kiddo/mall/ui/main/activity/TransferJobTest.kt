package com.mq.kiddo.mall.ui.main.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.order.dialog.TransferPhotoPickerDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Job 27: paying the membership by bank transfer — the screen shows the shop's account, the member fills in the
 * account paid from, picks the receipt (uploaded to the storage stand-in) and submits; the success screen follows, and the
 * shop holds the account the member typed.
 */
@RunWith(RobolectricTestRunner::class)
class TransferJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun submitATransferWithItsReceipt() {
        Jobs.signIn()
        val transfer = Robolectric.buildActivity(TransferActivity::class.java,
            Intent().putExtra("orderType", 10001).putExtra("payType", "1")).setup().get()
        shadowOf(transfer.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Jobs.await("the shop's account") { transfer.findViewById<TextView>(R.id.tv_card).text.toString() == "6222000000000000" }

        transfer.findViewById<View>(R.id.iv_select_pic).performClick()
        Jobs.await("the photo picker") { transfer.supportFragmentManager.fragments.any { it is TransferPhotoPickerDialog && it.view != null } }
        val picker = transfer.supportFragmentManager.fragments.first { it is TransferPhotoPickerDialog }
        picker.requireView().findViewById<View>(R.id.tv_camera_transfer_dialog).performClick()
        val pick = shadowOf(transfer).nextStartedActivityForResult
        shadowOf(transfer).nextStartedActivity // the gallery, answered below
        val receipt = File(transfer.cacheDir, "receipt.png")
        receipt.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(transfer).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(receipt)))

        transfer.findViewById<EditText>(R.id.et_account_name).setText("Lily Chen")
        transfer.findViewById<EditText>(R.id.et_card_num).setText("6217000011112222")
        transfer.findViewById<EditText>(R.id.et_bank_name).setText("Harbour Savings Bank")
        transfer.findViewById<View>(R.id.btn_commit).performClick()
        Jobs.await("the success screen") { shadowOf(transfer).peekNextStartedActivity() != null }
        val success = shadowOf(transfer).nextStartedActivity
        assertEquals(TransferSuccessActivity::class.java.name, success.component!!.className)
        assertEquals("3", success.getStringExtra("day"))
        val record = ServerCalls.post("offlineRemit/queryOfflineRemitRecord", "{}").getAsJsonObject("data") // what the shop reviews
        assertEquals(listOf("Lily Chen", "6217000011112222", "Harbour Savings Bank"), listOf("accountName", "cardNumber", "bankName").map { record[it].asString })
    }
}
