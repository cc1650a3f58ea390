/*
 * Shows a popup that cannot be cancelled and spans the screen width; its images and buttons depend
 * on a page and a type passed to newInstance and read back in onCreate. onCreateDialog first
 * captures the context and then builds the content view. The content view picks remote images by
 * fromPage and type. It wires the buttons either to open a web page and dismiss, or to call back
 * into the host through onTodoClickListener. onStart then stretches the window to the screen width
 * and clears its background.
 */
package com.mq.kiddo.mall.ui.main.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.Setting
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide

class TurnTableDialog : DialogFragment() {

    companion object {
        /**
         * Both values go into the arguments Bundle, so they survive fragment recreation.
         */
        fun newInstance(type: String = "",
                        fromPage: String = ""/**home 首页，paySuccess:支付成功后*/,): TurnTableDialog {
            val args = Bundle()
            args.putString("TYPE", type)
            args.putString("FROM_PAGE", fromPage)
            val dialog = TurnTableDialog()
            dialog.arguments = args
            return dialog
        }
    }

    private var mContext: Context? = null
    /**
     * Only "1", "2" and "4" are handled in the paySuccess branch; any other type leaves both
     * images empty there.
     */
    private var type = "1"
    private var fromPage = "home"/**home 首页，paySuccess:支付成功后*/
    /**
     * This is a plain field set by the host, not an argument, so after the fragment is recreated
     * it stays null unless the host sets it again; the type "4" buttons then do nothing.
     */
    var onTodoClickListener: OnTodoClickListener? = null

    interface OnTodoClickListener {
        fun share()
        fun webTo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallbacks apply only when a key is missing; an empty string stored by newInstance's
        // defaults comes back as empty, and then no fromPage branch matches.
        type = requireArguments().getString("TYPE", "1")
        fromPage = requireArguments().getString("FROM_PAGE", "home")
    }

    private fun onCreateDialogContentView(savedInstanceState: Bundle?): View {
        val mView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_turn_table, null)
        val dialog = this
        // With cancelling disabled in onCreateDialog, this button and the web links are the only
        // paths that dismiss the popup.
        mView.findViewById<ImageView>(R.id.iv_turn_table_close).setOnClickListener { dialog.dismiss() }
        // The third button starts hidden and is shown only in the type "4" branch.
        mView.findViewById<ImageView>(R.id.iv_go_to).visibility = View.GONE
        // For "home" the images ignore type, though type still goes into the web URL; any unlisted
        // fromPage wires only the close button.
        when (fromPage) {
            "home" -> {
                // Because the memory cache is skipped, each showing reloads from Glide's disk
                // cache or the network.
                Glide.with(requireContext()).asDrawable()
                    .load("https://images.example/%E5%8E%BB%E6%8A%BD%E5%A5%96.png")
                    .skipMemoryCache(true)
                    .into(mView.findViewById<ImageView>(R.id.iv_turn_table_main))
                Glide.with(requireContext()).asDrawable()
                    .load("https://images.example/%E7%AB%8B%E5%8D%B3%E6%8A%BD%E5%A5%96.png")
                    .skipMemoryCache(true)
                    .into(mView.findViewById<ImageView>(R.id.iv_to_turn_table))
                mView.findViewById<ImageView>(R.id.iv_to_turn_table).setOnClickListener {
                    // Both URLs are built at click time, so the timestamp reflects the click. The
                    // first carries Setting.token, and the second is the same URL without it. Each
                    // string calls currentTimeMillis separately, so the two timestamps can differ.
                    // For type "2" the first URL reads turnTable?type=2&token=…&timeStamp=….
                    WebViewActivity.open(
                        mContext!!,
                        "${Constant.COMMON_WEB_URL}turnTable?type=${type}&token=${Setting.token}&timeStamp=${System.currentTimeMillis()}",
                        true,
                        "${Constant.COMMON_WEB_URL}turnTable?type=${type}&timeStamp=${System.currentTimeMillis()}"
                    )
                    dialog.dismiss()
                }
            }

            "paySuccess" -> {
                // Types "1" and "2" differ only in the main image; "4" shows three images and two
                // host callbacks.
                when (type) {
                    "1" -> {
                        Glide.with(requireContext()).asDrawable()
                            .load("https://images.example/%E5%B9%B8%E8%BF%90%E5%A4%A7%E8%BD%AC%E7%9B%98%E6%9C%BA%E4%BC%9A.png")
                            .skipMemoryCache(true)
                            .into(mView.findViewById<ImageView>(R.id.iv_turn_table_main))
                        Glide.with(requireContext()).asDrawable()
                            .load("https://images.example/%E7%AB%8B%E5%8D%B3%E6%8A%BD%E5%A5%96.png")
                            .skipMemoryCache(true)
                            .into(mView.findViewById<ImageView>(R.id.iv_to_turn_table))
                        mView.findViewById<ImageView>(R.id.iv_to_turn_table).setOnClickListener {
                            WebViewActivity.open(
                                mContext!!,
                                "${Constant.COMMON_WEB_URL}turnTable?type=${type}&token=${Setting.token}&timeStamp=${System.currentTimeMillis()}",
                                true,
                                "${Constant.COMMON_WEB_URL}turnTable?type=${type}&timeStamp=${System.currentTimeMillis()}"
                            )
                            dialog.dismiss()
                        }
                    }
                    "2" -> {
                        Glide.with(requireContext()).asDrawable()
                            .load("https://images.example/%E8%B6%85%E7%BA%A7%E5%A4%A7%E8%BD%AC%E7%9B%98%E6%9C%BA%E4%BC%9A.png")
                            .skipMemoryCache(true)
                            .into(mView.findViewById<ImageView>(R.id.iv_turn_table_main))
                        Glide.with(requireContext()).asDrawable()
                            .load("https://images.example/%E7%AB%8B%E5%8D%B3%E6%8A%BD%E5%A5%96.png")
                            .skipMemoryCache(true)
                            .into(mView.findViewById<ImageView>(R.id.iv_to_turn_table))
                        mView.findViewById<ImageView>(R.id.iv_to_turn_table).setOnClickListener {
                            WebViewActivity.open(
                                mContext!!,
                                "${Constant.COMMON_WEB_URL}turnTable?type=${type}&token=${Setting.token}&timeStamp=${System.currentTimeMillis()}",
                                true,
                                "${Constant.COMMON_WEB_URL}turnTable?type=${type}&timeStamp=${System.currentTimeMillis()}"
                            )
                            dialog.dismiss()
                        }
                    }
                    "4" -> {
                        Glide.with(requireContext()).asDrawable()
                            .load("https://static.example/base_powergold_paymentpage.png")
                            .skipMemoryCache(true)
                            .into(mView.findViewById<ImageView>(R.id.iv_turn_table_main))
                        Glide.with(requireContext()).asDrawable()
                            .load("https://static.example/invite_powergold_paymentpage.png")
                            .skipMemoryCache(true)
                            .into(mView.findViewById<ImageView>(R.id.iv_to_turn_table))
                        Glide.with(requireContext()).asDrawable()
                            .load("https://static.example/view_powergold_paymentpage.png")
                            .skipMemoryCache(true)
                            .into(mView.findViewById<ImageView>(R.id.iv_go_to))
                        // Unlike the web-link branches, these clicks do not dismiss; the host
                        // decides what follows.
                        mView.findViewById<ImageView>(R.id.iv_to_turn_table).setOnClickListener {
                            //邀请好友
                            onTodoClickListener?.share()
                        }
                        mView.findViewById<ImageView>(R.id.iv_go_to).visibility = View.VISIBLE
                        mView.findViewById<ImageView>(R.id.iv_go_to).setOnClickListener {
                            onTodoClickListener?.webTo()
                        }
                    }
                }
            }
        }

        return mView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This must run before the content view is built, since the inflater and the click
        // handlers dereference mContext.
        mContext = context
        val dialog = AlertDialog.Builder(mContext!!).setView(
                onCreateDialogContentView(savedInstanceState)).create()
        // Together with isCancelable, this blocks dismissal by outside taps and by the back key.
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = false
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The width comes from the activity's display metrics, while the height keeps the window's
        // current attribute value.
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        // A transparent background leaves only the layout's own images visible, without the
        // dialog's default frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
