/*
 * Drives the category screen from home: openBy taps the 分类 shortcut and returns the built page,
 * Jobs.await polls its texts until the goods arrive, plain asserts then check them, and a tap on
 * the brand button is followed by building the brand screen from the intent that tap started.
 */
package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.openBy
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The home's 分类 shortcut opens the category page: the server's category levels and the first leaf's goods; its brand button leads to all brands by letter. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CategoryJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun categoriesThenAllBrands() {
        val page = openBy(Jobs.launch(), "分类", CategoryFirstActivity::class.java)
        val root = page.window.decorView
        // The wait comes first because the asserts below read the same texts and would fail before
        // the goods arrive.
        Jobs.await("the first category's goods") { texts(root).contains("Sunny Farm Formula Stage 1") }
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("Baby food", "Toys", "Milk and snacks", "全部", "Formula", "Snacks")))
        assertTrue(texts(root).toString(), "Bricko Starter Blocks" !in texts(root))

        tap(root.findViewById(R.id.iv_brand))
        // Builds the screen the tap started, since Robolectric records started activities without
        // launching them.
        val brands = Robolectric.buildActivity(AllBrandActivity::class.java, Account.started(page, AllBrandActivity::class.java)).setup().get().window.decorView
        Jobs.await("the brands") { texts(brands).containsAll(listOf("Aqua Duck", "Bricko", "Sunny Farm")) }
    }
}
