/*
 * Feeds errors to BaseViewModel.onError and reads the latest Robolectric toast after idling the
 * main looper. An ApiException's own message is shown, except for code -1001. A network exception
 * shows the app's network-failure string. A false second argument suppresses any toast.
 */
package app.base.viewmodel

import com.mq.kiddo.api.ApiException
import com.mq.kiddo.mall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class BaseViewModelErrorTest {

    private val model = BaseViewModel()

    private fun latestToast(): String? {
        // The toast from onError may be posted to the main looper, so the looper is idled before
        // the text is read.
        ShadowLooper.idleMainLooper()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aServerErrorShowsTheServersMessageButCodeMinus1001StaysSilent() {
        model.onError(ApiException(-1001, "silent"), true)
        assertNull(latestToast())

        model.onError(ApiException(500, "库存不足"), true)
        assertEquals("库存不足", latestToast())
    }

    @Test
    fun aNetworkFailureShowsTheNetworkMessageAndNoToastIsShownWhenNotAsked() {
        model.onError(SocketTimeoutException("timeout"), false)
        assertNull(latestToast())

        model.onError(SocketTimeoutException("timeout"), true)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_request_failed), latestToast())
    }
}
