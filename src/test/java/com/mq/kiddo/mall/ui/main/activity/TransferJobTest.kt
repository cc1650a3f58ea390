package com.mq.kiddo.mall.ui.main.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.pickPhoto
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.bridge
import com.mq.kiddo.mall.ui.main.vipPage
import com.mq.kiddo.mall.ui.order.activity.PaySuccessActivity
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Paying the membership by bank transfer, after Alipay left it unpaid (手动转账 on the pay result) — the screen shows the shop's account, the member fills in the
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

    /** The pay result after the membership page's pay button (payUpdate) ordered the membership and the cashier paid by Alipay. */
    private fun payByAlipay(page: WebViewActivity): PaySuccessActivity {
        bridge(page).payUpdate("{}")
        val cashier = Robolectric.buildActivity(WXPayEntryActivity::class.java, Account.started(page, WXPayEntryActivity::class.java)).setup().get()
        tap(cashier.findViewById(R.id.rb_ali))
        tap(cashier.findViewById(R.id.btn_pay)) // Alipay leaves it unpaid here: 支付失败, with 手动转账
        return Robolectric.buildActivity(PaySuccessActivity::class.java, Account.started(cashier, PaySuccessActivity::class.java)).setup().get()
    }

    @Test
    fun submitATransferWithItsReceipt() {
        Jobs.signIn()
        // the VIP tab's page links to the membership page (type 37)
        val page = vipPage("/member")
        val failed = payByAlipay(page)
        assertEquals("支付失败", failed.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("手动转账", failed.findViewById<TextView>(R.id.btn_right).text.toString())
        tap(failed.findViewById(R.id.btn_right))
        val transfer = Robolectric.buildActivity(TransferActivity::class.java, Account.started(failed, TransferActivity::class.java)).setup().get()
        shadowOf(transfer.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Jobs.await("the shop's account") { transfer.findViewById<TextView>(R.id.tv_card).text.toString() == "6222000000000000" }
        Jobs.settle() // and the storage token that the receipt's upload needs

        tap(transfer.findViewById(R.id.iv_select_pic))
        pickPhoto(transfer) // the receipt

        transfer.findViewById<EditText>(R.id.et_account_name).setText("Lily Chen")
        transfer.findViewById<EditText>(R.id.et_card_num).setText("6217000011112222")
        transfer.findViewById<EditText>(R.id.et_bank_name).setText("Harbour Savings Bank")
        tap(transfer.findViewById(R.id.btn_commit))
        assertEquals("3", Account.started(transfer, TransferSuccessActivity::class.java).getStringExtra("day"))

        // back on the membership page, 查看进度 shows the transfer under review with the account the member typed
        bridge(page).checkProgress("{\"payType\":1}")
        val review = Robolectric.buildActivity(TransferActivity::class.java, Account.started(page, TransferActivity::class.java)).setup().get()
        assertEquals(listOf("Lily Chen", "6217000011112222", "Harbour Savings Bank", "审核中"),
            listOf(R.id.et_account_name, R.id.et_card_num, R.id.et_bank_name, R.id.btn_commit).map { review.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun aCancelledPhotoIsNoReceipt() {
        Jobs.signIn()
        val failed = payByAlipay(vipPage("/member"))
        tap(failed.findViewById(R.id.btn_right)) // 手动转账
        val transfer = Robolectric.buildActivity(TransferActivity::class.java, Account.started(failed, TransferActivity::class.java)).setup().get()
        shadowOf(transfer.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(transfer.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })
        Jobs.await("the shop's account") { transfer.findViewById<TextView>(R.id.tv_card).text.toString() == "6222000000000000" }

        tap(transfer.findViewById(R.id.iv_select_pic))
        tap(dialogOf(transfer, "PHOTO").findViewById(R.id.tv_photo_transfer_dialog)) // 拍照
        Jobs.await("the camera") { shadowOf(transfer).peekNextStartedActivityForResult() != null }
        shadowOf(transfer).receiveResult(shadowOf(transfer).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null) // no photo taken

        transfer.findViewById<EditText>(R.id.et_account_name).setText("Tom Lee")
        transfer.findViewById<EditText>(R.id.et_card_num).setText("6217000033334444")
        transfer.findViewById<EditText>(R.id.et_bank_name).setText("River Trust Bank")
        tap(transfer.findViewById(R.id.btn_commit))
        assertEquals("请上传转账截图", ShadowToast.getTextOfLatestToast())
    }
}
