package com.mq.kiddo.mall.utils

import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.tencent.live2.V2TXLiveDef

/**
 * Process-wide settings; each property reads and writes through its own Preference delegate,
 * keyed by a string.
 */
object Setting {
    var name: String by Preference("user_name", "")
    var nickName: String by Preference("user_nick_name", "")
    var pwd: String by Preference("user_pwd", "")
    var token: String by Preference("user_token", "")
    var headUrl: String by Preference("head_url", "")
    var hasBind: Boolean by Preference("bind", false)
    var integralShow: Boolean by Preference("integralShow", true)
    var resolutionFlag: V2TXLiveDef.V2TXLiveVideoResolution by Preference(
        "resolutionFlag", V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720
    )
    var isFrontCamera: Boolean by Preference("isFrontCamera", true)
    var userId: String by Preference("user_id", "")
    var phone: String by Preference("user_phone", "")
    var avatar: String by Preference("user_avatar", "")
    var headImg: String by Preference("user_head_img", "")
    var isLogin: Boolean by Preference("is_login", false)
    /** The user's grade and invitation code, kept in [userInfo] (login and the member info store it there). */
    val gradeCode: String get() = userInfo.gradeCode
    val invitationCode: String get() = userInfo.invitationCode
    var goodsId: String by Preference("goods_id", "")

    /** The stored JSON; the default is the JSON of a freshly constructed UserEntity. */
    private var userInfoJson: String by Preference("user_info_kiddol", GsonUtil.toJson(UserEntity()))

    /**
     * Parses the stored JSON on every read, so each read returns a new UserEntity.
     */
    var userInfo: UserEntity
        get() = GsonUtil.fromJson(userInfoJson, UserEntity::class.java)
        set(value) {
            userInfoJson = GsonUtil.toJson(value)
        }

    /** The moment draft is stored per user, keyed by the current user id at each access. */
    private fun draftPreference() = Preference(
        "moment_draft_" + userInfo.userId, GsonUtil.toJson(MomentEntity())
    )

    private var draftMoment: String
        get() {
            val draft: String by draftPreference()
            return draft
        }
        set(value) {
            var draft: String by draftPreference()
            draft = value
        }

    fun getDraftMomentEntity(): MomentEntity = GsonUtil.fromJson(draftMoment, MomentEntity::class.java)

    fun setDraftMoment(momentEntity: MomentEntity) {
        draftMoment = GsonUtil.toJson(momentEntity)
    }
}
