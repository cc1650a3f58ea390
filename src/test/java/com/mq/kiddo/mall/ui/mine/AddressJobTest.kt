/*
 * Exercises the delivery address screens through the UI under Robolectric, each test signing up
 * its own phone number so its address list starts empty. The save helper taps a form button, waits
 * for the form to finish, then hands the form's result to the list activity by hand. The region
 * dialog is walked level by level through its child fragments. Location is driven through the
 * shadow LocationManager and granted permissions, and one test seeds an address directly on the
 * server and checks what was stored there.
 */
package com.mq.kiddo.mall.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.listIn
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.address.AddressSelectDialog
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.rowShowing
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

/**
 * Mine → delivery addresses: add one (region picked in the three-level dialog), see it listed, edit it, delete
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

    /** Saves the form, which closes, and hands its result back to the list as the system does. */
    private fun save(manage: AddressManageActivity, form: AddAdressActivity, button: Int = R.id.btn_save) {
        // The button defaults to save; the delete case passes the delete button, which also closes
        // the form with a result.
        tap(form.findViewById(button))
        Jobs.await("the form to close") { form.isFinishing }
        // Passes the list the form's launch intent, result code and result intent, the same three
        // values onActivityResult receives.
        shadowOf(manage).receiveResult(form.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
    }

    /**
     * Each call launches a fresh main screen and opens the address list from Mine.
     */
    private fun addressList() = Account.open(Jobs.launch(5), R.id.tv_address_manage, AddressManageActivity::class.java)

    @Test
    fun addEditDelete() {
        Account.signUp("13900000009")
        val manage = addressList()
        // A new account has no addresses, so the empty view shows before any add.
        Jobs.await("the empty list") { manage.findViewById<TextView>(R.id.tv_empty)?.isShown == true }
        val add = Account.open(manage, R.id.btn_add_address, AddAdressActivity::class.java)
        add.findViewById<EditText>(R.id.et_name).setText("Anna")
        add.findViewById<EditText>(R.id.et_phone).setText("13900000099")
        tap(add.findViewById(R.id.tv_address))
        Jobs.await("the region dialog") { add.supportFragmentManager.fragments.any { it is AddressSelectDialog } }
        val dialog = add.supportFragmentManager.fragments.first { it is AddressSelectDialog } as AddressSelectDialog
        // The dialog keeps one child fragment per level; the last visible one is the current
        // level, and its list is found inside that fragment's view. The lambda yields null until a
        // level has a view, hence the safe calls.
        val level = { dialog.childFragmentManager.fragments.lastOrNull { it.isVisible }?.view?.let { listIn(it) } } // the list of the level shown
        // Province, city and district are picked in turn. Each pick first waits for the current
        // level to list that name, so a tap never lands on a level that is still loading.
        for (region in listOf("Beijing", "Beijing City", "Chaoyang")) {
            Jobs.await(region) { level()?.let { region in texts(it) } == true }
            tap(rowShowing(level()!!, region))
        }
        add.findViewById<EditText>(R.id.et_address_detail).setText("XinyuanRoad1")
        save(manage, add)

        // The listed row joins province, city, district and detail with single spaces.
        awaitShown(manage.findViewById(R.id.rv_list), "the listed address") { "Beijing Beijing City Chaoyang XinyuanRoad1" in it }
        // With only one address listed, the edit icon found belongs to it. The form opens filled
        // in, so only the detail changes.
        val edit = Account.open(manage, R.id.img_editor, AddAdressActivity::class.java)
        edit.findViewById<EditText>(R.id.et_address_detail).setText("XinyuanRoad2")
        save(manage, edit)
        awaitShown(manage.findViewById(R.id.rv_list), "the edited address") { "Beijing Beijing City Chaoyang XinyuanRoad2" in it }

        // Deleting reuses the save helper with the delete button, because the form again closes
        // and returns a result.
        save(manage, Account.open(manage, R.id.img_editor, AddAdressActivity::class.java), R.id.tv_delete_address)
        Jobs.await("the empty list again") { manage.findViewById<TextView>(R.id.tv_empty)?.isShown == true }
    }

    @Test
    fun pastedTextFillsTheForm() {
        Account.signUp("13900000019")
        val add = Account.open(addressList(), R.id.btn_add_address, AddAdressActivity::class.java)
        // Text with no recognisable address must give the failure toast before the good case is
        // tried.
        add.findViewById<EditText>(R.id.et_identify).setText("no address here")
        tap(add.findViewById(R.id.btn_identify))
        Jobs.await("the failure") { ShadowToast.getTextOfLatestToast() == "识别失败" }
        // Name, phone and address sit on three lines. The parse puts the three region parts,
        // space-joined, into the address view and the street remainder into the detail field.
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
        // GPS is enabled and both location permissions are granted before the form opens. The fix
        // is sent only after the location button is tapped.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION) // the user allows location
        val manage = addressList()
        val add = Account.open(manage, R.id.btn_add_address, AddAdressActivity::class.java)
        tap(add.findViewById(R.id.btn_location))
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9219; longitude = 116.4436; time = System.currentTimeMillis() })
        // The popup passes only once it is showing and holds more than one text, so a popup with
        // at most one text keeps waiting.
        Jobs.await("the places nearby") { shadowOf(app).latestPopupWindow?.isShowing == true && (texts(shadowOf(app).latestPopupWindow.contentView).size > 1) }
        val places = shadowOf(app).latestPopupWindow.contentView
        // The texts alternate place name and address, two places in all. In the popup the address
        // runs its region parts together with no spaces.
        assertEquals(listOf("Sunshine Garden", "BeijingBeijing CityChaoyangTuanjiehuRoad12", "Chaoyang Primary School", "BeijingBeijing CityChaoyangChaoyangRoad3"), texts(places))
        tap(rowShowing(places.findViewById(R.id.recyclerView), "Chaoyang Primary School"))
        // Picking a place splits its address: the region goes to the address view with spaces, and
        // "ChaoyangRoad3" goes to the detail field.
        assertEquals("Beijing Beijing City Chaoyang", add.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("ChaoyangRoad3", add.findViewById<EditText>(R.id.et_address_detail).text.toString())

        add.findViewById<EditText>(R.id.et_name).setText("WangLei")
        add.findViewById<EditText>(R.id.et_phone).setText("13900000039")
        save(manage, add)
        awaitShown(manage.findViewById(R.id.rv_list), "the listed address") { "Beijing Beijing City Chaoyang ChaoyangRoad3" in it }
    }

    @Test
    fun locationOffSaysSoAndLeavesTheButtonWorking() {
        Account.signUp("13900000049")
        val app = RuntimeEnvironment.getApplication()
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // With both the GPS and network providers off, no fix can arrive even though the
        // permissions are granted.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false) // the user turned location off
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val add = Account.open(addressList(), R.id.btn_add_address, AddAdressActivity::class.java)
        tap(add.findViewById(R.id.btn_location))
        Jobs.await("the failure") { ShadowToast.getTextOfLatestToast() == "定位失败" }
        // After the failure the progress dialog fragment must be gone and the location button
        // enabled again, so another attempt can be made.
        Jobs.await("the spinner gone and the button back") {
            add.supportFragmentManager.findFragmentByTag("progressDialogFragment") == null && add.findViewById<View>(R.id.btn_location).isEnabled
        }
    }

    @Test
    fun closingTheRegionDialogHalfwayKeepsTheSavedRegion() {
        Account.signUp("13900000059")
        // Seeds one address, with region names and codes, through the server call rather than the
        // UI, so the edit form opens on a known saved region.
        ServerCalls.post("user/address/addUserAddress", """{"receiverName":"LiMing","receiverPhone":"13900000059","provinceName":"Zhejiang","provinceCode":"330000",
            "cityName":"Hangzhou","cityCode":"330100","areaName":"Xihu","areaCode":"330106","detail":"LakeRoad1","isDefault":1}""")
        val manage = addressList()
        awaitShown(manage.findViewById(R.id.rv_list), "the address") { "Zhejiang Hangzhou Xihu LakeRoad1" in it }
        val edit = Account.open(manage, R.id.img_editor, AddAdressActivity::class.java)
        tap(edit.findViewById(R.id.tv_address))
        // Also waits for the dialog's view, since the province tab is found through requireView
        // next.
        Jobs.await("the region dialog") { edit.supportFragmentManager.fragments.any { it is AddressSelectDialog && it.view != null } }
        val dialog = edit.supportFragmentManager.fragments.first { it is AddressSelectDialog } as AddressSelectDialog
        tap(dialog.requireView().findViewById(R.id.tv_province))
        val level = { dialog.childFragmentManager.fragments.lastOrNull { it.isVisible }?.view?.let { listIn(it) } }
        Jobs.await("Beijing") { level()?.let { "Beijing" in texts(it) } == true }
        tap(rowShowing(level()!!, "Beijing"))
        // Cancelling after only a province is picked leaves the choice half done. The save must
        // keep the stored Zhejiang, Hangzhou and Xihu rather than mix in Beijing.
        dialog.dialog!!.cancel() // closed before a city is picked
        Jobs.await("the dialog closed") { edit.supportFragmentManager.fragments.none { it is AddressSelectDialog } }
        save(manage, edit)
        // Reads the first address back from the server rather than the list, so the check is on
        // what was stored.
        val saved = ServerCalls.post("user/address/queryUserAddressList", "{}").getAsJsonArray("data")[0].asJsonObject
        assertEquals(listOf("Zhejiang", "Hangzhou", "Xihu"), listOf("provinceName", "cityName", "areaName").map { saved[it].asString })
    }
}
