package com.mq.kiddo.mall

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.provider.Settings
import java.time.Duration
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * What the job tests share: a stand-in server with the seed's state, fresh for each test class ([start] in a
 * @BeforeClass, before the Application starts; the app's RetrofitHelper reaches it through mall.api.url), the seed
 * user's session, and waiting on the main looper for the app's answers from the server.
 */
object Jobs {
    const val PHONE = "13800000001"

    lateinit var server: StubServer
        private set

    /** A new server from the seed (what earlier test classes wrote is gone); the next Application start uses it. */
    fun start() {
        if (::server.isInitialized) server.stop()
        server = StubServer.start(0)
        System.setProperty("mall.api.url", server.baseUrl())
        // screens of earlier test classes stay subscribed (the tests don't destroy them); a new default bus leaves them behind
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Signs the seed user in the way the app keeps a session: its token in Setting. */
    fun signIn() {
        Setting.token = server.token(PHONE)
        // a device has an ANDROID_ID (the analytics calls read it); Robolectric's has none
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
    }

    /** Runs the main looper until [done] holds, or fails after [timeoutMs]. */
    fun await(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // the clock moves on, so frames (layout) and delayed posts run
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what (last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})")
            Thread.sleep(20)
        }
    }
}

/**
 * Runs the main looper until the app has no request to the server in flight and has handled every answer, so that
 * a late answer to an earlier request can't land after the next step's (several screens reload on the same event).
 */
fun Jobs.settle() {
    val retrofit = com.mq.kiddo.mall.network.RetrofitHelper::class.java.getDeclaredField("retrofit").apply { isAccessible = true }
    val client = (retrofit.get(null) as retrofit2.Retrofit).callFactory() as okhttp3.OkHttpClient
    await("the app's requests answered") { client.dispatcher().runningCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts the user sees under [view]: every shown TextView's non-blank text, in layout order. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** The shown TextView under [view] whose text is [text], if any. */
fun shownText(view: View, text: String): TextView? = when {
    !view.isShown -> null
    view is TextView -> view.takeIf { it.text.toString() == text }
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownText(view.getChildAt(it), text) }
    else -> null
}

/** The first list under [root]. */
fun listIn(root: View): RecyclerView? = when (root) {
    is RecyclerView -> root
    is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { listIn(root.getChildAt(it)) }
    else -> null
}

/** The text of view [id] in each row of [rv], laid out tall enough to hold every row. */
fun rowTexts(rv: RecyclerView, id: Int): List<String> {
    rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
    return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
}
