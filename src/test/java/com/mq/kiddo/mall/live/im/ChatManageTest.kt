/*
 * Feeds raw barrage JSON strings to ChatManage.receiveBarrage and records what it posts on the
 * default EventBus. The test instance is registered before each test and unregistered after it.
 * Its catch-all subscriber keeps events in arrival order, so the indexes in the assertions follow
 * the order of the receiveBarrage calls. One test also binds a chat message into an inflated row,
 * and the last checks that sendBarrage posts nothing locally and shows a failure toast.
 */
package com.mq.kiddo.mall.live.im

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.im.event.LikeEvent
import com.mq.kiddo.mall.live.im.event.UpdatePubChatEvent
import com.mq.kiddo.mall.live.im.msg.event.LiveGoodBugEvent
import com.mq.kiddo.mall.live.im.msg.event.LiveGoodCancelEvent
import com.mq.kiddo.mall.live.im.msg.event.LiveGoodChangeEvent
import com.mq.kiddo.mall.live.im.msg.event.SendGiftEvent
import com.mq.kiddo.mall.live.im.msg.event.UserEnterEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Received barrages ({"type", "data"}) become the bus events of their type's action. */
@RunWith(RobolectricTestRunner::class)
class ChatManageTest {

    /**
     * Filled by onEvent; EventBus delivers on the posting thread by default, so events are here as
     * soon as receiveBarrage returns.
     */
    private val events = ArrayList<Any>()
    private val chatManage = ChatManage()
    /**
     * Shared sender; its 13-character nickName is long enough to be cut.
     */
    private val user = """{"headPicUrl":"h","userId":"u1","userName":"n","gradeName":"K","gradeCode":"2","nickName":"LongNickname1"}"""

    /**
     * Taking Any receives every posted event, since EventBus matches subscribers by the event's
     * supertypes by default.
     */
    @Subscribe
    fun onEvent(event: Any) {
        events.add(event)
    }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    @Test
    fun chatBarrageIsShownWithLevelNickCutToSevenAndText() {
        assertTrue(chatManage.receiveBarrage("""{"type":12,"data":{"msg":"hello","userDTO":$user}}"""))
        val message = (events.single() as UpdatePubChatEvent).message
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = LayoutInflater.from(activity).inflate(R.layout.item_live_common_chat, null)
        message.fillHolder(activity, BaseViewHolder(row))
        // The grade name comes first, then the nick cut to seven characters plus "...", then the
        // text: the 13-character nick becomes "LongNic...".
        assertEquals("K LongNic... hello", row.findViewById<TextView>(R.id.tv_msg_content).text.toString())
    }

    @Test
    fun likeBecomesALikeGiftEntryThenALikeEvent() {
        // A like yields two events in order. First comes a gift entry built from liveLikeDTO, with
        // its string count "3" parsed to 3 and its userId as theUserId; then comes a LikeEvent
        // that keeps totalNum.
        chatManage.receiveBarrage("""{"type":11,"data":{"liveLikeDTO":{"num":"3","totalNum":"10","userId":"u1"},"userDTO":$user}}""")
        val gift = (events[0] as SendGiftEvent).fromJson
        assertEquals(2, gift.mType)
        assertEquals(3, gift.liveGiftDTO!!.num)
        assertEquals("u1", gift.theUserId)
        assertEquals("10", (events[1] as LikeEvent).fromJson.liveLikeDTO.totalNum)
    }

    @Test
    fun giftIsRelabelledAndGoodsAndEnterMessagesPassThrough() {
        chatManage.receiveBarrage("""{"type":13,"data":{"liveGiftDTO":{"duration":"","imageUrl":"i","num":1,"price":"1","userName":"x","id":"5"},"userDTO":$user}}""")
        chatManage.receiveBarrage("""{"type":14,"data":{"msg":"bought","userDTO":$user}}""")
        chatManage.receiveBarrage("""{"type":15,"data":{"liveItem":{"seq":"4"}}}""")
        chatManage.receiveBarrage("""{"type":16,"data":{}}""")
        chatManage.receiveBarrage("""{"type":10,"data":{"userDTO":$user}}""")
        val gift = (events[0] as SendGiftEvent).fromJson
        // The gift's userName "x" is replaced by the fixed gift label, and theGiftId comes from
        // liveGiftDTO.id "5".
        assertEquals("赠送了", gift.liveGiftDTO!!.userName)
        assertEquals("5", gift.theGiftId)
        assertEquals("bought", (events[1] as LiveGoodBugEvent).fromJson.msg)
        assertEquals("4", (events[2] as LiveGoodChangeEvent).fromJson.liveItem.seq)
        assertTrue(events[3] is LiveGoodCancelEvent)
        assertEquals("u1", (events[4] as UserEnterEvent).fromJson.userDTO.userId)
    }

    @Test
    fun unknownTypeOrNonJsonIsDropped() {
        // Both calls return false and post nothing, whether the type matches no action or the JSON
        // fails to parse.
        assertFalse(chatManage.receiveBarrage("""{"type":99,"data":{}}"""))
        assertFalse(chatManage.receiveBarrage("not json"))
        assertTrue(events.isEmpty())
    }

    @Test
    fun sentBarrageIsNotShownButToldWhenImRefusesIt() {
        val model = TUIBarrageModel().also { it.message = """{"type":12,"data":{"msg":"hi","userDTO":$user}}""" }
        chatManage.sendBarrage(model, "room1")
        // Sending does not echo the barrage onto the bus; in this environment the send fails and
        // only the toast reports it.
        assertTrue(events.isEmpty())
        assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast())
    }
}
