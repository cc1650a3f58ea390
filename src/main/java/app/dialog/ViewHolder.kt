/*
 * Wraps a root view and caches child lookups by id, with helpers that set click listeners, text
 * and visibility on those children.
 */
package app.dialog

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes

class ViewHolder(var rootView: View) {
    var views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(@IdRes id: Int): T {
        // The first request for an id searches the view tree and stores the result; later requests
        // reuse the stored view.
        var result: View? = views[id]
        if (result == null) {
            result = rootView.findViewById<View>(id)
            views.put(id, result)
        }
        return result as T
    }

    fun setClickListener(@IdRes id: Int, listener: View.OnClickListener?) {
        findView<View>(id).setOnClickListener(listener)
    }

    fun setText2(@IdRes id: Int, text: String?) {
        findView<TextView>(id).text = text
    }

    fun setVisible(@IdRes id: Int, visible: Boolean) {
        // Hidden views use GONE, so they also give up their layout space.
        findView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

}
