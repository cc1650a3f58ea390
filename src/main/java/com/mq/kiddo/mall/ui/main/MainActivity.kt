/*
 * Hosts the bottom-navigation screen: each tab press or incoming intent goes through showFragment,
 * which creates a tab's fragment on first use, hides every other created fragment and shows the
 * chosen one in one fade transaction. It then repaints the tab bar through bottomChange and the
 * status bar through initBar. Fragment instances live in fields, so each tab keeps its state
 * across switches, and hideFragment must cover every field. Guests pressing the vip, cart or mine
 * tab are sent to phone login instead. On start, view-model LiveData wire the tab clicks, toggle
 * the content tab and store an image-format flag, and an intent carrying a customer-service
 * notification extra opens a chat once user info is set.
 */
package com.mq.kiddo.mall.ui.main

import android.widget.LinearLayout
import android.widget.TextView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.base.viewmodel.BaseViewModelActivity
import app.core.activity.ActivityStackManager
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.popup.PopupNotifyClick
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.shape.ShapeTextView
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventHomeConfig
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.fragment.CartFragment
import com.mq.kiddo.mall.ui.main.fragment.HomeFragment
import com.mq.kiddo.mall.ui.main.fragment.HomeSuperFatherFragment
import com.mq.kiddo.mall.ui.main.fragment.MineFragment
import com.mq.kiddo.mall.ui.main.fragment.MomentMainFragment
import com.mq.kiddo.mall.ui.main.fragment.VipFragment
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.qiyukf.nimlib.sdk.RequestCallback
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseViewModelActivity<MainViewModel>() {

    /**
     * Tab ids passed to showFragment and bottomChange and read from the "select" intent extra; the
     * values skip 2, and any int outside this set matches no branch, so showFragment then only
     * records it and clears the cart popup.
     */
    companion object {
        /**
         * 首页
         */
        val FRAGMENTHOME: Int = 1

        /**
         * 内容
         */
        val FRAGMENTMOMENT: Int = 3

        /**
         * 购物车
         */
        val FRAGMENTCART: Int = 4

        /**
         * 我的
         */
        val FRAGMENTMINE: Int = 5

        /**
         * VIP
         */
        val FRAGMENTVIP: Int = 6
    }

    /**
     * Set from the categorySwitch observer, falling back to "0" when the result or its isShow is
     * null.
     */
    private var categorySwitch: String? = "0"
    var enterFrom: String? = null
    /**
     * Holds the last index passed to showFragment; it is written before the guest check, so it
     * changes even when a guest is redirected to login and the visible tab stays the same.
     */
    private var currentIndex: Int = 0
    /**
     * Compared with "2401" in showFragment, hideFragment and onLogin to choose between the two
     * home fragment fields; nothing here reassigns it, so all three always pick the same field.
     */
    private var homeId = "2401"
    /**
     * Each fragment field stays null until its tab is first shown; after that the same instance is
     * only hidden and shown, never added again.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mHomeSuperFatherFragment: HomeSuperFatherFragment? = null
    private var mMomentMainFragment: MomentMainFragment? = null

    private var mCartFragment: CartFragment? = null

    private var mVipFragment: VipFragment? = null

    private var mMineFragment: MineFragment? = null

    /**
     * Read-only view of currentIndex for callers outside this class.
     */
    val mainIndex: Int
        get() = currentIndex


    fun showFragment(index: Int) {
        this.currentIndex = index
        when (index) {
            FRAGMENTHOME -> {
                // Decides which of the two home fragments this branch creates or shows;
                // hideFragment uses the same test, so the other home field is never touched.
                val isSuperFather = homeId == "2401"
                val barColor: String?
                val fitSystemWindow: Boolean
                bottomChange(index)
                val mFragmentManager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction =
                    mFragmentManager.beginTransaction()
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                // Every created fragment is hidden in the same transaction before the target is
                // added or shown, so after commit exactly one tab fragment is visible in
                // R.id.container.
                hideFragment(transaction)
                if (isSuperFather) {
                    if (mHomeSuperFatherFragment == null) {
                        mHomeSuperFatherFragment = HomeSuperFatherFragment()
                        transaction.add(
                            R.id.container,
                            mHomeSuperFatherFragment!!,
                            "home"
                        )
                    } else {
                        transaction.show(mHomeSuperFatherFragment!!)
                    }
                } else {
                    if (mHomeFragment == null) {
                        mHomeFragment = HomeFragment.newInstance()
                        transaction.add(R.id.container, mHomeFragment!!, "home")
                    } else {
                        transaction.show(mHomeFragment!!)
                    }
                }
                transaction.commit()

                // Bar color and fit flag come from whichever home fragment the branch above just
                // assigned, which is why the !! cannot fail here.
                barColor = if (isSuperFather) {
                    mHomeSuperFatherFragment!!.getBarColor()
                } else {
                    mHomeFragment!!.barColor
                }
                fitSystemWindow = if (isSuperFather) {
                    mHomeSuperFatherFragment!!.isFitSystemWindow()
                } else {
                    mHomeFragment!!.isFitSystemWindow()
                }
                initBar(barColor, fitSystemWindow)
            }

            //内容
            FRAGMENTMOMENT -> {
                bottomChange(index)
                val mFragmentManager: FragmentManager = supportFragmentManager
                val transaction: FragmentTransaction =
                    mFragmentManager.beginTransaction()
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                hideFragment(transaction)
                if (mMomentMainFragment == null) {
                    mMomentMainFragment = MomentMainFragment.newInstance()
                    transaction.add(
                        R.id.container,
                        mMomentMainFragment!!,
                        "moment"
                    )
                } else {
                    transaction.show(mMomentMainFragment!!)
                }
                transaction.commit()

                // The content tab always uses a fixed white bar without fitting system windows, so
                // initBar draws a transparent status bar and the color is not applied.
                initBar("#ffffff", false)
            }

            FRAGMENTVIP -> {
                // Guests are sent to login and no transaction runs, yet initBar below still
                // executes in both cases, so the status bar changes even when the previous tab
                // stays visible.
                if (!KiddoApplication.isGuest()) {
                    bottomChange(index)
                    val mFragmentManager: FragmentManager = supportFragmentManager
                    val transaction: FragmentTransaction =
                        mFragmentManager.beginTransaction()
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    hideFragment(transaction)

                    if (mVipFragment == null) {
                        mVipFragment = VipFragment.newInstance()
                        transaction.add(R.id.container, mVipFragment!!, "cart")
                    } else {
                        transaction.show(mVipFragment!!)
                    }
                    transaction.commit()

                } else {
                    PhoneLoginActivity.open(this, true)
                }
                initBar("#ffffff", false)
            }

            FRAGMENTCART -> {
                if (!KiddoApplication.isGuest()) {
                    bottomChange(index)
                    val mFragmentManager: FragmentManager = supportFragmentManager
                    val transaction: FragmentTransaction =
                        mFragmentManager.beginTransaction()
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    hideFragment(transaction)

                    if (mCartFragment == null) {
                        mCartFragment = CartFragment.newInstance()
                        transaction.add(R.id.container, mCartFragment!!, "cart")
                    } else {
                        transaction.show(mCartFragment!!)
                    }
                    transaction.commit()

                } else {
                    PhoneLoginActivity.open(this, true)
                }
                initBar("#ffffff", false)
            }

            FRAGMENTMINE -> {
                if (!KiddoApplication.isGuest()) {
                    bottomChange(index)
                    val mFragmentManager: FragmentManager = supportFragmentManager
                    val transaction: FragmentTransaction =
                        mFragmentManager.beginTransaction()
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    hideFragment(transaction)

                    if (mMineFragment == null) {
                        mMineFragment = MineFragment.newInstance()
                        transaction.add(R.id.container, mMineFragment!!, "mine")
                    } else {
                        transaction.show(mMineFragment!!)
                    }
                    transaction.commit()

                } else {
                    PhoneLoginActivity.open(this, true)
                }
                // The mine tab uses its own fixed bar color but, like the other non-home tabs,
                // does not fit system windows.
                initBar("#f5f5f5", false)
            }
        }
        // Runs after every call, including when the cart tab itself is shown or the index matched
        // no branch, so any popup the cart fragment holds is dismissed on each switch.
        mCartFragment?.hidePopup()
    }

    /**
     * Resets all tabs to their normal icon and color first, then highlights only the tab for
     * index; an unknown index leaves every tab unselected.
     */
    private fun bottomChange(index: Int) {
        bottomDefault()
        when (index) {
            FRAGMENTHOME -> {
                findViewById<ImageView>(R.id.img_home).setImageResource(R.mipmap.ic_home_selected)
                findViewById<TextView>(R.id.tv_home).setTextColor(Color.parseColor("#E85514"))
            }

            FRAGMENTCART -> {
                findViewById<ImageView>(R.id.img_cart).setImageResource(R.mipmap.ic_cart_selected)
                findViewById<TextView>(R.id.tv_cart).setTextColor(Color.parseColor("#E85514"))
            }

            FRAGMENTMINE -> {
                findViewById<ImageView>(R.id.img_mine).setImageResource(R.mipmap.ic_mine_selected)
                findViewById<TextView>(R.id.tv_mine).setTextColor(Color.parseColor("#E85514"))
            }

            FRAGMENTMOMENT -> {
                findViewById<ImageView>(R.id.img_content).setImageResource(R.mipmap.ic_content_selected)
                findViewById<TextView>(R.id.tv_content).setTextColor(Color.parseColor("#E85514"))
            }

            FRAGMENTVIP -> {
                findViewById<ImageView>(R.id.img_vip).setImageResource(R.mipmap.ic_vip_selected)
                findViewById<TextView>(R.id.tv_vip).setTextColor(Color.parseColor("#E85514"))
            }
        }
    }

    /**
     * tv_category is reset too, although bottomChange has no branch that highlights it.
     */
    private fun bottomDefault() {
        findViewById<ImageView>(R.id.img_home).setImageResource(R.mipmap.ic_home)
        findViewById<ImageView>(R.id.img_content).setImageResource(R.mipmap.ic_content)
        findViewById<ImageView>(R.id.img_vip).setImageResource(R.mipmap.ic_vip)
        findViewById<ImageView>(R.id.img_cart).setImageResource(R.mipmap.ic_cart)
        findViewById<ImageView>(R.id.img_mine).setImageResource(R.mipmap.ic_mine)

        findViewById<TextView>(R.id.tv_home).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.nav_normal))
        findViewById<TextView>(R.id.tv_category).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.nav_normal))
        findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.nav_normal))
        findViewById<TextView>(R.id.tv_vip).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.nav_normal))
        findViewById<TextView>(R.id.tv_cart).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.nav_normal))
        findViewById<TextView>(R.id.tv_mine).setTextColor(ContextCompat.getColor(this@MainActivity, R.color.nav_normal))
    }

    /**
     * Only one home field is hidden, chosen by the same homeId test as showFragment; fields still
     * null are skipped by the safe call, so calling this before any tab exists is harmless.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeId == "2401") {
            mHomeSuperFatherFragment?.let { transaction.hide(it) }
        } else {
            mHomeFragment?.let { transaction.hide(it) }
        }
        mMomentMainFragment?.let { transaction.hide(it) }
        mVipFragment?.let { transaction.hide(it) }
        mCartFragment?.let { transaction.hide(it) }
        mMineFragment?.let { transaction.hide(it) }
    }

    /**
     * With fitSystemWindow true the content is laid out below a status bar painted barColor; with
     * false the bar is transparent and drawn over the content, and barColor is ignored. Every call
     * in this class passes the flag explicitly.
     */
    private fun initBar(barColor: String?, fitSystemWindow: Boolean = true) {
        (if (fitSystemWindow) {
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(barColor)
        } else {
            ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false)
        })
            .keyboardEnable(false).init()
    }

    /**
     * Each tab first logs a navigation click with its label, then switches through showFragment;
     * called from the categorySwitch observer, so tabs respond only after the first emission, and
     * later emissions just replace the same listeners.
     */
    private fun initClick() {
        findViewById<View>(R.id.ll_home).setOnClickListener { it ->
            UmengUtils.clickMainNavigation(this@MainActivity, "首页")
            showFragment(FRAGMENTHOME)
        }
        findViewById<View>(R.id.ll_content).setOnClickListener { it ->
            UmengUtils.clickMainNavigation(this@MainActivity, "Kiddol圈")
            showFragment(FRAGMENTMOMENT)
        }

        findViewById<View>(R.id.ll_vip).setOnClickListener { it ->
            UmengUtils.clickMainNavigation(this@MainActivity, "会员")
            showFragment(FRAGMENTVIP)
        }

        findViewById<View>(R.id.ll_cart).setOnClickListener { it ->
            UmengUtils.clickMainNavigation(this@MainActivity, "购物车")
            showFragment(FRAGMENTCART)
        }

        findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener { it ->
            UmengUtils.clickMainNavigation(this@MainActivity, "我的")
            showFragment(FRAGMENTMINE)
        }
    }

    /**
     * Hands the launching intent to PopupNotifyClick.onCreate; the callback body is empty, so the
     * title, summary and extra map it receives are not used here.
     */
    private fun initCloudPop() {
        val clickListener = PopupNotifyClick { title, summary, extMap ->
        }
        clickListener.onCreate(this, intent)
    }

    /**
     * Binds the push account to the current userId; an empty id skips binding, and both callback
     * outcomes are ignored, so a failed bind leaves no trace.
     */
    private fun initPushAccount() {
        if (Setting.userInfo.userId.length == 0) {
            return
        }
        PushServiceFactory.getCloudPushService().bindAccount(
            Setting.userInfo.userId, object : CommonCallback {
                override fun onSuccess(response: String?) {
                }

                override fun onFailed(errorCode: String?, errorMessage: String?) {
                }
            }
        )
    }

    /**
     * Requests the page config for key NEW_CLASSIFICATION and the image-format switch; results
     * arrive through the LiveData observed in initView rather than as return values.
     */
    override fun initData() {
        super.initData()
        val params = hashMapOf("key" to "NEW_CLASSIFICATION")
        mViewModel.pageConfig(params)
        mViewModel.imageFormatSwitch()
    }

    /**
     * Observers are registered before the first showFragment so that view-model results arriving
     * later still wire clicks and flags; finishActivitiesExcept then closes every other activity
     * on the stack, and parseIntent runs last against the launching intent.
     */
    override fun initView() {
        initPushAccount()
        initCloudPop()

        // Closing the note hides it only until the next onResume, where setLoginNote shows it
        // again for guests.
        findViewById<ImageView>(R.id.iv_login_note).clickWithTrigger {
            findViewById<LinearLayout>(R.id.container_login_note).visibility = View.GONE
        }
        findViewById<ShapeTextView>(R.id.tv_login_note).clickWithTrigger {
            PhoneLoginActivity.open(this, true)
        }
        mViewModel.categorySwitchResult.observe(this) { categorySwitch ->
            this@MainActivity.categorySwitch = categorySwitch?.isShow ?: "0"
            initClick()
        }

        // True shows the content tab and false removes it from the bar; the tab's click listener
        // stays attached either way.
        mViewModel.kiddolMomentConfig.observe(this) {
            findViewById<View>(R.id.ll_content).visibility = if (it) View.VISIBLE else View.GONE
        }
        // A null result leaves the stored value untouched; otherwise webp "1" stores "1" and any
        // other value, including null, stores "-1".
        mViewModel.ossImageFormatConfig.observe(this) { data ->
            data ?: return@observe
            MMKVUtil.encodeString(
                "IMAGE_FORMAT",
                if (data.webp == "1") "1" else "-1"
            )
        }

        // A missing "select" extra or a null intent both fall back to the home tab.
        showFragment(intent?.getIntExtra("select", FRAGMENTHOME) ?: FRAGMENTHOME)

        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity::class.java)
        parseIntent()
    }

    /**
     * Acts only when the notification extra is present; it builds user info as a hand-concatenated
     * JSON array of three entries, e.g. nickname "Ann", avatar url u and id 7 give
     * [{"key":"real_name", "value":"Ann"},{"key":"avatar", "value":"u"},{"index":0,
     * "key":"user_id", "label":"用户id", "value":"7"}].
     */
    private fun parseIntent() {
        if (intent.hasExtra("com.qiyukf.nim.EXTRA.NOTIFY_CONTENT")) {
            val info = YSFUserInfo()
            info.userId = Setting.userInfo.userId
            info.data = StringBuilder("[{\"key\":\"real_name\", \"value\":\"")
                .append(Setting.userInfo.nickName).append("\"}")
                .append(",{\"key\":\"avatar\", \"value\":\"").append(Setting.userInfo.headPicUrl)
                .append("\"}")
                .append(",{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"")
                .append(Setting.userInfo.userId).append("\"}")
                .append("]")
                .toString()

            // Options are refreshed before setUserInfo so the chat session uses the current
            // application options.
            Unicorn.updateOptions(KiddoApplication.app.options())
            Unicorn.setUserInfo(info, object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    val source = ConsultSource(null, MainActivity::class.java.simpleName, "")
                    source.groupId = Constant.UNICORN_GROUP_ID
                    source.vipLevel = Setting.userInfo.qiYuVipLevel

                    Unicorn.openServiceActivity(this@MainActivity, "在线客服", source)
                    // Replacing the intent with an empty one removes the notification extra, so a
                    // later parseIntent on this activity does not reopen the chat; failure and
                    // exception callbacks do nothing and keep the original intent.
                    setIntent(Intent())
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
        }
    }

    override fun layoutRes(): Int = R.layout.activity_main

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun viewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    /**
     * Swaps a volume icon when a volume-change broadcast arrives: a music-stream volume of 0 shows
     * the closed icon and any higher value the open icon; other actions are ignored.
     */
    class MyVolumeReceiver(
        private val audioManager: AudioManager,
        private val mImageView: ImageView
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == "android.media.VOLUME_CHANGED_ACTION") {
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                    mImageView.setImageResource(R.mipmap.ic_video_volume_open)
                } else {
                    mImageView.setImageResource(R.mipmap.ic_video_volume_close)
                }
            }
        }
    }

    /**
     * Delivered by EventBus on the main thread; when isRefresh is set it reapplies the home
     * fragment's bar settings, which requires the home fragment matching homeId to have been
     * created already.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: EventHomeConfig) {
        if (event.isRefresh) {
            val isSuperFather = homeId == "2401"
            val barColor: String? = if (isSuperFather) {
                mHomeSuperFatherFragment!!.getBarColor()
            } else {
                mHomeFragment!!.barColor
            }
            val fitSystemWindow: Boolean = if (isSuperFather) {
                mHomeSuperFatherFragment!!.isFitSystemWindow()
            } else {
                mHomeFragment!!.isFitSystemWindow()
            }
            initBar(barColor, fitSystemWindow)
        }
    }

    /**
     * showFragment reads the new intent's "select" extra directly, and setIntent must run before
     * parseIntent because parseIntent reads the activity's intent property, not the parameter.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showFragment(intent?.getIntExtra("select", FRAGMENTHOME) ?: FRAGMENTHOME)
        setIntent(intent)
        parseIntent()
    }

    override fun onPause() {
        super.onPause()
        // Any exception from GSYVideoManager.onPause is swallowed so onPause always completes.
        try {
            GSYVideoManager.onPause()
        } catch (e: Exception) {
        }
    }

    /**
     * Re-evaluates the login note on every resume, so it disappears after returning from a
     * successful login.
     */
    override fun onResume() {
        super.onResume()
        setLoginNote()
    }

    /**
     * Visible only while the user is a guest; otherwise the note container is removed from layout.
     */
    fun setLoginNote() {
        findViewById<LinearLayout>(R.id.container_login_note).visibility = if (KiddoApplication.isGuest()) View.VISIBLE else View.GONE
    }
}
