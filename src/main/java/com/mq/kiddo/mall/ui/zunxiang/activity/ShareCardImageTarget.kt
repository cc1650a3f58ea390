/*
 * Once the card's share image has loaded as a bitmap, this builds a share title and a mini-program
 * path, then passes both with the bitmap to ShareUtils.shareMomentMiniProgram. The path carries
 * the card number, the sign and currentTime from the share response, and the current user's id and
 * invitation code. ShareCardLoader creates one of these for each share request.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.mall.ui.zunxiang.bean.ShareCardBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils

internal class ShareCardImageTarget constructor(
    private val activity: TakeDetailActivity,
    private val card: CardDetailBean?,
    private val shareCard: ShareCardBean?
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The share receives the result of Bitmap.createBitmap(resource) rather than the bitmap
        // Glide delivered.
        val bitmap = Bitmap.createBitmap(resource)
        val title: String = "您的好友送您1张" + card?.cardName + "尊享卡，快来领取使用吧！"
        // The query parameters are appended in a fixed order: shareCardNo from the card, sign and
        // currentTime from the share response, then sourceUserId and inviteCode from
        // Setting.userInfo.
        val path: String = StringBuilder("/cardPackage/share/index?shareCardNo=")
            .append(card?.cardNo)
            .append("&sign=")
            .append(shareCard?.sign)
            .append("&currentTime=")
            .append(shareCard?.currentTime)
            .append("&sourceUserId=")
            .append(Setting.userInfo.userId)
            .append("&inviteCode=")
            .append(Setting.userInfo.invitationCode)
            .toString()
        ShareUtils.shareMomentMiniProgram(
            activity,
            bitmap,
            "",
            title,
            "",
            path
        )
    }
}
