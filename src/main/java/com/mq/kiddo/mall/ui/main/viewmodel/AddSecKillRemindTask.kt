/*
 * Sets or cancels a seckill reminder and confirms it with a toast. The top-level function runs
 * addSecKillRemindApiCall on the IO dispatcher and passes the withContext scope as the one to
 * cancel on logout. The HomeSortViewModel extension launches in viewModelScope and calls
 * addSecKillRemindCall. Both show a toast only on code 200.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

suspend fun addSecKillRemindTask(
    vm: DynamicVM,
    itemId: String,
    limitId: String, status: String
) {
    withContext(Dispatchers.IO) {
        addSecKillRemindApiCall(this, vm, itemId, limitId, status)
    }.run {
        // For example, code 200 with status "3" shows nothing.
        if (code == 200) {
            if (status == "1") {
                ToastUtil.showShortToast("开抢前5分钟会提醒你哦，可在消息中心中查看")
            } else if (status == "2") {
                ToastUtil.showShortToast("提醒已取消，你可能会抢不到哦")
            }
        }
    }
}

fun HomeSortViewModel.addSecKillRemindTask(
    itemId: String,
    limitId: String,
    status: String
) =
    viewModelScope.launch {
        // withContext comes back to viewModelScope's main dispatcher, so the toast runs on the
        // main thread.
        when (withContext(Dispatchers.IO) { addSecKillRemindCall(itemId, limitId, status) }.code) {
            200 -> {
                when (status) {
                    "1" -> {
                        ToastUtil.showShortToast("开抢前5分钟会提醒你哦，可在消息中心中查看")
                    }
                    "2" -> {
                        ToastUtil.showShortToast("提醒已取消，你可能会抢不到哦")
                    }
                }
            }

        }

    }
