/*
 * Collects shared top-level helpers: Gson parsing into a reified type that yields null on any
 * failure, a density-based float-to-pixel conversion, 11-digit phone-number and video-suffix
 * checks, list chunking, and key constants. The largest piece, Context.toNextPage, maps a string
 * type code plus a string parameter to a screen launch, either through an activity's own open
 * helper or through an explicit Intent. Most branches return quietly when the parameter is empty,
 * and unknown type or sub-codes do nothing. The customer-service branch first sends user info to
 * the Unicorn SDK and opens the chat only from its success callback. JvmName fixes the class name
 * Java callers use as ExtKt.
 */
@file:JvmName("ExtKt")

package com.mq.kiddo.mall.utils

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.network.constant.HttpConstant
import com.mq.kiddo.mall.ui.component.activity.MemberUpgradePackageActivity
import com.mq.kiddo.mall.ui.component.activity.OptionalUpdateActivity
import com.mq.kiddo.mall.ui.component.activity.WishListActivity
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsComboActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsMNActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsNewlyActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsRankingActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsThemeActivity
import com.mq.kiddo.mall.ui.groupon.activity.GrouponDetailActivity
import com.mq.kiddo.mall.ui.groupon.activity.MyGrouponActivity
import com.mq.kiddo.mall.ui.groupon.activity.SuperGrouponDetailActivity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.activity.CategoryFirstActivity
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.ui.message.activity.MessageCenterActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import com.mq.kiddo.mall.ui.mine.activity.FavoriteListActivity
import com.mq.kiddo.mall.ui.moment.activity.ArticleDetailActivity
import com.mq.kiddo.mall.ui.moment.activity.BeanDetailActivity
import com.mq.kiddo.mall.ui.moment.activity.GroupActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentArticleActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentDetailActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentDynamicDetailActivity
import com.mq.kiddo.mall.ui.moment.activity.ReleaseMomentActivity
import com.mq.kiddo.mall.ui.moment.activity.TopicActivity
import com.mq.kiddo.mall.ui.moment.activity.UserActivity
import com.mq.kiddo.mall.ui.moment.activity.UserFollowActivity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.NewRefundDetailActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.zunxiang.activity.TakeDetailActivity
import com.mq.kiddo.mall.ui.zunxiang.activity.ZunXiangCardActivity
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import java.util.regex.Pattern

/**
 * String keys, by their names for intent extras and results; the value, not the constant name, is
 * what goes into the Intent, so changing a value breaks every reader of the old key.
 */
const val INTENT_GOODS_ENTITY = "good_entity"

const val INTENT_CHOOSE_GOOD = "choose_good"

const val RESULT_CHOOSE_GOOD = "result_choose_good"

const val RESULT_CHOOSE_CIRCLE = "result_choose_circle"

const val INTENT_ADD_TOPIC = "ADD_PIC"

const val INTENT_MOMENT_ENTITY = "moment_entity"

const val RESULT_ADD_TOPIC = "result_add_topic"

const val INTENT_MEDIUM_ID = "mediumId"


inline fun <reified T> fromJson(json: String): T? = try {
    // The anonymous TypeToken subclass captures the full generic type because T is reified in an
    // inline function, so fromJson<List<Foo>>(s) keeps the element type instead of losing it to
    // erasure.
    val type = object : TypeToken<T>() {}.type
    Gson().fromJson<T>(json, type)
} catch (e: Exception) {
    // Any exception, such as malformed JSON or a field type mismatch, is swallowed and the caller
    // just gets null.
    null
}

fun Float.dp2sp(): Int {
    // Uses the system display density, not the font scale, so the result is a pixel count for a dp
    // value regardless of which Context is in use.
    val scale = Resources.getSystem().displayMetrics.density
    // Adding 0.5 before truncation rounds to the nearest pixel for positive input; e.g. 10f at
    // density 2.75 gives 27.5 + 0.5 = 28.
    return (this * scale + 0.5f).toInt()
}

/**
 * 手机号验证
 *
 * @return 验证通过返回true
 */
fun String.is11Phone(): Boolean {
    // Requires exactly 11 digits: a leading 1, a second digit from 2 to 9, then nine more digits;
    // "12012345678" passes, "11012345678" fails.
    val p = Pattern.compile("^1[2-9]\\d{9}$") // 验证手机号
    val m = p.matcher(this)
    return m.matches()
}

fun String.isPhone(): Boolean {
    // Stricter than is11Phone: the second digit must be 3 to 9, so "12012345678" fails here but
    // passes is11Phone.
    val str = "^[1]([3-9])[0-9]{9}$"

    val p = Pattern.compile(str) // 验证手机号
    val m = p.matcher(this)
    return m.matches()
}

/**
 * An empty string returns false; otherwise the suffix test is case-sensitive, so "clip.mp4"
 * matches but "clip.MP4" does not.
 */
fun String.isVideo(): Boolean = if (TextUtils.isEmpty(this)) false else endsWith(".mp4")
        || endsWith(".3gp")
        || endsWith(".avi")
        || endsWith(".rmvb")
        || endsWith(".vob")
        || endsWith(".flv")
        || endsWith(".wmv")

//切割集合
fun <T> List<T>.splitList(chunkSize: Int): List<List<T>> = List((size + chunkSize - 1) / chunkSize) {
    // The chunk count is a ceiling division, e.g. size 7 with chunkSize 3 gives (7 + 2) / 3 = 3
    // chunks covering [0,3), [3,6) and [6,7), with coerceAtMost clipping the last one. An empty
    // list gives no chunks, and a chunkSize of 0 throws ArithmeticException. Each chunk is a
    // subList view backed by the receiver, not a copy.
    subList((it * chunkSize), ((it + 1) * chunkSize).coerceAtMost(size))
}


fun Context.toNextPage(type:String,param:String,title:String = "",pageSource:String = "") {
    // title is passed on only by types "1" and "3", and pageSource only by "4" as the "pageFrom"
    // extra; a type with no branch, such as "29", falls through without launching anything.
    if (type.isEmpty()) return
    when (type) {
        "0" -> {
            if (param.isEmpty()) return
            startActivity(Intent(this@toNextPage, DynamicActivity::class.java).apply {
                putExtra("params",param)
            })
        }
        "1" -> {
            if (param.isEmpty()) return
            BrandListActivity.open(this@toNextPage,param,title)
        }
        "2" -> {
            if (param.isEmpty()) return
            startActivity(Intent(this@toNextPage, WebViewActivity::class.java).apply {
                putExtra("url",param)
            })
        }

        "3" -> {
            if (param.isEmpty()) return
            GoodsListActivity.dynamicOpen(this@toNextPage, param, title)
        }
        "4" -> {
            if (param.isEmpty()) return
            startActivity(Intent(this@toNextPage, GoodsDetailActivity::class.java).apply {
                putExtra("goodsId",param)
                if (pageSource.isNotEmpty()) putExtra("pageFrom", pageSource)
            })

        }
        "5" -> {
            if (param.isEmpty()) return
            // Codes "4" and "5" open the package page with "2" and "3", and "6" and "7" do the
            // same for the upgrade page; any sub-code without a branch does nothing.
            when (param) {
                "0" -> {//权益专区店铺信息
                    startActivity(Intent(this@toNextPage, GoodsComboActivity::class.java))
                }
                "1" -> {//优惠券中心
                    MyCouponListActivity.open(this@toNextPage)
                }
                "2" -> {//动态发布
                    MomentArticleActivity.open(this@toNextPage)
                }
                "3" -> {//商家分类页
                    startActivity(Intent(this@toNextPage,CategoryFirstActivity::class.java))
                }
                "4" -> {//会员购买
                    MemberUpgradePackageActivity.open(this@toNextPage, "2")
                }
                "5" -> {//可选包购买
                    MemberUpgradePackageActivity.open(this@toNextPage, "3")
                }
                "6" -> {//会员升级
                    OptionalUpdateActivity.open(this@toNextPage,"2")
                }
                "7" -> {//可选包升级
                    OptionalUpdateActivity.open(this@toNextPage,"3")
                }
                "8" -> {//心愿清单
                    WishListActivity.open(this@toNextPage)
                }
                "13" -> {//贝贝详情页
                    startActivity(Intent(this@toNextPage, BeanDetailActivity::class.java))
                }
            }
        }
        "6" -> {
            if (param.isEmpty()) return
            when (param) {//6.发现频道页：精选专区/主题专区/榜单专区
                "0" -> {//精选专区
                    startActivity(Intent(this@toNextPage, GoodsNewlyActivity::class.java))
                }
                "1" -> {//主题专区
                    startActivity(Intent(this@toNextPage, GoodsThemeActivity::class.java))
                }
                "2" -> {//榜单专区
                    startActivity(Intent(this@toNextPage, GoodsRankingActivity::class.java))
                }
            }

        }

        "7" -> {
            if (param.isEmpty()) return
            // These branches forward param unchanged, while types "12", "16", "17", "19", "22" and
            // "26" ignore it entirely.
            GoodsMNActivity.open(this@toNextPage, param)
        }

        "8" -> {//用户关注
            if (param.isEmpty()) return
            UserFollowActivity.open(this@toNextPage, 1, param)

        }
        "9" -> {//用户
            if (param.isEmpty()) return
            UserActivity.open(this@toNextPage, param)
        }
        "10" -> {//圈子详情
            if (param.isEmpty()) return
            GroupActivity.open(this@toNextPage, param)
        }
        "11" -> {
            //话题详情
            if (param.isEmpty()) return
            TopicActivity.open(this@toNextPage,"",param)
        }
        "12" -> {//发布动态
            ReleaseMomentActivity.open(this@toNextPage)
        }
        "13" -> {//订单列表
            if (param.isEmpty()) return
            // Only an empty param is guarded, so a non-numeric value here or in type "14" throws
            // NumberFormatException from toInt.
            MyOrderActivity.startActivity(this@toNextPage, param.toInt())

        }
        "14" -> {//拼团成功列表
            if (param.isEmpty()) return
            MyGrouponActivity.open(this@toNextPage, param.toInt())
        }
        "15" -> {//拼团详情
            if (param.isEmpty()) return
            GrouponDetailActivity.jumpToActivity(
                this@toNextPage,
                grouponId = param
            )
        }
        "16" -> {//收藏
            FavoriteListActivity.open(this@toNextPage)
        }
        "17" -> {//收货地址
            startActivity(Intent(this@toNextPage, AddressManageActivity::class.java))
        }

        "18" -> {//客服
            // Builds the visitor profile: userId from Setting, and data as a hand-built JSON array
            // of real_name, avatar and an indexed, labelled user_id entry.
            val userInfo = YSFUserInfo()
            userInfo.userId = Setting.userInfo.userId

            val sb = StringBuilder()
            sb.append("[{\"key\":\"real_name\", \"value\":\"")
                .append(Setting.userInfo.nickName).append("\"},")
                .append("{\"key\":\"avatar\", \"value\":\"")
                .append(Setting.userInfo.headPicUrl)
                .append("\"}")
                .append(",{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"${Setting.userInfo.userId}\"}]")

            userInfo.data = sb.toString()
            // Re-applies the application's Unicorn options on every call, before the user info is
            // sent.
            Unicorn.updateOptions(KiddoApplication.app.options())

            // The chat opens only from onSuccess; onFailed and onException are empty, so a failed
            // setUserInfo leaves the user on the current screen with no feedback.
            Unicorn.setUserInfo(userInfo, object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    //初始化成功
                    val source = ConsultSource(null, "配置页", "")
                    // The group ID from Constant and the VIP level from Setting are attached to
                    // the consult source passed to the service screen.
                    source.groupId = Constant.UNICORN_GROUP_ID  //此处为客户分组的ID
                    source.vipLevel = Setting.userInfo.qiYuVipLevel
                    Unicorn.openServiceActivity(this@toNextPage, "在线客服", source)
                }

                override fun onFailed(code: Int) {
                    //初始化失败
                }

                override fun onException(exception: Throwable?) {
                    //初始化异常
                }
            })
        }
        "19" -> {//消息中心
            MessageCenterActivity.open(this@toNextPage)
        }
        "20" -> {//退款详情
            if (param.isEmpty()) return
            NewRefundDetailActivity.open(this@toNextPage, param)
        }
        "21" -> {//订单详情
            if (param.isEmpty()) return
            OrderDetailActivity.open(this@toNextPage, param)
        }
        "22" -> {//搜索结果页
            GoodsSearchActivity.open(this@toNextPage)
        }

        "23" -> {//跳转主页tab
            if (param.isEmpty()) return
            val intent = Intent(this@toNextPage, MainActivity::class.java)
            // Param "1" and any value without a branch add no "select" extra, but MainActivity is
            // still started, so it opens on whatever tab it picks by default.
            when (param) {
                "0" -> {    //首页
                    intent.putExtra("select", MainActivity.FRAGMENTHOME)
                }
                "1" -> {    //分类
                }
                "2" -> {    //动态
                    intent.putExtra("select", MainActivity.FRAGMENTMOMENT)
                }
                "3" -> {    //购物车
                    intent.putExtra("select", MainActivity.FRAGMENTCART)
                }
                "4" -> {    //我的
                    intent.putExtra("select", MainActivity.FRAGMENTMINE)
                }
                "5" -> {    //VIP
                    intent.putExtra("select", MainActivity.FRAGMENTVIP)
                }
            }
            startActivity(intent)
        }

        "24" ->{
            if (param.isEmpty()) return
            //图片/视频查看页
            MomentDetailActivity.open(this@toNextPage, param,false)
        }

        "25" ->{  //祝萌钻石内容详情  param文章id
            if (param.isEmpty()) return
            // The article ID goes in the last argument, after an empty string and two flags.
            ArticleDetailActivity.open(this@toNextPage,"",true,false,param)
        }

        "26" ->{  //登入页面
            PhoneLoginActivity.open(this@toNextPage,true)
        }

        "27" -> { //超级拼团
            if (param.isEmpty()) return
            SuperGrouponDetailActivity.jumpToActivity(
                context = this@toNextPage,
                grouponId = param
            )
        }

        "28" -> { //动态详情
            if (param.isEmpty()) return
            MomentDynamicDetailActivity.open(this@toNextPage, param, isFromWeChat = false)
        }

        "30" -> { //钻石祝萌入会套餐
            // Unlike type "5", param goes through as is, so type "30" with "2" opens the same page
            // as type "5" with "4"; type "31" mirrors type "5" with "6" and "7" the same way.
            MemberUpgradePackageActivity.open(this@toNextPage, param)
        }

        "31" -> { //钻石祝萌升级页
            OptionalUpdateActivity.open(this@toNextPage, param)
        }

        "35" -> { //心愿清单
            // Same destination as type "5" with param "8"; like types "44" and "45" below, it does
            // not check param for emptiness.
            WishListActivity.open(this@toNextPage)
        }

        "44" -> {  //取经项目
            TakeDetailActivity.start(this@toNextPage, param)
        }

        "45" -> {  //组队扶贫
            // Only param "6" passes 4; any other value, including an empty one, uses the overload
            // without that argument.
            if (param=="6")
                ZunXiangCardActivity.startActivity(this@toNextPage, 4)
            else
                ZunXiangCardActivity.startActivity(this@toNextPage)
        }

        "46" -> {  //现金红包 A-现金、红包明细（粉色）B-赚积分C-我的优惠券
            // "14" opens a web page built from COMMON_WEB_URL with the session token and the
            // current time in millis as query values, "15" opens the score route under the web
            // base URL, "16" opens the coupon list, and any other param does nothing.
            when (param) {
                "14" -> {
                    WebViewActivity.open(this@toNextPage, "${Constant.COMMON_WEB_URL}goldDetail?token=${Setting.token}&timeStamp=${System.currentTimeMillis()}")
                }
                "15" -> {
                    WebViewActivity.open(this@toNextPage, "${HttpConstant.INSTANCE.webBaseUrl}/#/score")
                }
                "16" -> {
                    MyCouponListActivity.open(this@toNextPage)
                }
            }
        }

    }
}
