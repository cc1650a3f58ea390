package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.main.openBy
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The home's 玩具周 shortcut opens that campaign page (its page id from the server's shortcut), which shows the server's sections for that page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        val root = openBy(Jobs.launch(), "玩具周", DynamicActivity::class.java).window.decorView
        Jobs.await("the campaign's goods") { texts(root).containsAll(listOf("Bricko Starter Blocks", "Aqua Duck Bath Set (import)")) }
        assertTrue(texts(root).toString(), "Sunny Farm Formula Stage 1" !in texts(root))
    }
}
