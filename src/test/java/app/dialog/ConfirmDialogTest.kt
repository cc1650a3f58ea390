/*
 * Shows ConfirmDialog in a Robolectric FragmentActivity and inspects its inflated view. With
 * singleConfirm set, the message and confirm text appear, the cancel button and view2 are gone,
 * and tapping confirm removes the dialog. With a cancelListener set, the cancel button stays
 * visible and a tap calls that listener.
 */
package app.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mq.kiddo.mall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {

    /**
     * Each test gets a fresh activity, since JUnit creates a new instance of the class for every
     * test method.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun showAndGetView(dialog: ConfirmDialog): View {
        dialog.show(activity.supportFragmentManager)
        // Showing the dialog commits a fragment transaction; idling lets it run so that
        // requireView finds a view.
        ShadowLooper.idleMainLooper()
        return dialog.requireView()
    }

    @Test
    fun aSingleConfirmDialogShowsTheMessageAndOnlyTheConfirmButtonWhichDismissesIt() {
        val dialog = ConfirmDialog().setMessage("确认删除?").apply {
            confirmText = "好的"
            singleConfirm = true
        }
        val view = showAndGetView(dialog)
        assertEquals("确认删除?", view.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("好的", view.findViewById<TextView>(R.id.tv_ok).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_cancel).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.view2).visibility)

        view.findViewById<View>(R.id.tv_ok).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aCustomCancelActionReplacesTheDefaultDismiss() {
        var cancelled = 0
        val dialog = ConfirmDialog().apply {
            message = "m"
            cancelListener = View.OnClickListener { cancelled++ }
        }
        val view = showAndGetView(dialog)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_cancel).visibility)
        view.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(1, cancelled)
    }
}
