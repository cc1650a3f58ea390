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
 * texts on screen once the home page's goods have come from the server, and writes target/start-screen.png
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
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get() as FragmentActivity
        Jobs.await("privacy consent") { splash.supportFragmentManager.findFragmentByTag("privacy") != null }
        val privacy = splash.supportFragmentManager.findFragmentByTag("privacy") as DialogFragment
        privacy.dialog!!.findViewById<View>(R.id.tv_confirm).performClick()
        Jobs.await("the splash's ad from the server") { splash.findViewById<ImageView>(R.id.iv_splash).drawable != null }
        Jobs.await("the splash to open the main screen") { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val root = main.window.decorView
        Jobs.await("the home page's goods from the server") { texts(root).contains("Sunny Farm Formula Stage 1") }
        val shown = texts(root)
        println("Start: " + main.javaClass.simpleName + " shows " + shown)
        assertTrue(shown.contains("首页"))
        assertTrue(shown.toString(), shown.contains("￥128")) // the seed's prices are in fen: 12800 shows as ¥128
        screenshot(root, File("target/start-screen.png"))
    }


    private fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
