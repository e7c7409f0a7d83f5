package com.prinoza

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.tern_mobile.TernException

/**
 * The bindings and the core stand-in through the app's own bridge: TernApp opens TernStore over the native
 * library (contract version, checksums, SpaceObserver vtable), and a second client plays the other member.
 */
@RunWith(RobolectricTestRunner::class)
class CoreTest {
    /** Lets the stand-in's callback thread post to the main looper, then runs what it posted. */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("condition not reached", until())
    }

    @Test
    fun aRoomSharedByTwoClientsCarriesMessagesBothWaysAndTheObserverFires() {
        assertTrue(TernStore.ready)
        assertTrue(TernStore.setup("Ada"))
        val created = TernStore.createRoom("Book club")!!
        assertEquals(listOf("Book club"), TernStore.rooms.value.map { it.name })

        val grace = Tern.member("Grace")
        val id = grace.joinSpace("Book club", created.inviteCode)
        assertEquals(created.spaceId, id)
        grace.sendMessageIn(id, TernStore.GENERAL, "Chapter 3 tonight?")
        // Only the observer's callback brings Grace's message into the store's flows.
        settle { TernStore.rooms.value.single().unread == 1u }
        assertEquals("Chapter 3 tonight?", TernStore.rooms.value.single().preview)
        assertEquals("Grace", TernStore.messages(id).last().author)

        TernStore.send(id, "  Yes, at eight  ")
        assertEquals("Yes, at eight", grace.messages(id).last().body)
        assertEquals(listOf("Ada", "Grace"), TernStore.members(id).sorted())
    }

    @Test
    fun aWrongCodeComesBackAsTheCoresErrorWithItsMessage() {
        TernStore.setup("Ada")
        val e = TernStore.joinRoom("Nowhere", "ZZZZZZZZZZ").exceptionOrNull()
        assertTrue(e is TernException.BadInviteCode)
        assertEquals("That code doesn't match any room", RoomStore.reason(e!!))
    }
}
