package app.util2

import android.content.Context

/** Copies text to the clipboard under label; see ToastUtils.copyToClipboard. */
fun Context.copyToClipboard(text: CharSequence?, label: String? = "AppText") =
    ToastUtils.copyToClipboard(this, text, label)

/** Shows message as a short toast; see ToastUtils.showToast. */
fun Context.showToast(message: CharSequence) = ToastUtils.showToast(this, message)

/** "" for exactly "0", otherwise the string itself. */
fun String.blankIfZero(): String = ToastUtils.blankIfZero(this)
