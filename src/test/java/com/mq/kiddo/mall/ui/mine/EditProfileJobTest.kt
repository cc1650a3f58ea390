package com.mq.kiddo.mall.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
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
import org.robolectric.Shadows.shadowOf

/** Job 7: the profile shows my details; the nickname row opens the editor, and the new name is saved and shown; an intro edit keeps it. */
@RunWith(RobolectricTestRunner::class)
class EditProfileJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    private fun nickname(profile: ProfileActivity) =
        profile.findViewById<View>(R.id.container_nickname).findViewById<TextView>(R.id.tv_setup_item_right_text).text.toString()

    @Test
    fun changeNickname() {
        val token = Account.signUp("13900000007")
        val controller = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        val profile = controller.get()
        Jobs.await("my details") { nickname(profile) == "User 0007" }
        profile.findViewById<View>(R.id.container_nickname).performClick()
        val next = shadowOf(profile).nextStartedActivity
        assertEquals(ModifyNicknameActivity::class.java.name, next.component!!.className)

        val edit = Robolectric.buildActivity(ModifyNicknameActivity::class.java, next).setup().get()
        edit.findViewById<EditText>(R.id.edt_nickname).setText("Anna")
        edit.findViewById<View>(R.id.tv_save).performClick()
        Jobs.await("the save") { edit.isFinishing }
        assertEquals("Anna", Account.user(token).get("nickName").asString)
        controller.pause().resume()
        Jobs.await("the new nickname") { nickname(profile) == "Anna" }

        // the intro is edited on its own: saved, and the nickname stays
        profile.findViewById<View>(R.id.container_introduction).performClick()
        val intro = Robolectric.buildActivity(ModifyPersonalProfileActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        intro.findViewById<EditText>(R.id.edt_profile).setText("Loves puzzles")
        intro.findViewById<View>(R.id.tv_save).performClick()
        Jobs.await("the intro saved") { intro.isFinishing }
        val user = Account.user(token)
        assertEquals(listOf("Anna", "Loves puzzles"), listOf(user["nickName"].asString, user["personalProfile"].asString))
    }
}
