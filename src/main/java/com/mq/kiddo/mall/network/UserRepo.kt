/*
 * Thin suspend wrappers. Each function forwards straight to the UserApi and returns its ApiResult
 * unchanged, so callers must check the result themselves.
 */
package com.mq.kiddo.mall.network

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean

/**
 * The signed-in user's requests, over RetrofitHelper's UserApi.
 */
class UserRepo {
    /**
     * A getter, not a stored value: the API is read again from RetrofitHelper.INSTANCE on every
     * call rather than captured when the repo is created.
     */
    private val api get() = RetrofitHelper.INSTANCE.userApi

    suspend fun memberInfo(): ApiResult<UserEntity> = api.memberInfo()

    suspend fun userInfo(): ApiResult<UserEntity> = api.getUserInfo()

    suspend fun userInvitation(): ApiResult<String> = api.userInvitation()

    suspend fun checkPopupWindow(): ApiResult<Boolean> = api.checkPopupWindow()

    suspend fun modifyInfo(userEntity: UserEntity): ApiResult<String> = api.modifyInfo(userEntity)

    suspend fun querySuperUserInfo(): ApiResult<UserEntity> = api.querySuperUserInfo()

    suspend fun openUserInfo(): ApiResult<Any> = api.openUserInfo()

    suspend fun closeUserInfo(): ApiResult<Any> = api.closeUserInfo()

    suspend fun queryCouponFlag(): ApiResult<Any> = api.queryCouponFlag()

    suspend fun clearCouponFlag(): ApiResult<Any> = api.clearCouponFlag()

    /**
     * One page of 20 of my coupons; status is the coupon state asked for (queryType).
     */
    suspend fun queryMyCouponList(page: Int, status: Int): ApiResult<ArrayList<MyCouponListBean>> {
        // All values are sent as strings. For example, page 3 with status 1 sends pageSize "20",
        // currentPage "3" and queryType "1".
        val map = HashMap<String, Any>()
        map["pageSize"] = "20"
        map["currentPage"] = page.toString()
        map["queryType"] = status.toString()
        return api.queryMyCouponList(map)
    }
}
