package com.mq.kiddo.mall

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start, as a device does it: the Application from the manifest, then the launcher activity from the package's
 * launch intent; the privacy consent is agreed, and the splash shows its ad, then hands on to the main screen with its tabs. Prints the
 * texts on screen once the home page's goods have come from the server, and writes target/screens/start-screen.png
 * (the README's start command).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun launcherLeadsToTheHomeScreen() {
        val main = Jobs.launch()
        val root = main.window.decorView
        Jobs.await("the home page's goods from the server") { texts(root).contains("Sunny Farm Formula Stage 1") }
        val shown = texts(root)
        println("Start: " + main.javaClass.simpleName + " shows " + shown)
        assertTrue(shown.contains("首页"))
        assertTrue(shown.toString(), shown.contains("￥128")) // the seed's prices are in fen: 12800 shows as ¥128
        picture(root, "start-screen")
    }

}
