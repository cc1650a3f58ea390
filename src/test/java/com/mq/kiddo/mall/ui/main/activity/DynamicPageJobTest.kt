package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.texts
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 11: a campaign page opened by its page id (extra "params", as toNextPage type 0 opens it) shows the server's sections for that page; a page the server no longer has closes. */
@RunWith(RobolectricTestRunner::class)
class DynamicPageJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun campaignPageShowsItsSections() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DynamicActivity::class.java).putExtra("params", "3001")
        val root = Robolectric.buildActivity(DynamicActivity::class.java, intent).setup().get().window.decorView
        Jobs.await("the campaign's goods") { texts(root).contains("Bricko Starter Blocks") }
        assertTrue(texts(root).toString(), "Sunny Farm Formula Stage 1" !in texts(root))
    }

    @Test
    fun aPageNoLongerThereCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DynamicActivity::class.java).putExtra("params", "3099")
        val page = Robolectric.buildActivity(DynamicActivity::class.java, intent).setup().get()
        Jobs.await("the page to close") { page.isFinishing }
    }
}

