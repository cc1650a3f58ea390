/*
 * Checks the text that EditTextUtil.keepTwoDecimals leaves with nine integer digits allowed.
 * "12.345" loses its third decimal, where rounding would give "12.35". ".5" gains a leading "0",
 * "1234567890" is cut to nine digits, and "7.1" stays as it is.
 */
package com.mq.kiddo.mall.utils

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditTextUtilTest {
    private fun kept(input: String): String {
        val et = EditText(RuntimeEnvironment.getApplication())
        et.setText(input)
        EditTextUtil.keepTwoDecimals(et, 9)
        return et.text.toString()
    }

    @Test
    fun moneyKeepsTwoDecimalsAndNineIntegerDigits() {
        assertEquals("12.34", kept("12.345"))
        assertEquals("0.5", kept(".5"))
        assertEquals("123456789", kept("1234567890"))
        assertEquals("7.1", kept("7.1"))
    }
}
