/*
 * Edits the profile of a new account through its editor screens and checks the profile rows after
 * each save. The profile activity is built with a kept controller so the test can pause and resume
 * it after each editor closes, before reading the rows. The signature loop saves a text, then an
 * empty one. At the end a second profile opened fresh from Mine shows the stored values.
 */
package com.mq.kiddo.mall.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.ModifyNicknameActivity
import com.mq.kiddo.mall.ui.mine.activity.ModifyPersonalProfileActivity
import com.mq.kiddo.mall.ui.mine.activity.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** From Mine, my profile: the nickname row opens the editor and the new name shows; the signature is set, then cleared, and stays cleared. */
@RunWith(RobolectricTestRunner::class)
class EditProfileJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    /**
     * Reads the right-hand text of a settings-style row, given the id of the row's container.
     */
    private fun row(profile: ProfileActivity, id: Int) =
        profile.findViewById<View>(id).findViewById<TextView>(R.id.tv_setup_item_right_text).text.toString()

    @Test
    fun changeNicknameAndSignature() {
        Account.signUp("13900000007")
        val main = Jobs.launch(5)
        tap(main.findViewById(R.id.img_avatar))
        // Built from the intent the avatar tap started; setup takes it to resumed, and the
        // controller is kept for later pause and resume calls.
        val controller = Robolectric.buildActivity(ProfileActivity::class.java, Account.started(main, ProfileActivity::class.java)).setup()
        val profile = controller.get()
        // A new account shows "User " plus the last four digits of its phone, so 13900000007 gives
        // "User 0007".
        Jobs.await("my details") { row(profile, R.id.container_nickname) == "User 0007" }
        val edit = Account.open(profile, R.id.container_nickname, ModifyNicknameActivity::class.java)
        edit.findViewById<EditText>(R.id.edt_nickname).setText("Anna")
        tap(edit.findViewById(R.id.tv_save))
        Jobs.await("the save") { edit.isFinishing }
        // Mimics coming back from the editor; the new nickname is expected only after this pause
        // and resume.
        controller.pause().resume()
        Jobs.await("the new nickname") { row(profile, R.id.container_nickname) == "Anna" }

        // The empty second pass checks that a cleared signature is saved and shown as empty, then
        // stays empty when the profile is reopened.
        for (signature in listOf("Loves puzzles", "")) {
            val intro = Account.open(profile, R.id.container_introduction, ModifyPersonalProfileActivity::class.java)
            intro.findViewById<EditText>(R.id.edt_profile).setText(signature)
            tap(intro.findViewById(R.id.tv_save))
            Jobs.await("the signature saved") { intro.isFinishing }
            controller.pause().resume()
            Jobs.await("the signature shown: '$signature'") { row(profile, R.id.container_introduction) == signature }
        }
        // opened again from Mine: the signature stays cleared, the nickname stays
        tap(main.findViewById(R.id.img_avatar))
        val again = Robolectric.buildActivity(ProfileActivity::class.java, Account.started(main, ProfileActivity::class.java)).setup().get()
        Jobs.settle()
        assertEquals("Anna", row(again, R.id.container_nickname))
        assertEquals("", row(again, R.id.container_introduction))
    }
}
