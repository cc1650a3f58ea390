/*
 * Robolectric tests of BaseActivity through a minimal subclass that only names a list layout. One
 * test drives the full lifecycle and checks three things: the layout is set, the orientation is
 * portrait, and the activity stays on the default EventBus only until it is destroyed. The other
 * shows and then dismisses the progress dialog before the looper runs, and checks that its
 * fragment is gone.
 */
package app.base.viewmodel

import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class ListScreen : BaseActivity() {
        override fun layoutRes() = R.layout.base_activity_list
    }

    @Test
    fun everyScreenSetsItsLayoutLocksPortraitAndListensOnTheEventBusWhileAlive() {
        val controller = Robolectric.buildActivity(ListScreen::class.java).setup()
        val screen = controller.get()

        assertTrue(screen.findViewById<RecyclerView>(R.id.rv_list) != null)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.requestedOrientation)
        assertTrue(EventBus.getDefault().isRegistered(screen))

        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(screen))
    }

    @Test
    fun theProgressDialogGoesWhenDismissedBeforeItIsDrawn() {
        val screen = Robolectric.buildActivity(ListScreen::class.java).setup().get()
        screen.showProgressDialog(null)
        screen.supportFragmentManager.executePendingTransactions() // added and shown, its window not drawn yet
        screen.dismissProgressDialog()
        // Idling runs whatever the dismissal posted, so the lookup sees the final fragment state.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.supportFragmentManager.findFragmentByTag("progressDialogFragment"))
    }
}
