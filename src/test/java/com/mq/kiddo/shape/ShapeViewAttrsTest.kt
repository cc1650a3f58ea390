/*
 * Builds ShapeFrameLayout and ShapeTextView from attribute sets made in code. It checks that their
 * colours reach the background GradientDrawable and the text colour, and that selecting swaps them
 * in while deselecting swaps them back.
 */
package com.mq.kiddo.shape

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.mq.kiddo.mall.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShapeViewAttrsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theLayoutAttributesReachTheViewsThroughTheNumericAttrIds() {
        // Keys are the app's generated R.attr ids, so the views must look their attributes up by
        // those ids.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.sfl_solidColor, "#FF0000")
            .addAttribute(R.attr.sfl_selectedSolidColor, "#0000FF")
            .build()
        val layout = ShapeFrameLayout(context, attrs)
        // The background must be a GradientDrawable with a single solid colour, read as the
        // default of its ColorStateList.
        assertEquals(Color.RED, (layout.background as GradientDrawable).color!!.defaultColor)

        layout.isSelected = true
        assertEquals(Color.BLUE, (layout.background as GradientDrawable).color!!.defaultColor)
        // Deselecting must bring back the plain solid colour rather than leave the selected one.
        layout.isSelected = false
        assertEquals(Color.RED, (layout.background as GradientDrawable).color!!.defaultColor)
    }

    @Test
    fun aTextViewTakesItsSelectedTextColorOnlyWhileSelected() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.stv_solidColor, "#00FF00")
            .addAttribute(R.attr.stv_textSelectedColor, "#FFFFFF")
            .addAttribute(android.R.attr.textColor, "#000000")
            .build()
        val text = ShapeTextView(context, attrs)
        assertEquals(Color.GREEN, (text.background as GradientDrawable).color!!.defaultColor)

        text.isSelected = true
        assertEquals(Color.WHITE, text.currentTextColor)
        text.isSelected = false
        // The android:textColor value comes back once selection is cleared.
        assertEquals(Color.BLACK, text.currentTextColor)
    }
}
