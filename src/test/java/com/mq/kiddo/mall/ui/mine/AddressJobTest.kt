package com.mq.kiddo.mall.ui.mine

import com.mq.kiddo.mall.ServerCalls
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.address.AddressSelectDialog
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.AddAdressActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Job 9: delivery addresses: add one (region picked in the three-level dialog), see it listed, edit it, delete it; pasted text fills the form. */
@RunWith(RobolectricTestRunner::class)
class AddressJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    /** Taps the shown list row whose [id] text is [text]; false while there is none. */
    private fun tap(root: View, id: Int, text: String): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) // a frame passes: lists lay out their new rows
        return find(root, id, text)
    }

    private fun find(root: View, id: Int, text: String): Boolean {
        if (!root.isShown) return false
        if (root.id == id && root is TextView && root.text.toString() == text) {
            var row: View = root
            while (row.parent !is RecyclerView) row = row.parent as View
            return row.performClick()
        }
        return root is ViewGroup && (0 until root.childCount).any { find(root.getChildAt(it), id, text) }
    }

    private fun list(token: String) = ServerCalls.call("user/address/queryUserAddressList", token).getAsJsonArray("data")

    @Test
    fun addEditDelete() {
        val token = Account.signUp("13900000009")
        val manage = Robolectric.buildActivity(AddressManageActivity::class.java).setup().get()
        Jobs.await("the empty list") { manage.findViewById<TextView>(R.id.tv_empty)?.isShown == true }
        manage.findViewById<View>(R.id.btn_add_address).performClick()
        val toAdd = shadowOf(manage).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddAdressActivity::class.java, toAdd.intent).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("Anna")
        add.findViewById<EditText>(R.id.et_phone).setText("13900000099")
        add.findViewById<View>(R.id.tv_address).performClick()
        Jobs.await("the region dialog") { add.supportFragmentManager.fragments.any { it is AddressSelectDialog } }
        val dialog = add.supportFragmentManager.fragments.first { it is AddressSelectDialog } as AddressSelectDialog
        for (region in listOf("Beijing", "Beijing City", "Chaoyang")) Jobs.await(region) { tap(dialog.dialog!!.window!!.decorView, R.id.tv_name, region) }
        add.findViewById<EditText>(R.id.et_address_detail).setText("XinyuanRoad1")
        add.findViewById<View>(R.id.btn_save).performClick()
        Jobs.await("the save") { add.isFinishing }
        assertEquals("Chaoyang", list(token)[0].asJsonObject.get("areaName").asString)

        shadowOf(manage).receiveResult(toAdd.intent, Activity.RESULT_OK, null)
        Jobs.await("the listed address") { tap(manage.window.decorView, R.id.tv_address_data, "Beijing Beijing City Chaoyang XinyuanRoad1") }
        val toEdit = shadowOf(manage).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(AddAdressActivity::class.java, toEdit).setup().get()
        edit.findViewById<EditText>(R.id.et_address_detail).setText("XinyuanRoad2")
        edit.findViewById<View>(R.id.btn_save).performClick()
        Jobs.await("the edit") { edit.isFinishing }
        assertEquals("XinyuanRoad2", list(token)[0].asJsonObject.get("detail").asString)

        val delete = Robolectric.buildActivity(AddAdressActivity::class.java, toEdit).setup().get()
        delete.findViewById<View>(R.id.tv_delete_address).performClick()
        Jobs.await("the delete") { delete.isFinishing }
        assertEquals(0, list(token).size())
    }

    @Test
    fun pastedTextFillsTheForm() {
        Account.signUp("13900000019")
        val manage = Robolectric.buildActivity(AddressManageActivity::class.java).setup().get()
        manage.findViewById<View>(R.id.btn_add_address).performClick()
        val add = Robolectric.buildActivity(AddAdressActivity::class.java, shadowOf(manage).nextStartedActivityForResult.intent).setup().get()
        add.findViewById<EditText>(R.id.et_identify).setText("no address here")
        add.findViewById<View>(R.id.btn_identify).performClick()
        Jobs.await("the failure") { ShadowToast.getTextOfLatestToast() == "识别失败" }
        add.findViewById<EditText>(R.id.et_identify).setText("WangFang\n13912345678\nBeijing Beijing City Chaoyang JianguoRoad88")
        add.findViewById<View>(R.id.btn_identify).performClick()
        Jobs.await("the parsed address") { add.findViewById<TextView>(R.id.tv_address).text.toString() == "Beijing Beijing City Chaoyang" }
        assertEquals(listOf("WangFang", "13912345678", "JianguoRoad88"), listOf(R.id.et_name, R.id.et_phone, R.id.et_address_detail).map { add.findViewById<EditText>(it).text.toString() })
    }
}
