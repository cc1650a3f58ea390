/*
 * Lets the user pick a new quantity for one cart entry in a modal dialog and reports the chosen
 * value to a listener. newInstance puts the CartItem into the fragment arguments, and onCreate
 * copies its quantity, stock and buy-limit values into fields. onCreateDialog then builds the
 * view, whose minus, plus and text-edit handlers all update the shared num. Each path keeps num
 * between 1 and a cap. The cap is the stock limited to 100, or, for a limited-time item, the buy
 * limit when that is smaller. Confirm hands num to onNumberChangeListener, while cancel only
 * dismisses.
 */
package com.mq.kiddo.mall.ui.main.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.CartItem
import com.mq.kiddo.mall.utils.ToastUtil

class CartItemNumEditDialog : DialogFragment() {

    private var mContext: Context? = null
    /**
     * Working quantity shared by the minus, plus, text watcher and confirm handlers; it starts
     * from the cart entry's cartItemNum.
     */
    private var num: Int = 0
    private var cartItem: CartItem? = null
    /**
     * Stock of the first SKU; the handlers use min(useInventory, 100) as the cap.
     */
    private var useInventory = 0
    /**
     * Compared against "1" to switch on the buy-limit rules.
     */
    private var isLimitTimeBuying: String = "0"
    private var limitBuyNum: Int = 0

    /**
     * Each handler looks up the edit field again by id instead of holding a reference to it.
     */
    private fun onCreateDialogContentView(savedInstanceState: Bundle?): View {
        val inflater = LayoutInflater.from(mContext)
        val contentView = inflater.inflate(R.layout.dialog_cart_num_edit, null)
        val dialog = this
        contentView.findViewById<EditText>(R.id.edt_num).setText(num.toString() + "")
        contentView.findViewById<TextView>(R.id.tv_minus).setOnClickListener {
            // Lowers num only while it is above 1, so the minus button never takes it below 1.
            if (num > 1) {
                num--
                contentView.findViewById<EditText>(R.id.edt_num).setText(num.toString() + "")
            } else {
                ToastUtil.showShortToast("数量最少为1")

            }
            // Keeps the cursor at the end after the text is replaced, but only while the field has
            // focus.
            if (contentView.findViewById<EditText>(R.id.edt_num).isFocused){
                contentView.findViewById<EditText>(R.id.edt_num).setSelection( contentView.findViewById<EditText>(R.id.edt_num).text.length)
            }

        }
        contentView.findViewById<TextView>(R.id.tv_plus).setOnClickListener {
            if (isLimitTimeBuying == "1") {
                val limitMaxNum = limitBuyNum
                // Example: useInventory 250 gives maxNum 100, and useInventory 3 gives 3.
                val maxNum = if (useInventory > 100) 100 else useInventory
                // 如果限购数大于useInventory,走useInventory
                if (limitMaxNum <= maxNum) {
                    // Example: with limit 5 and stock 250, maxNum is 100, so this branch applies
                    // and num stops at 5, with a toast on the next press.
                    if (num < limitMaxNum) {
                        num++
                        contentView.findViewById<EditText>(R.id.edt_num).setText(num.toString() + "")
                    } else {
                        // Also pulls num down if it already exceeds the limit, so a cart quantity
                        // of 7 with limit 5 jumps to 5.
                        num = limitMaxNum
                        contentView.findViewById<EditText>(R.id.edt_num)
                            .setText(limitMaxNum.toString() + "")
                        ToastUtil.showShortToast("数量超出限购数")
                    }
                } else {
                    // Here the limit exceeds the stock, for example limit 5 and stock 3, so the
                    // stock of 3 is the cap.
                    if (num >= maxNum) {
                        num = maxNum
                        contentView.findViewById<EditText>(R.id.edt_num)
                            .setText(maxNum.toString() + "")
                        ToastUtil.showShortToast("数量最多为$maxNum")
                    } else {
                        num++
                        contentView.findViewById<EditText>(R.id.edt_num)
                            .setText(num.toString() + "")
                    }
                }


            } else {
                // Without a buy limit, only the stock capped at 100 bounds the count.
                val maxNum = if (useInventory > 100) 100 else useInventory
                if (num >= maxNum) {
                    num = maxNum
                    contentView.findViewById<EditText>(R.id.edt_num)
                        .setText(maxNum.toString() + "")
                    ToastUtil.showShortToast("数量最多为$maxNum")
                } else {
                    num++
                    contentView.findViewById<EditText>(R.id.edt_num).setText(num.toString() + "")
                }
            }
            if (contentView.findViewById<EditText>(R.id.edt_num).isFocused){
                contentView.findViewById<EditText>(R.id.edt_num).setSelection( contentView.findViewById<EditText>(R.id.edt_num).text.length)

            }
        }
        // Typed input is checked against the same caps as the plus button; the watcher also fires
        // for the setText calls made by the buttons.
        contentView.findViewById<EditText>(R.id.edt_num)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Clearing the field sets num to 1 without changing the text.
                    if (s.isNullOrEmpty()) {
                        num = 1
                    } else {
                        // The input is parsed as a decimal Int.
                        val localNum = s.toString().toInt()
                        if (isLimitTimeBuying == "1") {
                            val localLimitBuyNum = limitBuyNum
                            val localUseInventory = if (useInventory > 100) 100 else useInventory
                            // 如果限购数大于useInventory,走useInventory
                            num = if (localLimitBuyNum <= localUseInventory) {
                                // Writing the cap back with setText re-enters afterTextChanged
                                // with the cap as input, which takes the in-range branch and
                                // stores it again.
                                if (localNum > localLimitBuyNum) {
                                    contentView.findViewById<EditText>(R.id.edt_num)
                                        .setText(localLimitBuyNum.toString())
                                    contentView.findViewById<EditText>(R.id.edt_num)
                                        .setSelection(localLimitBuyNum.toString().length)
                                    ToastUtil.showShortToast("数量超出限购数")
                                    localLimitBuyNum
                                } else {
                                    // Typing 0 stores 1 in num while the field still shows 0.
                                    if (localNum == 0) {
                                        1
                                    } else {
                                        localNum
                                    }

                                }
                            } else {
                                if (localNum > localUseInventory) {
                                    contentView.findViewById<EditText>(R.id.edt_num)
                                        .setText(localUseInventory.toString())
                                    contentView.findViewById<EditText>(R.id.edt_num)
                                        .setSelection(localUseInventory.toString().length)
                                    ToastUtil.showShortToast("数量最多为$localUseInventory")
                                    localUseInventory
                                } else {
                                    if (localNum == 0) {
                                        1
                                    } else {
                                        localNum
                                    }

                                }
                            }
                        } else {
                            // Same rule as the plus button's non-limited branch: any input above
                            // min(stock, 100) resets both the text and num to that cap.
                            val maxNum = if (useInventory > 100) 100 else useInventory
                            num = if (localNum > maxNum) {
                                contentView.findViewById<EditText>(R.id.edt_num)
                                    .setText(maxNum.toString())
                                contentView.findViewById<EditText>(R.id.edt_num)
                                    .setSelection(maxNum.toString().length)
                                ToastUtil.showShortToast("数量最多为$maxNum")
                                maxNum
                            } else {
                                if (localNum == 0) {
                                    1
                                } else {
                                    localNum
                                }

                            }
                        }

                    }
                }
            })

        // Closes without notifying the listener, so the caller keeps its old quantity.
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // If no listener is set, the chosen number is not passed anywhere.
            onNumberChangeListener?.onNumberChange(num)
            dialog.dismiss()
        }
        return contentView
    }

    /**
     * Runs before onCreateDialog, so the fields are filled before the content view reads num.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, cartItem stays null and the fields keep their defaults (num 0,
            // stock 0).
            cartItem = it.getSerializable(CART_ITEM) as CartItem
        }
        cartItem?.apply {
            num = this.cartItemNum
            // Only the first SKU's stock is used.
            useInventory = this.itemDTO.skuDTOS[0].useInventory
            isLimitTimeBuying = this.itemDTO.isLimitTimeBuying
            limitBuyNum = this.itemDTO.limitBuyNum

        }
    }

    /**
     * The context is stored here because the content view builder inflates its layout with
     * mContext.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mContext = context
        val alertDialog = AlertDialog.Builder(mContext!!)
            .setView(onCreateDialogContentView(savedInstanceState))
            .create().apply {
                // Touching outside or pressing back does not close the dialog; only the cancel and
                // confirm buttons dismiss it.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
        return alertDialog
    }

    interface OnNumberChangeListener {
        fun onNumberChange(number: Int)
    }

    /**
     * Set by the caller after newInstance; it is not stored in the arguments Bundle.
     */
    var onNumberChangeListener: OnNumberChangeListener? = null

    companion object {
        private const val CART_ITEM = "CART_ITEM"
        /**
         * Passes the item through the arguments Bundle as a Serializable, which makes it readable
         * in onCreate, including when the framework recreates the fragment.
         */
        fun newInstance(cartItem: CartItem): CartItemNumEditDialog {
            val args = Bundle()
            args.putSerializable(CART_ITEM, cartItem)
            val fragment = CartItemNumEditDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
