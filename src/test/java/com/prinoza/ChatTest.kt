package com.prinoza

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uniffi.tern_mobile.CallPhase
import uniffi.tern_mobile.ModGround
import uniffi.tern_mobile.ModOutcome
import uniffi.tern_mobile.TernClient

/**
 * The open room between the app's user Ada and a second client Grace: the composer and the message
 * actions, channels, calls from the chat and the moderation notice.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    /**
     * A two-member room with Grace, opened from the Chats tab (so it opens as the chat) once her first message
     * [first] shows. Ada makes it and Grace joins by its code, or the other way round when [graceHosts].
     */
    private fun room(name: String, first: String, graceHosts: Boolean = false): Pair<String, TernClient> {
        if (!TernStore.configured.value) app.signUp("Ada") else app.waitForText("Chats")
        val grace = Tern.member("Grace")
        val id = if (graceHosts) grace.createSpace(name).inviteCode.let { TernStore.joinRoom(name, it).getOrThrow() }
        else TernStore.createRoom(name)!!.let { grace.joinSpace(name, it.inviteCode) }
        grace.sendMessageIn(id, TernStore.GENERAL, first)
        until { TernStore.rooms.value.any { it.id == id && it.preview == first } }
        // A room that arrives while the list is at its top lands just above the first one shown.
        app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(first, substring = true))
        app.onNodeWithText(name).performClick()
        app.waitForText("Encrypted")
        return id to grace
    }

    /** Long-presses the bubble showing [body] and picks [action] (its text or description) from its menu. */
    private fun act(body: String, action: String) {
        app.onNode(hasText(body, substring = true) and SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick))
            .performTouchInput { longClick() }
        app.onNode(hasText(action) or hasContentDescription(action)).performClick()
        app.waitForIdle()
    }

    private fun type(text: String) = app.onNode(hasSetTextAction()).performTextReplacement(text)

    private fun send() = app.onNodeWithContentDescription("Send").performClick()

    /** Waits for [check], running what the core's callbacks posted to the main thread meanwhile. */
    private fun until(check: () -> Boolean) = app.waitUntil(5_000) { app.waitForIdle(); check() }

    @Test
    fun aMessageIsSentRepliedToAndEditedAndABlankOneIsNot() {
        val (id, grace) = room("Book club", "Chapter 3 tonight?")
        // Opening the chat marks it read; Grace's typing shows in the header.
        until { TernStore.rooms.value.single { it.id == id }.unread == 0u }
        grace.notifyTyping(id)
        app.waitForText("Grace is typing…")

        // A blank draft offers no send button; text does, and goes to Grace.
        type("   ")
        assertTrue(app.onAllNodes(hasContentDescription("Send")).fetchSemanticsNodes().isEmpty())
        type("Yes, at eight")
        send()
        until { grace.messages(id).last().body == "Yes, at eight" }
        // Once Grace has read it, its footer shows the double tick.
        grace.markReadIn(id, TernStore.GENERAL)
        app.waitForText("\u2713\u2713")

        act("Chapter 3 tonight?", "Reply")
        app.waitForText("Replying to Grace")
        type("See you there")
        send()
        until { grace.messages(id).last().body == "See you there" }
        assertEquals("Chapter 3 tonight?", grace.messages(id).last().quoted?.body)

        act("Yes, at eight", "Edit")
        app.waitForText("Editing your message")
        // An edit emptied of text is not sent: the edit stays open.
        type("")
        send()
        assertTrue(app.shows("Editing your message"))
        type("Yes, at nine")
        send()
        until { grace.messages(id).any { it.body == "Yes, at nine" && it.edited } }
        assertEquals(3, grace.messages(id).size)
    }

    @Test
    fun reactionsComeFromTheMenuAndThePickerWithItsSearchRecentsAndSkinTone() {
        val (id, grace) = room("Garden", "Tomatoes are ripe")
        fun graceSees() = grace.messages(id).single().reactions.map { it.emoji }
        act("Tomatoes are ripe", "\uD83D\uDC4D")
        until { graceSees() == listOf("\uD83D\uDC4D") }

        act("Tomatoes are ripe", "More emoji")
        app.onNode(hasSetTextAction() and hasText("Search emoji")).performTextReplacement("pizza")
        app.onNodeWithText("\uD83C\uDF55").performClick()
        until { graceSees() == listOf("\uD83D\uDC4D", "\uD83C\uDF55") }
        assertEquals(listOf("\uD83C\uDF55", "\uD83D\uDC4D"), TernStore.recentEmoji())

        // The picker leads with them; a skin tone applies to the people emoji; "Clear recents" empties them.
        act("Tomatoes are ripe", "More emoji")
        app.waitForText("Frequently used on this phone")
        app.onNodeWithContentDescription("Default skin tone").performClick()
        app.onNodeWithText("Dark").performClick()
        app.onNodeWithText("People").performClick()
        app.onNodeWithText("\uD83D\uDC4B\uD83C\uDFFF").assertExists()
        app.onAllNodesWithContentDescription("More").onLast().performClick()
        app.onNodeWithText("Clear recents").performClick()
        app.waitForIdle()
        assertFalse(app.shows("Frequently used on this phone"))
        assertTrue(TernStore.recentEmoji().isEmpty())
        app.onNodeWithText("Done").performClick()

        // Tapping my reaction takes it back, and a removal is not counted as a use.
        app.onNodeWithText("\uD83D\uDC4D1").performClick()
        until { graceSees() == listOf("\uD83C\uDF55") }
        assertTrue(TernStore.recentEmoji().isEmpty())
    }

    @Test
    fun channelsAreCreatedRenamedAndSwitchedAndAMessageIsForwardedToOne() {
        val (id, grace) = room("Walks", "Sunday at ten")
        app.onNodeWithContentDescription("More").performClick()
        app.onNodeWithText("New channel").performClick()
        app.onNode(hasSetTextAction() and hasText("Name")).performTextReplacement("Routes")
        app.onNodeWithText("Create").performClick()
        app.waitForText("#Routes")
        assertEquals("routes", TernStore.channelFor(id))
        assertFalse(app.shows("Sunday at ten"))

        app.onNodeWithContentDescription("More").performClick()
        app.onNodeWithText("Rename #Routes").performClick()
        app.onNode(hasSetTextAction() and hasText("Routes")).performTextReplacement("Trails")
        app.onNodeWithText("Rename").performClick()
        until { grace.channels(id).any { it.id == "routes" && it.name == "Trails" } }

        app.onNodeWithText("#general").performClick()
        app.waitForText("Sunday at ten")
        act("Sunday at ten", "Forward")
        // Every room and channel is offered but the one open now.
        assertFalse(app.shows("Walks · #general"))
        app.onNodeWithText("Walks · #Trails").performClick()
        until { grace.channelMessages(id, "routes").any { it.body == "Sunday at ten" && it.forwardedFrom == "Grace" } }
        assertEquals("Forwarded to Walks · #Trails", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aMessageIsCopiedSavedAndPinnedThenUnpinned() {
        val (id, grace) = room("Kitchen", "Bread is in the oven")
        act("Bread is in the oven", "Copy")
        val clip = app.activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("Bread is in the oven", clip.getItemAt(0).text)

        act("Bread is in the oven", "Pin for everyone")
        until { grace.pinnedMessages(id, TernStore.GENERAL).map { it.body } == listOf("Bread is in the oven") }
        app.onNodeWithText("Pinned message").performClick()
        app.onNodeWithText("Unpin").performClick()
        until { grace.pinnedMessages(id, TernStore.GENERAL).isEmpty() }
        app.onNodeWithText("Done").performClick()

        act("Bread is in the oven", "Save on this phone")
        app.onNodeWithContentDescription("Back").performClick()
        app.onNodeWithText("You").performClick()
        app.onNodeWithText("Saved messages").performScrollTo().performClick()
        app.onNodeWithText("Bread is in the oven").assertExists()
    }

    @Test
    fun messagesAreDeletedHiddenAndReportedAndTheAuthorBlocked() {
        val (id, grace) = room("Lab", "Buy cheap pills here")
        grace.sendMessageIn(id, TernStore.GENERAL, "Lunch at one")
        type("Wrong room, sorry")
        send()
        app.waitForText("Wrong room, sorry")
        act("Wrong room, sorry", "Delete for everyone")
        until { grace.messages(id).last().deleted }
        app.waitForText("This message was deleted")

        // Delete for me asks first, then takes it from this phone only.
        act("Lunch at one", "Delete for me")
        app.onNodeWithText("Delete for me").performClick()
        until { !app.shows("Lunch at one") }
        assertFalse(grace.messages(id).single { it.body == "Lunch at one" }.deleted)

        // A report opens a case in the room's moderation queue (Ada made the room, so she moderates it).
        act("Buy cheap pills", "Report")
        app.onNode(hasSetTextAction() and hasText("Reason")).performTextReplacement("spam")
        app.onNodeWithText("Report").performClick()
        until { RoomStore.moderationQueue(id).any { it.excerpt == "Buy cheap pills here" && it.reasonText == "spam" } }
        // By email, the report is filed and the mail app asked for.
        act("Buy cheap pills", "Report")
        app.onNodeWithText("Report by email").performClick()
        val mail = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:abuse@chat-service.example"))

        act("Buy cheap pills", "Block Grace")
        app.onNodeWithText("Block").performClick()
        until { TernStore.blocked(id) == listOf("Grace") }
        // Her messages are no longer shown here.
        until { !app.shows("Buy cheap pills") }
    }

    @Test
    fun aCallFromTheChatAsksForTheMicrophoneAndOffersSettingsWhenRefused() {
        val (id, grace) = room("Porch", "Call me")
        /** Answers the permission request the app just made; returns what it asked for. */
        fun answer(vararg grants: Int): List<String> {
            val ask = shadowOf(app.activity).lastRequestedPermission
            app.runOnUiThread { app.activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, grants) }
            return ask.requestedPermissions.toList()
        }
        val (mic, camera) = Manifest.permission.RECORD_AUDIO to Manifest.permission.CAMERA
        app.onNodeWithText("\uD83D\uDCDE").performClick()
        assertEquals(listOf(mic), answer(PackageManager.PERMISSION_DENIED))
        app.onNodeWithText("Open settings").performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app.activity).nextStartedActivity.action)
        assertEquals(CallPhase.IDLE, TernStore.client.callSnapshot().phase)

        shadowOf(app.activity.application).grantPermissions(mic)
        app.onNodeWithText("\uD83D\uDCDE").performClick()
        until { TernStore.client.callSnapshot().phase == CallPhase.DIALING }
        until { grace.callPump(id); grace.callSnapshot().phase == CallPhase.RINGING }
        CallManager.hangUp()

        // A video call asks for the camera too; without it the call goes ahead as a voice call.
        app.onNodeWithText("\uD83C\uDFA5").performClick()
        assertEquals(listOf(mic, camera), answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        until { TernStore.client.callSnapshot().let { it.phase == CallPhase.DIALING && !it.isVideo } }
        CallManager.hangUp()
    }

    @Test
    fun aThreadsReplyCountUpdatesInTheOpenChat() {
        val (id, grace) = room("Bakery", "Sourdough or rye?")
        val root = grace.messages(id).single().id
        grace.sendThreadReply(id, TernStore.GENERAL, root, "Rye", null)
        app.waitForText("\uD83D\uDCAC 1 reply")
        grace.sendThreadReply(id, TernStore.GENERAL, root, "Sourdough", null)
        app.waitForText("\uD83D\uDCAC 2 replies · 2 new")
        // The sheet shows both replies, which marks them read: the chip beneath it loses its "new".
        app.onNodeWithText("2 replies", substring = true).performClick()
        app.waitForText("Sourdough")
        until { app.shows("\uD83D\uDCAC 2 replies") && !app.shows(" new") }
    }

    @Test
    fun aMemberCantPinOrMakeChannelsAndSeesTheModeratorsRemoval() {
        val (id, grace) = room("Choir", "Rehearsal moved", graceHosts = true)
        act("Rehearsal moved", "Pin for everyone")
        assertEquals("Only admins and moderators can pin.", ShadowToast.getTextOfLatestToast())
        app.onNodeWithContentDescription("More").performClick()
        app.onNodeWithText("New channel").performClick()
        app.onNode(hasSetTextAction() and hasText("Name")).performTextReplacement("Altos")
        app.onNodeWithText("Create").performClick()
        app.waitForText("Only admins and moderators can create channels")
        app.onNodeWithText("Cancel").performClick()

        type("Tickets half price at my shop")
        send()
        until { grace.messages(id).any { it.body.startsWith("Tickets") } }
        val msg = grace.messages(id).single { it.body.startsWith("Tickets") }
        val case = grace.reportMessage(id, TernStore.GENERAL, msg.id, "advert")
        grace.actOnReport(id, case.reportId, ModOutcome.REMOVE, ModGround.TERMS, "", "An advert for a shop")
        app.waitForText("A moderator removed one of your messages here")
    }
}
