/*
 * Shows a privacy-consent dialog. onCreateDialog stores the context, then inflates the layout and
 * fills its message with text in which one fixed character range is a tappable link that opens a
 * web page in WebViewActivity. The cancel and confirm buttons only forward to the two lateinit
 * listeners, which the caller must assign before the user taps, or the access throws. The buttons
 * do not dismiss the dialog themselves, so the listeners must do that.
 */
package com.mq.kiddo.mall.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.WebViewActivity

class PrivacyDialog : DialogFragment() {
    /**
     * Assigned in onCreateDialog before the content view is built; both the inflater and the
     * AlertDialog builder use it.
     */
    private var mContext: Context? = null

    lateinit var onCancelClickListener: OnCancelClickListener
    lateinit var onAgreeClickListener: OnAgreeClickListener

    companion object {
        fun newInstance(): PrivacyDialog {
            return PrivacyDialog()
        }
    }

    /**
     * Both spans use the range 33 to 39, with the end exclusive; editing the text before or inside
     * that range means moving both ranges together.
     */
    private fun onCreateDialogContentView(savedInstanceState: Bundle?): View {
        var inflater: LayoutInflater = LayoutInflater.from(mContext)
        var contentView: View = inflater.inflate(R.layout.dialog_privacy, null)
        val spannable = SpannableStringBuilder().apply {
            append("""亲爱的用户，为更好的保障您的合法权益，我们根据最新的监管要求更新了《隐私政策》，特向您说明如下：
1、为向您提供交易相关基本功能，在您使用本平台过程中，我们可能会收集、使用或共享您的个人信息；
2、我们会采取业界先进的安全措施保护您的信息安全；
3、未经您的同意，我们不会向第三方获取、共享或对外提供您的信息.
自启动和关联启动说明 
1、我们的在线客服功能采用了网易七鱼的sdk，为确保本应用处于关闭或后台运行状态下可正常接收到在线客服发送的消息，本应用须使用（自启动）能力，将存在一定频率通过系统发送广播唤醒本应用自启动或关联启动行为，是因实现客服通知服务所必要的。
2、当您打开内容推送消息，在征得您的明确同意后，会跳转至在线客服对话框中。在未征得您同意的情况下，则不会有自启动或关联启动。""")
            // requireContext throws if the fragment has been detached by the time of the tap.
            setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    WebViewActivity.open(requireContext(), "https://docs.example/privacy-policy.html")
                }
            }, 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Restyles the same range black and without an underline, so the link looks like plain
            // black text.
            setSpan(object : UnderlineSpan() {

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(requireContext(), R.color.black)
                    ds.isUnderlineText = false
                }
            }, 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.findViewById<TextView>(R.id.tv_msg).text = spannable
        // Without LinkMovementMethod the ClickableSpan gets no taps; the transparent highlight
        // hides the pressed-state background.
        contentView.findViewById<TextView>(R.id.tv_msg).movementMethod = LinkMovementMethod.getInstance()
        contentView.findViewById<TextView>(R.id.tv_msg).highlightColor = ContextCompat.getColor(requireContext(), R.color.transparent)
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onCancelClickListener.onCancelClick()
        }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onAgreeClickListener.onAgreeClickListener()
        }
        return contentView


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mContext = context
        val alertDialog: AlertDialog =
            AlertDialog.Builder(mContext).setView(onCreateDialogContentView(savedInstanceState)).create()
        // Touches outside the dialog do not close it, so the user has to choose one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        return alertDialog
    }

    interface OnCancelClickListener {
        fun onCancelClick()
    }

    interface OnAgreeClickListener {
        fun onAgreeClickListener()
    }
}
