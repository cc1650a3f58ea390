/*
 * Lets the buyer choose how many gold coins to apply to an order, working in hundredths of a unit
 * throughout. The arguments carry the current and maximum amounts, formatAmount turns them into
 * display text, and MyTextWatcher limits the input field to two decimals while echoing it into the
 * summary label. On confirm, the entered value is parsed back to hundredths, checked against the
 * one-unit minimum and the maximum, and passed to the listener from setListener. The result is -1
 * when the "no" option is selected.
 */
package com.mq.kiddo.mall.ui.order.dialog

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder
import app.util2.ToastUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat

class GoldDialog : BaseConvertDialog() {

    companion object {

        fun newInstance(goldAmount: Long, maxGoldAmount: Long, useGold: Boolean): GoldDialog {
            val bundle = Bundle()
            val dialog = GoldDialog()
            bundle.putLong("goldAmount", goldAmount)
            bundle.putLong("maxGoldAmount", maxGoldAmount)
            bundle.putBoolean("useGold", useGold)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun intLayoutId(): Int = R.layout.dialog_order_gold

    override fun convertView(holder: ViewHolder?, baseDialog: BaseConvertDialog?) {
        // Missing arguments fall back to zero amounts and to the "use" option being selected.
        val goldAmount = arguments?.getLong("goldAmount") ?: 0
        val maxGoldAmount = arguments?.getLong("maxGoldAmount") ?: 0
        val useGold = arguments?.getBoolean("useGold") ?: true
        if (useGold) {
            holder?.findView<ImageView>(R.id.iv_type_use)?.isSelected = true
            holder?.findView<ImageView>(R.id.iv_type_no)?.isSelected = false
        } else {
            holder?.findView<ImageView>(R.id.iv_type_use)?.isSelected = false
            holder?.findView<ImageView>(R.id.iv_type_no)?.isSelected = true
        }

        // A zero current amount overrides useGold, so the "no" option is shown selected even when
        // useGold is true.
        if (goldAmount == 0L) {
            holder?.findView<ImageView>(R.id.iv_type_use)?.isSelected = false
            holder?.findView<ImageView>(R.id.iv_type_no)?.isSelected = true
        }
        //金币使用规则
        holder?.findView<TextView>(R.id.tv_max_gold_rule)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        holder?.setClickListener(R.id.tv_max_gold_rule) {
            WebViewActivity.open(requireContext(), Constant.COMMON_WEB_URL + "goldDetail?token=${Setting.token}&timeStamp=${System.currentTimeMillis()}")
        }

        holder?.setClickListener(R.id.container_rules) {
            WebViewActivity.open(requireContext(), Constant.COMMON_WEB_URL + "goldDetailRules?token=${Setting.token}&timeStamp=${System.currentTimeMillis()}")
        }

        val et = holder?.findView<EditText>(R.id.et_gold)
        val tvGold = holder?.findView<TextView>(R.id.tv_gold_amount)
        // The field is editable only when at least one whole unit (100 hundredths) may be applied.
        et?.isEnabled = maxGoldAmount >= 100
        if (maxGoldAmount == 0L) {
            holder?.setText2(R.id.tv_max_gold, "（最高可用0，")
        } else {
            holder?.setText2(
                R.id.tv_max_gold, StringBuilder("（最高可用")
                    .append(formatAmount(maxGoldAmount.toString()))
                    .append('，')
                    .toString()
            )
        }

        // The watcher is attached before the initial text is set, so the assignment below also
        // fills the summary label.
        et?.addTextChangedListener(MyTextWatcher(2, et, tvGold))

        // For example, goldAmount 1500 is shown as "15", and 1234 goes through the two-decimal
        // branch of formatAmount.
        if (goldAmount == 0L) {
            et?.text = Editable.Factory.getInstance().newEditable("0")
        } else {
            et?.text = Editable.Factory.getInstance().newEditable(
                formatAmount(goldAmount.toString())
            )
        }

        // With a zero maximum both option rows ignore clicks, keeping the state chosen above.
        holder?.setClickListener(R.id.container_type_use) {
            if (maxGoldAmount == 0L) {
                return@setClickListener
            }
            holder.findView<ImageView>(R.id.iv_type_use)?.isSelected = true
            holder.findView<ImageView>(R.id.iv_type_no)?.isSelected = false
        }
        holder?.setClickListener(R.id.container_type_no) {
            if (maxGoldAmount == 0L) {
                return@setClickListener
            }
            holder.findView<ImageView>(R.id.iv_type_use)?.isSelected = false
            holder.findView<ImageView>(R.id.iv_type_no)?.isSelected = true
        }
        holder?.setClickListener(R.id.iv_close_gold) {
            dismiss()
        }
        holder?.setClickListener(R.id.btn_confirm_order_gold_dialog) {
            // The value stays -1 when the "no" option is selected, telling the listener that no
            // coins are applied.
            var exchangeGoldAmount = -1L
            if (holder.findView<ImageView>(R.id.iv_type_use)?.isSelected == true) {
                if (et?.text?.length == 0) {
                    ToastUtils.showToast(requireContext(), "请填写金币抵扣数额")
                    return@setClickListener
                }
                // The field holds whole units, parsed once into hundredths: for example, "12.34"
                // becomes 1234.
                val amount = Math.round(et!!.text.toString().toDouble() * 100)
                // Below 100 hundredths is rejected, so "0.99" (99) fails.
                if (amount < 100 * 1) {
                    ToastUtils.showToast(requireContext(), "最小可抵扣金额需大于1")
                    return@setClickListener
                }
                // Both sides are in hundredths; on overflow the field is reset to the maximum and
                // the dialog stays open so the buyer can confirm again.
                if (amount > maxGoldAmount) {
                    ToastUtils.showToast(requireContext(), "超过最大可抵扣金币数量")
                    et.text = Editable.Factory.getInstance().newEditable(
                        formatAmount(maxGoldAmount.toString())
                    )
                    return@setClickListener
                }

                exchangeGoldAmount = amount

            }
            // The lateinit check keeps an unset listener from throwing; the dialog closes either
            // way.
            if (::mListen.isInitialized) mListen.invoke(exchangeGoldAmount)
            dismiss()
        }
    }

    /**
     * Converts hundredths to display text: a value ending in "00" just loses those digits (1500
     * becomes "15", 100 becomes "1"), while any other is divided by 100 and handed to
     * TextFormat.formatDoubleTwoDecimal (1234 becomes 12.34, 5 becomes 0.05).
     */
    fun formatAmount(price: String): CharSequence {
        return if (price.endsWith("00")) {
            price.substring(0, price.length - 2)
        } else {
            TextFormat.formatDoubleTwoDecimal(price.toDouble() / 100)
        }
    }

    private lateinit var mListen: ((Long) -> Unit)

    /**
     * Returns the dialog itself so the call can be chained after newInstance.
     */
    fun setListener(listener: ((exchangeGoldAmount: Long) -> Unit)): GoldDialog {
        mListen = listener
        return this
    }


    /**
     * Keeps at most decimalDigits digits after the point by rewriting the field's length limit on
     * each change, and mirrors the raw text into tvGold.
     */
    class MyTextWatcher(private val decimalDigits: Int, private val editText: EditText, private val tvGold: TextView?) : TextWatcher {

        override fun afterTextChanged(editable: Editable?) {

        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        @SuppressLint("SetTextI18n")
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            // Reads the EditText rather than sequence, so clearing the field resets the label to
            // zero.
            if (editText.text?.length == 0) {
                tvGold?.text = "个，共减￥0"
                return
            }
            val temp = sequence?.toString()
            // A lone point or a doubled zero is replaced by "0"; that assignment re-enters this
            // method, which then handles "0" as ordinary text.
            if (temp == ".") {
                editText.text = Editable.Factory.getInstance().newEditable("0")
                editText.setSelection(1)
                tvGold?.text = "个，共减￥0"
                return
            }
            if (temp == "00") {
                editText.text = Editable.Factory.getInstance().newEditable("0")
                editText.setSelection(1)
                return
            }

            if (temp.isNullOrEmpty()) {
                return
            }
            // With decimalDigits 2, "12.3" gives 2 - 1 + 4 = 5, leaving room for one more decimal,
            // and "12.34" gives 2 - 2 + 5 = 5, which blocks further typing. Without a point the
            // limit is 100.
            val splitTemp = temp.split(".")
            if (splitTemp.size == 2) {
                val decimal = splitTemp[1]
                val max = decimalDigits - decimal.length + temp.length
                editText.setMaxLength(max)
            } else {
                editText.setMaxLength(100)
            }
            tvGold?.text = StringBuilder("个，共减￥")
                .append(editText.text)
                .toString()
        }


        /**
         * Replaces every existing input filter on the view with a single length filter.
         */
        fun TextView.setMaxLength(i: Int) {
            filters = arrayOf(InputFilter.LengthFilter(i))
        }

    }
}
