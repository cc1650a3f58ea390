/*
 * Signs in, opens the main screen, taps the invitation entry on Mine, then finds the invite sheet
 * by its tag and checks its poster through assertPosterWithQrCode from ShareJobTest.kt. Tapping
 * the sheet's link is then checked through the system clipboard.
 */
package com.mq.kiddo.mall.utils

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** 邀请好友 on Mine shows the invite sheet: the poster with the user's name and the QR code; its link copies the invite's short link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InviteFriendsJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Runs once for the whole class, before any test, not before each one.
            Jobs.start()
        }
    }

    @Test
    fun inviteSheetShowsThePosterAndCopiesTheInviteLink() {
        Jobs.signIn()
        val main = Jobs.launch(5)
        Jobs.await("Mine") { main.findViewById<View>(R.id.tv_invitation)?.isShown == true }
        tap(main.findViewById(R.id.tv_invitation))
        // A lambda, so each call searches again. The sheet does not exist yet when this is
        // defined. Only child fragment managers of the activity's fragments are searched, so a
        // sheet with tag MINE_SHARE added to the activity's own manager would not be found.
        val sheet = { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it.tag == "MINE_SHARE" } as DialogFragment? }
        Jobs.await("the invite sheet") { sheet()?.view != null }
        // requireView throws when the fragment has no view, so this relies on the wait above
        // having seen one.
        val view = sheet()!!.requireView()
        assertPosterWithQrCode(view, "来自Lily的分享")
        tap(view.findViewById(R.id.tv_link))
        val clip = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the prefix is checked, so the rest of the short link may vary. primaryClip!! fails
        // the test if the tap copied nothing.
        assertTrue(clip.primaryClip!!.getItemAt(0).text.startsWith("https://s.example/"))
    }
}
