/*
 * Loads and publishes data for an upgrade-package component. Each request runs its repository call
 * on the IO dispatcher inside viewModelScope, then publishes the result on the main thread through
 * LiveData or a toast. The share flow merges two responses into one ShareInfoEntity. The package
 * query enriches every package item with full goods details before posting the list.
 */
package com.mq.kiddo.mall.ui.component.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.apiCall
import com.mq.kiddo.mall.utils.ToastUtil
import app.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 升级包组件
 *
 */
class UpgradePackageViewModel : BaseViewModel() {
    /**
     * Created on first use and shared by all three requests.
     */
    val goodRepo: GoodsRepo by lazy { GoodsRepo() }
    /**
     * Observers get null on failure, an empty list unchanged, or otherwise the list with every
     * itemDTO replaced.
     */
    val upgradePackageResult = MutableLiveData<List<UpgradePackageBean>>()
    val shareInfo = MutableLiveData<ShareInfoEntity>()


    /**
     * 获取分享二维码和短链接
     * @param id
     * @param pageUrl
     * @param pageTitle
     */
    fun getShareQrcode(id: String, pageUrl: String, pageTitle: String) {
        viewModelScope.launch {
            // The QR code and short link are requested one after another, not in parallel.
            val shareResp = withContext(Dispatchers.IO) {
                apiCall<String> {
                    goodRepo.generateShareCode(
                    id + "_" + Setting.userInfo.invitationCode + "_" + Setting.userInfo.userId,
                    "19"
                )
                }
            }
            val shortLinkResp = withContext(Dispatchers.IO) {
                apiCall<String> {
                    goodRepo.generateShortLink(
                    pageUrl, pageTitle
                )
                }
            }
            // One entity collects both results, so observers always receive a value, even when
            // both calls fail.
            val shareInfoEntity = ShareInfoEntity()
            if (shareResp.code == 200) {
                shareInfoEntity.shareQrcode = shareResp.data ?: ""
            } else {
                // A QR failure is toasted, while a short-link failure is stored in linkError for
                // the observer to handle.
                ToastUtil.showShortToast(shareResp.message)
            }
            if (shortLinkResp.code == 200) {
                shareInfoEntity.shortLink = shortLinkResp.data ?: ""
            } else {
                shareInfoEntity.linkError = shortLinkResp.message
            }
            // Setting value directly is allowed because this code resumes on viewModelScope's main
            // dispatcher after withContext.
            shareInfo.value = shareInfoEntity
        }
    }


    /**
     * 商品到货提醒
     */
    fun goodRemind(skuId: String, itemId: String) {
        viewModelScope.launch {
            val remindResult = withContext(Dispatchers.IO) {
                apiCall<String> {
                    goodRepo.goodRemind(
                        skuId,
                        itemId
                    )
                }
            }
            // Both code 200 and the success flag are required; otherwise the server message is
            // shown.
            if (remindResult.code == 200 && remindResult.success)
                ToastUtil.showShortToast("商品到货后将第一时间通知你")
            else
                ToastUtil.showShortToast(remindResult.message)

        }
    }


    /**
     * 查询升级包信息
     */
    fun queryUpgradePackage(currentPage: Int, type: String, itemType: String, gradeCode: String) {
        viewModelScope.launch {
            val upgradePackageResp = withContext(Dispatchers.IO) {
                apiCall<List<UpgradePackageBean>> {
                    goodRepo.queryUpgradePackage(
                        currentPage,
                        type,
                        itemType,
                        gradeCode
                    )
                }
            }
            // A 200 response with null data falls to the else branch and posts null.
            if (upgradePackageResp.code == 200 && upgradePackageResp.data != null) {
                // An empty list is posted as-is, with no goods lookups.
                if (upgradePackageResp.data!!.size <= 0) {
                    upgradePackageResult.value = upgradePackageResp.data
                    return@launch
                }
                for ((index, bean) in upgradePackageResp.data!!.withIndex()) {

                    // Lookups run sequentially, so a response with n items waits for n requests
                    // before anything is posted.
                    for ((index2, upPackageItemDTO) in bean.upPackageItemDTOS.withIndex()) {
                        // A missing itemDTO becomes a blank GoodsEntity, so observers never see
                        // null here.
                        if (upPackageItemDTO.itemDTO == null)
                            upgradePackageResp.data!![index].upPackageItemDTOS[index2].itemDTO =
                                GoodsEntity()
                        else {
                            val goodsResp = withContext(Dispatchers.IO) {
                                apiCall<GoodsEntity> {
                                    goodRepo.getGoodsById(
                                        upPackageItemDTO.itemDTO!!.id
                                    )
                                }
                            }
                            // A failed lookup also yields a blank GoodsEntity, which overwrites
                            // the original itemDTO and its id.
                            upgradePackageResp.data!![index].upPackageItemDTOS[index2].itemDTO =
                                goodsResp.data ?: GoodsEntity()
                        }
                    }
                }
                // The response list was modified in place, so the enriched data is posted
                // directly.
                upgradePackageResult.value = upgradePackageResp.data
            } else {
                upgradePackageResult.value = upgradePackageResp.data
            }
        }
    }


}
