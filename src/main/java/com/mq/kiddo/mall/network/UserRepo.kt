package com.mq.kiddo.mall.network

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean

/**
 * The signed-in user's requests, over RetrofitHelper's UserApi.
 */
class UserRepo {

    suspend fun memberInfo(): ApiResult<UserEntity> = RetrofitHelper.INSTANCE.userApi.memberInfo()

    suspend fun userInfo(): ApiResult<UserEntity> = RetrofitHelper.INSTANCE.userApi.getUserInfo()

    suspend fun userInvitation(): ApiResult<String> = RetrofitHelper.INSTANCE.userApi.userInvitation()

    suspend fun checkPopupWindow(): ApiResult<Boolean> = RetrofitHelper.INSTANCE.userApi.checkPopupWindow()

    suspend fun modifyInfo(userEntity: UserEntity): ApiResult<String> =
        RetrofitHelper.INSTANCE.userApi.modifyInfo(userEntity)

    suspend fun querySuperUserInfo(): ApiResult<UserEntity> = RetrofitHelper.INSTANCE.userApi.querySuperUserInfo()

    /**
     * One page of 20 of my coupons; status is the coupon state asked for (queryType).
     */
    suspend fun queryMyCouponList(page: Int, status: Int): ApiResult<ArrayList<MyCouponListBean>> {
        val map = HashMap<String, Any>()
        map["pageSize"] = "20"
        map["currentPage"] = page.toString()
        map["queryType"] = status.toString()
        return RetrofitHelper.INSTANCE.userApi.queryMyCouponList(map)
    }
}
