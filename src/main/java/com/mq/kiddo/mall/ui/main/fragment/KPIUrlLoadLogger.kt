/*
 * Turns click data of decorated home components into log lines. Each of the four methods writes
 * one info line whose first word (flowImg, PUC, PMC or SUC) names the click kind, with page and
 * target names in parentheses after their ids. It keeps no state and sends nothing anywhere else.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.util.Log

/**
 * Click reports of the decorated home components, written to the log under the tag "KPI".
 */
object KPIUrlLoadLogger {

    // 平台浮窗点击
    fun onClickAdvFlowImg(pageId: String, componentId: String, pageName: String, flowId: String) {
        Log.i("KPI", "flowImg page=$pageId($pageName) component=$componentId flow=$flowId")
    }

    // 平台父组件点击：商品类链接
    fun onClickAdvPUC(
        pageId: String, orderField: String, pageName: String, linkType: String, targetId: String,
        targetName: String, remark: String, productSourceId: String, position: Int
    ) {
        Log.i(
            "KPI", "PUC page=$pageId($pageName) order=$orderField link=$linkType target=$targetId" +
                    "($targetName) remark=$remark product=$productSourceId position=$position"
        )
    }

    // 平台父组件点击：类目类链接
    fun onClickAdvPMC(pageId: String, orderField: String, pageName: String, targetId: String, categorySourceId: String, position: Int) {
        // For example onClickAdvPMC("p1", "3", "Home", "t9", "c2", 0) writes "PMC page=p1(Home)
        // order=3 target=t9 category=c2 position=0".
        Log.i("KPI", "PMC page=$pageId($pageName) order=$orderField target=$targetId category=$categorySourceId position=$position")
    }

    // 子组件点击
    fun onClickAdvSUC(
        pageId: String, orderField: Int, pageName: String, parentTargetId: String, position: Int,
        linkType: String, targetId: String, targetName: String, remark: String, isProduct: Boolean
    ) {
        // orderField is an Int here, unlike the String of the other methods; the second piece
        // starts with a space so position and link stay apart.
        Log.i(
            "KPI", "SUC page=$pageId($pageName) order=$orderField parent=$parentTargetId position=$position" +
                    " link=$linkType target=$targetId($targetName) remark=$remark product=$isProduct"
        )
    }
}
