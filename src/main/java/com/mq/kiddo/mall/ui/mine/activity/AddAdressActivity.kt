/*
 * Builds the form for adding or editing a shipping address and submits it through
 * AddAddressViewModel, closing with RESULT_OK once the server answers code 200 with success.
 * Besides typing, the region and fields can be filled from a region picker dialog, from a one-shot
 * AMap location followed by a nearby POI search shown in a popup list, or from free text (typed or
 * taken from the clipboard) that the view model resolves. Every one of these paths writes
 * province, city and area into selectedAddress at keys 0, 1 and 2, and check() requires all three
 * keys before saveAddress() or updateAddress() reads them. initView() must run first, since it
 * reads the intent extras, creates the location client and POI search, and registers all
 * observers.
 */
package com.mq.kiddo.mall.ui.mine.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.address.AddressBean
import com.mq.kiddo.mall.ui.address.AddressSelectDialog
import com.mq.kiddo.mall.ui.mine.repository.AddAddressRequest
import com.mq.kiddo.mall.ui.mine.repository.Address
import com.mq.kiddo.mall.ui.mine.repository.ResolvingAddressBean
import com.mq.kiddo.mall.ui.mine.viewmodel.AddAddressViewModel
import com.mq.kiddo.mall.ui.order.bean.PlaceOrderConsigneeBean
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.LimitInputTextWatcher
import com.mq.kiddo.mall.utils.PermissionInterceptor
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import app.util2.ToastUtils

/**
 * 添加地址。编辑地址
 * TYPE: 0 添加地址 1 编辑地址
 */
class AddAdressActivity : BaseViewModelActivity<AddAddressViewModel>(), AMapLocationListener, PoiSearch.OnPoiSearchListener {

    /**
     * Mode read from the "type" extra: 0 adds a new address, any other value edits, which shows
     * the delete button and makes check() call updateAddress(); only mode 0 reads the clipboard in
     * onResume().
     */
    private var type = 0
    private var addressInfo: Address? = null  //地址编辑的信息
    /**
     * Keys 0, 1 and 2 hold province, city and area; the picker replaces the whole array, while
     * location and text resolution overwrite the three keys, storing "-1" when a code is missing.
     */
    private var selectedAddress = SparseArray<AddressBean>()
    private var mlocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Latest location popup, kept so an item click can dismiss it.
     */
    private var targetWindow: PopupWindow? = null
    /**
     * Both lateinit fields are assigned in initMap(); onLocationChanged() uses poiSearch, so
     * initMap() must run before any location request.
     */
    private lateinit var query: PoiSearch.Query
    private lateinit var poiSearch: PoiSearch

    override fun layoutRes(): Int {
        return R.layout.activity_add_address
    }

    override fun viewModelClass(): Class<AddAddressViewModel> {
        return AddAddressViewModel::class.java
    }

    override fun initView() {
        super.initView()
        type = intent.getIntExtra("type", 0)
        // When true, the caller expects the saved address back as a PlaceOrderConsigneeBean
        // instead of a plain OK result.
        val selectAddress = intent.getBooleanExtra("selectAddress", false)
        addressInfo = intent.getParcelableExtra("addressInfo")
        if (type == 0) {
            findViewById<TextView>(R.id.tv_title).text = "添加收货地址"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "编辑地址信息"
            findViewById<TextView>(R.id.tv_delete_address).visibility = View.VISIBLE
        }
        // Prefills the form from the passed address and seeds selectedAddress so an unchanged edit
        // still passes check(); for example a null cityCode is stored as "-1".
        if (addressInfo != null) {
            findViewById<EditText>(R.id.et_name).text = Editable.Factory.getInstance().newEditable(addressInfo?.receiverName)
            findViewById<EditText>(R.id.et_phone).text = Editable.Factory.getInstance().newEditable(addressInfo?.receiverPhone)
            findViewById<TextView>(R.id.tv_address).setTextColor(Color.parseColor("#404040"))
            findViewById<TextView>(R.id.tv_address).text = "${addressInfo?.provinceName} ${addressInfo?.cityName} ${addressInfo?.areaName}"
            selectedAddress.put(0, AddressBean(addressInfo?.provinceName, addressInfo?.provinceCode ?: "-1"))
            selectedAddress.put(1, AddressBean(addressInfo?.cityName, addressInfo?.cityCode ?: "-1"))
            selectedAddress.put(2, AddressBean(addressInfo?.areaName, addressInfo?.areaCode ?: "-1"))
            // isDefault() returning 1 ticks the box; the same value hides the option just below.
            findViewById<CheckBox>(R.id.cb_default).isChecked = addressInfo?.isDefault() == 1
            findViewById<EditText>(R.id.et_address_detail).text = Editable.Factory.getInstance().newEditable(addressInfo?.detail)
            //如果地址是默认地址，那么不显示'设为默认地址'选项
            if (addressInfo?.isDefault() == 1) {
                findViewById<TextView>(R.id.tv_default).visibility = View.GONE
                findViewById<CheckBox>(R.id.cb_default).visibility = View.GONE
            }
        }
        initMap()
        initIdentify()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Requests both fine and coarse location; startLocation() runs only when every requested
        // permission is granted, so a partial grant does nothing.
        findViewById<ImageView>(R.id.btn_location).setOnClickListener {
            XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) startLocation()
                    }
                })
        }
        findViewById<TextView>(R.id.tv_address).setOnClickListener { showAddressSelectDialog() }
        findViewById<Button>(R.id.btn_save).setOnClickListener { check() }
        findViewById<TextView>(R.id.tv_delete_address).setOnClickListener { deleteAddress() }
        // On success with selectAddress set, the returned bean is built from the current form
        // fields and selectedAddress rather than from the server reply, apart from the id;
        // otherwise a toast and a bare OK result. On failure the server message is shown and the
        // screen stays open.
        mViewModel.saveResult.observe(this) {
            if (it.code == 200 && it.success) {
                if (selectAddress) {
                    val result = PlaceOrderConsigneeBean()
                    result.provinceName = selectedAddress[0].name
                    result.cityName = selectedAddress[1].name
                    result.areaName = selectedAddress[2].name
                    result.detail = findViewById<EditText>(R.id.et_address_detail).text.toString()
                    result.receiverName = findViewById<EditText>(R.id.et_name).text.toString()
                    result.receiverPhone = findViewById<EditText>(R.id.et_phone).text.toString()
                    // The response payload is used as the new address id.
                    result.id = it.responseData() as Long?
                    val intent = Intent()
                    intent.putExtra("address", result)
                    setResult(Activity.RESULT_OK, intent)
                } else {
                    ToastUtils.showToast(this@AddAdressActivity, "保存成功")
                    setResult(Activity.RESULT_OK)
                }
                finish()
            } else {
                ToastUtils.showToast(this@AddAdressActivity, it.message)
            }
        }
        // Delete and update outcomes share the same rule: success finishes with RESULT_OK, failure
        // keeps the form open and shows the server message.
        mViewModel.deleteResult.observe(this) {
            if (it.code == 200 && it.success) {
                ToastUtils.showToast(this@AddAdressActivity, "删除成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtils.showToast(this@AddAdressActivity, it.message)
            }
        }
        mViewModel.updateResult.observe(this) {
            if (it.code == 200 && it.success) {
                ToastUtils.showToast(this@AddAdressActivity, "修改成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtils.showToast(this@AddAdressActivity, it.message)
            }
        }
        // Results on the Pop channel go through a confirmation dialog before filling the form;
        // results on resolvingAddressResult fill it directly.
        mViewModel.resolvingAddressResultPop.observe(this) {
            showResolvingDialog(it)
        }
        mViewModel.resolvingAddressResult.observe(this) {
            setupAddView(it)
        }
        findViewById<EditText>(R.id.et_name).addTextChangedListener(
                LimitInputTextWatcher(findViewById<EditText>(R.id.et_name))
        )
        findViewById<EditText>(R.id.et_address_detail).addTextChangedListener(
                LimitInputTextWatcher(findViewById<EditText>(R.id.et_address_detail))
        )
    }

    //检查数据
    private fun check() {
        // Rules are tested in order and the first one that fails wins. The two phone-format rules
        // show their own toast and return at once, so they skip the shared toast below. Example: a
        // name "A " trims to length 1 and gets the length message; a phone "0123" is stopped by
        // the leading-zero rule before the length rule is checked.
        val msg = when {
            findViewById<EditText>(R.id.et_name).text.isEmpty() -> "请输入名字"
            findViewById<EditText>(R.id.et_name).text.trim().length < 2 -> "收货人长度需要在2-16之间，不能包含特殊符号、表情"
            findViewById<EditText>(R.id.et_phone).text.isEmpty() -> "请输入手机号码"
            findViewById<EditText>(R.id.et_phone).text.toString().startsWith("0") -> {
                ToastUtils.showToast(this, "请输入正确的手机号码")
                return
            }
            findViewById<EditText>(R.id.et_phone).text.toString().trim().length != 11 -> {
                ToastUtils.showToast(this, "请输入正确的手机号码")
                return
            }
            // Fewer than three stored levels, such as when no region has been chosen yet, blocks
            // saving.
            selectedAddress.size() < 3 -> "请选择收货地址"
            findViewById<EditText>(R.id.et_address_detail).text.isEmpty() -> "请输入详细地址"
            findViewById<EditText>(R.id.et_address_detail).text.trim().length < 2 -> "详细地址长度需要在2-100之间，不能包含特殊符号、表情"
            else -> null
        }
        // null means every rule passed; the mode then picks between add and update.
        if (msg == null) {
            if (type == 0) {    //添加地址
                saveAddress()
            } else {
                updateAddress()
            }
            return
        }
        ToastUtils.showToast(this, msg)
    }

    //保存地址信息
    private fun saveAddress() {
        // Reads keys 0 to 2 without null checks, so it depends on check() having confirmed three
        // entries. The checkbox is sent as 1 or 0.
        val request = AddAddressRequest()
        request.receiverName = findViewById<EditText>(R.id.et_name).text.toString()
        request.receiverPhone = findViewById<EditText>(R.id.et_phone).text.toString()
        request.provinceName = selectedAddress[0].name
        request.provinceCode = selectedAddress[0].code
        request.cityName = selectedAddress[1].name
        request.cityCode = selectedAddress[1].code
        request.areaName = selectedAddress[2].name
        request.areaCode = selectedAddress[2].code
        request.detail = findViewById<EditText>(R.id.et_address_detail).text.toString()
        request.isDefault = if (findViewById<CheckBox>(R.id.cb_default).isChecked) 1 else 0
        mViewModel.addUserAddress(request)
    }

    //删除地址信息
    private fun deleteAddress() {
        // With no address passed in, the id falls back to 0.
        mViewModel.deleteAddress(addressInfo?.id ?: 0)
    }

    //更新地址信息
    private fun updateAddress() {
        // Builds the same fields as saveAddress() plus the id of the address being edited,
        // converted to a string.
        val request = AddAddressRequest()
        request.id = addressInfo?.id.toString()
        request.receiverName = findViewById<EditText>(R.id.et_name).text.toString()
        request.receiverPhone = findViewById<EditText>(R.id.et_phone).text.toString()
        request.provinceName = selectedAddress[0].name
        request.provinceCode = selectedAddress[0].code
        request.cityName = selectedAddress[1].name
        request.cityCode = selectedAddress[1].code
        request.areaName = selectedAddress[2].name
        request.areaCode = selectedAddress[2].code
        request.detail = findViewById<EditText>(R.id.et_address_detail).text.toString()
        request.isDefault = if (findViewById<CheckBox>(R.id.cb_default).isChecked) 1 else 0
        mViewModel.update(request)
    }

    //打开地址选择对话框
    private fun showAddressSelectDialog() {
        // The callback blanks the label and appends each returned name with no separator, so three
        // levels show as their names run together, and selectedAddress becomes the returned array.
        // The current selection is handed to the dialog before it is shown.
        AddressSelectDialog.newInstance().setCallBack {
            findViewById<TextView>(R.id.tv_address).text = ""
            findViewById<TextView>(R.id.tv_address).setTextColor(Color.parseColor("#404040"))
            for (i in 0 until it.size()) {
                selectedAddress = it
                findViewById<TextView>(R.id.tv_address).append(it[i].name)
            }
        }.setSelectedAddress(selectedAddress)
                .show(supportFragmentManager)
    }

    //显示地址列表弹窗
    private fun showLocationPopWindow(list: ArrayList<PoiItem>?) {
        val view = layoutInflater.inflate(R.layout.pop_window_location_list, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val emptyView = view.findViewById<TextView>(R.id.tv_empty)
        // A null or empty result list shows the empty message in place of the list.
        if ((list?.size ?: 0) > 0) {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = object : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_pop_location, list) {
            override fun convert(holder: BaseViewHolder?, item: PoiItem?) {
                holder?.setText(R.id.tv_1, item?.title)
                holder?.setText(R.id.tv_2, "${item?.provinceName}${item?.cityName}${item?.adName}${item?.snippet}")
            }
        }
        // The detail field always takes the POI snippet, but the region is replaced only when
        // province, city and district names are all non-empty; otherwise the earlier region is
        // kept. The popup closes in both cases.
        adapter.setOnItemClickListener { _, _, position ->
            val item = list?.get(position)
            findViewById<EditText>(R.id.et_address_detail).text = Editable.Factory.getInstance().newEditable(item?.snippet ?: "")
            if (!(item?.provinceName.isNullOrEmpty()) && !(item?.cityName.isNullOrEmpty()) && !(item?.adName.isNullOrEmpty())) {
                findViewById<TextView>(R.id.tv_address).setTextColor(Color.parseColor("#404040"))
                findViewById<TextView>(R.id.tv_address).text = "${item?.provinceName} ${item?.cityName} ${item?.adName}"
                selectedAddress.put(0, AddressBean(item?.provinceName, item?.provinceCode ?: "-1"))
                selectedAddress.put(1, AddressBean(item?.cityName, item?.cityCode ?: "-1"))
                selectedAddress.put(2, AddressBean(item?.adName, item?.adCode ?: "-1"))
            }
            targetWindow?.dismiss()
        }
        recyclerView.adapter = adapter
        // Width is the screen width minus 108 dp and height is 220 dp; the popup is anchored below
        // the detail field. The background, outside-touchable and focusable settings let a tap
        // outside close it.
        targetWindow = PopupWindow(view, AppUtils.getPhoneWidthPixels(this) - AppUtils.dip2px(108f), AppUtils.dip2px(220f))
        targetWindow?.setBackgroundDrawable(BitmapDrawable())
        targetWindow?.isOutsideTouchable = true
        targetWindow?.isFocusable = true
        targetWindow?.showAsDropDown(findViewById<EditText>(R.id.et_address_detail))
    }

    private fun initMap() {
        mlocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        // High-accuracy mode with a single fix and the cache disabled, so each button press asks
        // for a fresh position.
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption?.isOnceLocation = true
        mLocationOption?.isLocationCacheEnable = false
        mlocationClient?.setLocationOption(mLocationOption)
        mlocationClient?.setLocationListener(this)
        // Keyword query for nearby places, returning the first page of at most 30 results.
        query = PoiSearch.Query("住宅区|学校|酒店|餐馆|银行|药店|娱乐", "", "")
        query.pageSize = 30
        query.pageNum = 1
        poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
    }

    /**
     * The button is disabled and a progress dialog shown until onLocationChanged() fails or
     * onPoiSearched() answers, and both of those re-enable it. If startLocation() throws, the
     * lines after it are skipped and the exception is swallowed, so the button stays enabled.
     */
    private fun startLocation() {
        try {
            mlocationClient?.startLocation()
            findViewById<ImageView>(R.id.btn_location).isEnabled = false
            showProgressDialog(R.string.loading_location)
        } catch (e: Exception) {
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // A null location or a non-zero errorCode counts as failure. This path undoes the loading
        // state itself, because no POI search will follow.
        if (location == null || location.errorCode != 0) {
            dismissProgressDialog()
            findViewById<ImageView>(R.id.btn_location).isEnabled = true
            ToastUtils.showToast(this, "定位失败")
            return
        }
        // Searches within 1500 m of the fix; the async answer arrives in onPoiSearched().
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(location.latitude, location.longitude), 1500)
        poiSearch.searchPOIAsyn()
    }

    /**
     * Runs whatever resultCode is; a failed search gives null pois, which the popup shows as its
     * empty state.
     */
    override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
        dismissProgressDialog()
        findViewById<ImageView>(R.id.btn_location).isEnabled = true
        showLocationPopWindow(result?.pois)
    }

    /**
     * Only searchPOIAsyn() is issued, so this single-item callback has nothing to handle.
     */
    override fun onPoiItemSearched(item: PoiItem?, resultCode: Int) {

    }

    private fun stopLocation() {
        mlocationClient?.stopLocation()
    }

    /**
     * Runs only while a client exists and then nulls both fields, so a second call does nothing.
     */
    private fun destroyLocation() {
        mlocationClient?.run {
            onDestroy()
            mlocationClient = null
            mLocationOption = null
        }
    }

    private fun initIdentify() {
        // Clear and identify are enabled only while the paste box holds text; the elvis binds
        // before the comparison, so a null Editable counts as length 0.
        findViewById<EditText>(R.id.et_identify).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length ?: 0 > 0) {
                    findViewById<Button>(R.id.btn_clear).isEnabled = true
                    findViewById<Button>(R.id.btn_identify).isEnabled = true
                } else {
                    findViewById<Button>(R.id.btn_clear).isEnabled = false
                    findViewById<Button>(R.id.btn_identify).isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            findViewById<EditText>(R.id.et_identify).text.clear()
        }
        findViewById<Button>(R.id.btn_identify).setOnClickListener {
            // Typed text goes with pop set to false; clipboard text goes with true.
            resolveAddress(findViewById<EditText>(R.id.et_identify).text.toString(), false)
        }
    }

    /**
     * Shows the resolved person, phone, region and detail; the region line appears only when
     * province, city and county are all present. Confirm closes the dialog and fills the form
     * through setupAddView(), while cancel discards the result.
     */
    private fun showResolvingDialog(bean: ResolvingAddressBean?) {
        val dialog = ListenerDialog()
        dialog.setLayoutId(R.layout.dialog_resolving_address)
        dialog.listener = object : ConvertViewItem() {
            override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                holder?.setText2(R.id.tv_person, bean?.person ?: "")
                holder?.setText2(R.id.tv_phone, bean?.phoneNum ?: "")
                if (!bean?.province.isNullOrEmpty() && !bean?.city.isNullOrEmpty() && !bean?.county.isNullOrEmpty()) {
                    holder?.setText2(R.id.tv_address, "${bean?.province} ${bean?.city} ${bean?.county}")
                } else {
                    holder?.setText2(R.id.tv_address, "")
                }
                holder?.setText2(R.id.tv_detail, bean?.detail ?: "")
                holder?.setClickListener(R.id.btn_cancel) {
                    dialog?.dismiss()
                }
                holder?.setClickListener(R.id.btn_confirm) {
                    dialog?.dismiss()
                    setupAddView(bean)
                }
            }
        }
        dialog.setHeight(300).setMargin(46)
                .show(supportFragmentManager)
    }


    @SuppressLint("SetTextI18n")
    fun setupAddView(bean: ResolvingAddressBean?) {
        findViewById<EditText>(R.id.et_name).text = Editable.Factory.getInstance().newEditable(bean?.person ?: "")
        findViewById<EditText>(R.id.et_phone).text = Editable.Factory.getInstance().newEditable(bean?.phoneNum ?: "")
        findViewById<EditText>(R.id.et_address_detail).text = Editable.Factory.getInstance().newEditable(bean?.detail
                ?: "")
        if (!bean?.province.isNullOrEmpty() && !bean?.city.isNullOrEmpty() && !bean?.county.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_address).setTextColor(Color.parseColor("#404040"))
            findViewById<TextView>(R.id.tv_address).text = "${bean?.province} ${bean?.city} ${bean?.county}"
            selectedAddress.put(0, AddressBean(bean?.province, bean?.provinceCode ?: "-1"))
            selectedAddress.put(1, AddressBean(bean?.city, bean?.cityCode ?: "-1"))
            selectedAddress.put(2, AddressBean(bean?.county, bean?.countyCode ?: "-1"))
        }
    }

    private fun resolveAddress(address: String, pop: Boolean) {
        // Empty text is never sent. Newlines are removed before sending, so "A\nB" becomes "AB".
        if (address.isEmpty()) {
            return
        }
        val body = HashMap<String, Any>()
        body["addressText"] = address.replace("\n", "")
        mViewModel.resolvingAddress(body, pop)

    }

    private fun getClipContent() {
        // The read is posted to the window's decor view rather than done directly in onResume().
        // Only the first clip item is used, coerced to text, and it is sent only when non-empty.
        window.decorView.post {
            val content = getSystemService(CLIPBOARD_SERVICE)
            val clipboardManager = (content as ClipboardManager)
            val primaryClip = clipboardManager.primaryClip
            if (primaryClip != null && primaryClip.itemCount > 0) {
                val clip = primaryClip.getItemAt(0)?.coerceToText(this)
                if (clip != null && clip.isNotEmpty()) {
                    resolveAddress(clip.toString(), true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // In add mode this runs on every resume, so returning to the screen resolves whatever is
        // on the clipboard again and shows the confirmation dialog.
        if (type == 0) {
            getClipContent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client after the base class has been torn down.
        destroyLocation()
    }

}
