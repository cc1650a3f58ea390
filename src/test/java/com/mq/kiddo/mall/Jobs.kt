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

    /**
     * Lets the requests of earlier tests' screens end first: they carry no token or one this server doesn't know, and
     * their late 987654322 answer would sign this test's user out, or send the screen now on top to the login. Some
     * screens chain several requests, so the app's calls must stay at none for a while; then their answers are handled.
     */
    private fun quiet() {
        val client = client() ?: return
        var since = System.currentTimeMillis()
        val end = since + 10_000 // a screen that keeps asking (a poll) is left to it
        while (System.currentTimeMillis() - since < 300 && System.currentTimeMillis() < end) {
            if (client.dispatcher().runningCallsCount() > 0) since = System.currentTimeMillis()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The app's HTTP client (RetrofitHelper keeps it private), once the Application has built it. */
    internal fun client(): okhttp3.OkHttpClient? {
        val retrofit = com.mq.kiddo.mall.network.RetrofitHelper::class.java.getDeclaredField("retrofit").apply { isAccessible = true }
        return (retrofit.get(null) as retrofit2.Retrofit?)?.callFactory() as okhttp3.OkHttpClient?
    }

    /** Signs a user of the seed ([phone]; a new one is signed up) in the way the app keeps a session: its token in Setting. */
    fun signIn(phone: String = PHONE): String {
        quiet()
        Setting.token = server.token(phone)
        device()
        return Setting.token
    }

    /** A device has an ANDROID_ID (the analytics calls read it); Robolectric's has none. */
    fun device() = Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric")

    /**
     * Starts the app as a device does: the launcher activity from the package's launch intent, its privacy consent
     * agreed (the first time), the splash's ad, then the main screen that the splash hands on to (tab [select] tapped, when given).
     */
    fun launch(select: Int = 0): com.mq.kiddo.mall.ui.main.MainActivity {
        quiet()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out android.app.Activity>
        val splash = org.robolectric.Robolectric.buildActivity(launcher, launch).setup().get() as androidx.fragment.app.FragmentActivity
        val privacy = { splash.supportFragmentManager.findFragmentByTag("privacy") as androidx.fragment.app.DialogFragment? }
        val ad = { splash.findViewById<android.widget.ImageView>(R.id.iv_splash).drawable != null }
        await("privacy consent (asked until it is agreed once)") { privacy() != null || ad() }
        privacy()?.let { tap(it.dialog!!.findViewById(R.id.tv_confirm)) }
        await("the splash's ad from the server") { ad() }
        await("the splash to open the main screen") { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        org.junit.Assert.assertEquals(com.mq.kiddo.mall.ui.main.MainActivity::class.java.name, next.component!!.className)
        val main = org.robolectric.Robolectric.buildActivity(com.mq.kiddo.mall.ui.main.MainActivity::class.java, next).setup().get()
        val tabs = mapOf(1 to R.id.ll_home, 3 to R.id.ll_content, 4 to R.id.ll_cart, 5 to R.id.ll_mine, 6 to R.id.ll_vip)
        tabs[select]?.let { tab(main, it) }
        return main
    }

    /** Taps the main screen's tab [id] once the tabs take taps (MainActivity wires them when the server's category switch answers). */
    fun tab(main: android.app.Activity, id: Int) {
        val view = main.findViewById<View>(id)
        await("the tabs to take taps") { view.hasOnClickListeners() }
        tap(view)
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
    val client = client()!!
    await("the app's requests answered") { client.dispatcher().runningCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Taps [view] as a user's finger does: the lists and scroll views that hold it scroll it into view first (as the user
 * scrolls), then the tap fails unless the view is shown, has a size, and its centre lies in the part of its window
 * that shows it (not clipped by a parent or outside the window). A row of a list view is tapped as its list hears it.
 */
fun tap(view: View) {
    reach(view)
    val list = view.parent as? android.widget.AdapterView<*>
    if (list != null) list.getPositionForView(view).let { list.performItemClick(view, it, list.getItemIdAtPosition(it)) } else view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A finger held on [view], once [reach] finds it where a user can. */
fun press(view: View) {
    reach(view)
    view.performLongClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A finger's down and up on [view]'s centre, through its window, for lists that hear touches rather than clicks. */
fun touch(view: View) {
    val at = reach(view)
    for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
        view.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0].toFloat(), at[1].toFloat(), 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/** Scrolls [view] into view as [tap] says and fails unless a user could touch it; its centre in the window. */
private fun reach(view: View): IntArray {
    val seen = android.graphics.Rect()
    val at = IntArray(2)
    for (scroll in 1..3) { // once more while the page still moves under the finger (rows arriving above it)
        shadowOf(Looper.getMainLooper()).idle()
        view.requestRectangleOnScreen(android.graphics.Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        view.getLocationInWindow(at)
        if (at[1] >= 0 && at[1] + view.height / 2 < view.rootView.height) break
    }
    val what = "${runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)} ${texts(view)}"
    if (!view.isShown) fail("tap on $what: not shown")
    if (view.width <= 0 || view.height <= 0) fail("tap on $what: ${view.width}x${view.height} px")
    if (!view.getGlobalVisibleRect(seen) || !seen.contains(at[0] + view.width / 2, at[1] + view.height / 2))
        fail("tap on $what: its centre (${at[0] + view.width / 2}, ${at[1] + view.height / 2}) is outside the part shown $seen of a ${view.rootView.width}x${view.rootView.height} window")
    return intArrayOf(at[0] + view.width / 2, at[1] + view.height / 2)
}

/** Writes a picture of [view]'s window to target/screens/[name].png (needs @GraphicsMode(NATIVE) on the test class). */
fun picture(view: View, name: String) {
    val root = view.rootView
    val bitmap = android.graphics.Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)
    root.draw(android.graphics.Canvas(bitmap))
    java.io.File("target/screens").mkdirs()
    java.io.FileOutputStream("target/screens/$name.png").use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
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
