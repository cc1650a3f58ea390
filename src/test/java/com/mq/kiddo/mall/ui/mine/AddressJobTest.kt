package com.mq.kiddo.mall.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.address.AddressSelectDialog
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.AddAdressActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Job 9: Mine → delivery addresses: add one (region picked in the three-level dialog), see it listed, edit it, delete
 * it; pasted text fills the form; the location button lists the places near the device and the one picked fills the form,
 * or, with location off, says it failed and leaves the button working.
 */
@RunWith(RobolectricTestRunner::class)
class AddressJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    /** The shown list row under [root] holding a [id] text [text], once a frame has laid the rows out. */
    private fun row(root: View, id: Int, text: String): View? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        return find(root, id, text)
    }

    private fun find(root: View, id: Int, text: String): View? {
        if (!root.isShown) return null
        if (root.id == id && root is TextView && root.text.toString() == text) {
            var row: View = root
            while (row.parent !is RecyclerView) row = row.parent as View
            return row
        }
        return (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), id, text) } }
    }

    /** Saves the form, which closes, and hands its result back to the list as the system does. */
    private fun save(manage: AddressManageActivity, form: AddAdressActivity, button: Int = R.id.btn_save) {
        tap(form.findViewById(button))
        Jobs.await("the form to close") { form.isFinishing }
        shadowOf(manage).receiveResult(form.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
    }

    private fun addressList() = Account.open(Jobs.launch(5), R.id.tv_address_manage, AddressManageActivity::class.java)

    @Test
    fun addEditDelete() {
        Account.signUp("13900000009")
        val manage = addressList()
        Jobs.await("the empty list") { manage.findViewById<TextView>(R.id.tv_empty)?.isShown == true }
        val add = Account.open(manage, R.id.btn_add_address, AddAdressActivity::class.java)
        add.findViewById<EditText>(R.id.et_name).setText("Anna")
        add.findViewById<EditText>(R.id.et_phone).setText("13900000099")
        tap(add.findViewById(R.id.tv_address))
        Jobs.await("the region dialog") { add.supportFragmentManager.fragments.any { it is AddressSelectDialog } }
        val dialog = add.supportFragmentManager.fragments.first { it is AddressSelectDialog } as AddressSelectDialog
        for (region in listOf("Beijing", "Beijing City", "Chaoyang")) {
            Jobs.await(region) { row(dialog.dialog!!.window!!.decorView, R.id.tv_name, region) != null }
            tap(row(dialog.dialog!!.window!!.decorView, R.id.tv_name, region)!!)
        }
        add.findViewById<EditText>(R.id.et_address_detail).setText("XinyuanRoad1")
        save(manage, add)

        Jobs.await("the listed address") { row(manage.window.decorView, R.id.tv_address_data, "Beijing Beijing City Chaoyang XinyuanRoad1") != null }
        val edit = Account.open(manage, R.id.img_editor, AddAdressActivity::class.java)
        edit.findViewById<EditText>(R.id.et_address_detail).setText("XinyuanRoad2")
        save(manage, edit)
        Jobs.await("the edited address") { row(manage.window.decorView, R.id.tv_address_data, "Beijing Beijing City Chaoyang XinyuanRoad2") != null }

        save(manage, Account.open(manage, R.id.img_editor, AddAdressActivity::class.java), R.id.tv_delete_address)
        Jobs.await("the empty list again") { manage.findViewById<TextView>(R.id.tv_empty)?.isShown == true }
    }

    @Test
    fun pastedTextFillsTheForm() {
        Account.signUp("13900000019")
        val add = Account.open(addressList(), R.id.btn_add_address, AddAdressActivity::class.java)
        add.findViewById<EditText>(R.id.et_identify).setText("no address here")
        tap(add.findViewById(R.id.btn_identify))
        Jobs.await("the failure") { ShadowToast.getTextOfLatestToast() == "识别失败" }
        add.findViewById<EditText>(R.id.et_identify).setText("WangFang\n13912345678\nBeijing Beijing City Chaoyang JianguoRoad88")
        tap(add.findViewById(R.id.btn_identify))
        Jobs.await("the parsed address") { add.findViewById<TextView>(R.id.tv_address).text.toString() == "Beijing Beijing City Chaoyang" }
        assertEquals(listOf("WangFang", "13912345678", "JianguoRoad88"), listOf(R.id.et_name, R.id.et_phone, R.id.et_address_detail).map { add.findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun locationListsPlacesNearTheDevice() {
        Account.signUp("13900000029")
        val app = RuntimeEnvironment.getApplication()
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION) // the user allows location
        val manage = addressList()
        val add = Account.open(manage, R.id.btn_add_address, AddAdressActivity::class.java)
        tap(add.findViewById(R.id.btn_location))
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9219; longitude = 116.4436; time = System.currentTimeMillis() })
        Jobs.await("the places nearby") { shadowOf(app).latestPopupWindow?.isShowing == true && (texts(shadowOf(app).latestPopupWindow.contentView).size > 1) }
        val places = shadowOf(app).latestPopupWindow.contentView
        assertEquals(listOf("Sunshine Garden", "BeijingBeijing CityChaoyangTuanjiehuRoad12", "Chaoyang Primary School", "BeijingBeijing CityChaoyangChaoyangRoad3"), texts(places))
        tap(row(places, R.id.tv_1, "Chaoyang Primary School")!!)
        assertEquals("Beijing Beijing City Chaoyang", add.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("ChaoyangRoad3", add.findViewById<EditText>(R.id.et_address_detail).text.toString())

        add.findViewById<EditText>(R.id.et_name).setText("WangLei")
        add.findViewById<EditText>(R.id.et_phone).setText("13900000039")
        save(manage, add)
        Jobs.await("the listed address") { row(manage.window.decorView, R.id.tv_address_data, "Beijing Beijing City Chaoyang ChaoyangRoad3") != null }
    }

    @Test
    fun locationOffSaysSoAndLeavesTheButtonWorking() {
        Account.signUp("13900000049")
        val app = RuntimeEnvironment.getApplication()
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false) // the user turned location off
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val add = Account.open(addressList(), R.id.btn_add_address, AddAdressActivity::class.java)
        tap(add.findViewById(R.id.btn_location))
        Jobs.await("the failure") { ShadowToast.getTextOfLatestToast() == "定位失败" }
        Jobs.await("the spinner gone and the button back") {
            add.supportFragmentManager.findFragmentByTag("progressDialogFragment") == null && add.findViewById<View>(R.id.btn_location).isEnabled
        }
    }
}
