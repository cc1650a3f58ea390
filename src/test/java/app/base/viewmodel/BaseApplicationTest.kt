/*
 * Checks how the application's activity tracking turns activity starts and stops into foreground
 * events. The test class subscribes itself to the default EventBus and records each
 * AppForegroundEvent. The shared ActivityStackManager is reset before each test. Starting one
 * activity from zero posts an event and a second start does not; once both have stopped, the next
 * start posts again.
 */
package app.base.viewmodel

import android.app.Activity
import app.core.activity.ActivityStackManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {

    private val events = mutableListOf<AppForegroundEvent>()

    @Subscribe
    fun onForeground(event: AppForegroundEvent) {
        events.add(event)
    }

    @Before
    fun register() {
        // The manager is process-wide: activities of earlier tests may still count as started.
        ActivityStackManager.getInstance().startedCount = 0
        // Cleared as well, so the contains checks see only this test's activities.
        ActivityStackManager.getInstance().activityStack.clear()
        EventBus.getDefault().register(this)
    }

    @After
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun onlyTheFirstStartedActivityBringsTheAppToTheForeground() {
        val stack = ActivityStackManager.getInstance()
        val first = Robolectric.buildActivity(Activity::class.java).create()
        assertTrue(stack.activityStack.contains(first.get()))
        first.start()
        assertEquals(1, events.size)
        assertTrue(stack.hasVisibleActivity)

        val second = Robolectric.buildActivity(Activity::class.java).create().start()
        assertEquals(1, events.size)

        second.stop()
        first.stop()
        // Both stops bring the started count back to zero, which lets the next start count as a
        // return to the foreground.
        assertFalse(stack.hasVisibleActivity)
        first.start()
        assertEquals(2, events.size)

        first.stop().destroy()
        second.destroy()
        assertFalse(stack.activityStack.contains(first.get()))
    }
}
