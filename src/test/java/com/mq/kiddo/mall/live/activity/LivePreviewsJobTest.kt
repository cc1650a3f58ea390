package com.mq.kiddo.mall.live.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.dialog.LiveAdvanceAddDialog
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 56: the anchor's live previews: rename one in the preview sheet, then cancel it; the list follows the server. */
@RunWith(RobolectricTestRunner::class)
class LivePreviewsJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    private fun list(root: View): RecyclerView? = when (root) {
        is RecyclerView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { list(root.getChildAt(it)) }
        else -> null
    }

    private fun titles(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }
    }

    @Test
    fun renameThenCancelAPreview() {
        Jobs.signIn()
        val previews = Robolectric.buildActivity(LiveAdvanceActivity::class.java).setup().get()
        val rv = list(previews.window.decorView)!!
        Jobs.await("the previews") { titles(rv) == listOf("Weekend formula talk") }
        rv.getChildAt(0).findViewById<View>(R.id.btn_edit).performClick()
        Jobs.await("the preview sheet") { previews.supportFragmentManager.fragments.any { it is LiveAdvanceAddDialog && it.view != null } }
        val sheet = previews.supportFragmentManager.fragments.first { it is LiveAdvanceAddDialog } as DialogFragment
        sheet.requireView().findViewById<EditText>(R.id.et_title).setText("Stage 2 formula talk")
        sheet.requireView().findViewById<View>(R.id.btn_ok).performClick()
        Jobs.await("the renamed preview") { titles(rv) == listOf("Stage 2 formula talk") }

        rv.getChildAt(0).findViewById<View>(R.id.btn_cancel).performClick()
        Jobs.await("the cancelled preview gone") { titles(rv).isEmpty() }
    }
}
