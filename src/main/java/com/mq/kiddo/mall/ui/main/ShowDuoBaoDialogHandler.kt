/*
 * Callback that builds a DuobaoShareDialog from a share response plus the title, type, path and
 * image, then shows it on the activity. A response with no share info produces no dialog.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.ui.main.dialog.DuobaoShareDialog
import kotlin.jvm.internal.Ref

/**
 * Title and path are held as Ref.ObjectRef and read through element at invocation, so the dialog
 * gets whatever values they hold then, not at construction.
 */
class ShowDuoBaoDialogHandler(
    private val title: Ref.ObjectRef<String>,
    private val type: String,
    private val path: Ref.ObjectRef<String>,
    private val image: String,
    private val activity: WebViewActivity,
) : Function1<GrouponShareEntity, Unit> {
    override fun invoke(response: GrouponShareEntity) {
        val shareInfo = response.shareInfo ?: return
        val dialog = DuobaoShareDialog.newInstance(shareInfo, title.element, type, path.element, image)
        dialog.show(activity.supportFragmentManager, "SHARE_SUPPORT_DUO_BAO")
    }
}
